/*
 * Checks that intervals meeting at one endpoint intersect in a single point, that disjoint
 * intervals give null, and how two intervals become a rectangle.
 */
package layout.router.polyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.geom.Rect;
import org.junit.jupiter.api.Test;

class IntervalTest {
  @Test
  void intersectsTouchingIntervalsAndBuildsRectangles() {
    // Endpoints are given high value first, yet the rectangle below starts at 0.
    Interval x = new Interval(5, 0);
    Interval y = new Interval(5, 9);
    assertEquals(new Interval(5, 5), Interval.intersect(x, y));
    assertNull(Interval.intersect(x, new Interval(6, 7)));
    Rect r = Interval.toRectangle(x, y);
    assertEquals(0, r.getX());
    assertEquals(5, r.getY());
    // Width 5 is 5 minus 0, and height 4 is 9 minus 5.
    assertEquals(5, r.getWidth());
    assertEquals(4, r.getHeight());
  }
}
