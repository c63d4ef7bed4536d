/*
 * Fixes the selection kind to edges and sends applySelection on to the subclass's apply.
 */
package app.table;

import app.view.GraphView;
import java.util.Set;

/**
 * Base of the expanders: edge selections whose copy graph also shows edges and nodes related to
 * the selected edges.
 */
public abstract class BaseExpander extends SelectionBase {
  /** The selected edges, under the name the expanders use. */
  final Set edges = elements;

  protected BaseExpander(Graph baseGraph, GraphView view, Graph viewGraph) {
    super(EDGE_KIND, baseGraph, view, viewGraph);
  }

  protected void applySelection() {
    apply();
  }

  /** Collects the related edges and nodes and applies them. */
  protected abstract void apply();
}
