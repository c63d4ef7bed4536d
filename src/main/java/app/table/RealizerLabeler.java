package app.table;

/**
 * A plug-in of a realizer configuration ({@link GenericRealizerConfigs}): the labeler of the
 * configuration. The configuration only carries it; no realizer calls it.
 */
public interface RealizerLabeler {
}
