/*
 * Holds the mode byte that picks which edges the router routes; anyone may set it, but only code
 * in this package can read it back.
 */
package app.layout.router.edge;

/**
 * The settings of an {@link EdgeRouter}: its scope, the edges it routes. In mode 2 it routes the
 * edges that the data provider under its key marks, in mode 3 those that the provider under
 * {@link app.layout.Layouter#SELECTED_EDGES} marks, in any other mode, or without such a provider,
 * every edge.
 */
public class EdgeRouterSettings {
  private byte mode;

  public void setMode(byte mode) {
    this.mode = mode;
  }

  byte getMode() {
    return mode;
  }
}
