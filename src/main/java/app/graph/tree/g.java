package app.graph.tree;

/**
 * The hierarchy plug-in of a realizer configuration ({@link app.table.GenericRealizerConfigs}),
 * which group realizers such as {@link ResizableNode} register. The configuration only carries
 * it; no realizer calls it.
 */
public interface g {
}
