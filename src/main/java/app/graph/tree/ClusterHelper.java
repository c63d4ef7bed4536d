package app.graph.tree;

import app.graph.ColorList;
import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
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
public class ClusterHelper {
    /** Opaque flag: stays 0. */
    public static int controlFlag;

    private final Graph root;
    private final Set<Node> groups = new HashSet<>();
    private final Map<Node, Graph> innerGraphs = new HashMap<>();
    private final Map<Container, Node2> folders = new HashMap<>();
    private final Map<Node, Node2> parents = new HashMap<>();
    private final Map<Edge, Node2[]> realEnds = new HashMap<>();

    /** The hierarchy of the given root graph, which from now on hands it out. */
    public ClusterHelper(Graph root) {
        this.root = root;
        root.setClusterHelper(this);
    }

    /** The hierarchy of the graph, or null. */
    public static ClusterHelper forGraph(Container graph) {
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
        groups.add(group);
        return group;
    }

    /** Creates a folder node with an empty inner graph. */
    public Node2 createFolderNode(Graph graph) {
        Node2 folder = graph.createNode();
        createInnerGraph(folder);
        return folder;
    }

    private Graph createInnerGraph(Node2 folder) {
        Graph outer = (Graph) folder.getGraph();
        Graph inner = new Graph();
        inner.setDefaultNodeRealizer(outer.getDefaultNodeRealizer());
        inner.setDefaultEdgeRealizer(outer.getDefaultEdgeRealizer());
        inner.setClusterHelper(this);
        innerGraphs.put(folder, inner);
        folders.put(inner, folder);
        return inner;
    }

    /** Forgets the inner graph of the folder. */
    public void disposeInnerGraph(Node2 folder) {
        folders.remove(innerGraphs.remove(folder));
    }

    // kinds of nodes

    public boolean isGroupNode(Node node) {
        return groups.contains(node);
    }

    public boolean isFolderNode(Node node) {
        return innerGraphs.containsKey(node);
    }

    public boolean isNormalNode(Node node) {
        return !isGroupNode(node) && !isFolderNode(node);
    }

    public boolean isCluster(Node node) {
        return isGroupNode(node);
    }

    public boolean isFolder(Node node) {
        return isFolderNode(node);
    }

    /** Whether the node lies in the root graph or in an inner graph of this hierarchy. */
    public boolean containsNode(Node node) {
        Container graph = node.getGraph();
        return graph != null && (graph == root || folders.containsKey(graph));
    }

    // parents and children

    /** The group node the node lies in, else the folder whose inner graph holds it, else null. */
    public Node2 getParentNode(Node node) {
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

    /** Whether the node lies, at any depth, in the given group or folder. */
    public boolean isAncestor(Node ancestor, Node node) {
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
        Container graph = parent == null ? root : isFolderNode(parent) ? innerGraphs.get(parent)
            : parent.getGraph();
        Node2 groupParent = isFolderNode(parent) ? null : (Node2) parent;
        ColorList<Node> children = new ColorList<>();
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

    // moving nodes

    /**
     * Makes the given node the parent of the nodes, which move into its graph, or into its inner
     * graph when it is a folder; with null they go to the top level of the root graph. A normal
     * node that receives children becomes a group node. Children of the moved nodes come along; a
     * node is not moved into itself or into one of its own descendants.
     */
    public void moveToGroup(NodeList2 nodes, Node2 parent) {
        Graph target = parent == null ? root : isFolderNode(parent) ? innerGraphs.get(parent)
            : (Graph) parent.getGraph();
        for (Object o : new ArrayList<>(nodes)) {
            Node2 node = (Node2) o;
            if (node == parent || parent != null && isAncestor(node, parent)) {
                continue;
            }
            if (parent != null && isNormalNode(parent)) {
                groups.add(parent);
            }
            if (node.getGraph() != target) {
                Set<Node2> subtree = descendants(node);
                subtree.add(node);
                moveToGraph(subtree, (Graph) node.getGraph(), target);
            }
            if (parent == null || isFolderNode(parent)) {
                parents.remove(node);
            } else {
                parents.put(node, parent);
            }
        }
        rehangEdges();
        if (parent != null && isGroupNode(parent)) {
            fitBounds(parent);
        }
    }

    public void groupNodes(NodeList2 nodes, Node2 group) {
        moveToGroup(nodes, group);
    }

    /** Closes the group: it becomes a folder whose inner graph takes all its descendants. */
    public void detach(Node2 group) {
        if (!isGroupNode(group)) {
            return;
        }
        Set<Node2> content = descendants(group);
        Graph outer = (Graph) group.getGraph();
        Graph inner = createInnerGraph(group);
        groups.remove(group);
        track(content);
        outer.moveSubGraph(content, inner, group);
        for (Node2 node : content) {
            if (parents.get(node) == group) {
                parents.remove(node);
            }
        }
        rehangEdges();
    }

    /** Opens the folder: it becomes a group, and the content of its inner graph its descendants. */
    public void openFolder(Node2 folder) {
        Graph inner = innerGraphs.get(folder);
        if (inner == null) {
            return;
        }
        List<Node2> content = new ArrayList<>();
        for (NodeCursor nc = inner.nodes(); nc.ok(); nc.next()) {
            content.add(nc.node());
        }
        track(content);
        inner.moveSubGraph(content, folder.getGraph(), folder);
        for (Node2 node : content) {
            if (!parents.containsKey(node)) {
                parents.put(node, folder);
            }
        }
        disposeInnerGraph(folder);
        groups.add(folder);
        rehangEdges();
        fitBounds(folder);
    }

    /** The nodes that lie, at any depth, in the group; all of them share its graph. */
    private Set<Node2> descendants(Node2 group) {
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
        track(nodes);
        Graph at = from;
        while (!isGraphAncestor(at, to)) {
            Node2 folder = folders.get(at);
            Graph up = (Graph) folder.getGraph();
            at.moveSubGraph(nodes, up, folder);
            at = up;
        }
        List<Node2> down = new ArrayList<>();
        for (Container g = to; g != at; g = folders.get(g).getGraph()) {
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
        for (Iterator<Map.Entry<Edge, Node2[]>> it = realEnds.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Edge, Node2[]> entry = it.next();
            Edge edge = entry.getKey();
            Node2 realSource = entry.getValue()[0];
            Node2 realTarget = entry.getValue()[1];
            Container graph = edge.getContainer();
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
        while (n != null && n.getGraph() != graph) {
            n = n.getGraph() == null ? null : folders.get(n.getGraph());
        }
        return n;
    }

    /** Fits a group whose bounds view is on to its content, then its parent groups. */
    private void fitBounds(Node2 group) {
        for (Node2 g = group; g != null && isGroupNode(g); g = parents.get(g)) {
            EdgeRealizer realizer = ((Graph) g.getGraph()).getRealizer(g);
            Toggle toggle = realizer.getToggle();
            if (toggle == null || !toggle.isActive()) {
                return;
            }
            Rectangle2D bounds = toggle.getBounds();
            if (bounds.getWidth() >= 0) {
                realizer.setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            }
        }
    }
}
