package app.format;

import app.format.gml.GmlStreamWriter;
import app.format.gml.GraphWriter;
import app.format.gml.XmlGmlStreamWriter;
import app.format.gml.XmlParser;
import app.core.ProgressLog;
import app.table.Graph;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * GML format written and read as XML.
 */
public class GmlXmlFormat extends GmlFormat {
	/**
	 * Returns a human-readable name for this kind of format.
	 */
	public String getFormatName() {
		return "GML/XML Format";
	}

	/**
	 * Returns "xgml" - the file extension used by this format, without the dot.
	 */
	public String getFileExtension() {
		return "xgml";
	}

	/**
	 * Writes the given graph in this format to the specified output stream.
	 * 
	 * @param graph the graph to be saved to output stream 
	 * @param stream the output stream
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void writeTo(Graph graph, OutputStream stream) 
			throws IOException {

		PrintWriter pw = new PrintWriter(stream);
		GmlStreamWriter gpw = new XmlGmlStreamWriter(pw);
		
		GraphWriter writer = getSerializer().createWriter();
		
		// starts Marshalling process
		ProgressLog.info(this,"saving in xgml format....");
		// The serializer's output is wrapped in one enclosing xgml section. beginSection and
		// endSection must stay paired around write.
		gpw.beginSection("xgml");
		writer.write(graph, gpw);
		gpw.endSection();
		// Flushed but not closed, so the caller's stream stays open.
		pw.flush();
		if(pw.checkError())
			throw new IOException("writing xgml failed");
	}
	
	// see doc of superclass
	protected void parseReader(Graph g,Reader stream) throws IOException {
		new XmlParser(getParser().createContext(g)).parse(new InputSource(stream));
	}
	
	
	/**
	 * Reads the given graph input stream and writes it into the specified graph
	 * object. 
	 * 
	 * @param graph the placeholder for the read data
	 * @param is the input stream
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void readFrom(Graph graph, InputStream is) 
			throws IOException {
		graph.beginUpdate();
		try {
			// An InputSource built on raw bytes lets the XML parser detect the encoding from the
			// document, instead of using the platform default charset.
			parseSource(graph,new InputSource(is));
		} finally {
			graph.endUpdate();
		}
	}
	
	private void parseSource(Graph g,InputSource in) throws IOException {
		new XmlParser(getParser().createContext(g)).parse(in);
	}
	
	/**
	 * Reads the given graph input file and writes it into the specified graph
	 * object. Additionally sets the source of the graph file to the name of
	 * the input file.
	 * 
	 * @param graph the placeholder for the read data
	 * @param filename the filename to open and read from
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void readFromFile(Graph graph, String filename) 
			throws IOException {
		// Overrides the GmlFormat version, which reads through a FileReader. Here the bytes go
		// through readFrom, so the XML parser decodes them and the update bracket applies.
		InputStream in = new FileInputStream(filename);
		URL old = graph.getSourceUrl();
		graph.setSourceUrl(new File(filename).toURL());
		try {
			readFrom(graph, in);
		} catch(IOException ex) {
			// Only an IOException restores the previous source URL.
			graph.setSourceUrl(old);
			throw(ex);
		} finally {
			in.close();
		}
	}
}
