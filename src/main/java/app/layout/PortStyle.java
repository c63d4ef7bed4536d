/*
 * A mutable description of a port. Side bits and mirror bits live in two separate bytes and only
 * ever gain bits; the angle uses NaN to mean unset.
 */
package app.layout;

/**
 * How a port sits on its node: the node sides it may lie on (1 top, 2 bottom, 4 right, 8 left, as
 * in {@link Constant}), whether it is mirrored (16 in x, 32 in y), and, if set, the direction in
 * which its edge runs through it, as an angle in radians.
 */
public class PortStyle {
  private byte sides;
  private byte flags;
  /**
   * NaN marks "no angle"; since hasAngle tests for it, NaN cannot be stored as a real angle.
   */
  private double angle = Double.NaN;

  /** A style on no side, not mirrored, without an angle. */
  public PortStyle() {
  }

  /** A copy of the style. */
  public PortStyle(PortStyle style) {
    sides = style.sides;
    flags = style.flags;
    angle = style.angle;
  }

  public boolean isTop() {
    return (sides & 1) != 0;
  }

  public boolean isBottom() {
    return (sides & 2) != 0;
  }

  public boolean isLeft() {
    return (sides & 8) != 0;
  }

  public boolean isFlippedX() {
    return (flags & 16) != 0;
  }

  public boolean isFlippedY() {
    return (flags & 32) != 0;
  }

  public void addSide(byte side) {
    // ORs the bits in, so adding a side twice, or several at once such as 1 | 8, just sets them;
    // no method clears a bit.
    sides |= side;
  }

  public void addFlag(byte flag) {
    flags |= flag;
  }

  public boolean hasAngle() {
    return !Double.isNaN(angle);
  }

  public double getAngle() {
    return angle;
  }

  public void setAngle(double angle) {
    this.angle = angle;
  }
}
