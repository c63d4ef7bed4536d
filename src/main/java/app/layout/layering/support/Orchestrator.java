/*
 * Connects a Layerer to the sink and layout callbacks: the layerer fills an int map of layers,
 * sized to the node count, and collects the edges it reversed.
 */
package app.layout.layering.support;

import app.graph.EdgeCursor;
import app.graph.GraphFactory;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeSelection;
import app.layout.Graph;
import graph.layout.layering.Layerer;

/**
 * Runs a {@link Layerer} as a {@link LayerStrategy}: it layers the graph, turns the edges that the
 * layerer reversed back and reports them to the layout, and hands the layers to the sink.
 */
public class Orchestrator {
  private final Layerer layerer;

  public Orchestrator(Layerer layerer) {
    this.layerer = layerer;
  }

  public void run(Graph graph, Layout layout, LayerSink sink) {
    NodeSelection layers = GraphFactory.createIntNodeMap(new int[graph.nodeCount()]);
    NodeList reversedEdges = new NodeList();
    layerer.layer(graph, layers, reversedEdges);
    // Each edge is reversed in the graph before it is reported. All reversals finish before any
    // node reaches the sink, so the sink only sees the graph after reversal.
    for (EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next()) {
      graph.reverseEdge(ec.edge());
      layout.markReversed(ec.edge());
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      sink.addNode(nc.node(), layers.getInt(nc.node()));
    }
  }
}
