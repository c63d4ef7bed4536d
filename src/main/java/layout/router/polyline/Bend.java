/*
 * Holds one route point. Its cell and outgoing direction are final, while the range, cost, fixed
 * flag and the package-visible x and y change as paths are built and bundled. The copy constructor
 * shares the original's cell and range objects and copies the fixed flag. alignWith keeps a
 * segment axis-parallel after the bend at its start has moved.
 */
package layout.router.polyline;

/**
 * A point of a routed path, at one of its ends or where it turns: it lies in a cell of the router's
 * grid and knows the direction of the segment that leaves it (none for the last point), the range
 * that segment may be moved in, and the cost the path search pays for turning here. Paths of one
 * edge group may share bends.
 */
public class Bend {
  /** The directions of the segments; their order turns clockwise. */
  enum Direction {
    /**
     * The router uses these ordinals as direction indexes, so even ordinals are horizontal and the
     * order must stay as it is.
     */
    EAST, SOUTH, WEST, NORTH;

    boolean isHorizontal() {
      return this == EAST || this == WEST;
    }
  }

  private final GridCell cell;
  private final Direction direction;
  private BendRange range;
  private double cost;
  private boolean fixed;
  double x;
  double y;

  Bend(GridCell cell, Direction direction, BendRange range, double x, double y, double cost) {
    this.cell = cell;
    this.direction = direction;
    this.range = range;
    this.x = x;
    this.y = y;
    this.cost = cost;
  }

  public Bend(Bend bend) {
    this(bend.cell, bend.direction, bend.range, bend.x, bend.y, bend.cost);
    // The delegated constructor does not take the fixed flag, so it is copied here.
    fixed = bend.fixed;
  }

  public GridCell getCell() {
    return cell;
  }

  public Direction getDirection() {
    return direction;
  }

  public BendRange getRange() {
    return range;
  }

  public void setRange(BendRange range) {
    this.range = range;
  }

  double getCost() {
    return cost;
  }

  public void setCost(double cost) {
    this.cost = cost;
  }

  /** Whether the bend must stay where it is: it belongs to the path of an edge that is not routed. */
  boolean isFixed() {
    return fixed;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  /**
   * Moves this bend onto the line of the segment that leaves the given bend, so that the segment
   * between them stays horizontal or vertical. A fixed bend stays.
   */
  public void alignWith(Bend previous) {
    // A null direction marks the last bend of a path, which has no outgoing segment to line up
    // with.
    if (fixed || previous.direction == null) {
      return;
    }
    // A horizontal segment keeps y, so only y is copied; a vertical one keeps x.
    if (previous.direction.isHorizontal()) {
      y = previous.y;
    } else {
      x = previous.x;
    }
  }
}
