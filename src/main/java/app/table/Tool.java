/*
 * Holds a view context, a drag start point and the drawables currently shown. snap picks the
 * heaviest Collision per axis, moves the point there and adds the winners' drawables to the view
 * and the list without removing earlier ones. For that reason update must run before each step,
 * and reset clears the list and the start point when a drag ends.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.geom.Point;
import app.graph.NodeCursor;

/**
 * Base of the snappers: a drag starts at a point, and each snap step takes the collisions found
 * for the dragged point, moves the point to the heaviest collision on each axis and shows the
 * drawables of the winners in the view until the next step. The snap distance is in view pixels.
 */
public abstract class Tool {
  private final ActionContext context;
  private Point startPoint;
  private double snapDistance = 5;
  private final Color handleColor = new Color(255, 0, 0);
  /** The drawables of the last step's winners, shown in the view. */
  private final List shown = new ArrayList();

  protected Tool(ActionContext context) {
    this.context = context;
  }

  public ActionContext getContext() {
    return context;
  }

  public ActionContext getView() {
    return getContext();
  }

  /** The view the snap results are drawn in; its graph holds the nodes they refer to. */
  public ActionContext getRoutes() {
    return getContext();
  }

  /** Takes the shown results out of the view and forgets the start point. */
  public void reset() {
    update();
    startPoint = null;
  }

  public Point getStartPoint() {
    return startPoint;
  }

  public void setStartPoint(Point startPoint) {
    this.startPoint = startPoint;
  }

  public void setOrigin(Point origin) {
    setStartPoint(origin);
  }

  public double getSnapDistance() {
    return snapDistance;
  }

  public void setSnapDistance(double snapDistance) {
    this.snapDistance = snapDistance;
  }

  public Color getHandleColor() {
    return handleColor;
  }

  /** Starts a drag: results of an earlier drag leave the view. */
  public void prepare() {
    update();
  }

  /** Takes the results of the last snap step out of the view. */
  public void update() {
    // Without a context show adds nothing to the view, yet the list is still emptied here.
    if (context != null) {
      for (Iterator it = shown.iterator(); it.hasNext();) {
        context.removeDrawable((Painter) it.next());
      }
    }
    shown.clear();
  }

  /**
   * Moves p to the heaviest collision of each axis (the first one on a tie) and shows what those
   * collisions draw. An axis without collisions keeps p's coordinate.
   */
  public Point snap(List collisions, Point p) {
    Collision bestX = null;
    Collision bestY = null;
    for (Iterator it = collisions.iterator(); it.hasNext();) {
      Collision c = (Collision) it.next();
      if (c.isHorizontal()) {
        // Horizontal collisions compete for x and all others for y, and strict > leaves an earlier
        // equal-weight winner in place.
        if (bestX == null || c.getWeight() > bestX.getWeight()) {
          bestX = c;
        }
      } else if (bestY == null || c.getWeight() > bestY.getWeight()) {
        bestY = c;
      }
    }
    show(bestX);
    show(bestY);
    // For example, a lone horizontal winner at 40 with p = (12, 30) gives (40, 30). With no
    // collisions, p's own coordinates come back in a new Point.
    return new Point(bestX == null ? p.x : bestX.getCoordinate(),
        bestY == null ? p.y : bestY.getCoordinate());
  }

  public Point applySnapResults(List collisions, Point p) {
    return snap(collisions, p);
  }

  private void show(Collision c) {
    // A drawable that is not a Painter is skipped, so it is neither shown nor later removed.
    if (c != null && c.getDrawable() instanceof Painter && context != null) {
      shown.add(c.getDrawable());
      context.addDrawable((Painter) c.getDrawable());
    }
  }

  /** Whether the node of the realizer may give sizes and lines to snap to: shown and in view. */
  protected boolean isSnapSource(EdgeRealizer realizer) {
    // Visibility is tested first, so a hidden realizer never reaches the viewport test.
    return realizer.isVisible() && isInViewport(realizer);
  }

  /** Whether the realizer's box meets the part of the world the view shows. */
  protected boolean isInViewport(EdgeRealizer realizer) {
    Rectangle visible = context.getVisibleRect();
    // The visible rectangle is in view pixels, and dividing by zoom gives world size: 800 pixels
    // wide at zoom 2 covers 400 world units starting at toWorldX(visible.x).
    Rectangle2D world = new Rectangle2D.Double(context.toWorldX(visible.x),
        context.toWorldY(visible.y), visible.width / context.getZoom(),
        visible.height / context.getZoom());
    // Rectangle2D.intersects is false for zero width or height, so the 1e-9 floor lets a
    // point-sized box inside the view still count.
    return world.intersects(realizer.getX(), realizer.getY(), Math.max(realizer.getWidth(), 1e-9),
        Math.max(realizer.getHeight(), 1e-9));
  }

  /** Adds the nodes of the view's graph that are not among the given ones to result. */
  protected void collectOtherNodes(Collection nodes, Collection result) {
    // A HashSet keeps each membership test constant-time while the cursor walks the graph's nodes
    // in order.
    HashSet excluded = new HashSet(nodes);
    for (NodeCursor nc = context.getGraph().nodeCursor(); nc.ok(); nc.next()) {
      if (!excluded.contains(nc.node())) {
        result.add(nc.node());
      }
    }
  }

  protected void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
    g.draw(new Line2D.Double(x1, y1, x2, y2));
  }

  /** Draws a distance marker: the line between the points with a short bar across each end. */
  public static void drawDistance(Graphics2D g, double x1, double y1, double x2, double y2) {
    g.draw(new Line2D.Double(x1, y1, x2, y2));
    double length = Math.hypot(x2 - x1, y2 - y1);
    // A zero-length line has no direction, so returning after drawing it avoids dividing by zero.
    if (length == 0) {
      return;
    }
    // (nx, ny) is the unit normal scaled to 3, so each end bar is 6 long. A line from (0,0) to
    // (10,0) gets bars from (0,-3) to (0,3) and from (10,-3) to (10,3).
    double nx = -(y2 - y1) / length * 3;
    double ny = (x2 - x1) / length * 3;
    g.draw(new Line2D.Double(x1 - nx, y1 - ny, x1 + nx, y1 + ny));
    g.draw(new Line2D.Double(x2 - nx, y2 - ny, x2 + nx, y2 + ny));
  }
}
