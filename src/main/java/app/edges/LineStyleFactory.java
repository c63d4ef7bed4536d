package app.edges;

/**
 * The owner of {@link LineStyleCriteriaFilter}, which passes the edges of a line style; the filter
 * holds it as its outer instance.
 */
class LineStyleFactory {
}
