/*
 * Places grid lines at the origin plus whole multiples of the spacing, separately on each axis.
 */
package layout.router.polyline;

/**
 * A grid for the router: its origin and the distance of its lines. With a grid, the routed segments
 * run on its lines, so that the bends lie on its points.
 */
public class GridParameters {
  private final double originX;
  private final double originY;
  private final double spacing;

  public GridParameters(double originX, double originY, double spacing) {
    this.originX = originX;
    this.originY = originY;
    this.spacing = spacing;
  }

  public double getSpacing() {
    return spacing;
  }

  /** The grid line nearest to the coordinate, on the x axis or the y axis. */
  double snap(double coordinate, boolean xAxis) {
    double origin = xAxis ? originX : originY;
    // Rounds to the nearest multiple of the spacing: with origin 0 and spacing 10, coordinate 14
    // gives round(1.4) = 1, so 10.
    return origin + Math.round((coordinate - origin) / spacing) * spacing;
  }

  /** The grid lines in [min, max], on the x axis or the y axis. */
  double[] lines(double min, double max, boolean xAxis) {
    double origin = xAxis ? originX : originY;
    long first = (long) Math.ceil((min - origin) / spacing - 1e-9);
    long last = (long) Math.floor((max - origin) / spacing + 1e-9);
    // Math.max gives an empty array when no line falls in the range, for example when max is below
    // min.
    double[] lines = new double[(int) Math.max(0, last - first + 1)];
    for (int i = 0; i < lines.length; i++) {
      lines[i] = origin + (first + i) * spacing;
    }
    return lines;
  }
}
