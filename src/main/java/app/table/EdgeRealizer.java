package app.table;

/**
 * The node realizer as the graph hands it out; {@link CacheFlags} holds its behaviour.
 */
public abstract class EdgeRealizer extends Realizer {
  // Opaque flags: they stay false.
  public static boolean DEBUG;
  public static boolean ENABLED;
  public static boolean STOP;
  public static boolean controlFlag;
  public static boolean debug;
  public static boolean debugFlag;
  public static boolean fallThrough;
  public static boolean verbose;

  protected EdgeRealizer() {
  }

  protected EdgeRealizer(CacheFlags template) {
    super(template);
  }
}
