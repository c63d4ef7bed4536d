/*
 * Zooms the view to a dragged box. selectionBoxAction hands the box to zoomToRect. zoomToRect pads
 * the box to a minimum on-screen size and lets the controller work out the matching scale and view
 * point. It then puts the old view back and applies the new one through restoreView, animated when
 * the zooming flag is set. setActive swaps in the zoom cursor on activation and restores the
 * cursor it saved on deactivation.
 */
package app.table;

public class AreaZoomTool extends AbstractTool {
    private java.awt.Cursor savedCursor;
    /**
     * Read only when the tool is activated, so a cursor set while the tool is active shows from
     * the next activation.
     */
    private java.awt.Cursor zoomCursor = java.awt.Cursor.getDefaultCursor();
    /**
     * Passed as the animate argument of setView, so true makes the final view change animated.
     */
    private boolean zooming = false;
    public AreaZoomTool() {
        setName("NAVIGATION_AREAZOOM");
    }
    @Override
    protected void selectionBoxAction(java.awt.Rectangle rect, boolean toggle) {
        // Zooming leaves the selection untouched.
        zoomToRect(new java.awt.geom.Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height), getZooming());
    }
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            savedCursor = controller.getCursor();
            controller.setCursor(zoomCursor);
        } else {
            controller.setCursor(savedCursor);
        }
    }
    public void setZooming(boolean zooming) { this.zooming = zooming; }
    public boolean getZooming() { return this.zooming; }
    protected void zoomToRect(java.awt.geom.Rectangle2D.Double rect, boolean smooth) {
        double origZoom = controller.getScale();
        // A box under 20 screen pixels per side is widened about its centre. At scale 2.0 minSize
        // is 10, so width 4 at x 100 becomes width 10 at x 97.
        double minSize = 20.0 / origZoom;
        if (rect.width < minSize) {
            rect.x -= (minSize - rect.width) / 2.0;
            rect.width = minSize;
        }
        if (rect.height < minSize) {
            rect.y -= (minSize - rect.height) / 2.0;
            rect.height = minSize;
        }
        // Captured before zoomTo, which moves the view point.
        java.awt.geom.Point2D origViewPoint = controller.getViewPoint();
        // Measure the target view, then go back so it is applied in one step.
        controller.zoomTo(rect.x, rect.y, rect.width, rect.height);
        double finalZoom = controller.getScale();
        java.awt.geom.Point2D finalViewPoint = controller.getViewPoint();
        controller.setScale(origZoom);
        controller.setViewPoint(origViewPoint.getX(), origViewPoint.getY());
        restoreView(finalZoom, finalViewPoint);
    }
    protected void restoreView(double zoom, java.awt.geom.Point2D viewPoint) {
        restoreViewAndRefresh(zoom, viewPoint, getZooming());
    }
    protected void restoreViewAndRefresh(double zoom, java.awt.geom.Point2D viewPoint, boolean animate) {
        controller.setView(zoom, viewPoint, animate);
        controller.refresh();
    }
    public java.awt.Cursor getZoomCursor() { return zoomCursor; }
    public void setZoomCursor(java.awt.Cursor cursor) { this.zoomCursor = cursor; }
}
