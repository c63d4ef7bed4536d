package app.edges;

/**
 * The owner of the edge filters {@link EdgeInGraphFilter}, {@link EdgeEndpointInGraphFilter},
 * {@link SelectedDescriptorFilter} and {@link SelectedDescriptorIdFilter}; they hold it as their
 * outer instance.
 */
class EdgeFilterFactory {
}
