/*
 * Layers default methods so detailedSelector reaches getPrimaryState through getDetailHitTester,
 * and overviewSelector reaches getSecondaryState through getOverviewHitTester. Implementors need
 * only the two getters but may override any layer.
 */
package app.table;

/**
 * A view state that paints and hit tests with two item selectors: the primary one at or above the
 * view's zoom threshold, the secondary one below it. Hit tests ask the selector that matches the
 * zoom, so what is hit is what is painted.
 */
public interface ZoomAwareState extends EditorState {
  ItemSelector getPrimaryState();

  ItemSelector getSecondaryState();

  default ItemSelector getDetailHitTester() {
    return getPrimaryState();
  }

  default ItemSelector getOverviewHitTester() {
    return getSecondaryState();
  }

  default ItemSelector detailedSelector() {
    return getDetailHitTester();
  }

  default ItemSelector overviewSelector() {
    return getOverviewHitTester();
  }
}
