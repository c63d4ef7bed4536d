package app.graph;

/**
 * The store the plug-ins of one group realizer registry share
 * ({@code app.graph.tree.ResizableNode.buildRegistry()}); they keep nothing in it yet. Not the
 * sweep state {@code app.table.CacheStore}.
 */
public class CacheStore {
}
