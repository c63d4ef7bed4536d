/*
 * Holds only two key constants, so the private constructor keeps the class from being
 * instantiated.
 */
package app.layout;

/**
 * Keys of the data providers that limit the port candidates an edge may use: at its source
 * ({@link #BEND_FILTER}) and at its target ({@link #EDGE_FILTER}).
 */
public final class CandidateFilter {
  private CandidateFilter() {
  }

  public static final Object BEND_FILTER = "CandidateFilter.BEND_FILTER";
  public static final Object EDGE_FILTER = "CandidateFilter.EDGE_FILTER";
}
