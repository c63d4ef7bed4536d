package app.layout;

/**
 * A candidate that a {@link CandidateProvider} hands out.
 */
public interface SelectedCandidate {
}
