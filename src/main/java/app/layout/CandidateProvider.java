/*
 * Hands out candidates; each take call uses up one use of the candidate it returns.
 */
package app.layout;

import app.graph.Edge;

/**
 * Hands out candidates, each as often as it may be used.
 */
public interface CandidateProvider {
  SelectedCandidate takeFirst();

  SelectedCandidate takeBest(Edge edge, boolean edgeSource, int maximalCount);

  SelectedCandidate takeBestWithin(Edge edge, boolean edgeSource, double xMin, double xMax, int maximalCount);
}
