package app.table;

/**
 * A plug-in of a realizer configuration ({@link GenericRealizerConfigs}): the sizer of the
 * configuration. The configuration only carries it; no realizer calls it.
 */
public interface RealizerSizer {
}
