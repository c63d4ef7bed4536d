/*
 * Gathers a graph's nodes and edges for hit testing and returns them ordered by the layer numbers
 * that the outer HighlightPainter assigns. selectNodes and selectSegments both call collectItems,
 * which turns the filter mask into node and edge inclusion. collectItemsFiltered gathers the
 * items, groupByLayer sorts them into buckets by layer, and the buckets are flattened from the
 * lowest layer up. The resulting list is wrapped in a node or segment iterator, with an extra
 * filtering wrapper when the mask asks for ports, bends or labels.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNodeCursor;
import app.graph.Node2;
import app.graph.tree.ClusterHelper;
import java.util.ArrayList;
import java.util.Iterator;

class ItemSelectorImpl implements ItemSelector
{
    /**
     * When set, edges are gathered before the nodes. Because groupByLayer keeps input order inside
     * each layer, this decides whether edges or nodes come first among items that share a layer.
     */
    boolean includeHidden;
    /**
     * Supplies nodeLayer and edgeLayer, whose results are the bucket indices used by groupByLayer.
     */
    private final HighlightPainter outer;
    
    private ItemSelectorImpl(final HighlightPainter outer) {
        this.outer = outer;
    }
    
    @Override
    public Iterator selectNodes(final Graph g, final int type) {
        final NodeItemIterator ei = new NodeItemIterator(this.collectItems(g, type));
        // 0x7C covers end ports, bends, node labels, edge labels and node ports (4+8+16+32+64). Any
        // of these wraps the items in a FilteredItemIterator, flagged true for nodes.
        if ((type & 0x7C) != 0x0) {
            return new FilteredItemIterator(g, ei, type, true);
        }
        return ei;
    }
    
    @Override
    public Iterator selectSegments(final Graph g, final int type) {
        final SegmentItemIterator ei = new SegmentItemIterator(this.collectItems(g, type));
        // Same mask handling as selectNodes, except that the filtering wrapper is flagged false
        // for segments.
        if ((type & 0x7C) != 0x0) {
            return new FilteredItemIterator(g, ei, type, false);
        }
        return ei;
    }
    
    private ArrayList collectItems(final Container g, final int type) {
        // 0x51 (nodes, node labels, node ports: 1+16+64) brings in nodes. 0x2E (edges, end ports,
        // bends, edge labels: 2+4+8+32) brings in edges. FILTER_ALL brings in both.
        return this.collectItemsFiltered(g, (type & 0x51) != 0x0, (type & 0x2E) != 0x0);
    }
    
    private ArrayList collectItemsFiltered(final Container g, final boolean includeNodes, final boolean includeEdges) {
        final boolean q = CacheFlags.alternateFlow;
        // The initial capacity is capped at 250 so that a very large graph does not preallocate
        // its full item count; the list still grows as needed.
        final ArrayList list = new ArrayList(Math.min(250, g.nodeCount() + g.edgeCount()));
        ArrayList resultList;
        collect: {
            allocate: {
                trailingEdges: {
                    // edges are collected before the nodes when includeHidden is set, after them otherwise
                    if (includeEdges && this.includeHidden) {
                        final EdgeCursor ec = g.edges();
                        while (ec.ok()) {
                            list.add(ec.edge());
                            ec.next();
                            if (q) {
                                break trailingEdges;
                            }
                        }
                    }
                    if (includeNodes) {
                        // When a cluster helper exists, nodes come from traversing its hierarchy
                        // from the root with an ItemCollector built on list, and the plain node
                        // cursor below is skipped. Only without a helper are the nodes read from
                        // g.nodes().
                        final ClusterHelper helper = ClusterHelper.forGraph(g);
                        if (helper != null) {
                            helper.traverse(helper.getRoot(g), new ItemCollector(this, list));
                            if (!q) {
                                break trailingEdges;
                            }
                        }
                        final GraphNodeCursor nc = g.nodes();
                        while (nc.ok()) {
                            list.add(nc.node());
                            nc.next();
                            if (q) {
                                break allocate;
                            }
                        }
                    }
                }
                if (includeEdges && !this.includeHidden) {
                    final EdgeCursor ec = g.edges();
                    while (ec.ok()) {
                        resultList = list;
                        if (q) {
                            break collect;
                        }
                        resultList.add(ec.edge());
                        ec.next();
                    }
                }
            }
            // resultList starts empty and receives items only from the layer loop below, which
            // runs when list has items and g is a Graph.
            resultList = new ArrayList(list.size());
        }
        if (!list.isEmpty() && g instanceof Graph) {
            final ArrayList[] orderedItems = this.groupByLayer(list, (Graph) g);
            // Buckets are appended from layer 0 upward; a null bucket marks a layer with no items
            // and is skipped.
            for (int i = 0; i < orderedItems.length; ++i) {
                final ArrayList elements = orderedItems[i];
                if (q) {
                    return elements;
                }
                if (elements != null) {
                    for (int j = 0, size = elements.size(); j < size; ++j) {
                        resultList.add(elements.get(j));
                    }
                }
            }
        }
        return resultList;
    }
    
    private ArrayList[] groupByLayer(final ArrayList items, final Graph graph) {
        final boolean q = CacheFlags.alternateFlow;
        int maxLayer = 0;
        // Bucket i holds the items of layer i in their input order; the array starts with ten
        // buckets.
        ArrayList[] itemsByLayer = new ArrayList[10];
        int i = 0;
        final int n = items.size();
        int last;
        while (true) {
            if (i < n) {
                final Object item = items.get(i);
                last = item instanceof Node2 ? 1 : 0;
                if (q) {
                    break;
                }
                int layer;
                if (last != 0) {
                    // The layer indexes the array directly, so a negative layer throws
                    // ArrayIndexOutOfBoundsException.
                    layer = this.outer.nodeLayer(graph, (Node2) item);
                    if (q) {
                        layer = this.outer.edgeLayer(graph, (Edge) item);
                    }
                } else {
                    layer = this.outer.edgeLayer(graph, (Edge) item);
                }
                maxLayer = Math.max(layer, maxLayer);
                // Grows the array to layer + 5 buckets, leaving room past the new layer; layer 12
                // with 10 buckets gives 17.
                if (layer >= itemsByLayer.length) {
                    final ArrayList[] resized = new ArrayList[layer + 5];
                    System.arraycopy(itemsByLayer, 0, resized, 0, itemsByLayer.length);
                    itemsByLayer = resized;
                }
                if (itemsByLayer[layer] == null) {
                    itemsByLayer[layer] = new ArrayList(64);
                }
                itemsByLayer[layer].add(item);
                ++i;
                if (!q) {
                    continue;
                }
            }
            last = maxLayer;
            break;
        }
        // Trims the array to maxLayer + 1 buckets so the caller does not walk an empty tail; a
        // highest layer of 3 with 10 buckets leaves 4. An empty items list yields a single null
        // bucket.
        if (last < itemsByLayer.length - 1) {
            final ArrayList[] resized = new ArrayList[maxLayer + 1];
            System.arraycopy(itemsByLayer, 0, resized, 0, maxLayer + 1);
            return resized;
        }
        return itemsByLayer;
    }
    
    ItemSelectorImpl(final HighlightPainter outer, final ItemCollector collector) {
        this(outer);
    }
}
