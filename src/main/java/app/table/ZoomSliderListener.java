/*
 * Turns slider movement into a zoom level on the owning ZoomSlider, using the owner's updating
 * flag so that changes made while an update is in progress are ignored.
 */
package app.table;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomSliderListener implements ChangeListener {
    private final ZoomSlider owner;

    private ZoomSliderListener(ZoomSlider owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (!ZoomSlider.isUpdating(owner)) {
            ZoomSlider.setUpdating(owner, true);
            JSlider slider = (JSlider) e.getSource();
            // Slider values are hundredths of a power of ten: 0 gives zoom 1, 100 gives 10, and
            // -50 gives about 0.316.
            double zoom = Math.pow(10, slider.getValue() / 100.0);
            owner.zoomState.setZoom(zoom);
            owner.zoomState.apply();
            ZoomSlider.setUpdating(owner, false);
        }
    }

    /*
    * Access constructor; the marker argument is unused.
    */
    @SuppressWarnings("UnusedParameters")
  ZoomSliderListener(ZoomSlider owner, SliderMarker m) {
        this(owner);
    }
}
