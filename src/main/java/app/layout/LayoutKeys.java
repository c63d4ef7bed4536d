/*
 * Gathers the data-provider keys as String constants, each holding its own qualified name. Being
 * distinct strings, no two keys are equal. The class cannot be instantiated, and most keys come in
 * source/target pairs for the two ends of an edge.
 */
package app.layout;

/**
 * The keys under which layouters look up the data providers of a layout graph.
 */
public final class LayoutKeys {
  private LayoutKeys() {
  }

  /** Marks the group nodes (getBool). */
  public static final Object GROUP_NODE_KEY = "LayoutKeys.GROUP_NODE_KEY";
  /** Port constraints ({@link Constant}) of the edges' sources and targets. */
  public static final Object SOURCE_DATA = "LayoutKeys.SOURCE_DATA";
  public static final Object TARGET_DATA = "LayoutKeys.TARGET_DATA";
  /** Group ids of the edges at their sources and targets. */
  public static final Object SOURCE_GROUP_ID = "LayoutKeys.SOURCE_GROUP_ID";
  public static final Object TARGET_GROUP_ID = "LayoutKeys.TARGET_GROUP_ID";
  /**
   * Like the keys above, each of these pairs has one key for the source end and one for the target
   * end of an edge.
   */
  public static final Object SOURCE_PORTS = "LayoutKeys.SOURCE_PORTS";
  public static final Object TARGET_PORTS = "LayoutKeys.TARGET_PORTS";
  public static final Object SOURCE_PORT_KEY = "LayoutKeys.SOURCE_PORT_KEY";
  public static final Object TARGET_PORT_KEY = "LayoutKeys.TARGET_PORT_KEY";
  public static final Object SOURCE_OFFSET = "LayoutKeys.SOURCE_OFFSET";
  public static final Object TARGET_OFFSET = "LayoutKeys.TARGET_OFFSET";
  public static final Object SOURCE_ANGLE = "LayoutKeys.SOURCE_ANGLE";
  public static final Object TARGET_ANGLE = "LayoutKeys.TARGET_ANGLE";
  public static final Object SOURCE_LISTENER_KEY = "LayoutKeys.SOURCE_LISTENER_KEY";
  public static final Object TARGET_LISTENER_KEY = "LayoutKeys.TARGET_LISTENER_KEY";
  public static final Object DEFAULT_START_KEY = "LayoutKeys.DEFAULT_START_KEY";
  public static final Object DEFAULT_END_KEY = "LayoutKeys.DEFAULT_END_KEY";
}
