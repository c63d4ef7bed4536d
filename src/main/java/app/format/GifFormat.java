/*
 * Renders graphs to GIF: images are created with an alpha channel, written through a GIF image
 * writer, and previews get a fully transparent background painter.
 */
package app.format;

import app.table.ActionContext;
import app.table.BackgroundPainter;
import app.table.Graph;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageWriter;

/**
 * Image format that writes graphs as GIF images.
 */
public class GifFormat extends ImageFormat {

	public String getFormatName() {
		return "GIF Format";
	}

	public String getFileExtension() {
		return "gif";
	}

	protected void writeImage(BufferedImage image, OutputStream out) throws IOException {
		ImageWriter imageWriter = ImageIoSupport.getImageWriter("gif");
		try {
			// A null writer means no GIF writer is available, so control falls through to the
			// IOException below.
			if(imageWriter != null) {
				ImageIoSupport.write(imageWriter,image,out, null);
				if(!GraphFormat.interrupted)
					return;
			}
			throw new IOException(ImageIoSupport.getMissingWriterMessage("gif"));
		} catch(IOException ex) {
			throw ex;
		}
	}

	protected BufferedImage createImage(int width, int height) {
		// ARGB keeps an alpha channel, so the zero-alpha background set in the preview stays
		// transparent.
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	public ActionContext createPreview(Graph graph) {
		ActionContext p = super.createPreview(graph);
		BackgroundPainter top = new BackgroundPainter(p);
		// transparent background
		top.setColor(new Color(255,255,255,0));
		p.addBackgroundPainter(top);
		return p;
	} 
}
