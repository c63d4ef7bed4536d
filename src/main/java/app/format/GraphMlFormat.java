package app.format;

import app.format.graphml.io.GraphMlFilter;
import app.format.graphml.io.GraphMlHandler;
import app.format.graphml.io.GraphMlIo;
import app.table.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Graph format for GraphML files, backed by a GraphML I/O instance.
 */
public class GraphMlFormat extends GraphFormat {

	/**
	 * Created on first use. Handlers and filters are registered on this instance, so every read
	 * and write after registration uses them.
	 */
	GraphMlIo graphMlIo;
	
	/**
	 * Returns the I/O backend used, creating it on first use.
	 * 
	 * @return a GraphMlIo instance
	 */
	public GraphMlIo getGraphMlIo() {
		// Not locked. Subclasses pick the backend by overriding createGraphMlIo, which is called
		// here only while the field is still null.
		if(graphMlIo == null)
			graphMlIo = createGraphMlIo();
		return graphMlIo;
	}
	
	/**
	 * Pseudo-factory method.
	 * 
	 * @return a new GraphML I/O instance
	 */
	protected GraphMlIo createGraphMlIo() {
		return new GraphMlIo();
	}
	
	/**
	 * Delegates to the backend.
	 * 
	 * @param graph the graph to be saved to output stream 
	 * @param out the output stream
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void writeTo(Graph graph, OutputStream out) 
			throws IOException {
		// Writes are not wrapped in beginUpdate and endUpdate; only reads are.
		getGraphMlIo().write(graph, out);
	}

	/**
	 * Delegates to the backend.
	 * 
	 * @param graph the graph to be saved to the writer 
	 * @param out the writer
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void writeToWriter(Graph graph, Writer out) 
			throws IOException {
		getGraphMlIo().write(graph, out);
	}
	
	/**
	 * Delegates to the backend.
	 * 
	 * @param graph the placeholder for the read data
	 * @param in the input stream
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void readFrom(Graph graph, InputStream in) 
			throws IOException {
		// endUpdate runs in finally, so a failed read still closes the update.
		graph.beginUpdate();
		try {
			getGraphMlIo().read(graph, in);
		} finally {
			graph.endUpdate();
		}
	}

	/**
	 * Returns "GraphML file".
	 */
	public String getFormatName() {
		return "GraphML file";
	}

	/**
	 * Returns "graphml".
	 */
	public String getFileExtension() {
		return "graphml";
	}
	
	/**
	 * Delegates to getGraphMlIo().registerHandler(handler).
	 * 
	 * @param handler the handler to be registered
	 */
	public void registerHandler(GraphMlHandler handler) {
		getGraphMlIo().registerHandler(handler);
	}
	
	/**
	 * Delegates to getGraphMlIo().registerFilter(filter).
	 * 
	 * @param filter the filter to be registered
	 */
	public void registerFilter(GraphMlFilter filter) {
		getGraphMlIo().registerFilter(filter);
	}
	
	/**
	 * Delegates to the GraphML backend.
	 * 
	 * @param graph the placeholder for the read data 
	 * @param doc the DOM document to be parsed
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void readDocument(Graph graph, Document doc) throws IOException {
		// Same update bracket as readFrom, for an already parsed DOM document.
		graph.beginUpdate();
		try {
			getGraphMlIo().read(graph, doc);
		} finally {
			graph.endUpdate();
		}
	}
}
