/*
 * Arranges the top-level subtrees of a tree onto one grid of rows and columns, then writes
 * measured sizes back into the tree nodes. applyLayout clears the deferred flag on cluster
 * layouts. runLayout then measures each top node's top-children and side-children subtrees, sizes
 * the grid, places tracks for each subtree and maps graph nodes to grid spans. The grid and the
 * span selection replace saved graph properties until cleanup runs applyPositions, which trims
 * port offsets, resizes subtree nodes and restores the saved properties. reset calls cleanup and
 * then restores the deferred flags.
 */
package app.layout.tree;

import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.GridSpan;
import app.layout.grid.Row;
import app.table.CacheFlags;
import app.table.Graph;
import app.graph.tree.ClusterHelper;
import app.geom.Bounds;
import app.util.GridWrapper;
import app.util.ListUtils;
import app.graph.ColorList;
import app.graph.ColorListNode;
import app.graph.EdgeGridState;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeSelection;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instance fields carry state from runLayout to cleanup, so each runLayout should be followed by
 * cleanup before the next one; otherwise the saved properties would hold this layout's own grid
 * and selection.
 */
public class TreeLayouter {
  /**
   * Set by runLayout; while non-null a layout is pending, and cleanup applies it and clears this.
   */
  private SetUtil treeModel;
  /**
   * The graph's node selection, filled with node-to-span entries during layout and handed back
   * through setNodeSelection in applyPositions.
   */
  private NodeSelection nodeSpans;
  /**
   * Graph property values replaced during layout; applyPositions restores and clears them when
   * non-null.
   */
  private EdgeGridState savedGrid;
  private EdgeGridState savedNodeSelection;
  /**
   * Keyed by top TreeNode: SubtreeSizes measured from its top children (upper) and side children
   * (lower); null outside a pending layout.
   */
  private Map upperSizes;
  private Map lowerSizes;
  /**
   * Keyed by child object: the track the child was placed on plus the extra before/after margins
   * of its child bounds; applyPositions adjusts them and adjustSubtree reads them for leaves.
   */
  private Map portOffsets;
  /**
   * Minimum size of each gap track between subtrees and of the track holding side nodes; 30 by
   * default.
   */
  private double gap;
  /**
   * When false the layout is vertical: rows are shared by all subtrees and each subtree owns a run
   * of columns; true swaps rows and columns.
   */
  private boolean flipped;
  private Grid grid;
  /**
   * Cluster layouts whose deferred flag collectDeferred cleared; null before that and after
   * clearDeferred.
   */
  private HashSet deferredNodes ;
  /**
   * When true, top nodes are sorted with ChildOrder before measuring, which decides the order of
   * their track offsets.
   */
  private boolean sorted = false;
  /**
   * Picks getAltSize instead of getSize as the cell extent when children are placed.
   */
  private boolean alignTop = true;
  
  public TreeLayouter () {
    gap = 30;
  }

  public boolean getSorted () {
    return sorted;
  }

  public void setSorted (boolean sorted) {
    this.sorted = sorted;
  }

  public double getGap () {
    return gap;
  }
  
  public void setGap (double gap) {
    this.gap = gap;
  }

  public boolean isFlipped () {
    return flipped;
  }

  public void setFlipped (boolean flipped) {
    this.flipped = flipped;
  }
  
  public boolean isAlignTop () {
    return alignTop;
  }

  public void setAlignTop (boolean alignTop) {
    this.alignTop = alignTop;
  }
  
  /**
   * The deferred flags are cleared before the tree model is built and laid out.
   */
  public void applyLayout (Graph graph) {
    collectDeferred (graph);
    runLayout (graph);
  }

  /**
   * Starts a fresh set on each call, so clearDeferred restores only the layouts found in this
   * pass.
   */
  public void collectDeferred (Graph graph) {
    deferredNodes = new HashSet ();

    ClusterHelper helper = graph.getClusterHelper ();
    for (NodeCursor nc = helper.cursorOf (null); nc.hasNext (); nc.next ()) {
      Node2 c = nc.current ();
      if (helper.isCluster (c)) {
        CacheFlags nl = findLayout (graph, c);
        if (nl instanceof NodeLayoutImpl) {
          NodeLayoutImpl layout = (NodeLayoutImpl)nl;
          if (layout.isDeferred ()) {
            layout.setDeferred (false);
            deferredNodes.add (layout);            
          }
        }
      }
    }
  }

  /**
   * When SetUtil.treeOf returns null nothing is laid out and treeModel stays null, so a later
   * cleanup does nothing.
   */
  public void runLayout (Graph graph) {    
    treeModel = SetUtil.treeOf (graph);
    if (treeModel != null) {
      layoutNodes (graph);
    }
  }
  
  /**
   * The first pass measures each subtree and assigns its starting track index. The second places
   * tracks and records node spans. The third sizes the gap tracks once every subtree has
   * positions.
   */
  private void layoutNodes (Graph graph) {
    nodeSpans = graph.getNodeSelection ();
    portOffsets = new HashMap ();

    upperSizes = new HashMap ();
    lowerSizes = new HashMap ();
    Map orderMap = new HashMap ();
    
    int orderOffset = 0;
    int colCount = 0;
    int rowCount = 0;
    int orderCount = 0;
    double maxLeading = 0;
    double maxTrailing = 0;
    boolean vertical = !isFlipped ();
    // Copied so the optional sort reorders only this local list.
    List topNodes = new ArrayList (treeModel.getTopNodes ()); 
    if (sorted) {
      Collections.sort (topNodes, new ChildOrder (vertical, treeModel, graph));
    }
    for (Iterator it = topNodes.iterator (); it.hasNext (); ) {
      TreeNode c = (TreeNode)it.next ();
      
      // Top children are measured with BoxSizer and side children with OffsetSizer into separate
      // SubtreeSizes; leaf counts become track counts.
      SubtreeSizes usizes = new SubtreeSizes ();
      NodeSizer uprSizer = new BoxSizer (null, usizes);
      measureChildren (c.getTopChildren(), uprSizer, usizes);
      upperSizes.put (c, usizes);
      
      SubtreeSizes lsizes = new SubtreeSizes ();
      NodeSizer lwrSizer = new OffsetSizer (null, lsizes);
      measureChildren (c.getSideChildren(), lwrSizer, lsizes);
      lowerSizes.put (c, lsizes);
  
      ++orderCount;

      NodeSizer sizer;
      SubtreeSizes sizes;
      // In vertical mode the shared row count is the largest upper leaf count, while column counts
      // add up across subtrees; the lower sizes and the upper sizer feed the extent maxima below.
      // Horizontal mode mirrors this.
      if (vertical) {
        if (rowCount < usizes.nodes.size ()) {
          rowCount = usizes.nodes.size ();
        }
        colCount += lsizes.nodes.size ();
        sizes = lsizes;
        sizer = uprSizer;
      }
      else {
        if (colCount < lsizes.nodes.size ()) {
          colCount = lsizes.nodes.size ();
        }
        rowCount += usizes.nodes.size ();
        sizes = usizes;
        sizer = lwrSizer;
      }

      // Starting index of this subtree's run of tracks along the axis where subtrees sit side by
      // side.
      orderMap.put (c, new Integer (orderOffset));
    
      // Each subtree takes one leading track, one per leaf, one trailing track and one gap track;
      // e.g. subtrees with 2 and 1 leaves start at 0 and 5, giving tracks 0-3, gap 4, then 5-7.
      orderOffset += sizes.nodes.size() + 3;

      Bounds cb = c.getBounds ();

      // The largest leading and trailing extents over all subtrees become the fixed minimum sizes
      // of the first and last cross tracks.
      if (maxLeading < sizes.leadingExtent + sizer.getMarginBefore (cb)) {
        maxLeading = sizes.leadingExtent + sizer.getMarginBefore (cb);
      }
      if (maxTrailing < sizes.trailingExtent + sizer.getMarginAfter (cb)) {
        maxTrailing = sizes.trailingExtent + sizer.getMarginAfter (cb);
      }
    }

    if (vertical) {
      // Rows: leading row 0, leaf rows 1..rowCount, trailing row rowCount+1. Columns: leaf counts
      // plus three per subtree, minus the gap after the last one; the 2- and 1-leaf example gives
      // 3 + 6 - 1 = 8.
      grid = new Grid (rowCount + 2, colCount + 3 * orderCount - 1);

      Row rf = grid.getRow (0);
      rf.setMinSize (maxLeading);
      rf.setFixed (true);

      Row rl = grid.getRow (rowCount + 1);
      rl.setMinSize (maxTrailing);
      rl.setFixed (true);
    }
    else {
      // Same arrangement with rows and columns swapped.
      grid = new Grid (rowCount + 3 * orderCount - 1, colCount + 2);

      Column cf = grid.getColumn (0);
      cf.setMinSize (maxLeading);
      cf.setFixed (true);

      Column cl = grid.getColumn (colCount + 1);
      cl.setMinSize (maxTrailing);
      cl.setFixed (true);
    }
    
    // Reserve gap tracks between the subtree layouts, in subtree order
    List orderedNodes = new ArrayList (treeModel.getTopNodes ());
    // This pass follows NodeOrder, but start indexes come from orderMap, so each subtree keeps the
    // offset it got in the first loop.
    ListUtils.sort (orderedNodes, new NodeOrder (this, vertical));
    for (Iterator it = orderedNodes.iterator (); it.hasNext (); ) {
      TreeNode c = (TreeNode)it.next ();
      int startIndex = ((Integer)orderMap.get (c)).intValue ();
      
      // Offset 0 is the first subtree, which has no gap track before it.
      if (startIndex > 0) {
        if (vertical) {
          grid.getColumn (startIndex - 1).setMinSize (getGap ());
        } else {
          grid.getRow (startIndex - 1).setMinSize (getGap ());
        }
      }

      Node2 n = treeModel.nodeOf (c);

      List nodes = new ArrayList ();
      // Flattens nested clusters, so grid cells go only to plain nodes and empty clusters.
      collectDescendants (ClusterHelper.of (graph), n, nodes);
      
      CacheFlags nl = graph.getRealizer (n);
      Rectangle2D.Double bounds = new Rectangle2D.Double 
        (nl.getX (), nl.getY (), nl.getWidth (), nl.getHeight ());

      SubtreeSizes upper = (SubtreeSizes)upperSizes.get (c);
      SubtreeSizes lower = (SubtreeSizes)lowerSizes.get (c);

      // The track assignment loops scan this list in order and stop at the first node outside the
      // current cell, so the list must follow node positions along the axis being placed;
      // PrepareNode and FinishNode order it for each axis in turn.
      ListUtils.sort (nodes, new PrepareNode (this, graph));
    
      Map rowTracks = new HashMap ();
      NodeSizer sizer = new BoxSizer (bounds, upper);
      // The shared axis is placed with placeChildren, which grows tracks that other subtrees also
      // use; the subtree's own run, from startIndex, is placed with placeSubtreeRoot.
      if (vertical) {
        // Set the child positions
        placeChildren
          (sizer, new RowTrackAccess (grid), c.getBounds().top + lower.leadingExtent, 
           nodes, rowTracks, graph);
      }
      else {
        placeSubtreeRoot
          (sizer, new RowTrackAccess (grid), 
           c, startIndex, nodes, lower, rowTracks, graph);
      }

      ListUtils.sort (nodes, new FinishNode (this, graph));
      Map columnTracks = new HashMap ();
      NodeSizer offsetSizer = new OffsetSizer (bounds, lower);

      if (vertical) {
        placeSubtreeRoot
          (offsetSizer, new ColumnTrackAccess (grid), 
           c, startIndex, nodes, upper, columnTracks, graph);
      }
      else {
        // Set the child positions
        placeChildren
          (offsetSizer, new ColumnTrackAccess (grid), c.getBounds().left + upper.leadingExtent,
           nodes, columnTracks, graph);
      }
        
      // Update the root node cell
      if (vertical) {
        // The root spans every shared track and its own run from the leading through the trailing
        // track; e.g. start 5 with one lower leaf gives columns 5 to 7.
        nodeSpans.put (n, grid.span (0, startIndex,
                                     rowCount+1, startIndex+lower.nodes.size ()+1));
      }
      else {
        nodeSpans.put (n, grid.span (startIndex, 0,
                                     startIndex+upper.nodes.size()+1, colCount+1));
      }
      // Each descendant gets the single cell where its assigned row and column tracks cross.
      for (Iterator itn = nodes.iterator (); itn.hasNext (); ) {
        Node2 cn = (Node2)itn.next ();
        nodeSpans.put 
          (cn, grid.span ((Row)rowTracks.get (cn),
                          (Column)columnTracks.get (cn)));
      }
    }

    // Runs after all subtrees are placed, so both neighbours of each gap track have final
    // positions.
    for (Iterator it = orderedNodes.iterator (); it.hasNext (); ) {
      TreeNode c = (TreeNode)it.next ();
      int startIndex = ((Integer)orderMap.get (c)).intValue ();
      // Offsets step by at least three, so only the first subtree is skipped here.
      if (startIndex <= 1) {
        continue;
      }

      if (vertical) {
        Column cgp = grid.getColumn (startIndex - 2);
        double gapStart = cgp.getStart() + cgp.getSize ();
        double gapEnd = grid.getColumn (startIndex).getStart ();
        Column tc = grid.getColumn (startIndex - 1);
        tc.setStart (gapStart);
        // The gap track runs from the end of the previous subtree's trailing track to this
        // subtree's leading track; e.g. end 120 and start 150 give start 120 and size 30, while
        // overlapping tracks give size 0.
        tc.setSize (Math.max (0, gapEnd - gapStart));
      }
      else {
        Row tp = grid.getRow (startIndex - 2);
        double gapStart = tp.getStart () + tp.getSize ();
        double gapEnd = grid.getRow (startIndex).getStart ();
        Row tr = grid.getRow (startIndex - 1);
        tr.setStart (gapStart);
        tr.setSize (Math.max (0, gapEnd - gapStart));
      }
    }

    // Set the cells corresponding to side nodes
    boolean noSideNodes = treeModel.getSideNodes().isEmpty ();
    
    // All side nodes share one cell: the last cross track crossed with track 1 of the other axis,
    // sized at least gap.
    if (! noSideNodes) {
      if (vertical) {
        grid.getLastRow ().setMinSize (getGap ());
        GridSpan lwrSpan = grid.span
          (grid.getLastRow (),
           grid.getColumn (1));
        for (Iterator it = treeModel.getSideNodes().iterator (); it.hasNext (); ) {
          nodeSpans.put (it.next (), lwrSpan);
        }
      } else {
        grid.getLastColumn ().setMinSize (getGap ());
        GridSpan lwrSpan = grid.span
          (grid.getRow (1),
           grid.getLastColumn ());
        for (Iterator it = treeModel.getSideNodes().iterator(); it.hasNext(); ) {
          nodeSpans.put (it.next (), lwrSpan);
        }
      }
    }

    // The previous values are kept so applyPositions can put them back.
    savedGrid = graph.getProperty (Grid.GRID_KEY);
    graph.setProperty (Grid.GRID_KEY, GridWrapper.wrap (grid));

    savedNodeSelection = graph.getProperty (Grid.NODE_SELECTION_KEY);
    graph.setProperty (Grid.NODE_SELECTION_KEY, nodeSpans);
  }
  
  /**
   * Lays out one subtree's children on tracks 1..n of an axis that several subtrees share. Track
   * sizes grow to the largest need seen so far. Track 0 and the track after the last child are
   * reset to their origin size.
   */
  private void placeChildren
    (NodeSizer sizer, TrackAccess track, double start, 
     List nodes, Map nodeTracks, Graph graph) {
      // pos walks from the sizer's start to its end; the last child's cell is pinned to the
      // sizer's end.
      double pos = sizer.getStart ();
      Object left = track.get (0);
      if (left instanceof Column) {
        Column lc = (Column)left;
        lc.setSize (lc.getOrigin ());
        lc.setStart (pos);
      } else {
        Row lr = (Row)left;
        lr.setSize (lr.getOrigin ());
        lr.setStart (pos);
      }
        
      int nodeOffset = 0;
      int index = 1;
      // This local shadows the field; it holds the start offset, which is added only before the
      // first child and then zeroed.
      double gap = start;
      for (Iterator it = sizer.getChildren().iterator(); it.hasNext (); ++index) {
        Object cn = it.next ();
        Object tc = track.get (index);
        track.setActive (tc, true);
            
        Bounds cb = sizer.getBounds (cn);
        double before = Math.max (sizer.getMarginBefore (cb), 0);
        double after = Math.max (sizer.getMarginAfter (cb), 0);
        boolean useAlt = isAlignTop ();
        double cellSize = useAlt ? sizer.getAltSize (cn) : sizer.getSize (cn);
        // Negative margins are clamped to zero and the cell must hold at least its margins; e.g.
        // size 30 with margins 20 and 15 gives 35.
        double cellOverhang = Math.max (cellSize, before + after);
        // For the last child, subtracts the totals already held by the tracks between it and the
        // final track.
        if (! it.hasNext ()) {
          for (int tindex = index + 1, tsize = track.size() - 1; 
               tindex < tsize; ++tindex) {
            cellOverhang -= track.getTotal(track.get(tindex));
          }
        }
        
            // The first cell likewise subtracts what track 0 holds beyond the start offset.
            if (index == 1) {
              cellOverhang -= track.getTotal(track.get(0)) - start;
            }
            
            double totalBefore = before;
            double totalAfter = after;
            Bounds csizes = sizer.getChildBounds (cn);
            // Child bounds add further margins, which widen both the cell and the recorded port
            // offset.
            if (csizes != null) {
              double b = sizer.getMarginBefore (csizes);
              double a = sizer.getMarginAfter (csizes);
              totalBefore += b;
              totalAfter += a;
              cellOverhang += b + a;
              portOffsets.put (cn, new PortOffset (tc, b, a));
            }
            else {
              portOffsets.put (cn, new PortOffset (tc, 0, 0));
            }
              
            // Track the overhangs for this cell
            if (track.getSize (tc) < totalBefore) {
              track.setSize (tc, totalBefore);
            }
            if (track.getCross (tc) < totalAfter) {
              track.setCross (tc, totalAfter);
            }
            // The TrackAccess size, cross and total values only grow here, since other subtrees
            // may already have put larger children on the same shared track.
            if (track.getTotal (tc) < cellOverhang) {
              track.setTotal (tc, cellOverhang);
            }
            
            double space = pos;
            // Advances by the child's size plus its child-bound margins; e.g. from start S with
            // offset 10 and children of size 40 and 60, the first cell ends at S+50 and starts at
            // S+10, and the last ends at the sizer's end and starts 60 before it.
            if (it.hasNext ()) {
              pos += gap + totalBefore - before +
                sizer.getSize (cn) + totalAfter - after;
              gap = 0;
            } else {
              pos = sizer.getEnd ();
            }
            
            // The cell starts the child size plus the child-bound after margin before pos.
            if (tc instanceof Column) {
              Column cl = (Column)tc;
              double value = sizer.getSize (cn);
              cl.setSize (value);
              cl.setStart (pos - value - totalAfter + after);
            } else {
              Row rl = (Row)tc;
              double value = sizer.getSize (cn);
              rl.setSize (value);
              rl.setStart (pos - value - totalAfter + after);
            }

            // Set any node tracks assigned to this cell
            for (int e = nodes.size(); nodeOffset < e; ++nodeOffset) {
              Node2 n = (Node2)nodes.get (nodeOffset);
              double nodePos = sizer.getNodePosition (graph, n);
              // Nodes before the first cell go to the first track and nodes past the last cell go
              // to the last; nodeOffset carries across children, so each node is assigned at most
              // once.
              if (((index == 1) || (space <= nodePos)) &&
                  (!it.hasNext() || nodePos < pos)) {
                nodeTracks.put (n, tc);
              } else break;
            }
          }
          
          // With no children this is track 1, starting at the sizer's start.
          Object tc = track.get (index);
          if (tc instanceof Column) {
            Column cl = (Column)tc;
            cl.setSize (cl.getOrigin ());
            cl.setStart (pos);
          } else {
            Row rl = (Row)tc;
            rl.setSize (rl.getOrigin ());
            rl.setStart (pos);
          }
    }

  /**
   * Lays out one subtree's own run of tracks. A leading track at index is sized from the root's
   * before margin plus the given leading extent. Next comes one track per child, then a trailing
   * track sized from the after margin plus the trailing extent.
   */
  private void placeSubtreeRoot
    (NodeSizer sizer, TrackAccess track, TreeNode r, int index, 
     List nodes, SubtreeSizes sizes, Map nodeTracks, Graph graph) {
      // Set cells on subtree root node to be the graph node
      double trackSize = sizer.getMarginBefore (r.getBounds ()) + sizes.leadingExtent;
      double pos = sizer.getStart ();
      
      Object tc = track.get (index);
      track.setTotal (tc, trackSize);
      track.setActive (tc, true);
      if (tc instanceof Column) {
        Column cc = (Column)tc;
        cc.setSize (trackSize);
        cc.setStart (pos);
      } else {
        Row cr = (Row)tc;
        cr.setSize (trackSize);
        cr.setStart (pos);
      }
      
      // Position the children of the root node, too
      int nodeIndex = 0;
      int trackIndex = index + 1;
      // Starting with the leading track's size makes the first child's cell begin right after it.
      double gap = trackSize;
      for (Iterator it = sizer.getChildren().iterator();
           it.hasNext(); ++trackIndex) {
            Object cn = it.next ();
            tc = track.get (trackIndex);
            track.setActive (tc, true);
            
            Bounds cb = sizer.getBounds (cn);
            double before = Math.max (sizer.getMarginBefore (cb), 0);
            double after = Math.max (sizer.getMarginAfter (cb), 0);
            double value = Math.max
              (isAlignTop () ? sizer.getAltSize (cn) : sizer.getSize (cn), before + after);
            double totalBefore = before;
            double totalAfter = after;

            Bounds csizes = sizer.getChildBounds (cn);
            if (csizes != null) {
              double b = sizer.getMarginBefore (csizes);
              double a = sizer.getMarginAfter (csizes);

              totalBefore += b;
              totalAfter += a;
              value += b + a;
              portOffsets.put (cn, new PortOffset (tc, b, a));
            }
            else {
              portOffsets.put (cn, new PortOffset (tc, 0, 0));
            }
          
            // Track the overhangs for this cell
            track.setSize (tc, totalBefore);
            // These tracks belong to this subtree alone, so their values are set directly instead
            // of grown.
            track.setCross (tc, totalAfter);
            track.setTotal (tc, value);
            
            double space = pos;
            if (it.hasNext()) {
              pos += gap + totalBefore - before + 
                sizer.getSize (cn) + totalAfter - after;
              gap = 0;
            } else {
              pos = sizer.getEnd ();
            }

            if (tc instanceof Column) {
              Column cl = (Column)tc;
              double cs = sizer.getSize (cn);
              cl.setSize (cs);
              cl.setStart (pos - cs - totalAfter + after);
            } else {
              Row rl = (Row)tc;
              double cs = sizer.getSize (cn);
              rl.setSize (cs);
              rl.setStart (pos - cs - totalAfter + after);
            }

            // Set any node tracks assigned to this cell
            for (int e = nodes.size(); nodeIndex < e; ++nodeIndex) {
              Node2 n = (Node2)nodes.get (nodeIndex);
              double nodePos = sizer.getNodePosition (graph, n);
              // Same assignment rule as in placeChildren, with index + 1 as the first child track.
              if (((trackIndex == index + 1) || (space <= nodePos)) &&
                  (!it.hasNext() || nodePos < pos)) {
                nodeTracks.put (n, tc);
              } else break;
            }
          }

          // With no children this is index + 1, starting at the sizer's start; otherwise pos is
          // already the sizer's end.
          tc = track.get (trackIndex);
          double value = sizer.getMarginAfter (r.getBounds ()) + sizes.trailingExtent;
          track.setTotal (tc, value);
          track.setActive (tc, true);
          if (tc instanceof Column) {
            Column cl = (Column)tc;
            cl.setSize (value);
            cl.setStart (pos);
          } else {
            Row rl = (Row)tc;
            rl.setSize (value);
            rl.setStart (pos);
          }
    }

  /**
   * Depth-first: clusters that have children are expanded, while plain nodes and empty clusters
   * are added in visiting order.
   */
  private static void collectDescendants
    (ClusterHelper helper, Node2 n, Collection nodes) {
      for (NodeCursor cit = helper.cursorOf (n); cit.hasNext (); cit.next()) {
        Node2 cn = cit.current();
        if (helper.isCluster (cn) && helper.cursorOf (cn).hasNext ()) {
          collectDescendants (helper, cn, nodes);
        } else {
          nodes.add (cn);
        }
      }
    }

  /**
   * All children are measured into the same SubtreeSizes, so leaves and positions build up. Each
   * call overwrites the extents, so they are kept here as maxima. With no children both extents
   * end at 0.
   */
  private void measureChildren 
    (Collection children, NodeSizer sizer, SubtreeSizes sizes) {
      double maxLeading = 0;
      double maxTrailing = 0;
      for (Iterator cit = children.iterator (); cit.hasNext ();) {
        measureSubtree (cit.next(), sizer, sizes);
        if (maxLeading < sizes.leadingExtent) {
          maxLeading = sizes.leadingExtent;
        }
        if (maxTrailing < sizes.trailingExtent) {
          maxTrailing = sizes.trailingExtent;
        }
      }
      sizes.leadingExtent = maxLeading;
      sizes.trailingExtent = maxTrailing;
    }

  /**
   * Recursively appends leaves to sizes.nodes in visiting order and leaves the node's extent plus
   * the largest child extent on each side in sizes.
   */
  private void measureSubtree (Object root, NodeSizer sizer, SubtreeSizes sizes) {
    Bounds b = sizer.getBounds (root);
    // Calculate dimensions
    if (sizer.getChildCount (root) == 0) {
      sizes.nodes.add (root);
      sizes.positions.put (root, sizer.getPosition (sizes.leadingInset, sizes.trailingInset));
      sizes.leadingExtent = sizer.getExtent (b);
      sizes.trailingExtent = sizer.getCrossExtent (b);
    } else {
      double maxLeading = 0;
      double maxTrailing = 0;
      // The insets inherited from the parent are saved here and restored after the children.
      double e = sizes.leadingInset; double d = sizes.trailingInset;
      boolean begin = true;
      for (Iterator cit = sizer.getChildrenOf (root).iterator (); cit.hasNext ();) {
        Object child = cit.next ();
        // Only the first child inherits this node's before margin plus the parent's leading inset,
        // and only the last inherits the after margin plus the trailing inset; e.g. margin 5 and
        // inherited 2 give the first child 7 and middle children 0, and a single child gets both.
        if (begin) {
          sizes.leadingInset = sizer.getMarginBefore (b) + e;
          begin = false;
        } else sizes.leadingInset = 0;
        if (cit.hasNext ()) sizes.trailingInset = 0;
        else sizes.trailingInset = sizer.getMarginAfter (b) + d;
        
        measureSubtree (child, sizer, sizes);
        if (maxLeading < sizes.leadingExtent) {
          maxLeading = sizes.leadingExtent;
        }
        if (maxTrailing < sizes.trailingExtent) {
          maxTrailing = sizes.trailingExtent;
        }
      }
      sizes.leadingInset = e; sizes.trailingInset = d;
      // Adds this node's own extent to the largest child extent; e.g. 10 with children of 4 and 6
      // gives 16.
      sizes.leadingExtent = sizer.getExtent (b) + maxLeading;
      sizes.trailingExtent = sizer.getCrossExtent (b) + maxTrailing;
    }
  }

  /**
   * Applies any pending layout, then restores the deferred flags that collectDeferred cleared.
   */
  public void reset (Graph graph) {
    cleanup (graph);
    clearDeferred (graph);
  }

  public void clearDeferred (Graph graph) {
    if (deferredNodes != null) {
      for (Iterator di = deferredNodes.iterator (); di.hasNext (); ) {
        ((NodeLayoutImpl)di.next ()).setDeferred (true);
      }
    }
    deferredNodes = null;
  }

  /**
   * A second call does nothing, since treeModel is cleared once positions are applied.
   */
  public void cleanup (Graph graph) {
    if (treeModel != null) {
      applyPositions (graph);
      treeModel = null;
    }
  }
  
  /**
   * Trims the port offsets of each subtree's first and last leaf so the fixed leading and trailing
   * tracks do not overshoot the root node. It then resizes the subtree nodes from the tracks and
   * restores the graph properties.
   */
  private void applyPositions (Graph graph) {
    boolean vertical = !isFlipped ();
    // Minimum size of the first cross track, set to the largest leading extent in layoutNodes.
    double minOver =
      vertical ? grid.getRow (0).getMinSize () : grid.getColumn (0).getMinSize ();

    ColorList 
      tracks = vertical ? grid.getRowList() : grid.getColumnList();
    // When side nodes exist, the last track, which holds them, is left out of the overhang sums.
    if (! treeModel.getSideNodes().isEmpty()) {
      tracks.remove (tracks.size() - 1);
    }

    for (Iterator it = treeModel.getTopNodes().iterator (); it.hasNext ();) {
      TreeNode c = (TreeNode)it.next ();
      Node2 n = treeModel.nodeOf (c);
      
      PortOffset oc;
      List nodes;

        // Vertical uses the upper leaves, which lie on the shared rows; horizontal uses the lower
        // leaves on the shared columns.
        if (vertical) {
          nodes = ((SubtreeSizes)upperSizes.get (c)).nodes;
            int cc = nodes.size ();
            NodeLayoutImpl nl = findNodeLayout (graph, n);
            double pos = nl.getVisualPosition ();
          // When the root sits before minOver along this axis, the first leaf's before offset
          // shrinks by the difference; e.g. minOver 20 and position 15 remove 5.
          if (pos < minOver) {
            TopNode cn = (TopNode)nodes.get (0);
              oc = (PortOffset)portOffsets.get (cn);
              portOffsets.put (cn, new PortOffset (oc.track, oc.before - minOver + pos, oc.after));
          }

            ColorListNode 
              tailItor = tracks.firstCell ();
            // Skips track 0 and the cc leaf tracks, leaving the tracks that follow the leaves.
            for (int i2 = 0, s2 = cc + 1; i2 < s2; ++i2) {
              tailItor = tailItor.next ();
            }

            // Sum the tracks that follow this subtree
            double overhang = 0;
            while (tailItor != null) {
              Row tail = (Row)tailItor.value ();
              overhang += tail.getMinSize ();
              tailItor = tailItor.next ();
            }

            double size = nl.getVisualSpan ();
            // If the root's span is smaller than those trailing tracks, the last leaf's after
            // offset shrinks by the shortfall; e.g. overhang 50 and span 35 remove 15.
            if (size < overhang) {
              TopNode cn = (TopNode)nodes.get (cc - 1);
              
              oc = (PortOffset)portOffsets.get (cn);
              portOffsets.put (cn, new PortOffset
                                 (oc.track, oc.before, (oc.after - overhang + size)));
            }
        }
        else {
          // Mirror of the vertical branch, using columns and the lower leaves.
          nodes = ((SubtreeSizes)lowerSizes.get (c)).nodes;
          int cc = nodes.size ();
          NodeLayoutImpl nl = findNodeLayout (graph, n);
            double pos = nl.getHorizontalPosition ();
          if (pos < minOver) {
            SideNode cn = (SideNode)nodes.get (0);

              oc = (PortOffset)portOffsets.get (cn);
              portOffsets.put (cn, new PortOffset  (oc.track, oc.before - minOver + pos, oc.after));
          }

            ColorListNode 
              tailItor = tracks.firstCell ();
            for (int i2 = 0, s2 = cc + 1; i2 < s2; ++i2) {
              tailItor = tailItor.next ();
            }

            // Sum the tracks that follow this subtree
            double overhang = 0;
            while (tailItor != null) {
              Column tail = (Column)tailItor.value ();
              overhang += tail.getMinSize();
              tailItor = tailItor.next ();
            }
            
            double size = nl.getHorizontalSpan ();
            if (size < overhang) {
              SideNode cn = (SideNode)nodes.get (cc - 1);

              oc = (PortOffset)portOffsets.get (cn);
              portOffsets.put (cn, new PortOffset 
                                 (oc.track, oc.before, oc.after - overhang + size));
            }
        }
          
        // Runs after the offsets above are trimmed, since leaf sizes subtract them.
        for (Iterator cit = c.getTopChildren().iterator (); cit.hasNext (); ) {
          adjustSubtree ((TopNode)cit.next ());
        }
        for (Iterator cit = c.getSideChildren().iterator (); cit.hasNext (); ) {
          adjustSubtree ((SideNode)cit.next ());
        }
    }

    // The measurement maps are released, so the static getters return null from here on.
    lowerSizes = null;
    upperSizes = null;
    
    // The layout grid is removed even when nothing was saved; the previous value is put back only
    // if one existed.
    graph.removeProperty (Grid.GRID_KEY);

    if (savedGrid != null) {
      graph.setProperty (Grid.GRID_KEY, savedGrid);
      savedGrid = null;
    }

    graph.removeProperty (Grid.NODE_SELECTION_KEY);
    // The spans gathered during layout become the graph's node selection.
    graph.setNodeSelection (nodeSpans);
    nodeSpans = null;
    
    if (savedNodeSelection != null) {
      graph.setProperty (Grid.NODE_SELECTION_KEY, savedNodeSelection);
      savedNodeSelection = null;
    }
  }
  
  /**
   * Sets each TopNode's size bottom-up from the grid. A leaf takes its row's minimum size less its
   * port offsets, e.g. 50 - 8 - 2 = 40. An inner node takes the sum of its children plus its top
   * and bottom margins.
   */
  private void adjustSubtree (TopNode nc) {
    if (nc.getChildCount() == 0) {
      PortOffset op = (PortOffset)portOffsets.get (nc);
      nc.setSize (((Row)op.track).getMinSize() - op.before - op.after);
    } else {
      double overhang = 0;
      for (Iterator ccit = nc.getTopChildren().iterator (); ccit.hasNext (); ) {
        TopNode cc = (TopNode)ccit.next ();
        adjustSubtree (cc);
        overhang += cc.getSize ();
      } 
      nc.setSize (nc.getMargins().top + overhang + nc.getMargins().bottom);
    }
  }

  /**
   * Same as the TopNode version, using columns and left and right margins.
   */
  private void adjustSubtree (SideNode nc) {
    if (nc.getChildCount() == 0) {
      PortOffset op = (PortOffset)portOffsets.get (nc);
      nc.setSize (((Column)op.track).getMinSize() - op.before - op.after);
    } else {
      double overhang = 0;
      for (Iterator ccit = nc.getChildren().iterator (); ccit.hasNext (); ) {
        SideNode cc = (SideNode)ccit.next ();
        adjustSubtree (cc);
        overhang += cc.getSize ();
      } 
      nc.setSize (nc.getMargins().left + overhang + nc.getMargins().right);
    }
  }

  /**
   * The cast throws ClassCastException if the found layout is of another type.
   */
  private static NodeLayoutImpl findNodeLayout (Graph graph, Node2 n) 
  { return (NodeLayoutImpl)findLayout (graph, n); }

  private static CacheFlags findLayout (Graph graph, Node2 n) 
  { return NodeRealizers.find (graph, n); }

  /**
   * Package-level access to the measurement maps, which are null before the first layout and after
   * cleanup.
   */
  static Map getUpperSizes (TreeLayouter l) { return l.upperSizes; }
  static Map getLowerSizes (TreeLayouter l) { return l.lowerSizes; }
  static CacheFlags lookupLayout (Graph g, Node2 n) 
  { return findLayout (g, n); }
  
}
