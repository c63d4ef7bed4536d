/*
 * Builds a DescriptorMap of the edges to route and installs it under scopeKey while the
 * LayoutSettings run. Afterwards it puts back the provider that was there before.
 * setLayoutSettings must be called before canLayout or doLayout, since both use settings directly.
 */
package app.layout;

import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.layout.settings.LayoutSettings;

/**
 * Chooses the edges that the edge router of a {@link LayoutSettings} routes, then runs it. With
 * selection only, the chosen edges are those that the selection under {@link #key} marks (getBool)
 * or whose source or target it marks, and none if there is no such selection; otherwise every edge.
 * The choice is handed to the router under the processor's key, and what the graph held under that
 * key before is put back afterwards.
 */
public class SelectionProcessor implements Layouter {
  /** Key of the data provider holding the selection, of nodes and edges, that the processor reads. */
  public static final Object key = "SelectionProcessor.SELECTION_KEY";

  private Object scopeKey = LayoutSettings.SELECTED;
  private boolean selectionOnly;
  private LayoutSettings settings;

  /** Sets the key under which the chosen edges are handed to the router. */
  public void setKey(Object scopeKey) {
    this.scopeKey = scopeKey;
  }

  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  public void setLayoutSettings(LayoutSettings settings) {
    this.settings = settings;
  }

  public boolean canLayout(Graph graph) {
    return settings.canLayout(graph);
  }

  public void doLayout(Graph graph) {
    EdgeGridState selection = graph.getDataProvider(key);
    DescriptorMap chosen = new DescriptorMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      // With selectionOnly off, every edge is taken. With it on, an edge is taken when the
      // selection marks the edge or either end node; marking node n, for example, takes all edges
      // into and out of n. A missing selection takes none.
      if (!selectionOnly || (selection != null && (selection.getBool(edge)
          || selection.getBool(edge.source()) || selection.getBool(edge.target())))) {
        chosen.setBool(edge, true);
      }
    }
    EdgeGridState before = graph.getDataProvider(scopeKey);
    graph.addDataProvider(scopeKey, chosen);
    // The finally block restores the previous provider, or removes the key if there was none, even
    // if the router throws.
    try {
      settings.doLayout(graph);
    } finally {
      if (before == null) {
        graph.removeDataProvider(scopeKey);
      } else {
        graph.addDataProvider(scopeKey, before);
      }
    }
  }
}
