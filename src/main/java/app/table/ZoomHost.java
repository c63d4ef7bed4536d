/*
 * Keeps a pending zoom, read from the view when the host is built, that setZoom only records and
 * apply pushes to the view. Each zoom action is built around this host and one fixed value.
 */
package app.table;

import javax.swing.Action;

/**
 * The zoom of a view as a value that is set and then applied ({@link ZoomSlider}), and the
 * actions that set the view to fixed zooms ({@link ZoomAction}).
 */
public class ZoomHost {
  final ActionContext view;
  private double zoom;

  public ZoomHost(ActionContext view) {
    this.view = view;
    this.zoom = view.getZoom();
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  /** Zooms the view to the value set; its centre stays. */
  public void apply() {
    view.setZoom(zoom);
  }

  /** An action that zooms the view to the given value. */
  public Action createZoomAction(double zoom) {
    return new ZoomAction(this, zoom);
  }
}
