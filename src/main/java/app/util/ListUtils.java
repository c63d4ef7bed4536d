package app.util;

/**
 * {@link app.graph.ListUtils} under the package its callers use.
 */
public class ListUtils extends app.graph.ListUtils {
}
