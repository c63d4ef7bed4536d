/*
 * Finds a platform ImageIO writer for a format name and writes a BufferedImage with it to an
 * output stream, after first making mostly opaque pixels fully opaque. Callers take the writer
 * from getImageWriter, check it for null and report a missing one with getMissingWriterMessage.
 */
package app.format;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images through the ImageIO writers of the platform.
 */
public final class ImageIoSupport {
  private ImageIoSupport() {
  }

  /** The first ImageIO writer for the format name, or null when there is none. */
  public static ImageWriter getImageWriter(String format) {
    Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
    // Only the first registered writer is taken. An unknown format name gives an empty iterator,
    // and so null.
    return writers.hasNext() ? writers.next() : null;
  }

  /**
   * Writes the image to the stream, which stays open, with the given parameters or the writer's
   * defaults for null; the writer is disposed of afterwards. A pixel at least half opaque is
   * made opaque first, since a writer without partial transparency, such as that of GIF, drops
   * every pixel that is not quite opaque.
   */
  public static void write(ImageWriter writer, BufferedImage image, OutputStream out,
      ImageWriteParam param) throws IOException {
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // The alpha is the top 8 bits of the ARGB value: 128 and above becomes 255, while 127 and
        // below is left as it is. The image passed in is changed in place.
        if (image.getRGB(x, y) >>> 24 >= 128) {
          image.setRGB(x, y, image.getRGB(x, y) | 0xff000000);
        }
      }
    }
    ImageOutputStream stream = ImageIO.createImageOutputStream(out);
    try {
      writer.setOutput(stream);
      writer.write(null, new IIOImage(image, null, null), param);
      stream.flush();
    } finally {
      // The writer is disposed of in finally, so it is used up whether or not the write succeeded;
      // get a new one for the next image.
      writer.dispose();
      stream.close();
    }
  }

  public static String getMissingWriterMessage(String format) {
    return "no ImageIO writer for the format " + format;
  }
}
