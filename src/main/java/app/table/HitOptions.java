/*
 * Filters hit-test candidates by visibility, using the four settings given at construction, one
 * per kind of element. test chooses the setting by the object's runtime type, checked in a fixed
 * order, and reads visibility from the object, its owner or its realizer in the graph; accepts
 * then applies the setting. Bends and ports are judged by the edge setting through the realizer
 * that owns them.
 */
package app.table;

import app.graph.Edge;
import app.graph.Node;
import java.util.function.Predicate;

/**
 * Which elements a hit test may hit, by their visibility. Each of the four settings is 1 for only
 * visible elements, 0 for only invisible ones and -1 for all: nodes (a node by its realizer),
 * labels (a node label by itself and its realizer), edges (an edge, its bends and end ports by
 * the edge realizer) and edge labels (an edge label by itself and its edge realizer). Node ports are
 * always accepted.
 */
public class HitOptions implements Predicate<Object> {
  private final Graph graph;
  private final int nodes;
  private final int labels;
  private final int edges;
  private final int edgeLabels;

  public HitOptions(Graph graph, int nodes, int labels, int edges, int edgeLabels) {
    this.graph = graph;
    this.nodes = nodes;
    this.labels = labels;
    this.edges = edges;
    this.edgeLabels = edgeLabels;
  }

  public boolean test(Object o) {
    if (o instanceof Node) {
      // Visibility comes from the graph's realizer for the element, not from the element itself.
      return accepts(nodes, graph.getRealizer((Node) o).isVisible());
    }
    if (o instanceof Edge) {
      return accepts(edges, graph.getRealizer((Edge) o).isVisible());
    }
    if (o instanceof Label) {
      Label label = (Label) o;
      // A label counts as visible only when both the label and its owner are visible.
      return accepts(labels, label.isVisible() && label.getOwner().isVisible());
    }
    if (o instanceof Anchor) {
      Anchor label = (Anchor) o;
      return accepts(edgeLabels, label.isVisible() && label.getOwner().isVisible());
    }
    if (o instanceof MovablePoint) {
      return accepts(edges, ((MovablePoint) o).getOwner().isVisible());
    }
    if (o instanceof Port2) {
      return accepts(edges, ((Port2) o).getOwner().isVisible());
    }
    // Any other kind of object always passes.
    return true;
  }

  private static boolean accepts(int setting, boolean visible) {
    // Example: -1 accepts everything, 1 accepts only visible elements and 0 only invisible ones.
    // Any other value, such as 2, also accepts only invisible elements, because setting == 1 is
    // then false.
    return setting < 0 || (setting == 1) == visible;
  }
}
