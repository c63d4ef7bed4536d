package app.graph.tree;

import app.graph.Container;
import app.graph.Edge;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;

/**
 * Mirrors node changes of the model graphs into the helper's tree graph and forwards them as tree
 * events.
 */
class GraphEventHandler
implements GraphListener {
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
            // A removed folder loses its children and inner graph first. Only then is the node
            // taken out of its parent folder and unregistered, and event 1 is fired.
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
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 1, evt.getGraph(), evt.getData()));
                if (ClusterHelper.controlFlag == 0) return;
            }
            // The mirror node is looked up before the map entry is removed. Removing first would
            // leave the tree node behind.
            case GraphEvent.POST_NODE_REMOVAL: {
                Node2 node = (Node2)evt.getData();
                Node2 ne = (Node2)ClusterHelper.nodeMap(this.helper).get(node);
                ClusterHelper.treeGraph(this.helper).removeNode(ne);
                ClusterHelper.nodeMap(this.helper).remove(node);
                if (ClusterHelper.controlFlag == 0) return;
            }
            // A created or reinserted node gets a mirror node, recorded in both maps and linked to
            // the tree node of the owning graph.
            case GraphEvent.NODE_CREATION:
            case GraphEvent.NODE_REINSERTION: {
                Node2 node = (Node2)evt.getData();
                Container graph = evt.getGraph();
                Node2 parentNode = (Node2)ClusterHelper.graphNodeMap(this.helper).get(graph);
                Node2 cn = ClusterHelper.treeGraph(this.helper).createNode();
                ClusterHelper.nodeMap(this.helper).put(node, cn);
                ClusterHelper.treeNodeMap(this.helper).set(cn, node);
                ClusterHelper.treeGraph(this.helper).createEdge(cn, parentNode);
                this.helper.fireEvent(new TreeEvent(this.helper, (byte) 0, evt.getGraph(), evt.getData()));
                if (ClusterHelper.controlFlag == 0) return;
            }
            // An empty list changes nothing. The source graph is taken from the first node only.
            case GraphEvent.POST_SUBGRAPH_MOVE: {
                NodeList2 nl = (NodeList2)evt.getData();
                if (nl.size() > 0) {
                    Container np1 = nl.firstNode().getGraph();
                    Container np2 = evt.getGraph();
                    Node2 cnl1 = this.helper.getNodeFor(np1);
                    Node2 cnl2 = this.helper.getNodeFor(np2);
                    // When this ancestor check holds, the moved nodes go under the source graph's
                    // tree node. Otherwise they go under the tree node of the target's parent.
                    if (this.helper.isAncestor(cnl2, cnl1)) {
                        Node2 cloneNode = ClusterHelper.treeNodeFor(this.helper, cnl1);
                        NodeList2 chnl = ClusterHelper.treeNodesFor(this.helper, nl);
                        NodeCursor nc = chnl.nodes();
                        while (nc.ok()) {
                            Node2 current = nc.node();
                            Node2 cloneChild = ClusterHelper.treeNodeFor(this.helper, current);
                            Edge edge = cloneChild.firstInEdge();
                            // Here only group nodes pass true, while the second branch also passes
                            // true for folder nodes.
                            ClusterHelper.reparent(this.helper, cloneChild, cloneNode, edge, this.helper.isGroupNode(current));
                            nc.next();
                            if (ClusterHelper.controlFlag != 0) break;
                        }
                        this.helper.fireEvent(new TreeEvent(this.helper, (byte) 3, ClusterHelper.graphFor(this.helper, ClusterHelper.modelNodeFor(this.helper, cloneNode)), chnl));
                        if (ClusterHelper.controlFlag == 0) return;
                    }
                    Node2 cloneNode = ClusterHelper.treeNodeFor(this.helper, this.helper.getParentNode(cnl2));
                    NodeList2 chnl = ClusterHelper.treeNodesFor(this.helper, nl);
                    NodeCursor nc = chnl.nodes();
                    while (nc.ok()) {
                        Node2 current = nc.node();
                        Node2 cloneChild = ClusterHelper.treeNodeFor(this.helper, current);
                        Edge edge = cloneChild.firstInEdge();
                        ClusterHelper.reparent(this.helper, cloneChild, cloneNode, edge, this.helper.isGroupNode(current) || this.helper.isFolderNode(current));
                        nc.next();
                        if (ClusterHelper.controlFlag != 0) break;
                    }
                    this.helper.fireEvent(new TreeEvent(this.helper, (byte) 3, np2, chnl));
                    return;
                }
                break;
            }
            default:
                break;
        }
    }
}
