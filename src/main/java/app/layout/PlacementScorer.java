/*
 * Scores candidate entries for one end of an edge, where a higher score is better. COMPARATOR
 * orders entries by their separate cost value instead, lowest first.
 */
package app.layout;

import app.graph.Edge;
import java.util.Comparator;

/**
 * Scores candidates for an edge end; higher scores are better.
 */
public interface PlacementScorer {
  /** Orders candidate entries by cost, cheapest first. */
  Comparator<CandidateEntry> COMPARATOR = Comparator.comparingDouble(CandidateEntry::getCost);

  double score(CandidateEntry entry, Edge edge, boolean edgeSource);

  /** The score of the entry for an end that must lie between xMin and xMax. */
  double scoreWithin(CandidateEntry entry, Edge edge, boolean edgeSource, double xMin, double xMax);
}
