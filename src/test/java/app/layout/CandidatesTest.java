/*
 * Checks CandidateSelector, which hands out placement candidates chosen through a PlacementScorer
 * and limits how often each entry can be handed out. It also checks NodeFinder.findNearest, which
 * prefers a candidate whose rectangle contains the point over one that is merely nearer.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.geom.Point;
import app.geom.Rect;
import app.graph.ColorList;
import app.graph.Edge;
import java.util.List;
import org.junit.jupiter.api.Test;

class CandidatesTest {
  /** Scores by cost: the farther below xMax the better within, the cheaper the better overall. */
  private static final PlacementScorer SCORER = new PlacementScorer() {
    public double score(CandidateEntry entry, Edge edge, boolean edgeSource) {
      return -entry.cost;
    }

    public double scoreWithin(CandidateEntry entry, Edge edge, boolean edgeSource, double xMin, double xMax) {
      return entry.cost - xMin;
    }
  };

  @Test
  void takesTheBestAllowedCandidateWithinARangeUntilItsUsesRunOut() {
    CandidateEntry.Rule any = new CandidateEntry.Rule(9);
    CandidateSelector selector = new CandidateSelector(SCORER, List.of(
        new CandidateEntry(5, 1, any), new CandidateEntry(3, 2, any), new CandidateEntry(1, 1, new CandidateEntry.Rule(1))));
    // Within the range, cost 3 is taken twice, then cost 5 once. After that nothing in range is
    // left and the call throws. The cost-1 entry is never taken here; takeFirst then returns it,
    // and after it the selector is empty.
    CandidateEntry first = (CandidateEntry) selector.takeBestWithin(null, true, 2, 9, 2);
    assertEquals(3, first.cost);
    assertSame(first, selector.takeBestWithin(null, true, 2, 9, 2));
    assertEquals(5, ((CandidateEntry) selector.takeBestWithin(null, true, 2, 9, 2)).cost);
    assertThrows(IllegalStateException.class, () -> selector.takeBestWithin(null, true, 2, 9, 2));
    assertEquals(1, ((CandidateEntry) selector.takeFirst()).cost);
    assertThrows(IllegalStateException.class, selector::takeFirst);
  }

  @Test
  void findsTheEnclosingCandidateBeforeANearerOne() {
    NodeCandidate near = new NodeCandidate(new Rect(10, 10, 5, 5));
    NodeCandidate enclosing = new NodeCandidate(new Rect(0, 0, 30, 30));
    ColorList<NodeCandidate> candidates = new ColorList<>(List.of(near, enclosing));
    // (9, 9) lies just outside near but inside enclosing, so enclosing wins. (40, 40) lies outside
    // both, so the nearer rectangle is returned.
    assertSame(enclosing, NodeFinder.findNearest(candidates, new Point(9, 9)));
    assertSame(near, NodeFinder.findNearest(candidates, new Point(40, 40)));
  }
}
