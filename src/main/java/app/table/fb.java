/*
 * One-method callback receiving the realizer the configuration was just applied to.
 */
package app.table;

/**
 * The listener plug-in of a realizer configuration ({@link GenericRealizerConfigs}): told when the
 * configuration is applied to a realizer, before the realizer refreshes.
 */
public interface fb {
  void apply(GeneralNodeRealizer realizer);
}
