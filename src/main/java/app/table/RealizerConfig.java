package app.table;

/**
 * One named configuration of {@link GeneralNodeRealizer}s: the plug-ins registered with
 * {@link GenericRealizerConfigs}, each null while it was not given.
 */
final class RealizerConfig {
  final String name;
  c2 painter;
  ij factory;
  gY labeler;
  iI shapeHandler;
  eY hittable;
  gQ hitTest;
  fC serializer;
  dK decorator;
  gI lookup;
  ha pointer;
  k4 locator;
  app.graph.tree.g treeRealizer;
  ct connector;
  fb listener;
  bj tracker;
  hr sizer;
  ae defaults;

  RealizerConfig(String name) {
    this.name = name;
  }
}
