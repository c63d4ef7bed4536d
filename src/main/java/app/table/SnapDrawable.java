/*
 * Adds nothing to BoundsPainter; the constructor hands the owning line and rectangle straight up.
 */
package app.table;

import java.awt.geom.Rectangle2D;

/**
 * A {@link BoundsPainter} under the name gap snap lines hand out for a box.
 */
class SnapDrawable extends BoundsPainter {
  SnapDrawable(FixedSnapLine owner, Rectangle2D rect) {
    super(owner, rect);
  }
}
