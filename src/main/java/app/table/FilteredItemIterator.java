/*
 * Expands one source item at a time into the pending list and serves it out by index. hasNext
 * pulls further items until one yields a wanted element or the source runs dry. The type is a bit
 * mask: an element is kept only when its bit is set.
 */
package app.table;

import app.graph.Edge;
import app.graph.Node2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Turns the nodes and edges of another iterator into the elements the filter bits of
 * {@link ItemSelector} ask for: 1 the node, 16 its labels ({@link Label}), 64 its ports
 * ({@link Annotation}); 2 the edge, 32 its labels ({@link Anchor}), 8 its bends ({@link Handle}),
 * 4 its end ports ({@link AxisScale}). In paint order an element comes before what is painted on
 * top of it (a node before its ports and labels, an edge before its labels, bends and end ports);
 * otherwise the order is reversed, topmost first.
 */
final class FilteredItemIterator implements Iterator {
  private final Graph graph;
  private final Iterator items;
  private final int type;
  private final boolean paintOrder;
  private final List pending = new ArrayList();
  private int next;

  FilteredItemIterator(Graph graph, Iterator items, int type, boolean paintOrder) {
    this.graph = graph;
    this.items = items;
    this.type = type;
    this.paintOrder = paintOrder;
  }

  public boolean hasNext() {
    // An item whose elements are all filtered out leaves pending empty, and the loop moves on to
    // the next item.
    while (next >= pending.size() && items.hasNext()) {
      pending.clear();
      next = 0;
      expand(items.next());
    }
    return next < pending.size();
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return pending.get(next++);
  }

  /** Puts the wanted elements of the item into pending, in paint order or reversed. */
  private void expand(Object item) {
    // Example: with type 17 (1|16) and a node with one port and two labels, the port is skipped
    // and pending becomes node, label0, label1.
    if (item instanceof Node2) {
      EdgeRealizer r = graph.getRealizer((Node2) item);
      add(ItemSelector.FILTER_NODES, item);
      for (int i = 0; i < r.portCount(); i++) {
        add(ItemSelector.FILTER_NODE_PORTS, r.getPort(i));
      }
      for (int i = 0; i < r.labelCount(); i++) {
        add(ItemSelector.FILTER_NODE_LABELS, r.getLabel(i));
      }
    } else if (item instanceof Edge) {
      EdgeDiagram r = graph.getRealizer((Edge) item);
      add(ItemSelector.FILTER_EDGES, item);
      for (int i = 0; i < r.labelCount(); i++) {
        add(ItemSelector.FILTER_EDGE_LABELS, r.getLabel(i));
      }
      for (int i = 0; i < r.bendCount(); i++) {
        add(ItemSelector.FILTER_BENDS, r.getBend(i));
      }
      // Both end ports are added for every edge, after its labels and bends.
      add(ItemSelector.FILTER_EDGE_PORTS, r.getSourcePort());
      add(ItemSelector.FILTER_EDGE_PORTS, r.getTargetPort());
    }
    if (!paintOrder) {
      // The whole list is reversed. Example: with type 10 (2|8) and an edge with two bends, the
      // topmost-first order is bend1, bend0, edge.
      java.util.Collections.reverse(pending);
    }
  }

  private void add(int bit, Object element) {
    if ((type & bit) != 0) {
      pending.add(element);
    }
  }
}
