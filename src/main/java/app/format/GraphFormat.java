package app.format;

import app.table.Graph;
import app.graph.GraphTransaction;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Abstract base class for all graph formats. A graph format is
 * responsible for reading and writing a graph in some special format.
 */
public abstract class GraphFormat {
	
	/**
	 * Global flag checked by the loops of the formats; when set, they
	 * stop early.
	 */
	public static boolean interrupted = false;

	/**
	 * Writes the given graph in this format to the specified output stream.
	 * 
	 * @param graph the graph to be saved to output stream 
	 * @param stream the output stream
	 */
	public abstract void writeTo(Graph graph, OutputStream stream)
			throws IOException;

	/**
	 * Writes a filtered version of the given graph in this format to
	 * the specified output stream.
	 * 
	 * @param graph the graph to be saved to output stream 
	 * @param filter the filter for modifying the output graph
	 * @param stream the output stream
	 */
	public void saveWithFilter(Graph graph, EdgeGridState filter,
			OutputStream stream) throws IOException {

		// filterGraph removes elements from the graph itself through the transaction, so writeTo sees
		// the filtered graph. transaction.restore afterwards undoes those removals, also when writing
		// fails; the hierarchy is taken off meanwhile, so that it takes none of them for a real removal.
		GraphTransaction transaction = new GraphTransaction(graph);
		withoutHierarchy(graph, () -> filterGraph(transaction,filter));
		try {
			writeTo(graph, stream);
		} finally {
			withoutHierarchy(graph, transaction::restore);
		}
	}

	/** Runs the step while the graph hands out no hierarchy, which then ignores its changes. */
	private static void withoutHierarchy(Graph graph, Runnable step) {
		ClusterHelper helper = graph.getClusterHelper();
		graph.setClusterHelper(null);
		step.run();
		graph.setClusterHelper(helper);
	}

	/**
	 * Reads the given graph input stream and writes it into the specified graph
	 * object.
	 * 
	 * @param graph the placeholder for the read data
	 * @param stream the input stream
	 */
	public abstract void readFrom(Graph graph, InputStream stream)
			throws IOException;

	/**
	 * Returns a human-readable name for this kind of format.
	 */
	public abstract String getFormatName();

	/**
	 * Returns the file extension used by this format, without the dot.
	 * 
	 */
	public abstract String getFileExtension();

	/**
	 * Writes the given graph to the specified file. This opens an output stream
	 * to the specified file name and behaves exactly like writeTo.
	 * 
	 * @param graph the graph to be saved to filename
	 * @param filename the filename to redirect output to
	 */
	public void writeToFile(Graph graph, String filename) throws IOException {
		// The file is created or truncated here, before anything is written.
		OutputStream out = new FileOutputStream(filename);
		try {
			writeTo(graph,out);
		} finally {
			// The stream is flushed and closed whether or not writeTo succeeded. An IOException
			// from flush or close propagates, and if writeTo had already thrown, it replaces that
			// exception.
			try {
				if(out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException ex) {
				throw ex;
			}
		}
	}

	/**
	 * Writes the filtered version of the given graph to the specified file. 
	 * This opens an output stream to the specified file name and behaves 
	 * exactly like writeTo.
	 * 
	 * @param graph the graph to be saved to filename
	 * @param filter the filter for modifying the output graph
	 * @param filename the filename to redirect output to
	 */
	public void saveToFile(Graph graph, EdgeGridState filter, String filename) 
			throws IOException {
		
		GraphTransaction transaction = new GraphTransaction(graph);
		withoutHierarchy(graph, () -> filterGraph(transaction,filter));
		try {
			writeToFile(graph, filename);
		} finally {
			withoutHierarchy(graph, transaction::restore);
		}
	}

	/**
	 * Reads the given graph input file and writes it into the specified graph
	 * object. 
	 * 
	 * @param graph the placeholder for the read data
	 * @param filename the filename to open and read from
	 * @throws IOException an IOException is thrown, when something bad happens
	 */
	public void readFromFile(Graph graph, String filename) throws IOException {
		// The file is opened before the source URL changes, so a missing file leaves the graph's
		// source URL untouched.
		InputStream in = new FileInputStream(filename);
        URL old = graph.getSourceUrl();
        graph.setSourceUrl(new File(filename).toURL());
		try {
			readFrom(graph, in);
		} catch(IOException ex) {
            // Only an IOException restores the previous source URL. Other exceptions leave it
            // pointing at this file.
            graph.setSourceUrl(old);
			throw(ex);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Reads the given graph input url and writes it into the specified graph
	 * object.
	 * 
	 * @param graph the placeholder for the read data
	 * @param url the URL to load the graph data from
	 * @throws IOException an IOException is thrown, when the url cannot be opened, or
	 * something bad happens while reading or parsing
	 */
	public void readFromUrl(Graph graph, URL url) throws IOException {
		// Opening first means a URL that cannot be opened leaves the source URL unchanged.
		InputStream in = url.openStream();
        URL old = graph.getSourceUrl();
		graph.setSourceUrl(url);
		try {
			readFrom(graph, in);
		} catch(IOException ex) {
			// Only an IOException puts the old source URL back.
			graph.setSourceUrl(old);
			throw(ex);
		} finally {
			in.close();
		}
	}

	/**
	 * Opens the given file filename and returns a reference to a newly created
	 * ObjectInputStream.
	 * 
	 * @param filename the name of the file to be opened
	 * @return a reference to ObjectInputStream
	 */
	public static ObjectInputStream openObjectInput(String filename)
			throws IOException {
		// The ObjectInputStream constructor reads the serialization header, so an empty file or
		// one in another format throws here. The caller owns the returned stream and must close
		// it.
		return new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
	}

	/**
	 * Opens the given file filename and returns a reference to a newly created
	 * ObjectOutputStream.
	 * 
	 * @param filename the name of the file to be opened
	 * @return an ObjectOutputStream
	 */
	public static ObjectOutputStream openObjectOutput(String filename)
			throws IOException {
		// The ObjectOutputStream constructor writes the serialization header at once. The caller
		// owns the returned stream and must close it.
		return new ObjectOutputStream(new FileOutputStream(filename));
	}
	
	/**
	 * Returns whether this format can write graphs.
	 * 
	 * @return whether this format can write graphs
	 */
	public boolean canWrite() {
		return true;
	}

	/**
	 * Returns whether this format can read graphs.
	 * 
	 * @return whether this format can read graphs
	 */
	public boolean canRead() {
		return true;
	}
	
	/**
	 * Returns whether graphs can be saved in this format.
	 * 
	 * @return whether graphs can be saved in this format
	 */
	public boolean isSaveable() {
		return true;
	}

	/**
	 * Removes from the transaction's graph all edges and nodes that the
	 * filter does not keep. Edges are collected first, then nodes.
	 * 
	 * @param transaction the graph transaction to be filtered
	 * @param filter the filter property for modifying the graph
	 */
	protected void filterGraph(GraphTransaction transaction, EdgeGridState filter) {
		// The flag is read once on entry, so setting it while this call runs does not affect the
		// call.
		boolean interrupted = GraphFormat.interrupted;
		// Elements are only collected while the cursors walk the graph. They are removed after
		// both loops finish, edges before nodes.
		NodeList removedEdges = new NodeList();
		NodeList2 removedNodes = new NodeList2();
		EdgeCursor ec = transaction.getGraph().edges();
		while(ec.ok()) {
			Edge edge = ec.edge();
			if(!isEdgeKept(edge,filter))
				removedEdges.add(edge);
			ec.next();
			if(interrupted) break;
		}
		NodeCursor nc = transaction.getGraph().nodes();
		while(nc.ok()) {
			Node2 node = nc.node();
			if(interrupted) return;
			if(!isNodeKept(node,filter))
				removedNodes.add(node);
			nc.next();
			if(interrupted) break;
		}
		transaction.removeEdges(removedEdges);
		transaction.removeNodes(removedNodes);
	}
	
	/**
	 * Returns whether the given node v is kept upon saving. This is the case
	 * if there is no filter, if the filter marks it, or if one of its edges
	 * is kept.
	 * 
	 *  @param v the node to be tested
	 *  @param filter the filter property for modifying the graph
	 */
	protected boolean isNodeKept(Node2 v, EdgeGridState filter) {
		boolean interrupted = GraphFormat.interrupted;
		// A node the filter does not mark is still kept if any of its edges is kept, so both
		// endpoints of a kept edge stay. With a null filter every node is kept.
		if(filter != null && !filter.getBool(v)) {
			EdgeCursor ec = v.edges();
			while(ec.ok()) {
				boolean kept = isEdgeKept(ec.edge(),filter);
				if(interrupted) return kept;
				if(kept) return true;
				ec.next();
				if(interrupted) break;
			}
			return false;
		}
		
		return true;
	}

	/**
	 * Returns whether the given edge e is kept upon saving.
	 * This is the case if there is no filter, if the filter marks the edge,
	 * or if it marks both its source and its target node.
	 * 
	 * @param e the edge to be tested
	 * @param filter the filter property for modifying the graph
	 */
	protected boolean isEdgeKept(Edge e, EdgeGridState filter) {
		// && binds tighter than ||. An edge is kept when there is no filter, when the edge is
		// marked, or when both source and target are marked.
		return filter == null ||
			   filter.getBool(e) ||
			   filter.getBool(e.source()) &&
			   filter.getBool(e.target());
	}
}
