/*
 * Builds a ZoomHost for the view and registers one change listener, keeping updating behind
 * package-level static accessors.
 */
package app.table;

import javax.swing.JSlider;

/**
 * A slider for the zoom of a view: the value v stands for the zoom 10^(v/100), from 0.01 at -200
 * to 100 at 200. Moving the slider zooms the view (see {@link ZoomSliderListener}).
 */
public class ZoomSlider extends JSlider {
  final ZoomHost zoomState;
  /** Set while the slider applies a zoom. */
  private boolean updating;

  public ZoomSlider(ActionContext view) {
    // The view's zoom must lie within 0.01..100, since JSlider rejects a start value outside
    // -200..200. A zoom of 2 starts at round(30.1) = 30.
    super(-200, 200, (int) Math.round(100 * Math.log10(view.getZoom())));
    this.zoomState = new ZoomHost(view);
    addChangeListener(new ZoomSliderListener(this, null));
  }

  static boolean isUpdating(ZoomSlider slider) {
    return slider.updating;
  }

  static void setUpdating(ZoomSlider slider, boolean updating) {
    slider.updating = updating;
  }
}
