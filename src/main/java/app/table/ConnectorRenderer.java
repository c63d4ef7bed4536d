/*
 * Keeps one offset, fixed at construction and read back through its getter; the renderer holds
 * nothing else.
 */
package app.table;

/**
 * Marks a label placed at a distance from its node: dragged, the label keeps the renderer's
 * offset from the sides of the node.
 */
public class ConnectorRenderer implements app.layout.Renderer {
  private final double offset;

  public ConnectorRenderer(double offset) {
    this.offset = offset;
  }

  public double getOffset() {
    return offset;
  }
}
