package app.graph.tree;

import app.geom.DoubleInsets;
import app.graph.ColorList;
import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphHost;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.table.EdgeRealizer;
import app.table.Graph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The grouping hierarchy of a root graph. A group node holds its children in its own graph; a
 * folder node holds its content in an inner graph of its own. Closing a group turns it into a
 * folder and moves its content into the new inner graph; opening a folder moves the content back.
 * <p>
 * An edge always lies in a graph that holds both its ends. When one end goes into a folder, the
 * edge stays outside and is hung on the folder instead; the helper remembers the real ends of such
 * edges and hangs them on the nearest stand-in, or on the real end again, after every move.
 */
public class ClusterHelper implements GraphHost.BoundsUpdater {
    /** Opaque flag: stays 0. */
    public static int controlFlag;

    private final Graph root;
    /**
     * Nodes whose children share their graph and point to them through parents. Closing moves a
     * node from here to innerGraphs, and opening moves it back.
     */
    private final Set<Node> groups = new HashSet<>();
    /**
     * Folder to inner graph. folders holds the reverse, and both are changed together in
     * addInnerGraph and disposeInnerGraph.
     */
    private final Map<Node, Graph> innerGraphs = new HashMap<>();
    /**
     * A graph missing here is the root or a graph foreign to this helper; containsNode and
     * isBlocked tell them apart that way.
     */
    private final Map<Container, Node2> folders = new HashMap<>();
    /**
     * Child to group node, for group nesting only. A node at the top level of its graph has no
     * entry, and folder containment is read from folders instead.
     */
    private final Map<Node, Node2> parents = new HashMap<>();
    private final Map<Edge, Node2[]> realEnds = new HashMap<>();
    /**
     * Attribute maps per edge, created on first request by attributesOf.
     */
    private final Map<Edge, app.graph.DescriptorMap> edgeAttributes = new HashMap<>();
    /**
     * Receivers of TreeEvents, in registration order.
     */
    private final List<GraphHandler> handlers = new ArrayList<>();
    /**
     * One listener object, registered on the root graph and on each inner graph and taken off when
     * an inner graph is disposed.
     */
    private final GraphEventHandler eventHandler = new GraphEventHandler(this);
    // The tree mirror: a tree node for the root graph and one for each node of the hierarchy, with
    // an edge from each node's tree node to that of its parent, or of the root graph.
    private final Container treeGraph = new Container();
    private final Node2 treeRoot = treeGraph.createNode();
    /**
     * Hierarchy node to tree node; treeNodeMap holds the reverse, from tree node back to hierarchy
     * node.
     */
    private final Map<Node, Node2> nodeMap = new HashMap<>();
    private final NodeMap treeNodeMap = new NodeMap();
    /**
     * Graph to the tree node its nodes hang under: treeRoot for the root graph, the folder's tree
     * node for an inner graph.
     */
    private final Map<Container, Node2> graphNodeMap = new HashMap<>();

    /** The hierarchy of the given root graph, which from now on hands it out. */
    public ClusterHelper(Graph root) {
        this.root = root;
        // Registering on the root first makes forGraph(root) find this helper from here on.
        root.setClusterHelper(this);
        graphNodeMap.put(root, treeRoot);
        // Only nodes already in the root graph get tree nodes here. Each links straight to
        // treeRoot, since no groups exist yet.
        for (NodeCursor nc = root.nodes(); nc.ok(); nc.next()) {
            Node2 treeNode = treeGraph.createNode();
            nodeMap.put(nc.node(), treeNode);
            treeNodeMap.set(treeNode, nc.node());
            treeGraph.createEdge(treeNode, treeRoot);
        }
        // From here on the event handler hears the root graph's changes.
        root.addGraphListener(eventHandler);
    }

    /** The hierarchy of the graph, or null. */
    public static ClusterHelper forGraph(Container graph) {
        // A graph that is not a Graph gives null.
        return graph instanceof Graph ? ((Graph) graph).getClusterHelper() : null;
    }

    public static ClusterHelper find(Graph graph) {
        return forGraph(graph);
    }

    public static ClusterHelper of(Graph graph) {
        return forGraph(graph);
    }

    public Graph getRootGraph() {
        return root;
    }

    // creating nodes

    public Node2 createNode(Graph graph) {
        return graph.createNode();
    }

    public Node2 createGroupNode(Graph graph) {
        Node2 group = graph.createNode();
        // Adding to groups is bracketed by TreeEvents with codes 6 and 4, the pair that surrounds
        // every change of a node's kind in this class.
        fireEvent(new TreeEvent(this, (byte) 6, graph, group));
        groups.add(group);
        fireEvent(new TreeEvent(this, (byte) 4, graph, group));
        return group;
    }

    /** Creates a folder node with an empty inner graph. */
    public Node2 createFolderNode(Graph graph) {
        Node2 folder = graph.createNode();
        fireEvent(new TreeEvent(this, (byte) 6, graph, folder));
        // The inner graph is made between the same event pair, so handlers see the node before and
        // after it becomes a folder.
        createInnerGraph(folder);
        fireEvent(new TreeEvent(this, (byte) 4, graph, folder));
        return folder;
    }

    private Graph createInnerGraph(Node2 folder) {
        Graph outer = (Graph) folder.getGraph();
        Graph inner = new Graph();
        // The inner graph copies the outer graph's default realizers and is told of this helper,
        // so forGraph finds the helper from inside too.
        inner.setDefaultNodeRealizer(outer.getDefaultNodeRealizer());
        inner.setDefaultEdgeRealizer(outer.getDefaultEdgeRealizer());
        inner.setClusterHelper(this);
        return addInnerGraph(folder, inner);
    }

    private Graph addInnerGraph(Node2 folder, Graph inner) {
        // The four registrations must stay together. graphNodeMap hangs the inner graph under the
        // folder's tree node, and the shared handler starts listening to it.
        innerGraphs.put(folder, inner);
        folders.put(inner, folder);
        graphNodeMap.put(inner, nodeMap.get(folder));
        inner.addGraphListener(eventHandler);
        return inner;
    }

    /** Forgets the inner graph of the folder. */
    public void disposeInnerGraph(Node2 folder) {
        // For an unknown folder, remove returns null; removing the null key from folders is
        // harmless, and the check skips the rest. The inner graph and its nodes are left as they
        // are; only the maps and the listener forget it.
        Graph inner = innerGraphs.remove(folder);
        folders.remove(inner);
        if (inner != null) {
            graphNodeMap.remove(inner);
            inner.removeGraphListener(eventHandler);
        }
    }

    /**
     * The hierarchy as it is now, for {@link #setState} (undo keeps it): its groups, folders,
     * parents and real ends of edges, the graph of each node and the graph and ends of each edge.
     */
    public Object getState() {
        // Records the graph of every node and the graph and hung ends of every edge, across the
        // root and all inner graphs.
        Map<Node2, Container> nodeGraphs = new HashMap<>();
        Map<Edge, List<Object>> edgePlaces = new HashMap<>();
        List<Container> graphs = new ArrayList<Container>(innerGraphs.values());
        graphs.add(root);
        for (Container graph : graphs) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                nodeGraphs.put(nc.node(), graph);
            }
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                // These are the ends the edge hangs on now; its real ends are in the realEnds
                // copy.
                edgePlaces.put(edge, java.util.Arrays.asList(graph, edge.source(), edge.target()));
            }
        }
        // The hierarchy maps are copied, so later changes leave the state alone; the node, edge
        // and array objects are shared. The list positions are what setState reads: 0 groups, 1
        // inner graphs, 2 parents, 3 real ends, 4 node graphs, 5 edge places.
        return java.util.Arrays.asList(new HashSet<>(groups), new HashMap<>(innerGraphs), new HashMap<>(parents),
            new HashMap<>(realEnds), nodeGraphs, edgePlaces);
    }

    /**
     * Puts the hierarchy back as {@link #getState} took it and moves the nodes and edges back into
     * their graphs. It does nothing while a node of the root graph is removed, as undo puts those
     * back apart; removed nodes and edges of inner graphs, such as the content of a removed folder,
     * it puts back itself.
     */
    public void setState(Object state) {
        // The check runs before any map is touched, so the early return leaves the hierarchy
        // exactly as it was.
        List<?> parts = (List<?>) state;
        Map<Node2, Container> nodeGraphs = (Map<Node2, Container>) parts.get(4);
        for (Node2 node : nodeGraphs.keySet()) {
            if (node.getGraph() == null && nodeGraphs.get(node) == root) {
                return;
            }
        }
        // Iterates a copy because disposeInnerGraph removes from innerGraphs. The state's inner
        // graphs are registered again right after, through addInnerGraph.
        for (Node folder : new ArrayList<>(innerGraphs.keySet())) {
            disposeInnerGraph((Node2) folder);
        }
        // Contents are copied into the live maps rather than adopting the state's maps, so the
        // state stays unchanged and can be applied again.
        groups.clear();
        groups.addAll((Set<Node>) parts.get(0));
        parents.clear();
        parents.putAll((Map<Node, Node2>) parts.get(2));
        realEnds.clear();
        realEnds.putAll((Map<Edge, Node2[]>) parts.get(3));
        ((Map<Node2, Graph>) parts.get(1)).forEach(this::addInnerGraph);
        // Puts removed nodes back first, each after its folder, so the moves below start from a
        // graph that holds the node.
        nodeGraphs.keySet().forEach(node -> putBack(node, nodeGraphs));
        nodeGraphs.forEach((node, graph) -> {
            if (node.getGraph() != graph) {
                // A node that is back but lies in another graph than recorded is moved into the
                // recorded one.
                node.getGraph().moveSubGraph(java.util.Collections.singletonList(node), graph, node);
            }
        });
        ((Map<Edge, List<Object>>) parts.get(5)).forEach((edge, place) -> {
            // This runs after the nodes are back, so both ends exist when the edge is reinserted.
            // A removed edge recorded in the root graph is left out.
            if (edge.getContainer() == null && place.get(0) != root) {
                ((Container) place.get(0)).reInsertEdge(edge);
            }
            Container graph = edge.getContainer();
            // List equality compares the graph and both hung ends at once; any difference moves
            // the edge back to its recorded graph and ends.
            if (graph != null && !place.equals(java.util.Arrays.asList(graph, edge.source(), edge.target()))) {
                graph.moveEdge(edge, (Container) place.get(0), (Node2) place.get(1), (Node2) place.get(2));
            }
        });
        // The event names the root graph, whatever graphs the nodes lie in.
        syncTree(nodeGraphs.keySet(), root);
    }

    /**
     * Puts the removed node back into its graph of the state, after the folder that owns that graph,
     * so the tree mirror hangs it under the folder's tree node.
     */
    private void putBack(Node2 node, Map<Node2, Container> nodeGraphs) {
        // A node already in a graph is left alone, which also ends the recursion at a folder that
        // was never removed.
        Container graph = nodeGraphs.get(node);
        if (node.getGraph() == null && graph != null) {
            Node2 folder = folders.get(graph);
            if (folder != null) {
                // Puts the owning folder back first, and through recursion that folder's own
                // folder, so nested removed folders come back from the outside in. Example: n in
                // the inner graph of removed folder f: f is reinserted, then n.
                putBack(folder, nodeGraphs);
                graphNodeMap.put(graph, nodeMap.get(folder));
            }
            graph.reInsertNode(node);
        }
    }

    // kinds of nodes

    public boolean isGroupNode(Node node) {
        return groups.contains(node);
    }

    public boolean isFolderNode(Node node) {
        // A folder is recognized only by owning an inner graph.
        return innerGraphs.containsKey(node);
    }

    public boolean isNormalNode(Node node) {
        return !isGroupNode(node) && !isFolderNode(node);
    }

    public boolean isCluster(Node node) {
        return isGroupNode(node);
    }

    /** Whether the node is a group node, whose area holds its members. */
    public boolean isClusterMember(Node node) {
        return isGroupNode(node);
    }

    public boolean isFolder(Node node) {
        return isFolderNode(node);
    }

    /** Whether the node lies in the root graph or in an inner graph of this hierarchy. */
    public boolean containsNode(Node node) {
        Container graph = node.getGraph();
        // A removed node, or one in a foreign graph, gives false.
        return graph != null && (graph == root || folders.containsKey(graph));
    }

    // parents and children

    /** The group node the node lies in, else the folder whose inner graph holds it, else null. */
    public Node2 getParentNode(Node node) {
        // Group membership wins over folder containment. A node in a group inside an inner graph
        // reports the group; only a top-level node of an inner graph reports the folder, and a
        // top-level root node gives null.
        Node2 parent = parents.get(node);
        if (parent != null) {
            return parent;
        }
        Container graph = node.getGraph();
        return graph == null ? null : folders.get(graph);
    }

    public Node2 getParent(Node node) {
        return getParentNode(node);
    }

    public Node2 parent(Node node) {
        return getParentNode(node);
    }

    public Node2 parentOf(Node node) {
        return getParentNode(node);
    }

    /**
     * Whether the node lies, at any depth, in the given group or folder; null stands for the root
     * graph, which holds every node, and no node holds null.
     */
    public boolean isAncestor(Node ancestor, Node node) {
        if (node == null) {
            return false;
        }
        if (ancestor == null) {
            return true;
        }
        // Climbs through groups and folders alike, since getParentNode crosses from an inner graph
        // to its folder. Example: n in group g at the top of folder f's inner graph climbs n to g
        // to f, so isAncestor(f, n) is true.
        for (Node2 p = getParentNode(node); p != null; p = getParentNode(p)) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nodes whose parent is the given node; with null, the top level nodes of the root graph.
     * For a folder these are the top level nodes of its inner graph.
     */
    public NodeCursor getChildren(Node parent) {
        // For a folder, children are the nodes of its inner graph with no group parent. For a
        // group, they are nodes of its graph whose parents entry is that group. A normal node
        // gives an empty cursor.
        Container graph = parent == null ? root : isFolderNode(parent) ? innerGraphs.get(parent)
            : parent.getGraph();
        Node2 groupParent = isFolderNode(parent) ? null : (Node2) parent;
        ColorList<Node> children = new ColorList<>();
        // Scans every node of the graph, so each call costs the graph's node count.
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (parents.get(nc.node()) == groupParent) {
                children.add(nc.node());
            }
        }
        return new NodeCursor(children);
    }

    public NodeCursor children(Node parent) {
        return getChildren(parent);
    }

    public NodeCursor cursorOf(Node2 parent) {
        return getChildren(parent);
    }

    /** The inner graph of the folder, or null. */
    public Graph getInnerGraph(Node folder) {
        return innerGraphs.get(folder);
    }

    /** The folder whose inner graph the given graph is, or null for the root graph. */
    public Node2 getNodeFor(Container graph) {
        return folders.get(graph);
    }

    public Node2 getRoot(Container graph) {
        return getNodeFor(graph);
    }

    /**
     * Visits the nodes below the given group or folder, or with null those of the root graph:
     * each node before its children, descending into group nodes but not into the inner graphs
     * of folders, so all visited nodes lie in one graph.
     */
    public void traverse(Node root, java.util.function.Consumer<? super Node2> visitor) {
        // A folder child is visited but not entered. Every level rescans its graph through
        // getChildren.
        for (NodeCursor nc = getChildren(root); nc.ok(); nc.next()) {
            Node2 child = nc.node();
            visitor.accept(child);
            if (isGroupNode(child)) {
                traverse(child, visitor);
            }
        }
    }

    /**
     * The nodes {@link #traverse} visits, in reverse: the topmost first, so a node comes before
     * the group that holds it.
     */
    public Iterator iterateNodes(Node root) {
        // The whole traversal is collected before reversing. Example: group g with child a is
        // traversed as g, a and iterated as a, g.
        List<Node2> nodes = new ArrayList<>();
        traverse(root, nodes::add);
        java.util.Collections.reverse(nodes);
        return nodes.iterator();
    }

    // inter-edges

    /** Whether the edge is hung on a stand-in because an end of it lies inside a folder. */
    public boolean isTracked(Edge edge) {
        return realEnds.containsKey(edge);
    }

    /** The real source of the edge, which may lie inside a folder. */
    public Node2 sourceOf(Edge edge) {
        return isTracked(edge) ? realEnds.get(edge)[0] : edge.source();
    }

    public Node2 targetOf(Edge edge) {
        return isTracked(edge) ? realEnds.get(edge)[1] : edge.target();
    }

    /**
     * Gives the edge new real ends and hangs it on the nodes that stand for them in its graph, or
     * in a graph further in.
     */
    public void relink(Edge edge, Node2 realSource, Node2 realTarget) {
        realEnds.put(edge, new Node2[] {realSource, realTarget});
        rehangEdges();
    }

    /** Starts tracking an edge with the given real ends; see {@link #relink}. */
    public void relinkWith(Edge edge, Node2 realSource, Node2 realTarget) {
        relink(edge, realSource, realTarget);
    }

    /** Data kept with an edge, such as the port it had at a real end inside a folder. */
    public app.graph.DescriptorMap attributesOf(Edge edge) {
        // Hands out the same map for the same edge on every call.
        return edgeAttributes.computeIfAbsent(edge, e -> new app.graph.DescriptorMap());
    }

    // moving nodes

    /**
     * Makes the given node the parent of the nodes, which move into its graph, or into its inner
     * graph when it is a folder; with null they go to the top level of the root graph. A normal
     * node that receives children becomes a group node. Children of the moved nodes come along; a
     * node is not moved into itself or into one of its own descendants.
     */
    public void moveToGroup(NodeList2 nodes, Node2 parent) {
        // The target graph is chosen once: the root graph, the folder's inner graph, or the graph
        // the group parent lies in.
        Graph target = parent == null ? root : isFolderNode(parent) ? innerGraphs.get(parent)
            : (Graph) parent.getGraph();
        // Iterates a copy of the list, so the loop never walks the caller's list while the graphs
        // change.
        for (Object o : new ArrayList<>(nodes)) {
            Node2 node = (Node2) o;
            // isAncestor(node, parent) is true when the parent lies inside node; moving node under
            // it would make a cycle. Example: moving group g into its own child c skips g.
            if (node == parent || parent != null && isAncestor(node, parent)) {
                continue;
            }
            // A normal parent turns into a group the first time a node gets past the check; later
            // iterations see a group, so the event pair fires once.
            if (parent != null && isNormalNode(parent)) {
                fireEvent(new TreeEvent(this, (byte) 6, target, parent));
                groups.add(parent);
                fireEvent(new TreeEvent(this, (byte) 4, target, parent));
            }
            // Only a change of graph needs a real move. The node takes its whole group subtree
            // along, so descendants stay in one graph with it; within one graph, only parents
            // changes.
            if (node.getGraph() != target) {
                Set<Node2> subtree = descendants(node);
                subtree.add(node);
                moveToGraph(subtree, (Graph) node.getGraph(), target);
            }
            // Under a folder or null the node sits at the top level of the target graph, so it
            // keeps no parents entry.
            if (parent == null || isFolderNode(parent)) {
                parents.remove(node);
            } else {
                parents.put(node, parent);
            }
        }
        // Runs after every node has moved. Edges are rehung, the mirror is resynced for all listed
        // nodes (skipped ones are unchanged), then the group and the groups above it are fitted.
        rehangEdges();
        syncTree(nodes, target);
        if (parent != null && isGroupNode(parent)) {
            fitBounds(parent);
        }
    }

    public void groupNodes(NodeList2 nodes, Node2 group) {
        moveToGroup(nodes, group);
    }

    /**
     * A new, empty group node for the nodes: in the graph of the first of them, in the group that
     * holds it, over the boxes of all of them.
     */
    public Node2 createGroup(NodeList2 nodes) {
        Node2 first = nodes.firstNode();
        Graph graph = (Graph) first.getGraph();
        Node2 group = createGroupNode(graph);
        // Example: boxes (0,0,10,10) and (20,5,10,10) give a frame at (0,0) that is 30 wide and 15
        // high.
        Rectangle2D bounds = null;
        for (Object o : nodes) {
            // Every box is read through the first node's graph, so all nodes must lie in it.
            Rectangle2D box = graph.getRealizer((Node2) o).getBoundingBox();
            if (bounds == null) {
                bounds = box;
            } else {
                bounds.add(box);
            }
        }
        graph.getRealizer(group).setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // Only the first node's group decides. The new group joins it at that level, or stays at
        // the top level of the graph when there is none.
        Node2 parent = parents.get(first);
        if (parent != null) {
            moveToGroup(new NodeList2(group), parent);
        }
        return group;
    }

    /**
     * Makes the node a folder and returns it: a group node is closed (see {@link #detach(Node2)}),
     * a normal node gets an empty inner graph.
     */
    public Node2 createFolder(Node2 node) {
        // A folder comes back unchanged, and a group is closed. A normal node gets an empty inner
        // graph between the usual event pair.
        if (isGroupNode(node)) {
            detach(node);
        } else if (!isFolderNode(node)) {
            Container graph = node.getGraph();
            fireEvent(new TreeEvent(this, (byte) 6, graph, node));
            createInnerGraph(node);
            fireEvent(new TreeEvent(this, (byte) 4, graph, node));
        }
        return node;
    }

    /** Whether the helper leaves the graph alone: one that is neither its root nor an inner graph. */
    public boolean isBlocked(Graph graph) {
        return graph != root && !folders.containsKey(graph);
    }

    /** Takes the nodes of the graph out of all groups: they go to the top level of the graph. */
    public void removeFrom(Graph graph, NodeList2 nodes) {
        // getNodeFor gives the inner graph's folder, or null for the root graph. moveToGroup with
        // that parent keeps the nodes in this graph and clears their parents entries. A foreign
        // graph also gives null, so its nodes go to the root graph.
        moveToGroup(nodes, getNodeFor(graph));
    }

    /** Takes each node that lies in a group out of it, into the group or graph that holds the group. */
    public void detach(NodeList2 nodes) {
        for (Object o : new ArrayList<>(nodes)) {
            // Moves each node out by one level: it joins the group's own parent, which is another
            // group, the inner graph's folder or null. Nodes outside any group are left alone.
            Node2 group = parents.get(o);
            if (group != null) {
                moveToGroup(new NodeList2(o), getParentNode(group));
            }
        }
    }

    /** The nodes of the graph, each before the group that holds it (see {@link #iterateNodes}). */
    public Iterator nodesOf(Container graph) {
        // Starts from the graph's folder, or null for the root graph. For an inner graph,
        // getChildren(folder) reads that folder's inner graph.
        return iterateNodes(getNodeFor(graph));
    }

    /** Hands each node of the iterator to the visitor. */
    public void forEach(Iterator nodes, java.util.function.Consumer visitor) {
        while (nodes.hasNext()) {
            visitor.accept(nodes.next());
        }
    }

    /** Closes the group: it becomes a folder whose inner graph takes all its descendants. */
    public void detach(Node2 group) {
        if (!isGroupNode(group)) {
            return;
        }
        // The content is collected while the group is still one, because descendants follows the
        // parents links.
        Set<Node2> content = descendants(group);
        Graph outer = (Graph) group.getGraph();
        fireEvent(new TreeEvent(this, (byte) 6, outer, group));
        Graph inner = createInnerGraph(group);
        groups.remove(group);
        // Real ends are recorded before the move. Afterwards an edge from a content node to an
        // outside node, held by the outer graph, hangs on this folder, since standIn climbs from
        // the inner graph to it.
        track(content);
        outer.moveSubGraph(content, inner, group);
        // Direct children lose their entry and become top-level in the inner graph, where the
        // folder is their parent. Deeper nodes keep their groups, which moved along.
        for (Node2 node : content) {
            if (parents.get(node) == group) {
                parents.remove(node);
            }
        }
        rehangEdges();
        fireEvent(new TreeEvent(this, (byte) 4, outer, group));
    }

    /** Opens the folder: it becomes a group, and the content of its inner graph its descendants. */
    public void openFolder(Node2 folder) {
        Graph inner = innerGraphs.get(folder);
        if (inner == null) {
            return;
        }
        // The inner graph's nodes are listed before they leave it.
        List<Node2> content = new ArrayList<>();
        for (NodeCursor nc = inner.nodes(); nc.ok(); nc.next()) {
            content.add(nc.node());
        }
        fireEvent(new TreeEvent(this, (byte) 6, folder.getGraph(), folder));
        // Real ends are recorded before the move, as in detach.
        track(content);
        inner.moveSubGraph(content, folder.getGraph(), folder);
        // Nodes that were top-level inside the folder get it as their group; nodes already in a
        // group inside keep it, so the nesting holds.
        for (Node2 node : content) {
            if (!parents.containsKey(node)) {
                parents.put(node, folder);
            }
        }
        // The inner graph is forgotten only after its nodes have left it. The node then joins
        // groups before fitBounds, which only walks group nodes.
        disposeInnerGraph(folder);
        groups.add(folder);
        rehangEdges();
        syncTree(content, folder.getGraph());
        fireEvent(new TreeEvent(this, (byte) 4, folder.getGraph(), folder));
        fitBounds(folder);
    }

    /** The nodes that lie, at any depth, in the group; all of them share its graph. */
    private Set<Node2> descendants(Node2 group) {
        // Follows the parents chain up from every node of the group's graph, costing node count
        // times nesting depth. Folder containment is not followed, and the LinkedHashSet keeps the
        // graph's node order.
        Set<Node2> found = new LinkedHashSet<>();
        for (NodeCursor nc = group.getGraph().nodes(); nc.ok(); nc.next()) {
            for (Node2 p = parents.get(nc.node()); p != null; p = parents.get(p)) {
                if (p == group) {
                    found.add(nc.node());
                    break;
                }
            }
        }
        return found;
    }

    /** Moves the nodes from one graph to another, one folder level at a time. */
    private void moveToGraph(Set<Node2> nodes, Graph from, Graph to) {
        // Real ends are recorded first. The nodes climb through folders until they reach a graph
        // that holds the target, then descend. Example: from the inner graph of f1 to that of f2,
        // both folders in the root: one step up to the root, then down into f2.
        track(nodes);
        Graph at = from;
        // Every graph climbed through must be an inner graph, until one holding the target is
        // reached.
        while (!isGraphAncestor(at, to)) {
            Node2 folder = folders.get(at);
            Graph up = (Graph) folder.getGraph();
            at.moveSubGraph(nodes, up, folder);
            at = up;
        }
        List<Node2> down = new ArrayList<>();
        for (Container g = to; g != at; g = folders.get(g).getGraph()) {
            // Inserting at index 0 builds the path outermost first, so the descent goes from the
            // shared graph inward.
            down.add(0, folders.get(g));
        }
        for (Node2 folder : down) {
            Graph inner = innerGraphs.get(folder);
            at.moveSubGraph(nodes, inner, folder);
            at = inner;
        }
    }

    /** Whether the graph is the other one or holds it, through folders, at any depth. */
    private boolean isGraphAncestor(Container graph, Container other) {
        // Climbs from other one folder per step and stops at a graph with no folder, such as the
        // root.
        for (Container g = other; g != null; g = folders.containsKey(g) ? folders.get(g).getGraph() : null) {
            if (g == graph) {
                return true;
            }
        }
        return false;
    }

    /** Remembers the real ends of the edges at the nodes before they move. */
    private void track(Collection<Node2> nodes) {
        for (Node2 node : nodes) {
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if (!realEnds.containsKey(edge)) {
                    realEnds.put(edge, new Node2[] {edge.source(), edge.target()});
                }
            }
        }
    }

    /**
     * Hangs every remembered edge on the nodes that stand for its real ends: in the deepest graph
     * where they differ, or where one of them is a real end.
     */
    private void rehangEdges() {
        // Uses the entry iterator, so entries can be dropped during the walk.
        for (Iterator<Map.Entry<Edge, Node2[]>> it = realEnds.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Edge, Node2[]> entry = it.next();
            Edge edge = entry.getKey();
            Node2 realSource = entry.getValue()[0];
            Node2 realTarget = entry.getValue()[1];
            Container graph = edge.getContainer();
            // Each end is replaced by the node in the edge's current graph that stands for it: the
            // real end, or the folder in this graph whose inner graphs hold it.
            Node2 source = graph == null ? null : standIn(realSource, graph);
            Node2 target = graph == null ? null : standIn(realTarget, graph);
            while (source != null && source == target && source != realSource && source != realTarget) {
                graph = innerGraphs.get(source);
                source = standIn(realSource, graph);
                target = standIn(realTarget, graph);
            }
            if (source == null || target == null) {
                it.remove();
                continue;
            }
            // After a descent the edge moves into the deeper graph; otherwise it is only
            // reconnected when its ends changed.
            if (graph != edge.getContainer()) {
                edge.getContainer().moveEdge(edge, graph, source, target);
            } else if (source != edge.source() || target != edge.target()) {
                graph.connect(edge, source, target);
            }
            if (source == realSource && target == realTarget) {
                it.remove();
            }
        }
    }

    /** The node itself, or the folder that holds it at any depth, that lies in the graph. */
    private Node2 standIn(Node2 node, Container graph) {
        Node2 n = node;
        // Climbs through the folders of the graphs passed. Reaching a graph with no folder, such
        // as the root, or a removed node gives null.
        while (n != null && n.getGraph() != graph) {
            n = n.getGraph() == null ? null : folders.get(n.getGraph());
        }
        return n;
    }

    /**
     * Fits a group whose bounds view is on to its content, then its parent groups. The helper
     * becomes the bounds updater of a {@link ResizableNode} group.
     */
    private void fitBounds(Node2 group) {
        // Climbs through group parents only, so fitting stops at a node that is not a group or has
        // no group parent.
        for (Node2 g = group; g != null && isGroupNode(g); g = parents.get(g)) {
            EdgeRealizer realizer = ((Graph) g.getGraph()).getRealizer(g);
            // A ResizableNode is fitted by this helper's updateBounds after the helper is
            // installed as its bounds updater.
            if (realizer instanceof ResizableNode) {
                ResizableNode.readHostModel((ResizableNode) realizer).boundsUpdater = this;
                updateBounds(realizer);
                continue;
            }
            // For any other realizer, a missing or inactive toggle ends the whole climb, not just
            // this level.
            Toggle toggle = realizer.getToggle();
            if (toggle == null || !toggle.isActive()) {
                return;
            }
            Rectangle2D bounds = toggle.getBounds();
            // A negative width leaves this frame as it is, but the climb goes on to the parent.
            if (bounds.getWidth() >= 0) {
                realizer.setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            }
        }
    }

    /** Fits an auto-sized ResizableNode group to its children, grown by its margin and padding. */
    public void updateBounds(Object realizer) {
        ResizableNode node = (ResizableNode) realizer;
        Node2 group = node.getNode();
        // Only auto-sized group nodes are fitted. A group without children keeps its bounds, as
        // contentBounds then gives null.
        if (group == null || !node.getAutoSize() || !isGroupNode(group)) {
            return;
        }
        Rectangle2D bounds = contentBounds(group);
        if (bounds != null) {
            DoubleInsets m = node.getMargin();
            DoubleInsets p = node.getPadding();
            // Example: children spanning (10,20) to (110,70), with margin 5 and padding 3 on every
            // side, give (2,12) with width 116 and height 66.
            node.setBounds(new Rectangle2D.Double(bounds.getX() - m.left - p.left, bounds.getY() - m.top - p.top,
                bounds.getWidth() + m.left + p.left + p.right + m.right,
                bounds.getHeight() + m.top + p.top + p.bottom + m.bottom));
        }
    }

    /** The union of the boxes of the group's children, or null without children. */
    Rectangle2D.Double contentBounds(Node2 group) {
        Rectangle2D.Double content = null;
        for (NodeCursor nc = getChildren(group); nc.ok(); nc.next()) {
            // Each box is read from the child's own graph. content starts as the first box object
            // itself, and add grows it in place.
            Rectangle2D.Double box = ((Graph) nc.node().getGraph()).getRealizer(nc.node()).getBoundingBox();
            if (content == null) {
                content = box;
            } else {
                content.add(box);
            }
        }
        return content;
    }

    // handlers

    /** The handler is told of every change of the hierarchy from now on. */
    public void addHandler(GraphHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(GraphHandler handler) {
        handlers.remove(handler);
    }

    void fireEvent(TreeEvent event) {
        // Walks a copy, so a handler may add or remove handlers while being called.
        for (GraphHandler handler : new ArrayList<>(handlers)) {
            handler.handleEvent(event);
        }
    }

    /**
     * The folder nodes of the graph, the nodes that own an inner graph; deep, also those that lie
     * in their inner graphs at any depth.
     */
    public NodeList2 getFolderNodes(Container graph, boolean deep) {
        NodeList2 found = new NodeList2();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (isFolderNode(nc.node())) {
                found.add(nc.node());
                if (deep) {
                    // The deep search recurses into each folder's inner graph, so a folder is
                    // listed before the folders inside it.
                    found.addAll(getFolderNodes(innerGraphs.get(nc.node()), true));
                }
            }
        }
        return found;
    }

    // removing nodes

    /** Removes the nodes, together with the nodes that lie in them at any depth, from their graphs. */
    public void removeNodes(NodeList2 nodes) {
        // Everything is collected first, while the parents links are intact. The set drops nodes
        // listed twice or reached through two listed groups, and nodes already out of a graph are
        // skipped.
        Set<Node2> all = new LinkedHashSet<>();
        for (Object o : nodes) {
            Node2 node = (Node2) o;
            if (node.getGraph() != null) {
                all.add(node);
                all.addAll(descendants(node));
            }
        }
        for (Node2 node : all) {
            // Checked again, so a node that left its graph earlier in the loop is not removed a
            // second time.
            if (node.getGraph() != null) {
                node.getGraph().removeNode(node);
            }
        }
    }

    /**
     * Takes the nodes out of the folder they lie in: the edges that join them to nodes outside it,
     * and so hang on the folder or on a folder further out, go with them.
     */
    public void removeFromFolder(NodeList2 nodes, Node2 folder) {
        Set<Object> gone = new HashSet<>(nodes);
        for (Map.Entry<Edge, Node2[]> entry : new ArrayList<>(realEnds.entrySet())) {
            Edge edge = entry.getKey();
            // Picks tracked edges with a real end among the nodes while neither hung end is.
            // Example: real ends (a, c) with a inside folder f hang on (f, c); listing a removes
            // the edge and its record.
            if ((gone.contains(entry.getValue()[0]) || gone.contains(entry.getValue()[1]))
                && !gone.contains(edge.source()) && !gone.contains(edge.target())) {
                realEnds.remove(edge);
                if (edge.getContainer() != null) {
                    edge.getContainer().removeEdge(edge);
                }
            }
        }
    }

    /** The bookkeeping of the graph's nodes, which the helper keeps for all its graphs. */
    static ClusterHelper registryFor(ClusterHelper helper, Container graph) {
        return helper;
    }

    /**
     * Forgets the node as a group and as a child. Its children get its parent, in the tree mirror
     * too.
     */
    void unregister(Node2 node) {
        // The node's own parent is removed first and handed to its children; with no parent, they
        // become top-level.
        Node2 parent = parents.remove(node);
        groups.remove(node);
        // Iterates a copy, since entries change inside the loop.
        for (Map.Entry<Node, Node2> entry : new ArrayList<>(parents.entrySet())) {
            if (entry.getValue() == node) {
                Node2 child = (Node2) entry.getKey();
                if (parent == null) {
                    parents.remove(child);
                } else {
                    parents.put(child, parent);
                }
                Node2 treeChild = nodeMap.get(child);
                if (treeChild != null) {
                    // getParentNode now also sees folder containment, so a child made top-level in
                    // an inner graph hangs under the folder's tree node, and otherwise under
                    // treeRoot.
                    reparent(this, treeChild, treeNodeFor(this, getParentNode(child)), treeChild.firstInEdge(), !isNormalNode(child));
                }
            }
        }
    }

    // the tree mirror

    static Map<Node, Node2> nodeMap(ClusterHelper helper) {
        // These accessors hand out the live fields, so changes made through them change this
        // helper.
        return helper.nodeMap;
    }

    static Container treeGraph(ClusterHelper helper) {
        return helper.treeGraph;
    }

    static Map<Container, Node2> graphNodeMap(ClusterHelper helper) {
        return helper.graphNodeMap;
    }

    static NodeMap treeNodeMap(ClusterHelper helper) {
        return helper.treeNodeMap;
    }

    /** The tree node of the node; for null, that of the root graph. */
    static Node2 treeNodeFor(ClusterHelper helper, Node node) {
        return node == null ? helper.treeRoot : helper.nodeMap.get(node);
    }

    /** The node a tree node stands for; null for the tree node of the root graph. */
    static Node2 modelNodeFor(ClusterHelper helper, Node2 treeNode) {
        return (Node2) helper.treeNodeMap.get(treeNode);
    }

    /** The graph whose nodes hang under the node in the tree: the folder's inner graph, or for null the root graph. */
    static Graph graphFor(ClusterHelper helper, Node2 node) {
        return node == null ? helper.root : helper.innerGraphs.get(node);
    }

    /**
     * The nodes of the list whose parent is not in the list: the ones whose tree nodes hang
     * elsewhere when the list moves, since the others come along under them.
     */
    static NodeList2 topNodesOf(ClusterHelper helper, NodeList2 nodes) {
        Set<Object> all = new HashSet<>(nodes);
        NodeList2 tops = new NodeList2();
        for (Object o : nodes) {
            // Example: a group g and its child a listed together return only g, because a's parent
            // is in the list.
            if (!all.contains(helper.getParentNode((Node2) o))) {
                tops.add(o);
            }
        }
        return tops;
    }

    /**
     * Hangs the tree node under a new parent tree node, as its last child. The child's own subtree,
     * whose first link is the given edge and which a group or folder may have, comes along as it is.
     */
    static void reparent(ClusterHelper helper, Node2 child, Node2 parent, Edge firstChildLink, boolean withContent) {
        // The child's first outgoing tree edge is its parent link. It is created when missing, or
        // reconnected when it points elsewhere; the incoming links of the subtree stay untouched.
        Edge link = child.firstOutEdge();
        if (link == null) {
            helper.treeGraph.createEdge(child, parent);
        } else if (link.target() != parent) {
            helper.treeGraph.connect(link, child, parent);
        }
    }

    /**
     * Hangs the tree node of each node under that of its parent, and tells the handlers of the nodes
     * whose tree node moved.
     */
    private void syncTree(Collection<?> nodes, Container graph) {
        NodeList2 moved = new NodeList2();
        for (Object o : nodes) {
            Node2 node = (Node2) o;
            Node2 treeNode = nodeMap.get(node);
            // Nodes without a tree node are skipped. Only nodes whose parent link changed go into
            // the moved list.
            if (treeNode != null) {
                Node2 treeParent = treeNodeFor(this, getParentNode(node));
                Edge link = treeNode.firstOutEdge();
                if (link == null || link.target() != treeParent) {
                    reparent(this, treeNode, treeParent, treeNode.firstInEdge(), !isNormalNode(node));
                    moved.add(node);
                }
            }
        }
        // One TreeEvent with code 3 carries all moved nodes, and none fires when nothing moved.
        if (!moved.isEmpty()) {
            fireEvent(new TreeEvent(this, (byte) 3, graph, moved));
        }
    }
}
