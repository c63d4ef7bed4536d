/*
 * A subclass that only passes its constructor arguments on and overrides nothing.
 */
package app.table;

/**
 * The renderer of the secondary pass while the painter works with levels; it draws as the
 * {@link SecondaryRenderer} does.
 */
final class SecondaryTableRenderer extends SecondaryRenderer {
  SecondaryTableRenderer(HighlightPainter painter, Renderer unused) {
    super(painter, unused);
  }
}
