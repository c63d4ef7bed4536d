/*
 * Connects a selection of a base graph to a copy graph. layoutElements calls applySelection, where
 * subclasses gather nodes and edges and then call apply. apply routes them into the copy through
 * an EdgeRouter built on an EdgeUtil of this selection. The editable graph and the copy graph are
 * the same object.
 */
package app.table;

import app.graph.Node;
import app.layout.GraphUtil;
import app.layout.LayoutKeys2;
import app.view.EdgeRouter;
import app.view.GraphView;
import java.util.Collection;
import java.util.Set;

/**
 * Base of the selections whose editable graph shows a part of the model graph: on each refresh a
 * subclass collects the nodes and edges that belong with the selected ones, and the last step,
 * {@link #apply(Collection, Collection)}, copies them into the copy graph with their realizers.
 */
public abstract class SelectionBase extends LayoutContext {
  private final Graph graph;
  private final Graph copy;

  /** The selected elements, under the name the selectors use. */
  final Set selected = elements;

  /**
   * A node selection of the base graph whose copy is the given graph; the view is the one that
   * shows the copy.
   */
  protected SelectionBase(Graph baseGraph, GraphView view, Graph viewGraph) {
    this(NODE_KIND, baseGraph, view, viewGraph);
  }

  SelectionBase(byte kind, Graph baseGraph, GraphView view, Graph viewGraph) {
    super(kind);
    this.graph = baseGraph;
    this.copy = viewGraph;
  }

  public Graph getGraph() {
    return graph;
  }

  public Graph getEditableGraph() {
    return copy;
  }

  public Graph getCopyGraph() {
    return copy;
  }

  protected void layoutElements() {
    // The whole layout step is the selection update, so subclasses override applySelection, not
    // this method.
    applySelection();
  }

  /** Collects what belongs with the selection and applies it; the base shows nothing. */
  protected void applySelection() {
  }

  protected LayoutKeys2 createSettings() {
    // Goes through createHelper so subclasses can replace the settings under that name; by default
    // that gives the inherited settings.
    return createHelper();
  }

  /** The layout settings of the copy graph; null leaves the copy as it is made. */
  protected LayoutKeys2 createHelper() {
    return super.createSettings();
  }

  /**
   * The realizer that the copy target of the model node source is drawn with; null keeps the copy
   * of the model node's realizer it is made with.
   */
  protected EdgeRealizer computeCandidate(Node source, Node target) {
    // By default EdgeUtil.candidate picks the realizer for the pair; subclasses override this to
    // draw the copies differently.
    return EdgeUtil.candidate(source, target);
  }

  /**
   * The last step: copies the nodes, and the edges whose two ends are among them, from the model
   * graph into the copy graph.
   */
  protected void apply(Collection nodes, Collection edges) {
    // Converts the collections with GraphUtil and hands the base graph, the nodes, the edges and
    // the copy to a new EdgeRouter.
    new EdgeRouter(new EdgeUtil(this)).route(graph, GraphUtil.nodesOf(nodes), GraphUtil.edgesOf(edges), copy);
  }
}
