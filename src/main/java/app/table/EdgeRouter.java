/*
 * route records the widths and heights of other nodes accepted by isSnapSource in two sorted
 * sweeps, plus eight side lines per such node. snapPoint turns the drag offset into trial bounds
 * for each routed node, collects Collisions for matching a recorded size or lining up with a line,
 * and hands them to applySnapResults. Sweep entries merge equal sizes and keep all their owners.
 * The static drawHandleFor and handleBoundsFor give package code access to the private handle
 * drawing and bounds helpers.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.geom.Point;
import app.geom.Size;
import app.graph.EdgeGridState;
import app.graph.Node2;
import app.util.ListCell;
import app.util.SortedCellList;

/**
 * Snaps a dragged resize handle of the given nodes to the sizes and sides of other nodes. route
 * must run before snapPoint, which reads the sweeps, lines and bounds that route sets up.
 */
public class EdgeRouter extends Tool {

   /**
    * Nodes being resized; snapPoint reads each one's starting rectangle from bounds.
    */
   private Collection nodes;
   /**
    * Distinct heights of snap-source nodes, kept in sort order, each entry listing every node with
    * that height.
    */
   private SortedCellList vSweep;
   /**
    * Same as vSweep for widths; its emptiness also tells snapPoint there is nothing to snap to.
    */
   private SortedCellList hSweep;
   private EdgeGridState bounds;
   /**
    * Eight NodeSnapLines per snap-source node, built by createSnapLines.
    */
   private List snapLines;

   public EdgeRouter() {
      this(null);
   }

   public EdgeRouter(ActionContext context) {
      super(context);
   }

   /**
    * After reset, route must run again before snapPoint, which reads these fields.
    */
   public void reset() {
      super.reset();
      this.nodes = null;
      this.hSweep = null;
      this.vSweep = null;
      this.bounds = null;
      this.snapLines = null;
   }

   /**
    * Sweeps and lines are rebuilt on every call from the nodes collectOtherNodes puts in the list;
    * setStartPoint comes first because snapPoint measures the drag from it.
    */
   public void route(Point startPoint, Collection nodes, EdgeGridState bounds) {
      setStartPoint(startPoint);
      ActionContext context = getContext();
      this.prepare();
      this.nodes = nodes;
      this.bounds = bounds;
      this.vSweep = new SortedCellList();
      this.hSweep = new SortedCellList();
      HashSet routedNodes = new HashSet(nodes);
      // The count only sizes the list; the HashSet drops duplicates from nodes before it is taken.
      ArrayList otherNodes = new ArrayList(context.getGraph().nodeCount() - routedNodes.size());
      collectOtherNodes(nodes, otherNodes);
      Iterator it = otherNodes.iterator();

      while(it.hasNext()) {
         Node2 node = (Node2)it.next();
         EdgeRealizer realizer = context.getGraph().getRealizer(node);
         // A node rejected here contributes no sizes; addSnapLines applies the same test, so it
         // contributes no lines either.
         if(this.isSnapSource(realizer)) {
            this.addSweepEvent(node, realizer.getWidth(), this.hSweep);
            this.addSweepEvent(node, realizer.getHeight(), this.vSweep);
         }
      }

      this.snapLines = this.createSnapLines(otherNodes);
   }

   protected List createSnapLines(Collection nodes) {
      ArrayList lines = new ArrayList();
      Iterator it = nodes.iterator();

      while(it.hasNext()) {
         Node2 node = (Node2)it.next();
         this.addSnapLines(node, lines);
      }

      return lines;
   }

   protected void addSnapLines(Node2 node, Collection result) {
      EdgeRealizer realizer = getContext().getGraph().getRealizer(node);
      if(this.isSnapSource(realizer)) {
         addSnapLines(realizer, result);
      }

   }

   // horizontal lines (orientation 0) at top and bottom, vertical lines (orientation 1) at left and right
   protected void addSnapLines(EdgeRealizer realizer, Collection result) {
      double centerX = realizer.getCenterX();
      double top = realizer.getY();
      result.add(new NodeSnapLine((byte)0, (byte)1, new Point(centerX, top), null, 1.0D));
      double bottom = top + realizer.getHeight();
      result.add(new NodeSnapLine((byte)0, (byte)2, new Point(centerX, bottom), null, 1.0D));
      double width = realizer.getWidth();
      double left = realizer.getX();
      double right = left + width;
      // Spanned lines carry the node's extent and swap types: this top is type 2, which snapPoint
      // matches against a moved bottom, so one node's bottom can meet another's top, while
      // unspanned lines match a side to the same side.
      result.add(new NodeSnapLine((byte)0, (byte)2, new Point(centerX, top), left, right, null, 1.0D));
      result.add(new NodeSnapLine((byte)0, (byte)1, new Point(centerX, bottom), left, right, null, 1.0D));
      double centerY = realizer.getCenterY();
      result.add(new NodeSnapLine((byte)1, (byte)4, new Point(left, centerY), null, 1.0D));
      result.add(new NodeSnapLine((byte)1, (byte)8, new Point(right, centerY), null, 1.0D));
      result.add(new NodeSnapLine((byte)1, (byte)8, new Point(left, centerY), top, bottom, null, 1.0D));
      result.add(new NodeSnapLine((byte)1, (byte)4, new Point(right, centerY), top, bottom, null, 1.0D));
   }

   // records the owner under the entry for the given size, creating the entry in sort order if needed
   private void addSweepEvent(Node2 owner, double offset, SortedCellList sweep) {
      SweepEntry event = new SweepEntry(offset);
      ListCell entry = sweep.findCell(event);
      if(entry == null) {
         // An empty sweep just takes the entry.
         if(sweep.size() == 0) {
            sweep.append(event);
            event.owners.add(owner);
            return;
         }

         ListCell hint = sweep.lastCell();
         SweepEntry last = (SweepEntry)hint.getValue();
         if(last.coordinate == offset) {
            event = last;
         } else {
            sweep.insertAfter(hint, event);
         }

         event.owners.add(owner);
         return;
      }

      if(entry.prev() != null && ((SweepEntry)entry.prev().getValue()).coordinate == offset) {
         event = (SweepEntry)entry.prev().getValue();
      } else {
         sweep.insertBefore(entry, event);
      }

      event.owners.add(owner);
   }

   /**
    * An empty hSweep means no other node passed isSnapSource, so there are no snap lines either
    * and p comes back unchanged.
    */
   public Point snapPoint(Point p, byte handle, boolean prefHandle, boolean reversed) {
      Point startPoint = getStartPoint();
      update();
      if(this.hSweep.size() == 0) {
         return p;
      } else if(prefHandle) {
         // With prefHandle set, handles 0, 2, 3 and 5, whose rows in the table below change both
         // width and height, are never snapped; the rest fall through.
         switch(handle) {
         case 0:
         case 2:
         case 3:
         case 5:
            return p;
         case 1:
         case 4:
         case 6:
         case 7:
         default:
         }
      }

      double dx = p.x - startPoint.x;
      double dy = p.y - startPoint.y;
      // how width, height and each side of the node follow the dragged handle
      double heightFactor;
      double widthFactor;
      double leftFactor;
      double topFactor;
      double rightFactor;
      double bottomFactor;
      // Example for handle 0 with dx 10 and dy 5: width shrinks by 10, height by 5, left moves
      // right 10 and top down 5. With reversed, right and bottom get -1 too and the size factors
      // double below, so width shrinks by 20 as both sides move in.
      switch(handle) {
      case 0:
         heightFactor = -1.0D;
         widthFactor = -1.0D;
         leftFactor = 1.0D;
         topFactor = 1.0D;
         rightFactor = reversed?-1.0D:0.0D;
         bottomFactor = reversed?-1.0D:0.0D;
         break;
      case 1:
         heightFactor = -1.0D;
         widthFactor = 0.0D;
         leftFactor = 0.0D;
         topFactor = 1.0D;
         rightFactor = 0.0D;
         bottomFactor = reversed?-1.0D:0.0D;
         break;
      case 2:
         heightFactor = -1.0D;
         widthFactor = 1.0D;
         leftFactor = reversed?-1.0D:0.0D;
         topFactor = 1.0D;
         rightFactor = 1.0D;
         bottomFactor = reversed?-1.0D:0.0D;
         break;
      case 3:
         heightFactor = 1.0D;
         widthFactor = -1.0D;
         leftFactor = 1.0D;
         topFactor = reversed?-1.0D:0.0D;
         rightFactor = reversed?-1.0D:0.0D;
         bottomFactor = 1.0D;
         break;
      case 4:
         heightFactor = 1.0D;
         widthFactor = 0.0D;
         leftFactor = 0.0D;
         topFactor = reversed?-1.0D:0.0D;
         rightFactor = 0.0D;
         bottomFactor = 1.0D;
         break;
      case 5:
         heightFactor = 1.0D;
         widthFactor = 1.0D;
         leftFactor = reversed?-1.0D:0.0D;
         topFactor = reversed?-1.0D:0.0D;
         rightFactor = 1.0D;
         bottomFactor = 1.0D;
         break;
      case 6:
         heightFactor = 0.0D;
         widthFactor = -1.0D;
         leftFactor = 1.0D;
         topFactor = 0.0D;
         rightFactor = reversed?-1.0D:0.0D;
         bottomFactor = 0.0D;
         break;
      case 7:
         heightFactor = 0.0D;
         widthFactor = 1.0D;
         leftFactor = reversed?-1.0D:0.0D;
         topFactor = 0.0D;
         rightFactor = 1.0D;
         bottomFactor = 0.0D;
         break;
      default:
         heightFactor = 0.0D;
         widthFactor = 0.0D;
         topFactor = 0.0D;
         leftFactor = 0.0D;
         bottomFactor = 0.0D;
         rightFactor = 0.0D;
      }

      if(reversed) {
         widthFactor *= 2.0D;
         heightFactor *= 2.0D;
      }

      double dWidth = dx * widthFactor;
      double dHeight = dy * heightFactor;
      double dLeft = leftFactor * dx;
      double dTop = topFactor * dy;
      ArrayList hits = new ArrayList(5);
      // Dividing by zoom keeps the snap distance fixed on screen, e.g. 10 at zoom 2 gives 5 in
      // graph coordinates.
      double range = this.getSnapDistance() / this.getContext().getZoom();
      Iterator it = this.nodes.iterator();

      while(it.hasNext()) {
         Node2 node = (Node2)it.next();
         // Nodes with no rectangle in bounds are skipped.
         Rectangle2D.Double recorded = (Rectangle2D.Double)this.bounds.get(node);
         if(recorded == null) {
            continue;
         }

         // Trial bounds for this node; the size deltas were computed from the factors before any
         // zeroing below.
         double left = recorded.getX() + dLeft;
         double width = recorded.width + dWidth;
         double right = left + width;
         double top = recorded.getY() + dTop;
         double height = recorded.height + dHeight;
         double bottom = top + height;
         SizeConstraints constraints = this.getContext().getGraph().getRealizer(node).getSizeConstraints();
         // Within range of a minimum or maximum size, that axis's size and side snapping is
         // switched off; e.g. minimum width 30, range 5 and trial width 33 give 28 < 30. The
         // factors are shared by the loop, so a zero stays for later nodes.
         if(constraints != null) {
            Size m = constraints.getMinimumSize();
            if(m != null) {
               if(width - range < m.width) {
                  rightFactor = leftFactor = widthFactor = 0.0D;
               }

               if(height - range < m.height) {
                  bottomFactor = topFactor = heightFactor = 0.0D;
               }
            }

            m = constraints.getMaximumSize();
            if(m != null) {
               if(width + range > m.width) {
                  rightFactor = leftFactor = widthFactor = 0.0D;
               }

               if(height + range > m.height) {
                  bottomFactor = topFactor = heightFactor = 0.0D;
               }
            }
         }

         Collision hit;
         if(widthFactor != 0.0D) {
            // 1/widthFactor turns a size gap into handle movement: with factor -1, a recorded
            // width 3 larger moves x by -3; with reversed (-2) it moves by -1.5.
            hit = this.snapToSweep(node, 1.0D / widthFactor, width, this.hSweep, p.x, true);
            if(hit.getWeight() > 0.0D) {
               hits.add(hit);
            }
         }

         if(heightFactor != 0.0D) {
            hit = this.snapToSweep(node, 1.0D / heightFactor, height, this.vSweep, p.y, false);
            if(hit.getWeight() > 0.0D) {
               hits.add(hit);
            }
         }

         Iterator lines = this.snapLines.iterator();

         // Type 4 and 8 lines are compared with the trial left and right, types 1 and 2 with top
         // and bottom, each only when that side moves and the line's span overlaps the node's
         // range on the other axis. The weight is range minus the distance, so range 5 and gap 2
         // weigh 3, and the coordinate shifts by the gap times the side factor.
         while(lines.hasNext()) {
            NodeSnapLine segment = (NodeSnapLine)lines.next();
            if(segment.getOrientation() == 1) {
               if(segment.getType() == 4) {
                  if(leftFactor != 0.0D && segment.getStart() < bottom && segment.getEnd() > top) {
                     double diff = segment.getPoint().x - left;
                     if(Math.abs(diff) < range) {
                        hits.add(Collision.create(range - Math.abs(diff), segment, true, p.x + diff * leftFactor));
                     }
                  }
               } else if(segment.getType() == 8 && rightFactor != 0.0D && segment.getStart() < bottom && segment.getEnd() > top) {
                  double diff = segment.getPoint().x - right;
                  if(Math.abs(diff) < range) {
                     hits.add(Collision.create(range - Math.abs(diff), segment, true, p.x + diff * rightFactor));
                  }
               }
            } else if(segment.getType() == 1) {
               if(topFactor != 0.0D && segment.getStart() < right && segment.getEnd() > left) {
                  double diff = segment.getPoint().y - top;
                  if(Math.abs(diff) < range) {
                     hits.add(Collision.create(range - Math.abs(diff), segment, false, p.y + diff * topFactor));
                  }
               }
            } else if(segment.getType() == 2 && bottomFactor != 0.0D && segment.getStart() < right && segment.getEnd() > left) {
               double dt = segment.getPoint().y - bottom;
               if(Math.abs(dt) < range) {
                  hits.add(Collision.create(range - Math.abs(dt), segment, false, p.y + dt * bottomFactor));
               }
            }
         }
      }

      return this.applySnapResults(hits, p);
   }

   // looks for the recorded size closest to the reference within snapping distance
   private Collision snapToSweep(Node2 owner, double scale, double reference, SortedCellList sweep, double position, boolean horizontal) {
      double range = this.getSnapDistance() / this.getContext().getZoom();
      ListCell next = sweep.findCell(new SweepEntry(reference));
      // findCell's cell is the candidate above the reference; the one below is its predecessor, or
      // the last cell when nothing was found. A missing side gets an infinite gap.
      ListCell previous = next != null?next.prev():sweep.lastCell();
      double nextGap = next != null?((SweepEntry)next.getValue()).coordinate - reference:Double.POSITIVE_INFINITY;
      double previousGap = previous != null?((SweepEntry)previous.getValue()).coordinate - reference:Double.POSITIVE_INFINITY;
      double offset;
      SweepEntry event;
      // When both are within range the nearer wins, and next wins a tie.
      if(Math.abs(nextGap) < range) {
         if(Math.abs(previousGap) < Math.abs(nextGap)) {
            offset = previousGap * scale;
            event = (SweepEntry)previous.getValue();
         } else {
            offset = nextGap * scale;
            event = (SweepEntry)next.getValue();
         }
      } else if(Math.abs(previousGap) < range) {
         offset = previousGap * scale;
         event = (SweepEntry)previous.getValue();
      } else {
         return Collision.NONE;
      }

      // Weight is 1 for an exact hit and falls with the movement, e.g. offset 3 gives 0.25; the
      // painter gets the winning entry and its owner.
      return Collision.create(offset != 0.0D?1.0D / (1.0D + Math.abs(offset)):1.0D, new WinningEntryPainter(this, event, horizontal, owner), horizontal, offset + position);
   }

   /**
    * Box spanning the owner's top side from 15 above to 10 below, or its left side from 15 left to
    * 10 right; a node at (0, 0) with width 40 gives (0, -15, 40, 25).
    */
   private Rectangle2D edgeHandleBounds(Graph graph, Node2 owner, boolean horizontal) {
      EdgeRealizer realizer = graph.getRealizer(owner);
      if(horizontal) {
         return new Line2D.Double(realizer.getX(), realizer.getY() - 15.0D, realizer.getX() + realizer.getWidth(), realizer.getY() + 10.0D).getBounds2D();
      } else {
         return new Line2D.Double(realizer.getX() - 15.0D, realizer.getY(), realizer.getX() + 10.0D, realizer.getY() + realizer.getHeight()).getBounds2D();
      }
   }

   /**
    * Draws along the top side 5 above it, or along the left side 5 left of it, inside the box
    * edgeHandleBounds gives.
    */
   private void drawHandle(Graphics2D gfx, Graph graph, Node2 owner, boolean horizontal) {
      EdgeRealizer realizer = graph.getRealizer(owner);
      if(horizontal) {
         this.drawLine(gfx, realizer.getX(), realizer.getY() - 5.0D, realizer.getX() + realizer.getWidth(), realizer.getY() - 5.0D);
      } else {
         this.drawLine(gfx, realizer.getX() - 5.0D, realizer.getY(), realizer.getX() - 5.0D, realizer.getY() + realizer.getHeight());
      }

   }

   /**
    * Static bridges so package code can reach the private helpers.
    */
   static void drawHandleFor(EdgeRouter edgeRouter, Graphics2D gfx, Graph graph, Node2 owner, boolean horizontal) {
      edgeRouter.drawHandle(gfx, graph, owner, horizontal);
   }

   static Rectangle2D handleBoundsFor(EdgeRouter edgeRouter, Graph graph, Node2 owner, boolean horizontal) {
      return edgeRouter.edgeHandleBounds(graph, owner, horizontal);
   }
}
