package app.util;

/**
 * {@link app.graph.GraphFactory} under the package its callers use.
 */
public class GraphFactory extends app.graph.GraphFactory {
}
