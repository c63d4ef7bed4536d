package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

/**
 * A {@link CollectionBackedNode} that can be
 * applied to document items.
 */
final class LinkCommand extends CollectionBackedNode {

  /**
   * The document we are attached to.
   */
  private final Document2 document;

  /**
   * Creates a new instance of LinkCommand.
   * <p>
   * 
   * @param doc
   *          the document we are attached to.
   * @param root
   *          the root of a link tree.
   */
  LinkCommand(final Document2 doc, final Container root) {
    super(root);
    document = doc;
  }

  /**
   * Creates a new instance of LinkCommand.
   * <p>
   * 
   * @param doc
   *          the document we are attached to.
   * @param root
   *          the root of a link tree
   * @param node
   *          a single node of a link tree.
   */
  LinkCommand(final Document2 doc, final Container root, final Edge node) {
    super(root, node);
    document = doc;
  }

  /**
   * Applies this change to the target container.
   */
  public void applyChange(final Container target) {
    linkEdges(target, null);
  }

  /**
   * Creates a change for undoing this change object.
   */
  public Change createChange(final Container target) {
    // The new command is filled by linkEdges with every edge it connects, and is returned as the
    // undo change.
    LinkCommand command = new LinkCommand(document, target);
    linkEdges(target, command);
    return command;
  }

  /**
   * Links the derived edges with their derived end nodes. Derived edges
   * lacking an end node are removed again.
   */
  private void linkEdges(final Container target, final LinkCommand protocol) {
    final boolean debug = EdgeRealizer.DEBUG;
    final EdgeCursor linked = children.edgeCursor();
    while (linked.hasNext()) {
      final Edge link = linked.current();
      // A link with no derived edge in target is skipped without touching target.
      final Edge derived = Document2.edgeFor(document, node, link, target);

      if (derived != null) {
        final Node2 source = Document2.nodeFor(document, node, link.source(),
            target);
        final Node2 sink = Document2.nodeFor(document, node, link.target(), target);

        // Both ends need derived nodes. Otherwise the derived edge is removed from target rather
        // than left unconnected.
        if (source != null && sink != null) {
          target.connect(derived, source, sink);
          if (protocol != null) {
            // Only edges that were actually connected are recorded, so the protocol lists exactly
            // the links made here.
            protocol.addChild(derived);
            if (debug)
              target.remove(derived);
          }
        } else
          target.remove(derived);
      }
      linked.next();
      if (debug)
        break;
    }
  }
}
