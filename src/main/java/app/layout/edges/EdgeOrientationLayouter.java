/*
 * Reorients and reroutes the edges of a layout graph in several passes. The graph is made acyclic
 * by reversing the edges the cycle breaker marks, and helper nodes and edges are added so that a
 * chosen edge subset (updateEdges) connects the graph. That subset is grown while FeasibilityCheck
 * accepts it and is then laid out by doLayoutCore, with port arrays, offsets and angles swapped
 * for the reversed edges. Afterwards the orthogonal layouter runs on the whole graph, every
 * reversal and helper element is undone, and the configured layouter runs with the subset
 * installed under dataKey. The private helpers read cancelChecker, so they rely on doLayout having
 * assigned it first, and every GraphHider they fill is unhidden before they return.
 */
package app.layout.edges;

import app.algo.CancelChecker;
import app.algo.CycleBreaker;
import app.algo.CycleChecker;
import app.algo.IndependentSet;
import app.algo.RootFinder;
import app.graph.Container;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.graph.ObjectEdgeMap;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.LayoutUtil;
import app.layout.Layouter;
import app.layout.LayouterBase;
import app.layout.Port;
import app.layout.PortStyle;
import app.layout.RoutingKeys;
import app.layout.RoutingState;
import app.layout.orthogonal.DefaultConfigurator;
import app.layout.orthogonal.OrthogonalKeys;
import app.layout.orthogonal.OrthogonalLayouter;
import app.layout.orthogonal.ReversalHelper;
import app.layout.router.edge.EdgeRouter;
import app.util.DataProviders;
import app.util.GraphFactory;
import app.util.GraphHider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The routing stage and its data key can be configured from outside, while cancelChecker is
 * replaced on each doLayout call.
 */
public class EdgeOrientationLayouter extends LayouterBase {
    /**
     * Final routing stage run by runLayouterWithDataKey. If it is an EdgeRouter, it is switched to
     * mode 2 and given dataKey just before it runs.
     */
    private Layouter layouter;
    /**
     * Graph property under which the selected edges provider is installed for the final stage.
     * When null, no provider is installed.
     */
    private Object dataKey;
    /**
     * Assigned at the start of doLayout from the graph. Every feasibility loop polls it to stop
     * early.
     */
    private CancelChecker cancelChecker;

    public EdgeOrientationLayouter() {
        EdgeRouter router = new EdgeRouter();
        // Settings mode 3 applies only to the default router built here. runLayouterWithDataKey
        // later calls setMode(2) on any EdgeRouter.
        router.getSettings().setMode((byte) 3);
        layouter = router;
        dataKey = Layouter.SELECTED_EDGES;
    }

    /**
     * Returns whether this stage can perform its function.
     */
    public boolean canLayout(Graph graph) {
        // No property of the graph is inspected, so every graph is accepted.
        return true;
    }

    /**
     * Determines the minimum weight incoming edge for each node.
     * A node without incoming edges contributes a {@code null} entry.
     */
    private static EdgeList findMinWeightEdges(Container container, DataProvider weight) {
        // Keeps the smaller weight using a strict comparison, so ties keep the edge met first in
        // inEdges order. For weights 2, 1, 1 the second edge is chosen. With the constant weight
        // passed by doLayout, every node's first incoming edge wins.
        boolean debug = LayoutFlags.DEBUG;
        EdgeList selection = new EdgeList();
        for(NodeCursor nc = container.nodes(); nc.valid(); nc.next()) {
            Node node = nc.current();
            Edge minWeightEdge = null;
            for(EdgeCursor ec = node.inEdges(); ec.valid(); ec.next()) {
                if(minWeightEdge == null || weight.getDouble(minWeightEdge) > weight.getDouble(ec.current())) {
                    minWeightEdge = ec.current();
                }
                if(debug) break;
            }
            // Added even when null, so the list holds one entry per node of the container.
            selection.add(minWeightEdge);

            if(debug) return selection;
        }
        return selection;
    }


    /**
     * Hides all edges of the graph that are not contained in the given set.
     */
    private static void restrictEdges(Graph graph, GraphHider undo, Set updateEdges) {
        // Only the edges of the set stay visible afterwards. They are hidden through the caller's
        // hider, so that hider's unhideAll brings back every edge hidden here.
        boolean debug = LayoutFlags.DEBUG;
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            if(!updateEdges.contains(ec.current())) {
                undo.hide(ec.current());
            }
            if(debug) break;
        }
    }

    private boolean checkFeasible(Graph graph, PortRouter router) {
        cancelChecker.isCancelled();
        // Callers change the visible edges just before calling, so the check sees exactly the
        // trial subgraph.
        return FeasibilityCheck.check(graph, null, router);
    }


    /**
     * For each given node, tries to replace its selected outgoing edge by one of its
     * original outgoing edges while the graph stays feasible.
     */
    private void resolveCycles(Graph graph, NodeList sources, Set updateEdges, DataProvider weight, PortRouter router) {
        // Uses the original-edge marks as weight. A source's original out-edges become its
        // candidates, and a non-original out-edge in the set becomes the edge to replace.
        boolean debug = LayoutFlags.DEBUG;
        NodeList remaining = new NodeList();

        NodeMap sourceStacks = GraphFactory.newNodeMap();
        NodeMap targets = GraphFactory.newNodeMap();

        for(NodeCursor nc = sources.cursor(); nc.valid(); nc.next()) {
            Node source = nc.current();
            EdgeList candidates = new EdgeList();

            for(EdgeCursor ec = source.outEdges(); ec.valid(); ec.next()) {
                Edge candidate = ec.current();
                if(weight.getBool(candidate)) {
                    candidates.add(candidate);
                } else if(updateEdges.contains(candidate)) {
                    // A source is listed in remaining only once, even if several non-original
                    // selected edges leave it. The last one met is the one kept in targets.
                    if(targets.get(source) == null) {
                        remaining.add(source);
                    }
                    targets.put(source, candidate);
                }
                if(debug) break;
            }
            sourceStacks.put(source, candidates);
            if(debug) break;
        }

        GraphHider undo = new GraphHider(graph);
        // From here on only the selected subset is visible, so each check judges the subset plus
        // one swapped edge.
        restrictEdges(graph, undo, updateEdges);
        boolean updated = true;
        // Rounds repeat while some source was resolved in the previous round, unless cancelled. A
        // round without success ends the loop.
        while(updated && !cancelChecker.isCancelled()) {
            updated = false;
            for(NodeCursor nc = remaining.cursor(); nc.valid(); nc.next()) {
                Node source = nc.current();
                Edge edge = (Edge) targets.get(source);
                EdgeList stack = (EdgeList) sourceStacks.get(source);
                if(debug) {
                    return;
                }
                for(EdgeCursor ec = stack.cursor(); ec.valid(); ec.next()) {
                    Edge stackEdge = ec.current();
                    // Trial swap: the candidate is shown and the replaced edge hidden, then the
                    // replaced edge is shown again before the verdict is acted on.
                    undo.show(stackEdge);
                    undo.hide(edge);
                    boolean feasible = checkFeasible(graph, router);
                    undo.show(edge);
                    // On success the candidate joins the set, the source is done, and the
                    // non-original edge is deleted from the graph.
                    if(feasible) {
                        updateEdges.add(stackEdge);
                        remaining.remove(nc);
                        graph.removeEdge(edge);
                        updated = true;
                        break;
                    }
                    // A rejected candidate is hidden again so the next trial starts from the same
                    // subset.
                    undo.hide(stackEdge);
                    if(debug) break;
                }
                if(debug) break;
            }
        }
        // Restores the edges hidden by restrictEdges. Edges deleted above stay deleted.
        undo.unhideAll();
    }

    /**
     * Tries to let the given edges start at the given node instead, keeping each change
     * that leaves the graph feasible.
     */
    private void moveEdgeEndpoint(Graph graph, EdgeList edges, Node target, Set updateEdges, PortRouter router) {
        // Each accepted move replaces an edge u→v by a new edge target→v. Accepted replacements
        // join the set and leave the list, so later rounds retry only the rejected edges.
        boolean debug = LayoutFlags.DEBUG;
        GraphHider undo = new GraphHider(graph);
        // The trial edges created below are visible, while every edge outside the set stays hidden
        // during the checks.
        restrictEdges(graph, undo, updateEdges);
        boolean updated = true;
        Edge trialEdge;
        a:
        while(updated && !cancelChecker.isCancelled()) {
            updated = false;
            for(EdgeCursor ec = edges.cursor(); ec.valid(); ec.next()) {
                Edge edge = ec.current();
                if(debug) {
                    return;
                }
                // Edges that already start at the given node are left as they are.
                if(edge.source() != target) {
                    graph.hideEdge(edge);
                    // Created after the original is hidden, so the check sees the moved edge in
                    // place of the old one.
                    trialEdge = graph.createEdge(target, edge.target());
                    boolean feasible = checkFeasible(graph, router);

                    graph.showEdge(edge);
                    if(feasible) {
                        updateEdges.add(trialEdge);
                        edges.remove(ec);
                        graph.removeEdge(edge);
                        updated = true;
                        if(debug) {
                            graph.removeEdge(trialEdge);
                        }
                    } else {
                        // A rejected trial edge is deleted, leaving the graph as before this
                        // attempt.
                        graph.removeEdge(trialEdge);
                    }
                }
                if(debug) break a;
            }
        }
        undo.unhideAll();
    }

    /**
     * Adds each original edge that is not yet selected to the given set
     * if the graph stays feasible with it.
     */
    private void selectRoutingEdges(Graph graph, Set updateEdges, DataProvider weight, PortRouter router) {
        // Greedy pass in list order. Each accepted edge stays visible, so later candidates are
        // checked together with all earlier acceptances.
        boolean debug = LayoutFlags.DEBUG;
        EdgeList candidates = new EdgeList();
        // Candidates are collected before hiding, so the list also holds the edges restrictEdges
        // is about to hide.
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            if(weight.getBool(edge) && !updateEdges.contains(edge)) {
                candidates.add(edge);
            }
            if(debug) break;
        }

        // hide all edges that are not selected yet
        GraphHider undo = new GraphHider(graph);
        restrictEdges(graph, undo, updateEdges);


        for(EdgeCursor ec = candidates.cursor(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            undo.show(edge);
            boolean feasible = checkFeasible(graph, router);
            if(debug) return;
            if(feasible) {
                updateEdges.add(edge);
                if(debug) {
                    undo.hide(edge);
                }
            } else {
                // A rejected edge is hidden again, so it does not affect later checks.
                undo.hide(edge);
            }
            if(debug) break;
        }
        undo.unhideAll();
    }

    /**
     * Performs the algorithm.
     */
    public void doLayout(Graph graph) {
        boolean debug = LayoutFlags.DEBUG;
        // On graphs LayoutFlags accepts, only doLayoutCore runs, and the method returns right
        // after it unless LayoutFlags.DEBUG is set.
        if(new LayoutFlags().isApplicable(graph)) {
            doLayoutCore(graph);
            if(!debug) return;
        }

        // initialize performance critical settings
        cancelChecker = CancelChecker.of(graph);
        // Graphs with fewer than 300 nodes count as small. Only these get the feasibility passes
        // and, unless ReversalHelper is enabled, a PortRouter; otherwise null is handed to every
        // check.
        boolean smallGraph = graph.nodeCount() < 300;
        PortRouter router = smallGraph && !ReversalHelper.isEnabled(graph)
                ? new PortRouter(graph, null) : null;

        // temporarily override potentially performance critical settings
        DataProvider originalGrid = graph.getProperty(OrthogonalKeys.EDGE_GRID);
        // The original grid provider is kept in originalGrid and put back after the orthogonal
        // layout.
        if(originalGrid != null) {
            graph.setProperty(OrthogonalKeys.EDGE_GRID, new GridProviderWrapper(this, originalGrid));
        }

        // Marks each edge present at the start. These marks serve as the weight for resolveCycles
        // and selectRoutingEdges and decide which edges are deleted at the end.
        EdgeMap originals = GraphFactory.newEdgeMap();
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            originals.put(ec.current(), true);
            if(debug) return;
        }

        Set hiddenNodeEdges = new HashSet();
        // Nodes chosen by ReversalHelper are hidden here, with their edges recorded in
        // hiddenNodeEdges. undo is null when the helper is enabled, which restoreIfPresent
        // tolerates.
        GraphHider undo = collectEdgeGroups(graph, hiddenNodeEdges);

        // reverse the edges marked by the cycle breaker
        EdgeList reversedEdges = new EdgeList();
        EdgeMap reversalMarks = GraphFactory.newEdgeMap();
        CycleBreaker.markReversedEdges(graph, reversalMarks);

        // Each marked edge has its layout and its direction reversed and is recorded, so
        // reverseEdges can undo it after the orthogonal layout.
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            if(reversalMarks.getBool(edge)) {
                reverseEdge(edge, graph);
                reversedEdges.add(edge);
            }
            if(debug) break;
        }
        // Built before splitEdgeGroups runs, so it flags only the edges reversed for the cycle
        // breaker.
        EdgeMap reversedMap = GraphFactory.newEdgeMap();
        for(EdgeCursor ec = reversedEdges.cursor(); ec.valid(); ec.next()) {
            reversedMap.put(ec.current(), true);
            if(debug) return;
        }


        // temporarily replace the port arrays of the reversed edges
        DataProvider portArrays = graph.getProperty(RoutingKeys.PORT_ARRAYS);
        RoutingState state = new RoutingState();
        // Only when port arrays exist and something was reversed is the routing state saved and
        // the property replaced. Both are restored after doLayoutCore under the same condition.
        if(portArrays != null && !reversedEdges.isEmpty()) {
            state.save(graph);
            ObjectEdgeMap routes = GraphFactory.newObjectEdgeMap();
            for(EdgeCursor ec = reversedEdges.cursor(); ec.valid(); ec.next()) {
                Edge reversedEdge = ec.current();
                // Each reversed edge gets a turned copy of its port array. rotateAll dereferences
                // the array, so a reversed edge needs a non-null entry here.
                routes.put(reversedEdge, rotateAll((Port[]) portArrays.get(reversedEdge)));
                if(debug) break;
            }
            DataProvider rotatedPortArrays = new EdgeMappingUpdater(this, reversedMap, routes, portArrays);
            graph.setProperty(RoutingKeys.PORT_ARRAYS, rotatedPortArrays);
        }

        // outboundNodes gathers in-degree-0 nodes left without an added incoming edge.
        // inboundEdges gathers the incoming edges that were added.
        NodeList outboundNodes = new NodeList();
        EdgeList inboundEdges = new EdgeList();

        // nodes without incoming edges get one from a node two steps away where possible
        for(NodeCursor nodesNC = graph.nodes(); nodesNC.valid(); nodesNC.next()) {
            Node node = nodesNC.current();
            if(node.inDegree() == 0) {
                boolean attached = false;
                for(NodeCursor neighbours = node.neighbors(); neighbours.valid(); neighbours.next()) {
                    if(debug || attached) break;
                    for(NodeCursor adjacents = neighbours.current().successors(); adjacents.valid(); adjacents.next()) {
                        if(attached) break;
                        Node adjacent = adjacents.current();
                        if(adjacent != node) {
                            // The trial edge is kept only if CycleChecker reports no cycle;
                            // otherwise it is deleted again.
                            Edge newEdge = graph.createEdge(adjacent, node);
                            if(CycleChecker.isCyclic(graph)) {
                                graph.removeEdge(newEdge);
                                if(debug) {
                                    inboundEdges.add(newEdge);
                                    attached = true;
                                }
                            } else {
                                inboundEdges.add(newEdge);
                                attached = true;
                            }
                        }
                        if(debug) break;
                    }
                }
                if(!attached) {
                    outboundNodes.add(node);
                }
            }
            if(debug) break;
        }
        int count = outboundNodes.size();
        // With two or more unattached nodes a fresh pivot node is created. With exactly one, that
        // node itself serves as pivot, and only a created pivot is removed at the end.
        Node pivot = count > 1 ? graph.createNode() : outboundNodes.first();
        // connect the remaining nodes through a common pivot
        if(outboundNodes.size() > 1) {
            for(NodeCursor nc = outboundNodes.cursor(); nc.valid(); nc.next()) {
                graph.createEdge(pivot, nc.current());
                if(debug) return;
            }
        }

        // select one incoming edge per node
        EdgeList selected = findMinWeightEdges(graph, DataProviders.constant(new Integer(1)));

        // Roots are looked up in the subgraph of the selected edges only, then all edges are shown
        // again.
        GraphHider selectionHider = new GraphHider(graph);
        Set selectedSet = new HashSet(selected);
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            if(debug) return;
            if(!selectedSet.contains(edge)) {
                selectionHider.hide(edge);
            }
            if(debug) break;
        }

        NodeList roots = RootFinder.findRoots(graph, true);
        selectionHider.unhideAll();

        // The working subset starts as the selection and only grows. It is finally handed to
        // SelectedEdgesProvider.
        Set updateEdges = new HashSet(selected);
        // If no root reaches half of the other roots, a fresh node stands in for best and every
        // root gets linked to it.
        Node best = selectBestNode(roots);
        Node parallelPivot = best == null ? graph.createNode() : null;
        EdgeList extraEdges = createParallelEdges(best == null ? parallelPivot : best, roots, graph, updateEdges);

        // Only when a best root exists and the graph is small: a second pivot hangs off best, and
        // each newly created root→best edge is tried as root→pivot instead.
        if(parallelPivot == null && smallGraph && !cancelChecker.isCancelled()) {
            parallelPivot = graph.createNode();
            Edge parallelEdge = graph.createEdge(best, parallelPivot);
            updateEdges.add(parallelEdge);
            // Only the subset is visible during these trials, and it is unhidden again after the
            // loop.
            restrictEdges(graph, selectionHider, updateEdges);

            boolean updated = true;
            // try to attach the roots to the new pivot instead of the best node
            while(updated) {
                if(debug || cancelChecker.isCancelled()) {
                    break;
                }
                updated = false;

                for(EdgeCursor ec = extraEdges.cursor(); ec.valid(); ec.next()) {
                    Edge rootEdge = ec.current();
                    selectionHider.hide(rootEdge);
                    Edge parallelHalfEdge = graph.createEdge(rootEdge.source(), parallelPivot);
                    // The root's edge to best is hidden while the check runs, so the check judges
                    // the redirected link alone.
                    boolean feasible = checkFeasible(graph, router);
                    selectionHider.show(rootEdge);
                    if(feasible) {
                        // Accepted: the root now reaches best through the pivot, so the direct
                        // edge is deleted and dropped from the retry list.
                        graph.removeEdge(rootEdge);
                        extraEdges.remove(ec);
                        updateEdges.add(parallelHalfEdge);

                        updated = true;
                        if(debug) {
                            graph.removeEdge(parallelHalfEdge);
                        }
                    } else {
                        graph.removeEdge(parallelHalfEdge);
                    }
                    if(debug) break;
                }
            }
            selectionHider.unhideAll();
        }

        // Chains are built from the initial selection, not the grown subset. splitEdgeGroups may
        // reverse more edges, which then join reversedEdges but not reversedMap.
        splitEdgeGroups(graph, reversedEdges, updateEdges, collectEdgeChains(graph, selectedSet));

        // Order matters here: the roots' helper edges are swapped for original ones first, then
        // the added inbound edges are redirected to the pivot, then the remaining original edges
        // are added where feasible.
        if(smallGraph && !cancelChecker.isCancelled()) {
            resolveCycles(graph, roots, updateEdges, originals, router);
            moveEdgeEndpoint(graph, inboundEdges, pivot, updateEdges, router);
            selectRoutingEdges(graph, updateEdges, originals, router);
        }

        // Restricts the graph to the subset, so doLayoutCore sees only those edges.
        restrictEdges(graph, selectionHider, updateEdges);

        // swap source and target values for the reversed edges
        DataProvider sourceOffsets = graph.getProperty(LayoutKeys.SOURCE_OFFSET);
        DataProvider targetOffsets = graph.getProperty(LayoutKeys.TARGET_OFFSET);
        // For edges flagged in reversedMap, each end's property is combined with the opposite
        // end's provider. This runs only if at least one provider exists and some edge was
        // reversed.
        if((sourceOffsets != null || targetOffsets != null) && !reversedEdges.isEmpty()) {
            graph.setProperty(LayoutKeys.SOURCE_OFFSET, combineMappings(reversedMap, sourceOffsets, targetOffsets));
            graph.setProperty(LayoutKeys.TARGET_OFFSET, combineMappings(reversedMap, targetOffsets, sourceOffsets));
        }
        DataProvider sourceAngles = graph.getProperty(LayoutKeys.SOURCE_ANGLE);
        DataProvider targetAngles = graph.getProperty(LayoutKeys.TARGET_ANGLE);
        if((sourceAngles != null || targetAngles != null) && !reversedEdges.isEmpty()) {
            graph.setProperty(LayoutKeys.SOURCE_ANGLE, combineMappings(reversedMap, sourceAngles, targetAngles));
            graph.setProperty(LayoutKeys.TARGET_ANGLE, combineMappings(reversedMap, targetAngles, sourceAngles));
        }

        // Runs on the restricted subgraph with the substituted properties still installed, and
        // before the hidden helper nodes come back.
        doLayoutCore(graph);
        selectionHider.unhideAll();

        // restore the overridden properties
        if(!reversedEdges.isEmpty()) {
            if(sourceOffsets != null) {
                graph.setProperty(LayoutKeys.SOURCE_OFFSET, sourceOffsets);
                if(debug) {
                    graph.removeProperty(LayoutKeys.SOURCE_OFFSET);
                }
            } else {
                graph.removeProperty(LayoutKeys.SOURCE_OFFSET);
            }
            if(targetOffsets != null) {
                graph.setProperty(LayoutKeys.TARGET_OFFSET, targetOffsets);
                if(debug) {
                    graph.removeProperty(LayoutKeys.TARGET_OFFSET);
                }
            } else {
                graph.removeProperty(LayoutKeys.TARGET_OFFSET);
            }

            if(sourceAngles != null) {
                graph.setProperty(LayoutKeys.SOURCE_ANGLE, sourceAngles);
                if(debug) {
                    graph.removeProperty(LayoutKeys.SOURCE_ANGLE);
                }
            } else {
                graph.removeProperty(LayoutKeys.SOURCE_ANGLE);
            }
            if(targetAngles != null) {
                graph.setProperty(LayoutKeys.TARGET_ANGLE, targetAngles);
                if(debug) {
                    graph.removeProperty(LayoutKeys.TARGET_ANGLE);
                }
            } else {
                graph.removeProperty(LayoutKeys.TARGET_ANGLE);
            }

            if(portArrays != null && !reversedEdges.isEmpty()) {
                graph.setProperty(RoutingKeys.PORT_ARRAYS, portArrays);
                state.restore(graph);
            }
        }
        // The nodes hidden by collectEdgeGroups return before the orthogonal layout, so that
        // layout covers them.
        restoreIfPresent(undo);

        // Runs on the full graph while the reversals and helper edges are still present.
        applyOrthogonalLayout(graph);

        // re-install potentially performance critical settings
        if(originalGrid != null) {
            graph.setProperty(OrthogonalKeys.EDGE_GRID, originalGrid);
        }

        // undo the edge reversals
        reverseEdges(graph, reversedEdges);


        // remove all edges that did not exist before the algorithm
        for(EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            if(debug) break;
            if(!originals.getBool(edge)) {
                graph.removeEdge(ec.current());
            }
            if(debug) break;
        }
        // Deletes only pivots this method created. With a single unattached node, the pivot is
        // that existing node and stays.
        if(outboundNodes.size() > 1) {
            graph.removeNode(pivot);
        }
        if(parallelPivot != null) {
            graph.removeNode(parallelPivot);
        }

        // The final stage runs on the restored graph with a provider built from the subset and the
        // edges of the hidden nodes.
        runLayouterWithDataKey(graph, new SelectedEdgesProvider(this, updateEdges, hiddenNodeEdges));

        if(router != null) {
            router.finish();
        }
    }

    private static Port[] rotateAll(Port[] ports) {
        boolean debug = LayoutFlags.DEBUG;
        // Builds a new array of the same length and leaves the given array untouched. The array
        // and every entry must be non-null, since its length and each style are read.
        Port[] rotated = new Port[ports.length];
        for(int i = 0; i < ports.length; i++) {
            if(debug) break;
            rotated[i] = rotatePort(ports[i]);
            if(debug) break;
        }
        return rotated;
    }

    private static Port rotatePort(Port port) {
        boolean debug = LayoutFlags.DEBUG;
        // The new style starts as a copy of the old one. Rules below add sides, flags and an angle
        // offset on top.
        PortStyle style = port.getStyle();
        PortStyle newStyle = new PortStyle(style);

        sides:
        {
            // Top takes precedence: a top port gets side 1 and the bottom rule is skipped.
            // Otherwise a bottom port gets side 2.
            if(style.isTop()) {
                newStyle.addSide((byte) 1);
                if(!debug) break sides;
            }
            if(style.isBottom()) {
                newStyle.addSide((byte) 2);
            }
        }

        flips:
        {
            // For left ports only: flippedX adds flag 32 and skips the next rule; otherwise
            // flippedY adds flag 16.
            if(style.isLeft()) {
                if(style.isFlippedX()) {
                    newStyle.addFlag((byte) 32);
                    if(!debug) break flips;
                }
                if(style.isFlippedY()) {
                    newStyle.addFlag((byte) 16);
                }
            }
        }
        if(style.hasAngle()) {
            // Turns the angle by half a turn without normalising: 0.5 becomes about 3.64, and 4.0
            // becomes about 7.14.
            newStyle.setAngle(style.getAngle() + Math.PI);
        }

        return new Port(port.getPosition(), newStyle);
    }


    /**
     * A data provider that switches between two providers depending on the given flags.
     */
    private static DataProvider combineMappings(final DataProvider boolMapping, final DataProvider oldMapping, final DataProvider newMapping) {
        // Call sites pass the property's own provider as oldMapping and the opposite end's
        // provider as newMapping, and either may be null. Note that the two are handed to
        // CombinedMapping in swapped order.
        return new CombinedMapping(boolMapping, newMapping, oldMapping);
    }


    /**
     * Returns the node with the most neighbors among the candidates, or {@code null}
     * if it is adjacent to fewer than half of the other candidates.
     */
    private Node selectBestNode(NodeList candidates) {
        boolean debug = LayoutFlags.DEBUG;
        Node best = null;
        int max = 0;
        // Only successors that are themselves candidates are counted, and predecessors are
        // ignored.
        Set nodes = new HashSet(candidates);
        for(NodeCursor nodesIterator = candidates.cursor(); nodesIterator.valid(); nodesIterator.next()) {
            Node node = nodesIterator.current();
            if(debug) return node;

            int neighbours = 0;
            for(NodeCursor neighbourIterator = node.successors(); neighbourIterator.valid(); neighbourIterator.next()) {
                Node candidate = neighbourIterator.current();
                if(nodes.contains(candidate)) {
                    neighbours ++;
                }
                if(debug) break;
            }
            // A tie on the count goes to the node whose in-degree minus out-degree is larger. The
            // first candidate is always taken while best is still null.
            if(best == null || neighbours > max || (neighbours == max && node.inDegree() - node.outDegree() > best.inDegree() - best.outDegree())) {
                max = neighbours;
                best = node;
            }

            if(debug) break;
        }
        // Threshold is half the other candidates. With 4 roots it is 1.5, so a best count of 2
        // wins and 1 gives null. A single root gives threshold 0 and is returned. An empty list
        // also yields null.
        if(max < (candidates.size() - 1) * 0.5) {
            return null;
        }
        return best;
    }

    /**
     * Connects every other node of the list to the given node, reusing existing edges.
     * All used edges are added to the set; only newly created ones are returned.
     */
    private EdgeList createParallelEdges(Node best, NodeList roots, Graph graph, Set updateEdges) {
        boolean debug = LayoutFlags.DEBUG;
        EdgeList extraEdges = new EdgeList();

        for(NodeCursor sources = roots.cursor(); sources.valid(); sources.next()) {
            Node source = sources.current();
            if(!source.equals(best)) {
                // An existing edge from the root to best is reused and joins the set, but it is
                // not returned. So only new edges are later tried for redirection.
                Edge parallel = source.edgeTo(best);
                if(parallel == null) {
                    parallel = graph.createEdge(source, best);
                    extraEdges.add(parallel);
                }
                updateEdges.add(parallel);
            }
            if(debug) break;
        }

        return extraEdges;
    }

    /**
     * Collects chains of nodes that have at most one incoming and one outgoing edge in the given set,
     * together with the other edges between the nodes of each chain.
     */
    private List collectEdgeChains(Graph graph, Set allowedEdges) {
        boolean debug = LayoutFlags.DEBUG;
        List chains = new ArrayList();
        Set visited = new HashSet();
        for(NodeCursor candidates = graph.nodes(); candidates.valid(); candidates.next()) {
            Node candidate = candidates.current();

            // Each unvisited chain node grows its chain backward and forward along set edges while
            // the next node is still a chain node. A loop in the set leads nowhere and grows nothing.
            if(visited.add(candidate) && isChainNode(candidate, allowedEdges)) {
                EdgeChain chain = new EdgeChain(candidate);
                // First incoming set edge is only used when one exists, since firstIncomingInSet
                // returns null otherwise.
                if(countIncomingInSet(candidate, allowedEdges) > 0 && !firstIncomingInSet(candidate, allowedEdges).isSelfLoop()) {
                    Node predecessor = firstIncomingInSet(candidate, allowedEdges).source();
                    while(countIncomingInSet(predecessor, allowedEdges) > 0 && isChainNode(predecessor, allowedEdges)) {
                        visited.add(predecessor);
                        chain.prepend(predecessor);
                        predecessor = firstIncomingInSet(predecessor, allowedEdges).source();
                        if(debug) break;
                    }
                    // The node that stopped the walk still becomes the chain's first node, even
                    // when it branches. It is marked visited only if it has no incoming set edge,
                    // so a chain start is not processed twice. For set edges a→b→c starting at a,
                    // the chain becomes [a, b, c].
                    chain.prepend(predecessor);

                    if(countIncomingInSet(predecessor, allowedEdges) == 0) {
                        visited.add(predecessor);
                    }
                }

                if(countOutgoingInSet(candidate, allowedEdges) > 0 && !firstOutgoingInSet(candidate, allowedEdges).isSelfLoop()) {
                    Node successor = firstOutgoingInSet(candidate, allowedEdges).target();
                    while(countOutgoingInSet(successor, allowedEdges) > 0 && isChainNode(successor, allowedEdges)) {
                        visited.add(successor);
                        chain.append(successor);
                        successor = firstOutgoingInSet(successor, allowedEdges).target();
                        if(debug) break;
                    }
                    chain.append(successor);

                    if(countOutgoingInSet(successor, allowedEdges) == 0) {
                        visited.add(successor);
                    }
                }

                // Edges outside the set that join two nodes of the same chain, in either
                // direction, are attached to the chain as well.
                NodeList chainNodes = chain.nodes();
                Set chainNodesSet = new HashSet(chainNodes);
                for(NodeCursor chainNodesNC = chainNodes.cursor(); chainNodesNC.valid(); chainNodesNC.next()) {
                    Node chainNode = chainNodesNC.current();
                    for(EdgeCursor candidateES = chainNode.edges(); candidateES.valid(); candidateES.next()) {
                        Edge incidentEdge = candidateES.current();
                        if(!allowedEdges.contains(incidentEdge) && chainNodesSet.contains(incidentEdge.opposite(chainNode))) {
                            chain.addEdge(incidentEdge);
                        }
                        if(debug) break;
                    }
                    if(debug) break;
                }
                chains.add(chain);
            }

            if(debug) return chains;
        }
        return chains;
    }

    private static boolean isChainNode(Node node, Set edges) {
        // Only edges in the set are counted. A node with three out-edges, only one of them in the
        // set, still counts as a chain node.
        return countIncomingInSet(node, edges) < 2 && countOutgoingInSet(node, edges) < 2;
    }

    /**
     * Counts incoming edges that belong to the set, scanning every in-edge.
     */
    private static int countIncomingInSet(Node target, Set edges) {
        boolean debug = LayoutFlags.DEBUG;
        int count = 0;
        for(EdgeCursor nodeEdgesNC = target.inEdges(); nodeEdgesNC.valid(); nodeEdgesNC.next()) {
            Edge nodeEdgesCurrent = nodeEdgesNC.current();
            if(edges.contains(nodeEdgesCurrent)) {
                count ++;
            }
            if(debug) break;
        }
        return count;
    }

    private static int countOutgoingInSet(Node source, Set edges) {
        boolean debug = LayoutFlags.DEBUG;
        int count = 0;
        for(EdgeCursor nodeEdgesNC = source.outEdges(); nodeEdgesNC.valid(); nodeEdgesNC.next()) {
            Edge nodeEdgesCurrent = nodeEdgesNC.current();
            if(edges.contains(nodeEdgesCurrent)) {
                count ++;
            }
            if(debug) break;
        }
        return count;
    }

    /**
     * Returns the first in-edge that belongs to the set, in inEdges order, or null. Callers check
     * the count first.
     */
    private static Edge firstIncomingInSet(Node node, Set edges) {
        boolean debug = LayoutFlags.DEBUG;
        for(EdgeCursor nodeEdgesNC = node.inEdges(); nodeEdgesNC.valid(); nodeEdgesNC.next()) {
            Edge nodeEdgesCurrent = nodeEdgesNC.current();
            if(edges.contains(nodeEdgesCurrent)) {
                return nodeEdgesCurrent;
            }
            if(debug) break;
        }
        return null;
    }

    /**
     * Returns the first out-edge that belongs to the set, in outEdges order, or null. Callers
     * check the count first.
     */
    private static Edge firstOutgoingInSet(Node node, Set edges) {
        boolean debug = LayoutFlags.DEBUG;
        for(EdgeCursor nodeEdgesIterator = node.outEdges(); nodeEdgesIterator.valid(); nodeEdgesIterator.next()) {
            Edge nodeEdgesCurrent = nodeEdgesIterator.current();
            if(edges.contains(nodeEdgesCurrent)) {
                return nodeEdgesCurrent;
            }
            if(debug) break;
        }
        return null;
    }

    /**
     * Within each chain, edges whose position ranges overlap conflict with each other;
     * the edges of an independent set of these conflicts are added to the given set.
     * Edges pointing backwards in their chain are reversed and recorded.
     */
    private void splitEdgeGroups(Graph graph, EdgeList reversedEdges, Set addedEdges, List chains) {
        boolean debug = LayoutFlags.DEBUG;
        for(Iterator it = chains.iterator(); it.hasNext();) {
            EdgeChain edgeChain = (EdgeChain) it.next();
            // Conflict graph for one chain: each chain edge becomes a node, and each pair of
            // overlapping edges is linked by an edge.
            Container conflicts = new Container();
            // One bin per chain position. bins[t] lists the already processed edges whose index
            // range covers t.
            EdgeList[] bins = new EdgeList[edgeChain.nodes().size()];
            Map edgeForNode = new HashMap();
            Map nodeForEdge = new HashMap();

            for(EdgeCursor selection = edgeChain.edges().cursor(); selection.valid(); selection.next()) {
                Edge current = selection.current();
                Node substitute = conflicts.createNode();
                edgeForNode.put(substitute, current);
                nodeForEdge.put(current, substitute);

                int sourceIndex = edgeChain.indexOf(current.source());
                int targetIndex = edgeChain.indexOf(current.target());
                if(debug) break;

                // An edge running from a later to an earlier chain position is reversed in the
                // graph, so from here on its source index is the smaller one.
                if(sourceIndex > targetIndex) {
                    reverseEdge(current, graph);
                    reversedEdges.add(current);
                    int temp = sourceIndex;
                    sourceIndex = targetIndex;
                    targetIndex = temp;
                }

                // existingEdges makes each earlier edge count once, even if it shares several bins
                // with the current one.
                Set existingEdges = new HashSet();
                for(int t = sourceIndex; t <= targetIndex; t++) {
                    EdgeList currentEdges = bins[t];

                    if(currentEdges != null) {
                        for(EdgeCursor ec = currentEdges.cursor(); ec.valid(); ec.next()) {
                            Edge intersecting = ec.current();
                            // edges sharing the start or the end position do not conflict
                            if(existingEdges.add(intersecting)
                                    && edgeChain.indexOf(intersecting.source()) != sourceIndex
                                    && edgeChain.indexOf(intersecting.target()) != targetIndex) {
                                // Example on positions 0 to 3: edges 0→2 and 1→3 overlap and get
                                // linked. Edges 0→2 and 0→3 share their start and are not linked.
                                // Indices are read from the graph, so edges reversed earlier are
                                // compared in their new direction.
                                Node intersectingNode = (Node) nodeForEdge.get(intersecting);
                                conflicts.createEdge(substitute, intersectingNode);
                            }
                            if(debug) break;
                        }
                    }

                    if(currentEdges == null) {
                        currentEdges = new EdgeList();
                        bins[t] = currentEdges;
                    }
                    currentEdges.add(current);

                    if(debug) break;
                }

                if(debug) break;
            }

            // add the edges of the independent set
            for(NodeCursor independent = IndependentSet.find(conflicts).cursor(); independent.valid(); independent.next()) {
                addedEdges.add((Edge) edgeForNode.get(independent.current()));
                if(debug) return;
            }
        }
    }

    /**
     * Null and empty lists are accepted and change nothing. Edges removed from the graph since
     * they were reversed are passed over.
     */
    private static void reverseEdges(Graph graph, EdgeList reverted) {
        boolean debug = LayoutFlags.DEBUG;
        if(reverted == null || reverted.isEmpty()) {
            return;
        }
        for (EdgeCursor ec = reverted.cursor(); ec.valid(); ec.next()) {
            if(graph.containsEdge(ec.current())) {
                reverseEdge(ec.current(), graph);
            }
            if (debug) break;
        }
    }

    private static void reverseEdge(Edge reverted, Graph graph) {
        // Both the edge's stored layout and its direction are reversed. reverseEdges applies this
        // again to the same edges to undo the reversals of doLayout and splitEdgeGroups.
        LayoutUtil.reverseEdgeLayout(graph.getEdgeLayout(reverted));
        graph.reverseEdge(reverted);
    }

    /**
     * Hides the nodes chosen by the helper and stores all their edges in the given set.
     * @param graph Current graph.
     * @param hiddenNodeEdges Set that receives the edges of the hidden nodes.
     * @return The hider used, or {@code null} if the helper is enabled for the graph.
     */
    private static GraphHider collectEdgeGroups(Graph graph, Set hiddenNodeEdges) {
        boolean debug = LayoutFlags.DEBUG;
        GraphHider undo;
        // The hiding is done only when the helper is not enabled for the graph.
        if(!ReversalHelper.isEnabled(graph)) {
            undo = new GraphHider(graph);

            ReversalHelper helper = new ReversalHelper(graph);
            for(NodeCursor nodes = graph.nodes(); nodes.valid(); nodes.next()) {
                Node node = nodes.current();

                // All edges of a chosen node are recorded before it is hidden, so they remain
                // known while hidden.
                if(helper.shouldReverse(node)) {
                    for(EdgeCursor edges = node.edges(); edges.valid(); edges.next()) {
                        hiddenNodeEdges.add(edges.current());
                        if(debug) break;
                    }
                    undo.hide(node);
                }
                if(debug) break;
            }
            // Called once, after every node has been checked.
            helper.finish();
        } else {
            undo = null;
        }
        return undo;
    }

    private static void restoreIfPresent(GraphHider hider) {
        // Tolerates the null hider that collectEdgeGroups returns when the helper is enabled.
        if(hider != null) {
            hider.unhideAll();
        }
    }

    /**
     * Does the orthogonal layout.
     */
    protected void applyOrthogonalLayout(Graph graph) {
        // Uses the default type, non-compact mode and a DefaultConfigurator. Being protected, it
        // can be overridden.
        OrthogonalLayouter layouter = new OrthogonalLayouter(OrthogonalLayouter.TYPE_DEFAULT);
        layouter.setCompact(false);
        layouter.setConfigurator(new DefaultConfigurator());
        layouter.doLayout(graph);
    }


    /**
     * Performs the edge router with a modified access to layout data.
     */
    protected void runLayouterWithDataKey(Graph graph, DataProvider selectedEdges) {
        // The provider found under dataKey before the run is kept in origin.
        DataProvider origin = null;
        if(dataKey != null) {
            origin = graph.getProperty(dataKey);
            graph.setProperty(dataKey, selectedEdges);
        }
        if(layouter instanceof EdgeRouter) {
            EdgeRouter router = (EdgeRouter) layouter;
            // Mode 2 and the key are set on an EdgeRouter only. Any other layouter runs unchanged.
            router.setMode((byte) 2);
            router.setKey(dataKey);
        }
        layouter.doLayout(graph);
        // The installed provider is removed after the run, and the earlier one is put back if
        // there was one; otherwise the property stays absent.
        graph.removeProperty(dataKey);

        if(origin != null) {
            graph.setProperty(dataKey, origin);
        }
    }



    //-------------- accessors -----------------------------------

    /**
     * Returns the layouter that will perform the
     * final edge routing.
     *
     * @return The layouter that actually performs edge routing.
     */
    public Layouter getLayouter() {
        return layouter;
    }

    /**
     * Sets the actual edge router to be used.
     *
     * @param layouter The layouter that will actually perform edge routing.
     */
    public void setLayouter(Layouter layouter) {
        // A layouter that is not an EdgeRouter is run as given, without the mode and key settings.
        this.layouter = layouter;
    }

    /**
     * Returns the layout data key that the specified edge router will operate.
     * Denotes the location for the interim results of this algorithm.
     *
     * @return The layout data identifier for interim results.
     */
    public Object getDataKey() {
        return dataKey;
    }

    /**
     * Sets the layout data key that the specified edge router will operate with.
     * This identifier denotes the location for the interim results of this algorithm.
     *
     * @param dataKey The layout data identifier for interim results.
     */
    public void setDataKey(Object dataKey) {
        // With null, the selected edges provider is not installed before the final routing stage.
        this.dataKey = dataKey;
    }
}
