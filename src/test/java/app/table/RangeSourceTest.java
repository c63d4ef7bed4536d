/*
 * Checks that RangeSource reports 0,0 to Double.MAX_VALUE on both axes while its realizer has no
 * point source. Once a source is set on the realizer's info, it returns exactly that source's
 * points, and the source is handed the owning realizer.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.PointD;
import org.junit.jupiter.api.Test;

class RangeSourceTest {
  @Test
  void rangeIsUnboundedWithoutSourceAndTheSourcesOtherwise() {
    GeneralNodeRealizer owner = new GeneralNodeRealizer();
    RangeSource range = new RangeSource(owner);
    assertEquals(0.0, range.getMinPoint().getX());
    assertEquals(0.0, range.getMinPoint().getY());
    assertEquals(Double.MAX_VALUE, range.getMaxPoint().getX());
    assertEquals(Double.MAX_VALUE, range.getMaxPoint().getY());

    PointD min = new PointD(10, 20);
    PointD max = new PointD(300, 400);
    // Set after the RangeSource was built, so the identical points below show the source is looked
    // up on each call.
    owner.info.source = new PointSource() {
      public PointD minPoint(GeneralNodeRealizer realizer) {
        assertSame(owner, realizer);
        return min;
      }

      public PointD maxPoint(GeneralNodeRealizer realizer) {
        assertSame(owner, realizer);
        return max;
      }
    };
    assertSame(min, range.getMinPoint());
    assertSame(max, range.getMaxPoint());
  }
}
