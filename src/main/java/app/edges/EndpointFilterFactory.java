package app.edges;

/**
 * The layout modules as the owner of an {@link EndpointSelectedFilter}: the module that scopes its
 * edges by their selected endpoints builds one over the node selection.
 */
interface EndpointFilterFactory {
}
