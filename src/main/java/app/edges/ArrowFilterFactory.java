package app.edges;

/**
 * The owner of {@link ArrowTypeEqualityFilter}, which passes the edges with an arrow at one end
 * only; the filter holds it as its outer instance.
 */
class ArrowFilterFactory {
}
