/*
 * Holds one candidate's cost, how many uses it has left and a rule that limits the counts it may
 * serve; entries are handed out by a CandidateProvider.
 */
package app.layout;

/**
 * A candidate with its cost, the number of times it may still be taken, and the rule that says
 * for which counts it may be taken.
 */
public class CandidateEntry implements SelectedCandidate {
  /** Allows a candidate for counts up to its limit. */
  public static class Rule {
    private final int limit;

    public Rule(int limit) {
      this.limit = limit;
    }

    /**
     * The bound is inclusive: with limit 2, counts 0, 1 and 2 pass and 3 fails.
     */
    public boolean allows(int count) {
      return count <= limit;
    }
  }

  final double cost;
  /**
   * Not final, unlike the other fields, so the count of uses left can go down as the entry is
   * taken.
   */
  int remaining;
  final Rule rule;

  public CandidateEntry(double cost, int remaining, Rule rule) {
    this.cost = cost;
    this.remaining = remaining;
    this.rule = rule;
  }

  public CandidateEntry(CandidateEntry entry) {
    // The copy gets its own remaining count but shares the same Rule object with the original.
    this(entry.cost, entry.remaining, entry.rule);
  }

  public double getCost() {
    return cost;
  }
}
