package app.layout;

/**
 * {@link LayoutUtil} under the name its callers use.
 */
public class GraphUtil extends LayoutUtil {
}
