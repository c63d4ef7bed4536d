package graph.layout.layering;

import app.graph.GraphFactory;
import app.graph.GraphTransaction;
import app.graph.ListUtils;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.algorithms.Closure;
import app.algorithms.Components;
import app.algorithms.CycleBreaker;
import app.algorithms.Sources;
import app.graph.ColorListNode;
import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.DescriptorMap;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.NodeSelection;
import app.graph.PositionSink;
import app.table.KeyTable;
import app.layout.layering.support.GroupingSupport;
import app.layout.layering.support.Layout;
import app.layout.layering.support.LayerSink;
import app.layout.layering.support.LayerStrategy;
import app.layout.layering.support.Orchestrator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Layering algorithm that assigns each node of a graph a layer, either with a
 * fast heuristic or by comparing two layering variants.
 */
public class LayerAssigner implements Layerer, LayerStrategy {
  /**
   * Flag denoting whether the fast heuristic is used for layer assignment.
   */
  private boolean fastMode = true;

  /**
   * Occupancy of a layer (nodes and spanning edges) from which on nodes are no
   * longer moved into it.
   */
  int limit = 5;

  /**
   * Flag selecting the ranking layerer instead of the placement heuristic in
   * the fast mode. Default value is <code>false</code>.
   */
  boolean cycleSafe = false;

  public boolean getFastMode() {
    return fastMode;
  }

  public void setFastMode(boolean fastMode) {
    this.fastMode = fastMode;
  }

  /**
   * Returns the occupancy threshold for moving nodes into a layer.
   *
   * @return the occupancy threshold
   */
  public int getLimit() {
    return limit;
  }

  /**
   * Sets the occupancy threshold for moving nodes into a layer.
   *
   * @param limit
   *          the new limit
   */
  public void setLimit(int limit) {
    this.limit = limit;
  }

  /**
   * Fast layering: connects all nodes without incoming edges to an artificial
   * node, computes an initial layering and then moves nodes into less occupied
   * layers.
   */
  private int computeLayers(Graph g, NodeSelection nodeSelection, NodeList reversedEdges) {
    GraphTransaction trans = new GraphTransaction(g);
    GroupingSupport groupingSupport = (GroupingSupport) g.getDataProvider("groupingSupport").get(g);
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      if (groupingSupport.isGroupNode(node)) {
        trans.hideNode(node);
      }
    }
    Node2 root = null;
    // artificial node connected to all nodes without incoming edges
    root = g.createNode();
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      if (node != root && node.inDegree() == 0) {
        g.createEdge(root, node);
      }
    }
    int nodeCount = -1;
    if (!cycleSafe) {
      placeNodes(g, nodeSelection, root);
      nodeCount = g.nodeCount() + 1;
    } else {
      LayerRanker layerer = new LayerRanker();
      g.setLocation(root, 0.0, -Double.MAX_VALUE);
      nodeCount = layerer.layer(g, nodeSelection, reversedEdges);
    }

    // propagate the layers of the successors
    NodeSelection propagatedLayers = GraphFactory.createIntNodeMap(new int[g.nodeCount()]);
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      propagateLayer(propagatedLayers, n.node(), nodeSelection);
    }
    // store the number of nodes reachable from each node
    NodeSelection componentSize = GraphFactory.createIntNodeMap(new int[g.nodeCount()]);
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 n1 = n.node();
      NodeList2 component = Components.reachableNodes(g,
          new NodeList2(n1), Integer.MAX_VALUE);
      componentSize.setInt(n1, component.size());
    }

    DepthComparator order = new DepthComparator(this,
        nodeSelection, componentSize);
    NodeList2 workingList = new NodeList2(g.getNodeArray());
    workingList.sort(order);

    EdgeGridState sourceGroupIds = g.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    EdgeGridState targetGroupIds = g
        .getDataProvider(LayoutKeys.TARGET_GROUP_ID);

    // Each node is popped once in DepthComparator order. Occupancy is recounted for every node
    // because earlier moves change it, so this loop costs about nodes × (nodes + edges × layers).
    while (!workingList.isEmpty()) {
      Node2 n = workingList.popNode();
      int currentLayer = nodeSelection.getInt(n);
      // first, count the nodes present in each layer

      int[] occupancy = new int[nodeCount];
      // Every layer value must lie below nodeCount, or this index is out of bounds.
      for (NodeCursor n1 = g.nodes(); n1.ok(); n1.next()) {
        occupancy[nodeSelection.getInt(n1.node())]++;
      }

      // count the edges spanning each layer
      for (EdgeCursor e = g.edges(); e.ok(); e.next()) {
        Edge edge = e.edge();
        Node2 endU = edge.source();
        if (endU != root) {
          // Edges whose source and target group ids are equal are skipped here and counted once
          // per group through collectSpans.
          if (sourceGroupIds != null && targetGroupIds != null && sourceGroupIds.get(edge) != null
              && sourceGroupIds.get(edge).equals(targetGroupIds.get(edge))) {
            continue;
          }
          // Only layers strictly between the end points count. Example: an edge from layer 2 to 6
          // adds one to layers 3, 4 and 5; an edge between adjacent layers adds nothing.
          int index = Math.min(nodeSelection.getInt(edge.source()),
              nodeSelection.getInt(edge.target())) + 1;
          int last = Math.max(nodeSelection.getInt(edge.source()),
              nodeSelection.getInt(edge.target())) - 1;

          for (int i = index; i <= last; i++) {
            occupancy[i]++;
          }
        }
      }

      // consider symmetric edges

      Map spans = new HashMap();
      // Each group adds one to every layer in the union of its edges' spans, so a bundle of
      // grouped edges occupies a layer like a single edge. Example: group edges 1→4 and 2→6 add
      // one to layers 2 to 5.
      collectSpans(g, nodeSelection, spans);
      for (Iterator e1 = spans.entrySet().iterator(); e1.hasNext();) {
        Map.Entry entry = (Map.Entry) e1.next();
        int[] span = (int[]) entry.getValue();
        for (int c = span[0]; c <= span[1]; c++) {
          occupancy[c]++;
        }
      }

      // occupancy threshold for the layers
      int threshold = getLimit();

      int c, last, previous = -1;
      // previous is the highest predecessor layer, or -1 without predecessors, so the node never
      // rises to or above a predecessor's layer and a source can reach layer 0.
      for (Edge edge = n.firstInEdge(); edge != null; edge = edge
          .nextInEdge()) {
        c = nodeSelection.getInt(edge.source());
        previous = Math.max(c, previous);
      }

      c = currentLayer - 1;
      last = previous;
      while (c > last) {
        int entries = occupancy[c];
        // Stops only when layer c already holds at least limit entries and isCompactTo(n) also
        // holds; a full layer alone does not stop the move, and neither does compactness in a
        // layer below the limit.
        if (entries >= threshold
            && (entries < threshold || isCompactTo(n,
                nodeSelection, root))) {
          break;
        }
        // move node one layer up
        nodeSelection.setInt(n, c);
        c--;
      }
    }

    // distribute the remaining nodes
    placeRemaining(g, nodeSelection, nodeCount, root);

    // remove the artificial node
    if (root != null) {
      // After the edges from the artificial node are added, it is the only node with in-degree 0,
      // so placeNodes gives it layer 0 and every other placed node a layer of at least 1;
      // subtracting one below makes the lowest real layer 0.
      g.removeNode(root);
      // shift layer of original nodes
      for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
        Node2 node = n.node();
        nodeSelection.setInt(node, nodeSelection.getInt(node) - 1);
      }
    }

    int maxLayer = 0;

    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      maxLayer = Math.max(maxLayer, nodeSelection.getInt(n.node()));
    }

    nodeCount = assignCompactPositions(g, nodeSelection, nodeSelection);
    // Group nodes come back only after the artificial node is removed, so they take no part in the
    // counts and keep whatever value nodeSelection held.
    trans.restoreAll();
    return nodeCount;
  }

  /**
   * Assigns to the node the maximum layer of itself and its direct successors.
   */
  private void propagateLayer(NodeSelection sel, Node2 node, EdgeGridState layers) {
    int value = layers.getInt(node);
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      value = Math.max(value, layers.getInt(e.target()));
    }
    sel.setInt(node, value);
  }

  /**
   * Returns whether the node has exactly one predecessor that is either the
   * given root or has more than one successor with a layer not lower than the
   * node's layer.
   */
  private boolean isCompactTo(Node2 n, NodeSelection layers, Node2 root) {
    // if pred has more than one relation, check if parent
    // is one of them, then it doesn't make a difference,
    // where n is taking place
    if (n.inDegree() != 1) {
      return false;
    } else {
      Node2 pred = n.firstInEdge().source();
      if (pred == root) {
        return true;
      }

      int tmp = layers.getInt(n);
      int count = 0;
      for (Edge e = pred.firstOutEdge(); e != null; e = e
          .nextOutEdge()) {
        if (layers.getInt(e.target()) >= tmp) {
          count++;
        }
      }
      return count > 1;
    }
  }

  /**
   * Mirror of isCompactTo for the single successor: counts its predecessors at or above n's layer,
   * n included.
   */
  private boolean isCompactFrom(Node2 n, NodeSelection layers, Node2 root) {
    // if succ has more than one relation, check if parent
    // is one of them, then it doesn't make a difference,
    // where n is taking place
    if (n.outDegree() != 1) {
      return false;
    } else {
      Node2 succ = n.firstOutEdge().target();
      if (succ == root) {
        return true;
      }

      int tmp = layers.getInt(n);
      int count = 0;
      for (Edge e = succ.firstInEdge(); e != null; e = e
          .nextInEdge()) {
        if (layers.getInt(e.source()) <= tmp) {
          count++;
        }
      }
      return count > 1;
    }
  }

  public void setCycleSafe(boolean flag) {
    cycleSafe = flag;
  }

  /**
   * Hides all edges of the graph that are not contained in the edge set
   * computed by {@link Closure} from the group weights.
   */
  private void removeGroupedEdges(Graph g, GraphTransaction trans) {
    EdgeGridState sourceGroupIds = g.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    NodeList connectors = Components.makeConnected(g);
    // count the nodes per group id
    Map groupSizes = new HashMap();
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      Object id;
      if (sourceGroupIds != null && (id = sourceGroupIds.get(node)) != null) {
        Object currentValue = groupSizes.get(id);
        if (currentValue != null) {
          groupSizes.put(id, new Integer(((Integer) currentValue).intValue() + 1));
        } else {
          groupSizes.put(id, new Integer(1));
        }
      }
    }

    // weight the edges of grouped nodes
    DescriptorMap edgeWeights = GraphFactory.createEdgeMap();
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      Object id;
      if (sourceGroupIds != null && (id = sourceGroupIds.get(node)) != null) {
        Integer groupSize = (Integer) groupSizes.get(id);
        for (EdgeCursor e2 = node.edges(); e2.ok(); e2.next()) {
          Edge edge = e2.edge();
          if (groupSize != null) {
            // Example: an edge at a node of a 4-node group gets weight 0.25. An edge joining two
            // grouped nodes keeps the weight set by the later node in iteration order.
            edgeWeights.setDouble(edge, 1.0 / groupSize.doubleValue());
          } else {
            edgeWeights.setDouble(edge, 1.0);
          }
        }
      }
    }

    NodeList sub = Closure.compute(g, edgeWeights);
    while (!connectors.isEmpty()) {
      g.removeEdge(connectors.popEdge());
    }
    for (EdgeCursor e = sub.edges(); e.ok(); e
        .next()) {
      if (e.edge().graph() == null) {
        sub.removeAt(e);
      }
    }
    NodeList all = new NodeList(g.edges());
    all.removeAll(sub);
    trans.hideEdges(all);
  }

  /**
   * Stores per group id the range of layers strictly between the end points of
   * the edges whose source and target group ids are equal.
   */
  private void collectSpans(Container c, EdgeGridState layers, Map spans) {
    EdgeGridState sourceGroupIds = c.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    EdgeGridState targetGroupIds = c.getDataProvider(LayoutKeys.TARGET_GROUP_ID);

    for (EdgeCursor e = c.edges(); e.ok(); e.next()) {
      Edge edge = e.edge();
      Node2 endU = edge.source(), endV = edge.target();
      // Edges with a null target id, or differing ids, are ignored.
      if (sourceGroupIds == null || targetGroupIds == null || targetGroupIds.get(edge) == null
          || !targetGroupIds.get(edge).equals(sourceGroupIds.get(edge))) {
        continue;
      }
      Object id = targetGroupIds.get(edge);
      int[] span = (int[]) spans.get(id);
      if (span == null) {
        span = new int[] { Integer.MAX_VALUE, Integer.MIN_VALUE };
        spans.put(id, span);
      }
      span[0] = Math.min(span[0], layers.getInt(endU) + 1);
      span[0] = Math.min(span[0], layers.getInt(endV) + 1);
      span[1] = Math.max(span[1], layers.getInt(endU) - 1);
      span[1] = Math.max(span[1], layers.getInt(endV) - 1);
    }
  }

  /**
   * Computes the layer values for the nodes of the container, on a copy of it.
   *
   * @param container
   *          the container whose nodes are assigned
   * @param coordinates
   *          a node descriptor map that is used to store the values
   */
  private static void assignLayersOf(Container container, NodeSelection coordinates) {
    layerTopological(container, coordinates);
  }

  /**
   * Recursively assigns to each node the number of nodes on the paths below
   * it, counting the node itself.
   */
  private static int computeLayerDepth(Node2 node, NodeSelection layers) {
    int layer = 1;

    for (Edge e = node.firstOutEdge(); e != null; e = e
        .nextOutEdge()) {
      layer += computeLayerDepth(e.target(), layers);
    }

    layers.setInt(node, layer);
    return layer;
  }

  /**
   * Assigns each node of the container a value computed on an acyclic copy of
   * the container.
   *
   * @param g
   *          the container whose nodes are assigned
   * @param coords
   *          the descriptor that will be filled with the node assignments
   */
  private static void layerTopological(Container g, NodeSelection coords) {
    // copy each node
    Container copy = new Container();
    NodeSelection originalOf = null;
    NodeSelection copyOf = g.createNodeMap();
    originalOf = copy.createNodeMap();
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      Node2 newNode = copy.createNode();
      copyOf.set(node, newNode);
      originalOf.set(newNode, node);
    }
    // copy each edge
    for (EdgeCursor e = g.edges(); e.ok(); e.next()) {
      Edge oldEdge = e.edge();
      copy.createEdge((Node2) copyOf.get(oldEdge.source()), (Node2) copyOf
          .get(oldEdge.target()));
    }
    // remove cycles
    CycleBreaker.breakCycles(copy);

    NodeSelection marks = copy.createNodeMap();
    for (NodeCursor n = copy.nodes(); n.ok(); n.next()) {
      marks.setInt(n.node(), -1);
    }

    for (NodeCursor n = copy.nodes(); n.ok(); n.next()) {
      // Value = out-degree plus distinct predecessors not already marked as successors. The nested
      // loop repeats, but marking counts each predecessor once. A node without out-edges gets 0.
      Node2 v = n.node();
      int mark = v.index();
      int value = v.outDegree();

      for (Edge edge = v.firstOutEdge(); edge != null; edge = edge
          .nextOutEdge()) {
        marks.setInt(edge.target(), v.index());
      }

      for (Edge edge = v.firstOutEdge(); edge != null; edge = edge
          .nextOutEdge()) {
        for (Edge e2 = v.firstInEdge(); e2 != null; e2 = e2
            .nextInEdge()) {
          Node2 u = e2.source();
          if (marks.getInt(u) != mark) {
            marks.setInt(u, mark);
            value++;
          }
        }
      }
      coords.setInt(originalOf.get(v), value);
    }
  }

  /**
   * Counts the nodes reachable from the candidates of the node and the nodes
   * from which these can be reached, marking the reached nodes as visited.
   */
  int countReachable(Container container, Node2 node, boolean[] visited) {
    // Lower results mean fewer nodes depend on placing this node now. overallVisitedTmp is never
    // reset, so a node is counted at most once across all backward walks.
    int count = 0;
    // 1st step: count the nodes reachable from the candidates
    boolean[] visited2 = new boolean[container.nodeCount()];
    NodeCursor stack = collectCandidates(container, node, visited)
        .nodes();
    for (NodeCursor n = stack; n.ok(); n.next()) {
      count = count + countUnvisited(n.node(), visited2);
    }
    // 2nd step: include the already visited nodes
    for (NodeCursor n = container.nodes(); n.ok(); n.next()) {
      Node2 n1 = n.node();
      if (visited[n1.index()]) {
        visited2[n1.index()] = true;
      }
    }

    boolean[] overallVisited = new boolean[container.nodeCount()];
    // merge both visited arrays
    for (int i = 0; i < visited2.length; i++) {
      overallVisited[i] = visited[i] || visited2[i];
    }

    boolean[] overallVisitedTmp = new boolean[container.nodeCount()];

    for (NodeCursor n = container.nodes(); n.ok(); n.next()) {
      Node2 n1 = n.node();
      if (!visited2[n1.index()]) {
        continue;
      }
      // count the predecessors that are not covered yet
      count = count + countUnvisitedBackward(n1, overallVisited,
          overallVisitedTmp);
      for (int i = 0; i < overallVisitedTmp.length; i++) {
        overallVisited[i] = overallVisited[i]
            || overallVisitedTmp[i];
      }
    }

    return count;
  }

  /**
   * Returns the node together with the unvisited successors of its single
   * predecessor whose edges carry the same group id as the node's edge.
   */
  private NodeList2 collectCandidates(Container container, Node2 node,
      boolean[] visited) {
    NodeList2 candidates = new NodeList2(node);
    EdgeGridState dataProvider = container.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    // dirty trick: if the current node has one predecessor and
    // this predecessor has other successors, which are inside a
    // common source sink tag, take these successors
    if (dataProvider != null && node.inDegree() == 1) {
      Edge in = node.firstInEdge();
      Object id = dataProvider.get(in);
      for (Edge out = in.source().firstOutEdge(); out != null; out = out
          .nextOutEdge()) {
        if (out == in) {
          continue;
        }
        if (id != null && id.equals(dataProvider.get(out))) {
          if (!visited[out.target().index()]) {
            candidates.add(out.target());
          }
        }
      }
    }
    return candidates;
  }

  /**
   * Depth-first count of newly marked nodes reachable from node. Recursion depth can reach the
   * length of the longest path.
   */
  private int countUnvisited(Node2 node, boolean[] visited) {
    int count = 0;
    if (!visited[node.index()]) {
      count++;
      visited[node.index()] = true;
    }

    for (Edge e = node.firstOutEdge(); e != null; e = e
        .nextOutEdge()) {
      Node2 endV = e.target();
      if (visited[endV.index()]) {
        continue;
      } else {
        count = count + countUnvisited(endV, visited);
      }
    }
    return count;
  }

  /**
   * Counts ancestors newly marked in covered, not crossing any node marked in visited.
   */
  private int countUnvisitedBackward(Node2 node, boolean[] visited,
      boolean[] covered) {
    int count = 0;
    if (!covered[node.index()]) {
      count++;
      covered[node.index()] = true;
    }

    for (Edge edge = node.firstInEdge(); edge != null; edge = edge
        .nextInEdge()) {
      Node2 endU = edge.source();
      if (visited[endU.index()]) {
        continue;
      } else if (!covered[endU.index()]) {
        count = count + countUnvisitedBackward(endU, visited,
            covered);
      }
    }
    return count;

  }

  /**
   * Place nodes step by step according to the minimization of some cost
   * function and the consideration of the final hieararchical level of the
   * graph.
   */
  private void placeNodes(Container c, NodeSelection layers, Node2 root) {
    // Picks nodes in topological order, choosing each step's candidate with the lowest cost. Ties
    // keep the candidate earliest in ready. Nodes on a cycle never reach in-degree 0, so they get no
    // value here.
    int n = c.nodeCapacity();
    int[] inDegree = new int[n];
    NodeList2 ready = new NodeList2();
    int k = 0;
    // visited is indexed by index(), so node indices must be below nodeCount.
    boolean[] visited = new boolean[c.nodeCount()];
    for (NodeCursor n1 = c.nodes(); n1.ok(); n1.next()) {
      Node2 current = n1.node();
      inDegree[current.index()] = current.inDegree();
      if (inDegree[current.index()] == 0) {
        ready.add(current);
      }
    }

    while (true) {
      if (ready.isEmpty()) {
        break;
      }

      int minCost = Integer.MAX_VALUE;
      ColorListNode bestCell = null;
      for (ColorListNode cell = ready.firstCell(); cell != null; cell = cell
          .next()) {
        Node2 candidate = (Node2) cell.info();
        int cost = countReachable(c, candidate, visited);
        boolean reachedFromPlaced = reachesThrough(c, candidate, visited, root);
        if (reachedFromPlaced) {
          // Subtracting the node count favours candidates that reachesThrough reports as reachable
          // from already placed nodes.
          cost -= c.nodeCount();
        }
        if (cost < minCost) {
          minCost = cost;
          bestCell = cell;
        }
      }

      Node2 nodeObject = (Node2) bestCell.info();
      ready.removeCell(bestCell);
      Node2 best = nodeObject;

      for (Edge e = best.firstOutEdge(); e != null; e = e
          .nextOutEdge()) {
        n = inDegree[e.target().index()] - 1;
        inDegree[e.target().index()] = n;
        if (n == 0) {
          ready.add(e.target());
        }
      }

      visited[best.index()] = true;

      // Each placed node gets a distinct value 0, 1, 2, … in placement order.
      layers.setInt(best, k++);
    }
  }

  /**
   * Determines whether start can be reached backwards, over unvisited nodes,
   * from the target of an edge that leaves a visited node other than dest.
   */
  private boolean reachesThrough(Container container, Node2 start,
      boolean[] visited, Node2 dest) {
    for (EdgeCursor n = container.edges(); n.ok(); n.next()) {
      Edge edge2 = n.edge();
      if (edge2.source() != dest && visited[edge2.source().index()]) {
        if (!visited[edge2.target().index()]) {
          Node2 node = edge2.target();
          boolean[] removed = new boolean[container.nodeCount()];
          countUnvisitedBackward(node, visited, removed);
          if (removed[start.index()]) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * After getting a first layer distribution, the remaining nodes will be
   * distributed in the layers
   */
  private void placeRemaining(Container c, NodeSelection layers, int k, Node2 root) {
    PriorityComparator order = new PriorityComparator(this, layers);
    Node2 n;
    NodeList2 workingList = new NodeList2(c.getNodeArray());
    workingList.sort(order);
    // check which nodes can be added into open layers
    // first fill nodes to open layers

    EdgeGridState sourceGroupIds = c.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    EdgeGridState targetGroupIds = c.getDataProvider(LayoutKeys.TARGET_GROUP_ID);

    while (!workingList.isEmpty()) {
      n = workingList.popNode();

      int currentLayer = layers.getInt(n);
      // first, count the nodes present in each layer

      int[] occupancy = new int[k];
      for (NodeCursor n1 = c.nodes(); n1.ok(); n1.next()) {
        occupancy[layers.getInt(n1.node())]++;
      }

      // count the edges spanning each layer
      for (EdgeCursor e = c.edges(); e.ok(); e.next()) {
        Edge edge = e.edge();
        Node2 endU = edge.source();
        if (endU == root) {
          continue;
        }
        if (sourceGroupIds != null && targetGroupIds != null && sourceGroupIds.get(edge) != null
            && sourceGroupIds.get(edge).equals(targetGroupIds.get(edge))) {
          continue;
        }
        int index = Math.min(layers.getInt(edge.source()),
            layers.getInt(edge.target())) + 1;
        int last = Math.max(layers.getInt(edge.source()),
            layers.getInt(edge.target())) - 1;

        for (int i = index; i <= last; i++) {
          occupancy[i]++;
        }
      }

      // consider symmetric edges

      Map spans = new HashMap();
      collectSpans(c, layers, spans);
      for (Iterator e = spans.entrySet().iterator(); e.hasNext();) {
        Map.Entry entry = (Map.Entry) e.next();
        int[] span = (int[]) entry.getValue();
        for (int c2 = span[0]; c2 <= span[1]; c2++) {
          occupancy[c2]++;
        }
      }

      // occupancy threshold for the layers
      int threshold = getLimit();
      int c2, nearestSuccessorLayer = Integer.MAX_VALUE;
      for (Edge e = n.firstOutEdge(); e != null; e = e
          .nextOutEdge()) {
        c2 = layers.getInt(e.target());
        nearestSuccessorLayer = Math.min(c2, nearestSuccessorLayer);
      }
      // Nodes without successors keep their layer.
      if (nearestSuccessorLayer >= Integer.MAX_VALUE) {
        continue;
      }

      c2 = currentLayer + 1;
      while (c2 < nearestSuccessorLayer) {
        int entries = occupancy[c2];
        if (entries >= threshold
            && (entries < threshold || isCompactFrom(n, layers, root))) {
          break;
        }
        // move node one layer down
        layers.setInt(n, c2);
        c2++;
      }
    }
  }

  /**
   * Sorts nodes by value and closes gaps, starting from 0. Example: 3,3,5,8 becomes 0,0,1,2 and 3
   * is returned. An empty container returns 0.
   */
  private int assignCompactPositions(Container g, EdgeGridState coords,
      PositionSink sink) {
    if (g.isEmpty()) {
      return 0;
    }
    Node2[] nodes = g.getNodeArray();
    ListUtils.sort(nodes, ListUtils.comparatorOf(coords));
    int ref = coords.getInt(nodes[0]);
    int current = ref;
    int shift = ref;
    // Each value is read before it is written, and the order is fixed by the sort beforehand, so
    // coords and sink may be the same map.
    for (int i = 0; i < nodes.length; i++) {
      current = coords.getInt(nodes[i]);
      if (current - ref > 1) {
        shift = shift + current - ref - 1;
      }
      sink.setInt(nodes[i], current - shift);
      ref = current;
    }

    return current - shift + 1;
  }

  public int layer(Graph g, NodeSelection nodeSelection, NodeList reversedEdges) {
    if (fastMode) {
      return computeLayers(g, nodeSelection, reversedEdges);
    } else {
      return layerBest(g, nodeSelection, reversedEdges);
    }
  }

  /**
   * Runs both layering variants and repeats the second one as long as its
   * result is smaller than the previous one.
   */
  private int layerBest(Graph g, NodeSelection nodeSelection, NodeList reversedEdges) {
    // first alternative
    int alt1 = layerWith(g, nodeSelection, reversedEdges, false);
    int alt2 = layerWith(g, nodeSelection, reversedEdges, true);
    while (alt1 > alt2) {
      alt1 = alt2;
      alt2 = layerWith(g, nodeSelection, reversedEdges, true);
    }
    return alt2;
  }

  public int layerWith(Graph g, NodeSelection nodeSelection, NodeList reversedEdges,
      boolean primary) {
    GraphTransaction trans = new GraphTransaction(g);
    GroupingSupport groupingSupport = (GroupingSupport) g.getDataProvider("groupingSupport").get(g);
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      if (groupingSupport.isGroupNode(node)) {
        trans.hideNode(node);
      }
    }
    DescriptorMap rootEdges = GraphFactory.createEdgeMap();
    Node2 root = null;
    // artificial node connected to all nodes without incoming edges
    root = g.createNode();
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      Node2 node = n.node();
      if (node != root && node.inDegree() == 0) {
        rootEdges.setBool(g.createEdge(root, node), true);
      }
    }

    // bestLayers is computed on the graph reduced by removeGroupedEdges; restoreEdges brings the
    // hidden edges back before layering.
    removeGroupedEdges(g, trans);

    // store the first layerization of g
    NodeSelection bestLayers = GraphFactory.createIntNodeMap(new int[g.nodeCount()]);
    assignLayersOf(g, bestLayers);
    g.addDataProvider(null, ListUtils.asProvider(bestLayers));
    trans.restoreEdges();

    // initial layering: source order or shifted node values
    NodeSelection layers = nodeSelection;

    int layerCount = 0;

    if (!primary) {
      // Non-primary start: every node gets a distinct layer in reversed source order.
      NodeList2 sources = Sources.order(g);
      sources.reverse();
      for (NodeCursor n = sources.nodes(); n.ok(); n.next()) {
        Node2 node = n.node();
        layers.setInt(node, layerCount++);
      }
    } else {
      // With the artificial node at -1, adding one puts it at 0 and shifts every other node one
      // layer up from its previous value.
      layers.setInt(root, -1);
      layerCount = 0;
      for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
        layers.setInt(n.node(),
            layers.getInt(n.node()) + 1);
        layerCount = Math.max(layerCount, layers.getInt(n.node()));
      }
      layerCount++;
    }

    NodeSelection propagatedLayers = GraphFactory.createIntNodeMap(new int[g.nodeCount()]);
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      propagateLayer(propagatedLayers, n.node(), layers);
    }

    BestLayerComparator order = new BestLayerComparator(this,
        layers, bestLayers);

    NodeList2 workingList = new NodeList2(g.getNodeArray());
    workingList.sort(order);

    EdgeGridState sourceGroupIds = g.getDataProvider(LayoutKeys.SOURCE_GROUP_ID);
    EdgeGridState targetGroupIds = g
        .getDataProvider(LayoutKeys.TARGET_GROUP_ID);

    while (!workingList.isEmpty()) {
      Node2 n = workingList.popNode();
      int currentLayer = layers.getInt(n);
      // first, count the nodes present in each layer

      int[] occupancy = new int[layerCount];
      for (NodeCursor n1 = g.nodes(); n1.ok(); n1.next()) {
        occupancy[layers.getInt(n1.node())]++;
      }

      // count the edges spanning each layer
      for (EdgeCursor e = g.edges(); e.ok(); e.next()) {
        Edge edge = e.edge();
        Node2 endU = edge.source();
        if (endU == root) {
          continue;
        }
        if (sourceGroupIds != null && targetGroupIds != null && sourceGroupIds.get(edge) != null
            && sourceGroupIds.get(edge).equals(targetGroupIds.get(edge))) {
          continue;
        }

        int index = Math.min(layers.getInt(edge.source()),
            layers.getInt(edge.target())) + 1;
        int last = Math
            .max(layers.getInt(edge.source()), layers.getInt(edge.target()))
            - 1;

        for (int i = index; i <= last; i++) {
          occupancy[i]++;
        }
      }

      // consider symmetric edges
      Map spans = new HashMap();
      collectSpans(g, layers, spans);
      for (Iterator e = spans.entrySet().iterator(); e.hasNext();) {
        Map.Entry entry = (Map.Entry) e.next();
        int[] span = (int[]) entry.getValue();
        for (int c = span[0]; c <= span[1]; c++) {
          occupancy[c]++;
        }
      }

      // occupancy threshold for the layers
      int threshold = getLimit();
      int c, last, previous = -1;
      for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
        c = layers.getInt(e.source());
        previous = Math.max(c, previous);
      }

      c = currentLayer - 1;
      last = previous;
      while (c > last) {
        int entries = occupancy[c];
        if (entries >= threshold
            && (entries < threshold || isCompactTo(n, layers, root))) {
          break;
        }
        // move node one layer up
        layers.setInt(n, c);
        c--;
      }
    }

    // remove the artificial node
    if (root != null) {
      g.removeNode(root);
      // shift layer of original nodes
      for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
        Node2 node = n.node();
        layers.setInt(node, layers.getInt(node) - 1);
      }
    }
    trans.restoreAll();

    layerCount = 0;
    for (NodeCursor n = g.nodes(); n.ok(); n.next()) {
      layerCount = Math.max(layerCount, layers.getInt(n.node()));
    }
    // Returns the highest layer plus one.
    layerCount++;

    return layerCount;
  }

  /**
   * True when at least sinknum nodes sit at the given level.
   */
  private boolean allAtLevel(Container container, EdgeGridState layers, int level,
      int sinknum) {
    int count = 0;
    for (NodeCursor n = container.nodes(); n.ok(); n.next()) {
      if (layers.getInt(n.node()) == level) {
        count++;
      }
    }
    return count >= sinknum;
  }

  private static final long seed = KeyTable.of(5677618029382700124l,
      6170174017694631501l, null).advance(232173432038306l);

  @Override
  public void apply(Graph graph, Layout descriptor, LayerSink sink) {
    // Hands this strategy to the Orchestrator, which drives the layout and writes to sink.
    Orchestrator orchestrator = new Orchestrator(this);
    orchestrator.run(graph, descriptor, sink);
  }

}
