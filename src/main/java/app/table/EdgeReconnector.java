/*
 * Splits an edge at a given node and keeps bends and labels on the half they belong to.
 * findTargetEdge finds the edge under a point but rejects hits on its end nodes or end
 * annotations. The edge is then reattached to end at the node, and a duplicate of its group is
 * added as a second edge that starts there. reroute wraps that split in a graph update. The split
 * picks the nearest path segment, divides the bends and labels between the two halves, and makes
 * both halves meet at one point. When the active flag is set and the group is routable, it then
 * folds bends that lie inside the node into the endpoints. paintEdge and computeBounds draw and
 * measure a copy of a group, and reconnectAt hands the hit edge and point to an ItemHighlighter.
 */
package app.table;

import app.geom.Box;
import app.geom.Point;
import app.geom.PointMath;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList;
import app.graph.tree.ClusterHelper;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class EdgeReconnector  {

  /**
   * Attribute key for port data; when redirectEdge splits a tracked edge whose ends both differ
   * from its tracked ends, the value moves from the old edge to the new one.
   */
  private static final String TARGET_PORT_KEY = "HierarchyManager.InterEdgeData.TARGET_PORT";
  /**
   * Read and written only through getEnabled/setEnabled; the tidy-up after a split is gated by
   * active instead.
   */
  private boolean enabled = true;
  /**
   * When false, updateIfEnabled skips tidyEndpoints, so bends lying inside the node stay after a
   * split.
   */
  private boolean active;
  /**
   * Filled lazily on the first ProxyGroup check in isRoutable and reused afterwards.
   */
  static Class cachedClass;
  
  
  /**
   * Draws into a fresh Graph that holds only the end boxes (a single box for a self-loop). It
   * draws a duplicate group with EmptyPainter ends, so the group passed in is never attached or
   * changed.
   */
  protected void paintEdge(Graphics2D g, Group group, Point point) {
    Graph graph = new Graph();
    graph.addBox(group.sourceRealizer().box());
    if (!group.edge().isSelfLoop()) {
      graph.addBox(group.targetRealizer().box());
    }
    
    Group copy = group.duplicate();
    copy.setSourcePainter(new EmptyPainter(copy.sourceAxis()));
    copy.setTargetPainter(new EmptyPainter(copy.targetAxis()));
    graph.addEdge(graph.sourceNode(), graph.targetNode(), copy);
    copy.setVisible(true);
    copy.draw(g);
    
  }
  
  protected Rectangle computeBounds(Group group, Point point) {
    Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, -1, -1);
    group.addBounds(rect);
    group.sourceRealizer().extendBounds(rect);
    group.targetRealizer().extendBounds(rect);

    // Floor and ceil make the int rectangle cover the fractional one: x 10.3 and width 5.4 give
    // xmin 10, xmax ceil(15.7) = 16, width 6.
    int xmin = (int) Math.floor(rect.getX());
    int ymin = (int) Math.floor(rect.getY());
    int xmax = (int) Math.ceil(rect.getX() + rect.getWidth());
    int ymax = (int) Math.ceil(rect.getY() + rect.getHeight());
    
    return new Rectangle(xmin, ymin, xmax - xmin, ymax - ymin);
  }
  
  public boolean getEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  /**
   * Returns an edge only when the point is on its body. A hit inside the start or end annotation,
   * or inside the end node's realizer when there is no annotation, yields null. So does an edge
   * that belongs to another graph.
   */
  protected Edge findTargetEdge(ActionContext actionContext, Point point) {
    double x = point.x();
    double y = point.y();
    Edge edge = findEdgeAt(actionContext, x, y);
    Graph graph = actionContext.graph();
    if (edge != null && edge.graph() == graph) {
      Group group = graph.groupOf(edge);
      Annotation ann = Annotation.startAnnotation(group);
      boolean onSourceEnd = ann == null ? graph.realizerOf(edge.sourceNode()).contains(x, y) : ann.contains(x, y);
      if (!onSourceEnd) {
        ann = Annotation.endAnnotation(group);
        boolean onTargetEnd = ann == null ? graph.realizerOf(edge.targetNode()).contains(x, y) : ann.contains(x, y);
        if (!onTargetEnd) {
          return edge;
        }
      }
    }
    return null;
  }
  
  /**
   * Hit kinds are tried in a fixed order: group refs, bends, junctions, then handles. The first
   * kind present decides, so a bend whose group does not contain the point returns null without
   * trying junctions.
   */
  private Edge findEdgeAt(ActionContext actionContext, double x, double y) {
    HitSelection hitSelection = hitTest(actionContext, x, y);
    if (hitSelection.hasGroupRefs()) {
      return hitSelection.firstGroupRef();
    } else if (hitSelection.hasBends()) {
      Edge e = hitSelection.firstBend().edge();
      Group group = actionContext.graph().groupOf(e);
      if (group.isValid() && group.contains(x, y)) {
        return e;
      }
      return null;
    } else if (hitSelection.hasJunctions()) {
      Edge e = hitSelection.firstJunction().getEdge();
      Group group = actionContext.graph().groupOf(e);
      if (group.isValid() && group.contains(x, y)) {
        return e;
      }
      return null;
    } else if (hitSelection.hasHandles()) {
      Group group = hitSelection.firstHandle().getOwner();
      if (group.isValid() && group.contains(x, y)) {
        return group.edge();
      }
      return null;
    }
    return null;
  }
  
  /**
   * endUpdate sits in finally so the update bracket is closed even if the split throws partway.
   */
  protected void reroute(Graph graph, Edge edge, Point point, Node2 node) {
    graph.beginUpdate();
    try {
      moveEndpoint(graph, edge, point, node);
    }
    finally {
      graph.endUpdate();
    }
  }

  private void moveEndpoint(Graph graph, Edge edge, Point point, Node2 node) {
    boolean b = EdgeRealizer.STOP;
    graph.select(new NodeList(edge).nodes());
    Group group = graph.groupOf(edge);
    // Label boxes are recorded before the split so each label can go to whichever half runs
    // nearer to it.
    Box[] labelBoxes = new Box[group.labelCount()];
    for(int i = 0; i < labelBoxes.length; i++) {
      labelBoxes[i] = group.getLabel(i).box();
      if (b) break;
    }
    Group clonedGroup = group.duplicate();

    // relocate the bend path to be closest to the new turn point
    Point turnPoint;
    // With no bends the source-to-target segment yields 0; -1 stays only if no distance compares
    // below infinity, and then the point itself becomes the turn point.
    int turnpointIndex = findNearestSegment(group, point);
    if (turnpointIndex > -1) {
      turnPoint = computeBendPoint(graph, edge, group, turnpointIndex, point);
      redirectEdge(graph, edge, node, clonedGroup);
      
      // inHalf is the half that ends at the node and outHalf the half that starts there.
      Group inHalf = edge.targetNode() == node ? group : clonedGroup;
      Group outHalf = edge.targetNode() == node ? clonedGroup : group;
      // Index 0 is the segment before the first bend, so the half ending at the node needs no
      // bends. Index size is the segment after the last bend, so the half leaving the node needs
      // none.
      if (turnpointIndex < 1) {
        inHalf.clearBends();
      } else if (turnpointIndex > group.size() - 1) {
        outHalf.clearBends();
      } else {
        // Each bend stays on exactly one half: with 4 bends and index 2, inHalf keeps bends 0 and
        // 1 and outHalf keeps 2 and 3. Detaching from the top down keeps the lower indices stable.
        for (int i = inHalf.size(); i > turnpointIndex; i--) {
          inHalf.detach(inHalf.getBend(i - 1));
          if (b) break;
        }
        for (int i = turnpointIndex; i > 0; i--) {
          outHalf.detach(outHalf.getBend(i - 1));
          if (b) break;
        }
      }
    } else {
      turnPoint = point;
      redirectEdge(graph, edge, node, clonedGroup);
    }

    // Recomputed after both branches. After a plain reattach the original edge ends at the node,
    // so group is the incoming half and the clone the outgoing one.
    Group inHalf = edge.targetNode() == node ? group : clonedGroup;
    Group outHalf = edge.targetNode() == node ? clonedGroup : group;
    
    EdgeRealizer er = graph.realizerOf(node);
    // A turn point outside the node's realizer is replaced by the realizer's x and y, so both
    // halves still meet on the node.
    Point p = er.contains(turnPoint.x(), turnPoint.y()) ? turnPoint : new Point(er.x(), er.y());

    // relocate the turn points as needed
    graph.setSourcePoint(outHalf.edge(), p);
    graph.setTargetPoint(inHalf.edge(), p);

    // relocate existing labels
    Annotation.setStartAnnotation(null, outHalf);
    // Clearing these annotations also lets tidyEndpoints work on the node ends, since it returns
    // early when an annotation is present there.
    Annotation.setEndAnnotation(null, inHalf);
    // Each label stays on the copy whose label is nearer its old box and is removed from
    // the other. Walking down keeps the indices not yet visited valid.
    for (int i = labelBoxes.length; i > 0; i--) {
      Anchor anchor = group.getLabel(i - 1);
      Anchor closest = clonedGroup.getLabel(i - 1);
      if (b) return;
      // Example: old box at (0,0), original label now at (3,4) gives 25, clone label at (1,1)
      // gives 2. Since 25 > 2, the clone keeps the label and the original drops it; on a tie the
      // original keeps it.
      double labelToClosest = distanceSquared(labelBoxes[i - 1], closest.box());
      if (distanceSquared(labelBoxes[i - 1], anchor.box()) > labelToClosest) {
        closest.setPoint(closest.pointOn(labelBoxes[i - 1]));
        group.removeLabel(group.getLabel(i - 1));
      } else {
        anchor.setPoint(anchor.pointOn(labelBoxes[i - 1]));
        clonedGroup.removeLabel(clonedGroup.getLabel(i - 1));
        if (b) break;
      }
    }
    
    // Both halves are tidied: the original edge here and the clone's edge next, each against the
    // same node.
    refreshEdge(graph, edge, node);
    updateConnections(graph, clonedGroup.edge(), node);
  }

  /**
   * Makes edge end at node and adds group as a new edge from node to the old target. For edges the
   * cluster helper tracks, it relinks through the helper, choosing the case by which shown end
   * matches the tracked end.
   */
  private static void redirectEdge(Graph graph, Edge edge, Node2 node, Group group) {
    long qqq = 0x76992177bce7L ^ hashSeed;
    boolean q = EdgeRealizer.STOP;
    ClusterHelper clusterHelper = graph.clusterHelper();
    if (clusterHelper != null && clusterHelper.isTracked(edge)) {
      if (edge.targetNode() == clusterHelper.targetOf(edge)) {
        Node2 prevTarget = edge.targetNode();
        clusterHelper.relink(edge, clusterHelper.sourceOf(edge), node);
        graph.addEdge(node, prevTarget, group);
        if (!q) {
          return;
        }
      }
      if (edge.sourceNode() == clusterHelper.sourceOf(edge)) {
        Node2 src = edge.sourceNode();
        clusterHelper.relink(edge, node, clusterHelper.targetOf(edge));
        graph.addEdge(src, node, group);
        if (!q) {
          return;
        }
      }
      // Neither shown end equals a tracked end. The new edge is relinked to the tracked target,
      // and the target port data follows it because it now owns the original target end.
      Object portData = clusterHelper.attributesOf(edge).get(TARGET_PORT_KEY);
      Node2 target = clusterHelper.targetOf(edge);
      Node2 prevTarget = edge.targetNode();
      clusterHelper.relink(edge, clusterHelper.sourceOf(edge), node);
      Edge newEdge = graph.addEdge(node, prevTarget, group);
      clusterHelper.relinkWith(newEdge, node, target);
      if (portData != null) {
        clusterHelper.attributesOf(edge).remove(TARGET_PORT_KEY);
        clusterHelper.attributesOf(newEdge).set(TARGET_PORT_KEY, portData);
      }
    } else {
      // Untracked edge: a plain reattach keeps the source, and the new edge carries the path on
      // from node to the old target.
      Node2 prevTarget = edge.targetNode();
      graph.reattach(edge, edge.sourceNode(), node);
      graph.addEdge(node, prevTarget, group);
    }
  }
  
  /**
   * Squared distance between box locations; (0,0) and (3,4) give 9 + 16 = 25. Squaring needs no
   * root and keeps the order of distances.
   */
  private static double distanceSquared(Box box0, Box box1) {
    Point p0 = box0.location();
    Point p1 = box1.location();
    double dx = p1.x() - p0.x();
    double dy = p1.y() - p0.y();
    return dx * dx + dy * dy;
  }

  /**
   * Segment i ends at bend i, and index size names the last bend-to-target segment. Example: with
   * 2 bends, a point nearest the stretch from bend 1 to the target port gives 2.
   */
  protected int findNearestSegment(Group group, Point point) {
    boolean b = EdgeRealizer.STOP;
    double px = point.x();
    double py = point.y();
    double minDistance = Double.POSITIVE_INFINITY;
    int bendIndex = -1;

    AxisScale axisScale = group.sourceAxis();
    EdgeRealizer endRealizer = group.sourceRealizer();
    double prevX = axisScale.absoluteX(endRealizer);
    double prevY = axisScale.absoluteY(endRealizer);

    int index = 0;
    for (ElementCursor cursor = group.cursor(); cursor.hasNext(); cursor.moveNext(), index++) {
      Handle handle = cursor.handle();
      double x = handle.getX();
      double y = handle.getY();
      double dist = Line2D.ptSegDistSq(prevX, prevY, x, y, px, py);

      // The strict comparison keeps the earlier segment on ties.
      if (minDistance > dist) {
        minDistance = dist;
        bendIndex = index;
      }

      prevX = x;
      prevY = y;
      if (b) break;
    }

    axisScale = group.targetAxis();
    endRealizer = group.targetRealizer();
    double x = axisScale.absoluteX(endRealizer);
    double y = axisScale.absoluteY(endRealizer);
    // The final segment wins only if it is strictly nearer than every earlier one.
    if (minDistance > Line2D.ptSegDistSq(prevX, prevY, x, y, px, py)) {
      bendIndex = index;
    }
    return bendIndex;
  }
  
  /**
   * Returns the point unchanged for self-loops and non-ClusterGroup groups. Otherwise it walks
   * from the edge's first point through the bends to segment bendIndex and passes that segment's
   * ends to PointMath.bendPoint.
   */
  private static Point computeBendPoint(Graph graph, Edge edge, Group group, int bendIndex, Point point) {
    boolean b = EdgeRealizer.STOP;
    double px = point.x();
    double py = point.y();
    Point previous;
    if (edge.isSelfLoop() || !(group instanceof ClusterGroup)) {
      return point;
    }

    previous = graph.firstPoint(edge);
    int index = 0;
    for (ElementCursor cursor = group.cursor(); cursor.hasNext(); cursor.moveNext(), index++) {
      Handle handle = cursor.handle();
      Point bend = new Point(handle.getX(), handle.getY());
      if (b) break;
      
      if (bendIndex == index) {
        return PointMath.bendPoint(px, py, previous.x(), previous.y(), bend.x(), bend.y());
      }
      
      previous = bend;
    }

    // bendIndex is past every bend, so the segment runs from the last bend, or the first point
    // when there are none, to the edge's last point.
    Point last = graph.lastPoint(edge);
    return PointMath.bendPoint(px, py, previous.x(), previous.y(), last.x(), last.y());
  }
  
  protected void updateConnections(Graph graph, Edge edge, Node2 node) {
    updateIfEnabled(graph, edge, node);
  }
  
  protected void refreshEdge(Graph graph, Edge edge, Node2 node) {
    updateIfEnabled(graph, edge, node);
  }
  /**
   * Shared by refreshEdge and updateConnections. It tidies only when active is set and the group
   * is routable.
   */
  private void updateIfEnabled(Graph graph, Edge edge, Node2 node) {
    if (getActive() && isRoutable(graph, edge, node)) {
      tidyEndpoints(graph, edge, node);
    }
  }

  ItemHighlighter createContext() {
    return new ItemHighlighter(this, null);
  }
  
  /**
   * painter must be an ItemHighlighter or the cast throws. edge may be null when nothing
   * splittable is under the point.
   */
  void reconnectAt(ActionContext actionContext, double x, double y, Painter painter) {
    Point point = new Point(x, y);
    Edge edge = findTargetEdge(actionContext, point);
    ((ItemHighlighter)painter).setTarget(actionContext.graph(), edge, point);
  }
  
  public boolean getActive() {
    return active;
  }
  
  public void setActive(boolean active) {
    this.active = active;
  }
  
  /**
   * ClusterGroup always qualifies. A ProxyGroup qualifies when the registry entry for its key is a
   * Marker or a MarkerHolder; any other group does not.
   */
  protected boolean isRoutable(Graph graph, Edge edge, Node2 node) {
    long flg = 0x5acaa0987612L ^ hashSeed;
    Group group = graph.groupOf(edge);
    if (group instanceof ClusterGroup) {
      return true;
    }
    if (group instanceof ProxyGroup) {
      ProxyGroup proxy = (ProxyGroup)group;
      Object obj;
      if ((obj = ProxyGroup.registry().lookup(proxy.key(), cachedClass == null ? (cachedClass = loadClass("app.table.lP")) : cachedClass)) instanceof Marker || obj instanceof MarkerHolder) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Folds bends that lie inside the node's realizer into the endpoint, working from the node's end
   * inward. It stops at the first bend outside the node, or when the bend count is down to
   * minCount. Example: minCount 2, 3 bends, first one inside: the source point moves onto it, it
   * is detached, and the walk stops at 2.
   */
  protected void tidyEndpoints(Graph graph, Edge edge, Node2 node) {
    boolean b = EdgeRealizer.STOP;
    Group group = graph.groupOf(edge);
    EdgeRealizer realizer = graph.realizerOf(node);
    if (edge.sourceNode() == node) {
      if (Annotation.startAnnotation(group) != null) {
        return;
      }
      ElementCursor cursor = group.cursor();
      do {
        if (!cursor.hasNext() || group.size() <= group.minCount()) {
          return;
        }
        Handle handle = cursor.handle();
        double x = handle.getX();
        double y = handle.getY();
        if (!realizer.contains(x, y)) {
          return;
        }
        graph.setSourcePoint(edge, handle.toPoint());
        if (group.detach(handle) == null) {
          return;
        }
        cursor.moveNext();
      } while (!b);
    }
    // This target-end walk runs when node is not the edge's source, starting from the last bend
    // and moving back.
    if (Annotation.endAnnotation(group) == null) {
      ElementCursor cursor = group.cursor();
      cursor.toLast();
      do {
        if (!cursor.hasNext() || group.size() <= group.minCount()) {
          return;
        }
        Handle handle = cursor.handle();
        double x = handle.getX();
        double y = handle.getY();
        if (!realizer.contains(x, y)) {
          return;
        }
        graph.setTargetPoint(edge, handle.toPoint());
        if (group.detach(handle) == null) {
          return;
        }
        cursor.moveBack();
      } while (!b);
    }
  }
  
  /**
   * Picks every item kind at the point; findEdgeAt then ranks the kinds.
   */
  private static HitSelection hitTest(ActionContext actionContext, double x, double y) {
    return actionContext.pick(x, y, ItemSelector.FILTER_ALL, true);
  }
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
   * message, so it can be called inline in isRoutable.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } 
    catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
  private static final long hashSeed = KeyDecoder.of(2011105665837195038L, 8379868076224058606L, null).advance(162468762852312L);

}
