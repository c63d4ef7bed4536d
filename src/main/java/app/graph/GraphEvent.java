/*
 * Carries one change of a Container to its listeners. The event source is the graph, type is one
 * of the int codes below, and data is the node, edge or node list concerned.
 */
package app.graph;

import java.util.EventObject;

/**
 * A structural change of a graph: its type and the node or edge it concerns.
 */
public class GraphEvent extends EventObject {
  /**
   * The codes are compared as plain ints. No constant has the value 9, so the codes jump from
   * EDGE_CHANGE to PRE_SUBGRAPH_MOVE.
   */
  public static final int NODE_CREATION = 0;
  public static final int EDGE_CREATION = 1;
  public static final int PRE_NODE_REMOVAL = 2;
  public static final int POST_NODE_REMOVAL = 3;
  public static final int PRE_EDGE_REMOVAL = 4;
  public static final int POST_EDGE_REMOVAL = 5;
  public static final int NODE_REINSERTION = 6;
  public static final int EDGE_REINSERTION = 7;
  public static final int EDGE_CHANGE = 8;
  /** Nodes are about to move into another graph; fired by the graph they leave, with their list. */
  public static final int PRE_SUBGRAPH_MOVE = 10;
  /** Nodes have moved into another graph; fired by the graph they left, with their list. */
  public static final int POST_SUBGRAPH_MOVE = 11;
  /** An update batch begins. */
  public static final int PRE_EVENT = 12;
  /** An update batch ends. */
  public static final int POST_EVENT = 13;

  private final int type;
  private final Object data;

  public GraphEvent(Container graph, int type, Object data) {
    super(graph);
    this.type = type;
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public Object getData() {
    return data;
  }

  public Container getGraph() {
    // The cast always holds, because the constructor only takes a Container as source.
    return (Container) getSource();
  }
}
