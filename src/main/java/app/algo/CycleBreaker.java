package app.algo;

/**
 * {@link app.algorithms.CycleBreaker} under the package its callers use.
 */
public class CycleBreaker extends app.algorithms.CycleBreaker {
}
