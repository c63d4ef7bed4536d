/*
 * Has no members and no instances; its type only selects a constructor overload.
 */
package app.table;

/**
 * Marks the constructor of {@link ZoomSliderListener} that its {@link ZoomSlider} calls.
 */
final class SliderMarker {
  private SliderMarker() {
  }
}
