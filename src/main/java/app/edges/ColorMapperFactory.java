package app.edges;

/**
 * The owner of {@link GenderColorMapper}, which maps nodes to the name of their colour; the mapper
 * holds it as its outer instance.
 */
class ColorMapperFactory {
}
