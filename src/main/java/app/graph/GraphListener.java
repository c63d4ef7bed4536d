/*
 * The single callback through which a graph reports each GraphEvent.
 */
package app.graph;

/**
 * Is told of the structural changes of a graph.
 */
public interface GraphListener {
  void onGraphEvent(GraphEvent event);
}
