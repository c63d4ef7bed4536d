/*
 * Checks how nodes and their realizers are copied between graphs. ChildCollector copies a node
 * list into one graph and returns a change that copies on into the next. A SelectionFilter set on
 * the Document2 for a target graph can keep nodes out of it. cloneFor copies single nodes and
 * edges, with or without a realizer.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.graph.Edge;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeList2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class ElementCopyTest {
  /** Lets only nodes whose label is not "b" be selected. */
  private static final class NotB implements SelectionFilter {
    public boolean canSelect(Node2 node) {
      // The label is read through the node's own graph, so the filter works for whichever graph
      // the node is in.
      return !"b".equals(((Graph) node.getGraph()).getRealizer(node).getLabelText());
    }

    public boolean canDelete(Node2 node) { return true; }
    public boolean canDeleteLink(Edge edge) { return true; }
    public boolean canSelectLink(Edge edge) { return true; }
    public boolean canMove(Node2 node) { return true; }
    public boolean canMoveLink(Edge edge) { return true; }
  }

  @Test
  void childCollectorsCopyNodesWithTheirRealizersLevelByLevel() {
    Graph source = new Graph();
    Node2 a = source.createNode();
    Node2 b = source.createNode();
    source.getRealizer(a).setLabelText("a");
    source.getRealizer(b).setLabelText("b");
    Document2 document = new Document2();
    Graph first = new Graph();
    Graph second = new Graph();
    // The filter is set only for second, so first receives both nodes and second receives only a.
    document.setFilter(second, new NotB());

    ChildCollector collector = new ChildCollector(document, source, new NodeList2(List.of(a, b)));
    Change next = collector.createChild(first);
    assertEquals(2, first.nodeCount());
    Node2 a1 = first.getNodeArray()[0];
    assertEquals("a", first.getRealizer(a1).getLabelText());
    assertNotSame(source.getRealizer(a), first.getRealizer(a1));

    next.collectAll(second);
    assertEquals(1, second.nodeCount());
    assertEquals("a", second.getRealizer(second.getNodeArray()[0]).getLabelText());

    // the node that stands for a stays the same one, and comes back once removed
    first.removeNode(a1);
    // Collecting again into first does not copy b a second time. It re-adds a1 itself, which now
    // comes after b's copy at index 1.
    collector.collectAll(first);
    assertEquals(2, first.nodeCount());
    assertSame(a1, first.getNodeArray()[1]);

    List<Object> items = new ArrayList<>();
    Iterator it = new FilteredIterator(document);
    it.forEachRemaining(items::add);
    assertEquals(3, items.size());
    assertThrows(UnsupportedOperationException.class, it::remove);
  }

  @Test
  void nodesAndEdgesWithoutRealizersAreCopiedWithoutOne() {
    Graph source = new Graph();
    Graph target = new Graph();
    // createNode(null) and createEdge with a null realizer make elements that have no realizer.
    // Their clones stay without one, while b's clone gets its own realizer.
    Node2 bare = source.createNode(null);
    Node2 b = source.createNode();
    Edge edge = source.createEdge(bare, b, null);

    Node copy = bare.cloneFor(target);
    Node copyOfB = b.cloneFor(target);
    // The edge clone is wired to the cloned ends passed in, not to the originals in source.
    Edge edgeCopy = edge.cloneFor(target, copy, copyOfB);
    assertEquals(2, target.nodeCount());
    assertNull(target.getRealizer(copy));
    assertNotSame(source.getRealizer(b), target.getRealizer(copyOfB));
    assertSame(copy, edgeCopy.source());
    assertSame(copyOfB, edgeCopy.target());
    assertNull(target.getRealizer(edgeCopy));
  }
}
