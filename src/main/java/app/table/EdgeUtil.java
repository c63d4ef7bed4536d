/*
 * Lets the superclass make each node copy, then asks the owning selection for a realizer to put on
 * it; edge copies are left entirely to the superclass.
 */
package app.table;

import app.graph.Container;
import app.graph.Node;
import app.graph.Node2;

/**
 * The copy factory of a derived graph: copies nodes and edges with their realizers, lets the
 * selection choose another realizer for a node copy, and reports the copies to the selection.
 */
final class EdgeUtil extends DelegatingLayouter {
  private final SelectionBase owner;

  EdgeUtil(SelectionBase owner) {
    super(owner, new GraphHelper());
    this.owner = owner;
  }

  public Node2 createNode(Container sub, Node2 template) {
    Node2 copy = super.createNode(sub, template);
    // A null candidate keeps the realizer the copy was made with. A non-null candidate requires
    // sub to be a Graph, or the cast throws.
    EdgeRealizer realizer = owner.computeCandidate(template, copy);
    if (realizer != null) {
      ((Graph) sub).setRealizer(copy, realizer);
    }
    return copy;
  }

  /** The realizer a selection gives the copy target of the node source by default: none of its own. */
  static EdgeRealizer candidate(Node source, Node target) {
    return null;
  }
}
