/*
 * Renders a graph to a bitmap through a throwaway preview view and leaves the encoding to
 * subclasses; reading always fails. Painting happens before writing, and the preview is detached
 * from the graph whether painting succeeds or throws.
 */
package app.format;

import app.table.ActionContext;
import app.table.Graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A format that writes a graph as an image: a preview view of the graph, at zoom 1 and scrolled
 * to the box around its nodes and edges, paints into an image of the size of that box, which the
 * subclass then puts out. Images cannot be read back.
 */
public abstract class ImageFormat extends GraphFormat {

  /** Puts out the painted image. */
  protected abstract void writeImage(BufferedImage image, OutputStream out) throws IOException;

  /** An image to paint into; this one is opaque and white. */
  protected BufferedImage createImage(int width, int height) {
    // RGB without alpha, so the white fill is the visible background wherever nothing is painted.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    g.dispose();
    return image;
  }

  /** A view of the graph to paint the image with. */
  public ActionContext createPreview(Graph graph) {
    return new ActionContext(graph);
  }

  public void writeTo(Graph graph, OutputStream out) throws IOException {
    Rectangle box = graph.getBounds();
    // At least 1 pixel each way, since a BufferedImage cannot be 0 wide or high; a zero-size box
    // still gives a 1 by 1 image.
    int width = Math.max(1, box.width);
    int height = Math.max(1, box.height);
    ActionContext view = createPreview(graph);
    view.setSize(width, height);
    // Scrolls the view so that the box's top-left corner lands at the image origin.
    view.setViewPoint(box.x, box.y);
    BufferedImage image = createImage(width, height);
    Graphics2D g = image.createGraphics();
    try {
      view.paint(g);
    } finally {
      g.dispose();
      // the preview leaves the graph again
      view.setGraph(null);
    }
    // Written only after the graphics are disposed and the preview is detached; if painting
    // throws, nothing is written.
    writeImage(image, out);
  }

  /** Images cannot be read: always throws an IOException. */
  public void readFrom(Graph graph, InputStream in) throws IOException {
    throw new IOException(getFormatName() + " cannot be read");
  }

  public boolean canRead() {
    return false;
  }
}
