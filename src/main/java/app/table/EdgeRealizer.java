/*
 * Adds static paint queries to Realizer. Painters call them with the realizer or a highlight flag,
 * and the Graphics2D argument is never read.
 */
package app.table;

import java.awt.Graphics2D;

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

  /** Whether a painter marks the realizer as emphasized: while it is selected. */
  public static boolean checkEmphasized(EdgeRealizer realizer, Graphics2D g) {
    // Emphasis follows the selection state alone.
    return realizer.isSelected();
  }

  /** Whether a painter paints the ports of the realizer: not while it paints a highlight. */
  public static boolean checkFillEnabled(Graphics2D g, boolean highlighting) {
    // Example: while a highlight is painted, highlighting is true and the answer is false; in
    // normal painting the answer is true.
    return !highlighting;
  }

  /** Whether a painter paints the labels of the realizer: not while it paints a highlight. */
  public static boolean checkOutlineEnabled(Graphics2D g, boolean highlighting) {
    return !highlighting;
  }

  protected EdgeRealizer() {
  }

  protected EdgeRealizer(CacheFlags template) {
    super(template);
  }
}
