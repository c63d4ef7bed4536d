/*
 * Records the graph's changes as undoable steps. Graph events open and close a step and fill it
 * with changes through add. Undo and redo replay a step inside an update batch with replaying set,
 * so the events the replay causes are not recorded again. Any newly recorded change clears the
 * redo list.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The undo support of a graph: it records the changes of the graph in steps, and takes them back
 * and makes them again. A step holds what happens in one outermost update batch of the graph, or
 * one change made outside of batches: the nodes and edges created and removed, and the backups the
 * editor actions take through {@link Graph#backup(NodeCursor)} and {@link Graph#apply(EdgeCursor)},
 * which hold the realizers as they were. Undo puts those realizers back and swaps in the ones of the
 * moment, so redo can put these back in turn. A batch that changes the grouping hierarchy of the
 * graph also records the hierarchy before and after it (see {@link ClusterHelper#getState()}).
 */
public class MoveUndoSupport implements GraphListener {
  private final Graph graph;
  /**
   * Each step is a list of changes; the newest step is at the end of each list.
   */
  private final LinkedList<List<FlagControl>> undoSteps = new LinkedList<>();
  private final LinkedList<List<FlagControl>> redoSteps = new LinkedList<>();
  /** The step of the open update batch, or null outside of batches. */
  private List<FlagControl> step;
  /** The grouping hierarchy when the open update batch began, or null. */
  private Object hierarchy;
  /** Set while a step is taken back or made again, whose changes are not recorded. */
  private boolean replaying;

  /** Records the changes of the graph from now on. */
  public MoveUndoSupport(Graph graph) {
    this.graph = graph;
    // From here the graph's backup calls and its events both reach this object.
    graph.setUndoSupport(this);
    graph.addGraphListener(this);
  }

  public boolean canUndo() {
    return !undoSteps.isEmpty();
  }

  public boolean canRedo() {
    return !redoSteps.isEmpty();
  }

  /** Takes back the last step, its changes last to first. */
  public void undo() {
    if (undoSteps.isEmpty()) {
      return;
    }
    List<FlagControl> last = undoSteps.removeLast();
    // Set before beginUpdate, so the batch and element events the replay fires are all ignored by
    // onGraphEvent and add.
    replaying = true;
    graph.beginUpdate();
    try {
      // Last to first, so later changes are undone before the ones they depend on: an edge created
      // after its node is removed before that node.
      for (int i = last.size() - 1; i >= 0; i--) {
        last.get(i).undo();
      }
    } finally {
      // In finally so that an exception thrown by a change still closes the batch and clears the
      // replay flag.
      graph.endUpdate();
      replaying = false;
    }
    redoSteps.add(last);
    graph.updateViews();
  }

  /** Makes the last step taken back again, its changes first to last. */
  public void redo() {
    if (redoSteps.isEmpty()) {
      return;
    }
    List<FlagControl> next = redoSteps.removeLast();
    replaying = true;
    graph.beginUpdate();
    try {
      for (FlagControl change : next) {
        change.redo();
      }
    } finally {
      graph.endUpdate();
      replaying = false;
    }
    undoSteps.add(next);
    graph.updateViews();
  }

  /** Records the change in the open step, or as a step of its own. */
  public void add(FlagControl change) {
    if (replaying) {
      return;
    }
    // A new change makes the steps taken back no longer apply to the graph, so they are dropped.
    redoSteps.clear();
    if (step != null) {
      step.add(change);
    } else {
      // Outside a batch each change forms a step of its own; a backupNodes call outside a batch
      // therefore gives one step per node.
      List<FlagControl> single = new ArrayList<>();
      single.add(change);
      undoSteps.add(single);
    }
  }

  /** Records the realizers of the nodes as they are now. */
  void backupNodes(NodeCursor nodes) {
    // Consumes the cursor; it is left at its end.
    for (; nodes.ok(); nodes.next()) {
      add(new RealizerBackup(graph, nodes.node()));
    }
  }

  /** Records the realizers of the edges as they are now. */
  void backupEdges(EdgeCursor edges) {
    for (; edges.ok(); edges.next()) {
      add(new RealizerBackup(graph, edges.edge()));
    }
  }

  public void onGraphEvent(GraphEvent event) {
    if (replaying) {
      return;
    }
    Object data = event.getData();
    switch (event.getType()) {
      case GraphEvent.PRE_EVENT:
        step = new ArrayList<>();
        // Snapshot of the hierarchy taken at the start of the batch; null when the graph has no
        // cluster helper.
        hierarchy = graph.getClusterHelper() == null ? null : graph.getClusterHelper().getState();
        break;
      case GraphEvent.POST_EVENT:
        if (hierarchy != null) {
          // The helper's state after the batch is read here, at the end of the batch.
          Hierarchy change = new Hierarchy(graph.getClusterHelper(), hierarchy);
          if (!change.before.equals(change.after)) {
            // The same change goes first in the step and, through add, also last. On undo, the
            // copy at the end puts the old hierarchy back before the nodes are restored, and the
            // copy at the start puts it back again afterwards. On redo the order is reversed.
            step.add(0, change);
            add(change);
          }
        }
        // Batches that changed nothing leave no empty step behind.
        if (step != null && !step.isEmpty()) {
          undoSteps.add(step);
        }
        step = null;
        break;
      case GraphEvent.NODE_CREATION:
        add(new Presence(graph, data, false));
        break;
      case GraphEvent.EDGE_CREATION:
        add(new Presence(graph, data, false));
        break;
      case GraphEvent.POST_NODE_REMOVAL:
        // Removals are taken after the fact, when the element is already out of the graph, so undo
        // reinserts it.
        add(new Presence(graph, data, true));
        break;
      case GraphEvent.POST_EDGE_REMOVAL:
        add(new Presence(graph, data, true));
        break;
      default:
        break;
    }
  }

  /** A node or edge that was created (undo removes it) or removed (undo puts it back). */
  private static final class Presence implements FlagControl {
    private final Graph graph;
    private final Object element;
    private final boolean removed;

    Presence(Graph graph, Object element, boolean removed) {
      this.graph = graph;
      this.element = element;
      this.removed = removed;
    }

    public void undo() {
      set(removed);
    }

    public void redo() {
      set(!removed);
    }

    /**
     * Anything that is not a Node is treated as an Edge.
     */
    private void set(boolean present) {
      if (element instanceof Node) {
        if (present) {
          graph.reInsertNode((Node) element);
        } else {
          graph.removeNode((Node) element);
        }
      } else if (present) {
        graph.reInsertEdge((Edge) element);
      } else {
        graph.removeEdge((Edge) element);
      }
    }
  }

  /**
   * The grouping hierarchy before and after a batch. It is first and last in the step, so it is put
   * back once before and once after the nodes of the step come and go.
   */
  private static final class Hierarchy implements FlagControl {
    private final ClusterHelper helper;
    private final Object before;
    private final Object after;

    Hierarchy(ClusterHelper helper, Object before) {
      this.helper = helper;
      this.before = before;
      // The state after the batch is taken when the change is built, at the end of the batch.
      this.after = helper.getState();
    }

    public void undo() {
      helper.setState(before);
    }

    public void redo() {
      helper.setState(after);
    }
  }

  /** The realizer of a node or edge, copied when the backup is taken. */
  private static final class RealizerBackup implements FlagControl {
    private final Graph graph;
    private final Object element;
    private Object realizer;

    RealizerBackup(Graph graph, Object element) {
      this.graph = graph;
      this.element = element;
      // A copy, so later edits to the live realizer do not change the backup.
      this.realizer = element instanceof Node ? graph.getRealizer((Node) element).createCopy()
          : graph.getRealizer((Edge) element).createCopy();
    }

    public void undo() {
      // Undo and redo both swap: after undo the field holds the realizer redo needs, and after
      // redo the one the next undo needs.
      swap();
    }

    public void redo() {
      swap();
    }

    /** Puts the kept realizer on the element and keeps the one it had. */
    private void swap() {
      Object current;
      if (element instanceof Node) {
        current = graph.getRealizer((Node) element);
        graph.setRealizer((Node) element, (CacheFlags) realizer);
      } else {
        current = graph.getRealizer((Edge) element);
        graph.setRealizer((Edge) element, (Group) realizer);
      }
      // For example, with backup A' and live realizer B, undo puts A' on and keeps B, and redo
      // puts B back and keeps A'.
      realizer = current;
    }
  }
}
