package app.edges;

/**
 * The owner of {@link PortOffsetMapper}, which maps nodes to their port assignment; the mapper
 * holds it as its outer instance.
 */
class GridPortFactory {
}
