/*
 * A plain record of one configuration's plug-ins, filled in field by field by its users; only the
 * name is fixed at construction.
 */
package app.table;

/**
 * One named configuration of {@link GeneralNodeRealizer}s: the plug-ins registered with
 * {@link GenericRealizerConfigs}, each null while it was not given.
 */
final class RealizerConfig {
  /**
   * The name is final, so a configuration cannot be renamed once it is made.
   */
  final String name;
  c2 painter;
  ij factory;
  RealizerLabeler labeler;
  iI shapeHandler;
  eY hittable;
  gQ hitTest;
  UserDataSerializer serializer;
  RealizerDecorator decorator;
  RealizerLookup lookup;
  ha pointer;
  RealizerLocator locator;
  app.graph.tree.g treeRealizer;
  ct connector;
  fb listener;
  RealizerTracker tracker;
  RealizerSizer sizer;
  RealizerDefaults defaults;

  RealizerConfig(String name) {
    this.name = name;
  }
}
