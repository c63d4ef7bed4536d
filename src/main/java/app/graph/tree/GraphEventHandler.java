/*
 * Listens to graph changes and mirrors them into the ClusterHelper's tree graph, which holds one
 * mirror node per model node, linked by an edge to the tree node of the graph that owns it. Node
 * creation and reinsertion add a mirror and record it in the node map and the tree node map.
 * Removal happens in two steps: before it, folders are emptied and the node is unregistered; after
 * it, the mirror and its map entry are dropped. Subgraph moves reattach the top nodes of the moved
 * set under a new tree parent, and each change reaches helper listeners as a TreeEvent with a type
 * byte.
 */
package app.graph.tree;

import app.graph.Container;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;

class GraphEventHandler
implements GraphListener {
    /**
     * The one helper whose hierarchy this listener maintains; events from graphs that report
     * another helper are ignored.
     */
    private final ClusterHelper helper;

    GraphEventHandler(ClusterHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGraphEvent(GraphEvent evt) {
        // A graph that does not hand out the helper, as while a filtered save hides nodes, leaves
        // the hierarchy as it is.
        if (ClusterHelper.forGraph(evt.getGraph()) != this.helper) return;
        switch (evt.getType()) {
            // The begin and end of an update batch are forwarded as events 10 and 11 without data.
            case GraphEvent.PRE_EVENT: {
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 10, null, null));
                if (ClusterHelper.controlFlag == 0) return;
            }
            case GraphEvent.POST_EVENT: {
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 11, null, null));
                if (ClusterHelper.controlFlag == 0) return;
            }
            // Runs while the node is still in its graph, so its children, parent and registry
            // entry can still be looked up. A folder's children are removed before its inner graph
            // is disposed, and a node inside a folder is first taken out of that folder.
            case GraphEvent.PRE_NODE_REMOVAL: {
                Node2 node = (Node2)evt.getData();
                if (this.helper.isFolderNode(node)) {
                    this.helper.removeNodes(new NodeList2(this.helper.getChildren(node)));
                    this.helper.disposeInnerGraph(node);
                }
                Node2 parent = this.helper.getParentNode(node);
                if (this.helper.isFolderNode(parent)) {
                    this.helper.removeFromFolder(new NodeList2(node), this.helper.getNodeFor(evt.getGraph()));
                }
                ClusterHelper.registryFor(this.helper, evt.getGraph()).unregister((Node2)evt.getData());
                // Type 1 carries the graph and the node that is about to go.
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 1, evt.getGraph(), evt.getData()));
                if (ClusterHelper.controlFlag == 0) return;
            }
            // The mirror is found through the node map entry made at creation, then removed from
            // the tree graph and from the map.
            case GraphEvent.POST_NODE_REMOVAL: {
                Node2 node = (Node2)evt.getData();
                Node2 treeNode = ClusterHelper.nodeMap(this.helper).get(node);
                ClusterHelper.treeGraph(this.helper).removeNode(treeNode);
                ClusterHelper.nodeMap(this.helper).remove(node);
                if (ClusterHelper.controlFlag == 0) return;
            }
            // A created or reinserted node gets a mirror node, recorded in both maps and linked to
            // the tree node of the owning graph.
            case GraphEvent.NODE_CREATION:
            case GraphEvent.NODE_REINSERTION: {
                Node2 node = (Node2)evt.getData();
                Container graph = evt.getGraph();
                // The owning graph must already have a tree node in graphNodeMap; the new mirror
                // hangs from it.
                Node2 treeParent = ClusterHelper.graphNodeMap(this.helper).get(graph);
                Node2 treeNode = ClusterHelper.treeGraph(this.helper).createNode();
                ClusterHelper.nodeMap(this.helper).put(node, treeNode);
                ClusterHelper.treeNodeMap(this.helper).set(treeNode, node);
                ClusterHelper.treeGraph(this.helper).createEdge(treeNode, treeParent);
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 0, evt.getGraph(), evt.getData()));
                if (ClusterHelper.controlFlag == 0) return;
            }
            // An empty list changes nothing. The graph the nodes moved into is taken from the first
            // node only.
            case GraphEvent.POST_SUBGRAPH_MOVE: {
                // The event data is the list of moved nodes.
                NodeList2 moved = (NodeList2)evt.getData();
                if (moved.size() > 0) {
                    Container newGraph = moved.firstNode().getGraph();
                    Container oldGraph = evt.getGraph();
                    Node2 newFolder = this.helper.getNodeFor(newGraph);
                    Node2 oldFolder = this.helper.getNodeFor(oldGraph);
                    // When this ancestor check holds, the moved nodes go under the tree node of the
                    // graph they moved into. Otherwise they go under that of the parent of the
                    // folder they left.
                    if (this.helper.isAncestor(oldFolder, newFolder)) {
                        Node2 treeParent = ClusterHelper.treeNodeFor(this.helper, newFolder);
                        // Only the top nodes of the moved set are reparented, and the same list is
                        // what the fired event carries.
                        NodeList2 topNodes = ClusterHelper.topNodesOf(this.helper, moved);
                        NodeCursor nc = topNodes.nodes();
                        while (nc.ok()) {
                            Node2 current = nc.node();
                            Node2 treeChild = ClusterHelper.treeNodeFor(this.helper, current);
                            // The last argument is true here for group nodes only, while the other
                            // branch also passes true for folder nodes.
                            ClusterHelper.reparent(this.helper, treeChild, treeParent, treeChild.firstInEdge(), this.helper.isGroupNode(current));
                            nc.next();
                            if (ClusterHelper.controlFlag != 0) break;
                        }
                        // Type 3 names the graph of the model node behind the new tree parent,
                        // that is, the graph the nodes moved into.
                        this.helper.fireEvent(new TreeEvent(this.helper, (byte) 3, ClusterHelper.graphFor(this.helper, ClusterHelper.modelNodeFor(this.helper, treeParent)), topNodes));
                        if (ClusterHelper.controlFlag == 0) return;
                    }
                    // The new tree parent is the tree node of the parent of the folder the nodes
                    // left.
                    Node2 treeParent = ClusterHelper.treeNodeFor(this.helper, this.helper.getParentNode(oldFolder));
                    NodeList2 topNodes = ClusterHelper.topNodesOf(this.helper, moved);
                    NodeCursor nc = topNodes.nodes();
                    while (nc.ok()) {
                        Node2 current = nc.node();
                        Node2 treeChild = ClusterHelper.treeNodeFor(this.helper, current);
                        ClusterHelper.reparent(this.helper, treeChild, treeParent, treeChild.firstInEdge(), this.helper.isGroupNode(current) || this.helper.isFolderNode(current));
                        nc.next();
                        if (ClusterHelper.controlFlag != 0) break;
                    }
                    // In this branch the event names the graph the nodes left.
                    this.helper.fireEvent(new TreeEvent(this.helper, (byte) 3, oldGraph, topNodes));
                    return;
                }
                // A move event with an empty list fires nothing.
                break;
            }
            default:
                break;
        }
    }
}
