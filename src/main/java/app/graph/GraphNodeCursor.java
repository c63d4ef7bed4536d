/*
 * The minimal ok/next/node walk over nodes, which NodeCursor implements.
 */
package app.graph;

/**
 * A cursor over the nodes of a graph.
 */
public interface GraphNodeCursor {
  boolean ok();

  void next();

  Node2 node();
}
