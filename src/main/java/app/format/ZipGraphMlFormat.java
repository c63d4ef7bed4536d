package app.format;

import app.table.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GraphML format with GZIP compressed input and output.
 */
public class ZipGraphMlFormat extends GraphMlFormat {


	/**
	 * Returns "Zipped GraphML file".  
	 */
	public String getFormatName() {
		return "Zipped GraphML file";
	}


	/**
	 * Returns "graphmlz".  
	 */
	public String getFileExtension() {
		return "graphmlz";
	}

	/**
	 * Opens a GZIPInputStream wrapping in and delegates the call to the
	 * superclass.
	 * 
	 * @param g the placeholder for the read data 
	 * @param in the input stream the graph will be read from
	 */
	public void readFrom(Graph g, InputStream in) 
	throws IOException {
		// The GZIPInputStream constructor reads the gzip header, so input that is not gzip fails
		// here, before the update bracket in super.readFrom begins.
		super.readFrom(g, new GZIPInputStream(in));
	}
	
	/**
	 * Opens a GZIPOutputStream wrapping out and delegates the call to the
	 * superclass.
	 * 
	 * @param g the graph to be saved to output stream 
	 * @param out the output stream the graph will be saved to
	 */
	public void writeTo(Graph g, OutputStream out) 
			throws IOException {
		GZIPOutputStream gout = new GZIPOutputStream(out);
		super.writeTo(g, gout);
		// finish writes the gzip trailer without closing out, so the caller's stream stays open.
		// Without it the compressed data is incomplete.
		gout.finish(); 
	}
}
