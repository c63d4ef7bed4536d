/*
 * Adds nothing: passes its owning line and the box to the SnapDrawable constructor.
 */
package app.table;

import java.awt.geom.Rectangle2D;

/**
 * The {@link SnapDrawable} of an {@link EndSnapLine}: the line's guides for a box.
 */
class EndSnapDrawable extends SnapDrawable {
  EndSnapDrawable(EndSnapLine owner, Rectangle2D rect) {
    super(owner, rect);
  }
}
