/*
 * A consumer that appends every node it receives to the shared matches list in arrival order; the
 * caller owns the list and reads it after the walk.
 */
package app.table;

import java.util.List;
import java.util.function.Consumer;

/**
 * Gathers the nodes a grouping hierarchy hands it, in the order it hands them, for a pass of the
 * delete action ({@link SelectionAction2}), which then handles them one by one.
 */
final class SelectionVisitor implements Consumer<Object> {
  private final SelectionAction2 owner;
  private final List<Object> matches;

  SelectionVisitor(SelectionAction2 owner, List matches) {
    this.owner = owner;
    this.matches = matches;
  }

  public void accept(Object node) {
    matches.add(node);
  }
}
