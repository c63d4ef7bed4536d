/*
 * Keeps named action tokens as constants in a class that cannot be instantiated, plus static
 * lookups. contextOf is resolveContext under another name, and realizerOf reads a realizer through
 * the graph.
 */
package app.table;

import java.awt.event.ActionEvent;

import app.graph.Node2;

/**
 * The names of the editor actions, and the lookups they share: the view an action works on and the
 * realizer of a node.
 */
final class Strings {
  static final NamedToken newGroup = new NamedToken("Group Selection");
  static final NamedToken REMOVE_NODES = new NamedToken("Ungroup Selection");
  static final NamedToken REMOVE_EDGES = new NamedToken("Remove From Group");
  static final NamedToken REROUTE = new NamedToken("Close Groups");
  static final NamedToken MOVE_SELECTION = new NamedToken("Open Folders");
  static final NamedToken SELECT_NAME = new NamedToken("Delete Selection");

  private Strings() {
  }

  /**
   * The view an action works on: the one it was made for, or else the view the event comes from,
   * or null.
   */
  static ActionContext resolveContext(ActionEvent event, ActionContext context) {
    // A given context wins even when the event comes from another view, and a null event with no
    // context gives null without any lookup.
    if (context != null || event == null) {
      return context;
    }
    return ActionContext.forSource(event.getSource());
  }

  static ActionContext contextOf(ActionEvent event, ActionContext context) {
    return resolveContext(event, context);
  }

  /** The realizer of the node in the graph. */
  static CacheFlags realizerOf(Graph graph, Node2 node) {
    return graph.getRealizer(node);
  }
}
