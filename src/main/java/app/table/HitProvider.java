package app.table;

/**
 * Finds what lies under a point of the view.
 */
public interface HitProvider {
  /**
   * The elements at (x, y), in world coordinates. The selection bits name the kinds of element
   * wanted (see {@link ItemSelector}); with first set, only the topmost hit is kept.
   */
  HitSelection pick(double x, double y, int selection, boolean first);
}
