/*
 * Holds the node side an edge end must lie on and whether that rule is strong. It is built only
 * through the two factories, and nothing can change it afterwards.
 */
package app.layout;

/**
 * A port constraint: the node side an edge end must lie on (0 any, 1 top, 2 bottom, 4 right,
 * 8 left), and whether it is strong.
 */
public class Constant {
  private final byte side;
  private final boolean strong;

  private Constant(byte side, boolean strong) {
    this.side = side;
    this.strong = strong;
  }

  /** A weak constraint for the side. */
  public static Constant of(byte side) {
    return new Constant(side, false);
  }

  /**
   * With strong false this gives the same result as of(side).
   */
  public static Constant create(byte side, boolean strong) {
    return new Constant(side, strong);
  }

  public byte getSide() {
    return side;
  }

  /** Whether the constraint is strong. */
  public boolean isEnabled() {
    return strong;
  }
}
