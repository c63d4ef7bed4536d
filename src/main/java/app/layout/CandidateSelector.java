package app.layout;

import app.graph.ColorList;
import app.graph.ColorListNode;
import app.graph.Edge;

import java.util.Collection;
import java.util.Iterator;

/**
 * Candidate provider over a sorted copy of the given candidate entries.
 * Each entry can be taken until its remaining count is used up.
 */
final class CandidateSelector implements CandidateProvider {
  private final PlacementScorer scorer;
  ColorList candidates;

  CandidateSelector(PlacementScorer scorer, Collection /*<CandidateEntry>*/ candidates) {
    this.scorer = scorer;
    this.candidates = new ColorList();
    for (Iterator it = candidates.iterator(); it.hasNext();) {
      CandidateEntry entry = (CandidateEntry) it.next();
      this.candidates.add(new CandidateEntry(entry));
    }
    // takeFirst depends on this order, and in the other methods it decides ties.
    this.candidates.sort(PlacementScorer.COMPARATOR);
  }
  
  /**
   * @return the first available candidate according to the
   * entries' order
   * @see PlacementScorer#COMPARATOR
   */
  public SelectedCandidate takeFirst() {
    if(candidates.isEmpty()) {
      throw new IllegalStateException("No candidates left");
    }
    CandidateEntry first = (CandidateEntry) candidates.first();
    // An entry with a remaining count of 1 is returned and removed in the same call.
    --first.remaining;
    if(first.remaining <= 0) {
      candidates.removeCell(candidates.firstCell());
    }
    // The entry stays in the list while its count lasts, so repeated calls may return the same
    // object.
    return first;
  }

  /**
   * @return the allowed candidate with the highest score
   * @see PlacementScorer#score(CandidateEntry, Edge, boolean)
   */
  public SelectedCandidate takeBest(Edge edge, boolean edgeSource, int maximalCount) {
    if(candidates.isEmpty()) {
      throw new IllegalStateException("No candidates left");
    }
    CandidateEntry candidate = null;
    // An entry whose score is NaN or negative infinity can never be chosen; if no entry qualifies,
    // the exception below is thrown.
    double bestScore = - Double.MAX_VALUE;
    ColorListNode bestCell = null;
    // find best score
    for(ColorListNode cell = candidates.firstCell(); cell != null;  cell = cell.succ()) {
      CandidateEntry entry = (CandidateEntry) cell.value();
      // Entries disallowed for maximalCount are skipped, so the exception below can fire even when
      // the list is not empty.
      if(!entry.rule.allows(maximalCount)) {
         continue;
      }
      double score = scorer.score(entry, edge, edgeSource);
      // The strict comparison keeps the earliest entry in sorted order among equal scores.
      if(score > bestScore) {
        bestCell = cell;
        bestScore = score;
      }
    }
    if(bestCell == null) {
      throw new IllegalStateException("No candidates left");
    }
    candidate = (CandidateEntry) bestCell.value();
    --candidate.remaining;
    if(candidate.remaining <= 0) {
      candidates.removeCell(bestCell);
    }
    return candidate;
  }

  /**
   * @return the first allowed candidate whose score is not positive, otherwise
   * the allowed candidate with the lowest positive score
   * @see PlacementScorer#scoreWithin(CandidateEntry, Edge, boolean, double, double)
   */
  public SelectedCandidate takeBestWithin(Edge edge, boolean edgeSource,
                                      double xMin, double xMax, int maximalCount) {
    if(candidates.isEmpty()) {
      throw new IllegalStateException("No candidates left");
    }
    CandidateEntry candidate = null;
    double bestScore = Double.MAX_VALUE;
    ColorListNode bestCell = null;
    for(ColorListNode cell = candidates.firstCell(); cell != null; cell = cell.succ()) {
      CandidateEntry e = (CandidateEntry) cell.value();
      if(!e.rule.allows(maximalCount)) {
        continue;
      }
      final double score = scorer.scoreWithin(e, edge, edgeSource, xMin, xMax);
      // A score of zero or below ends the search at once, while positive scores keep the smallest.
      // Example: scores 5, 2, 0, -1 pick the 0 entry; scores 5, 2, 3 pick 2.
      if(score > 0) {
        if(score < bestScore) {
          bestScore = score;
          bestCell = cell;
        }
      } else {
        bestCell = cell;
        break;
      }
    }
    if(bestCell == null) {
      throw new IllegalStateException("No candidates left");
    }
    candidate = (CandidateEntry) bestCell.value();
    --candidate.remaining;
    if(candidate.remaining <= 0) {
      candidates.removeCell(bestCell);
    }
    return candidate;
  }
}
