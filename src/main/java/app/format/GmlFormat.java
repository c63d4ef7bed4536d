package app.format;

import app.format.gml.DefaultSerializer;
import app.format.gml.GmlParser;
import app.format.gml.GmlParserFactory;
import app.format.gml.GmlStreamWriter;
import app.format.gml.GraphWriter;
import app.format.gml.ParserFactory;
import app.format.gml.SerializerFactory;
import app.core.ProgressLog;
import app.graph.ColorList;
import app.graph.ColorListNode;
import app.table.Graph;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

/**
 * Graph I/O for the Graph Modelling Language (GML) format.
 * In addition, this class provides helpers for converting colors to and
 * from hexadecimal strings.
 * <p>
 * Parsing is delegated to a {ParserFactory} and writing to a
 * {SerializerFactory}; both factories can be replaced.
 */
public class GmlFormat extends GraphFormat {
	
	/**
	 * Static, so it is shared by every GmlFormat and GmlXmlFormat. In this class it is touched
	 * only through the synchronized getParser and setParser.
	 */
	private static ParserFactory parser;
	
	/**
	 * Static and shared like parser. It is accessed only through getSerializer and setSerializer.
	 */
	private static SerializerFactory serializer;
	
	/** Recently used colors, most recent first. */
	private static final ColorList palette = new ColorList();
	
	/**
	 * When the palette holds 32 colors, each new color reuses the cell of the least recently used
	 * one.
	 */
	private static final int paletteLimit = 32;
	
	static {
		// Seed colors, all opaque. For example, "#FF0000" finds Color.red here and returns that
		// same instance.
		palette.add(Color.black);
		palette.add(Color.red);
		palette.add(Color.blue);
		palette.add(Color.yellow);
		palette.add(Color.green);
		palette.add(Color.white);
	}

	/**
	 * Returns a human-readable name for this kind of format.
	 */
	public String getFormatName() {
		return "GML Format";
	}

	/**
	 * Returns "gml" - the file extension used by this format, without the dot.
	 */
	public String getFileExtension() {
		return "gml";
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
			// InputStreamReader without a charset decodes with the platform default charset.
			parseReader(graph,new InputStreamReader(is));
		} finally {
			// endUpdate runs in finally, so the update is closed even when parsing fails.
			graph.endUpdate();
		}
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
		graph.beginUpdate();
		try {
			readFileInput(graph,filename);
		} finally {
			graph.endUpdate();
		}
	}

	private void readFileInput(Graph graph, String filename) throws IOException {
		Reader input = new FileReader(filename);
		URL old = graph.getSourceUrl();
		graph.setSourceUrl(new File(filename).toURL());
		try {
			parseReader(graph,input);
		} catch(IOException ex) {
			graph.setSourceUrl(old);
			throw(ex);
		} finally {
			input.close();
		}
	}
	
	/**
	 * Creates a parsing context for the given graph and parses the input.
	 */
	protected void parseReader(Graph g,Reader stream) throws IOException {
		// Each parse gets a fresh context from whichever parser factory is current at call time.
		new GmlParser(getParser().createContext(g)).parse(stream);
	}
	
	/**
	 * Returns the current parser factory.
	 */
	public static synchronized ParserFactory getParser() {
		// Created lazily under the class lock, so concurrent first calls share one factory.
		if(parser == null)
			parser = new GmlParserFactory();
		return parser;
	}
	
	/**
	 * Sets a new parser factory. Developers wanting to use their own parsers
	 * can call this to store a reference to their own ParserFactory.
	 * 
	 * @param newParser the new parser factory
	 */
	public static synchronized void setParser(ParserFactory newParser) {
		// Passing null is allowed; the next getParser call then falls back to a new
		// GmlParserFactory.
		parser = newParser;
	}
	
	/**
	 * Returns the current serializer factory.
	 */
	public static synchronized SerializerFactory getSerializer() {
		if(serializer == null)
			serializer = new DefaultSerializer();
		return serializer;
	}
	
	/**
	 * Sets a new serializer factory. Developers wanting to use their own 
	 * serializers can call this to store a reference to their own 
	 * SerializerFactory.
	 * 
	 * @param newSerializer the new serializer factory
	 */
	public static synchronized void setSerializer(SerializerFactory newSerializer) {
		// Passing null is allowed; the next getSerializer call then falls back to a new
		// DefaultSerializer.
		serializer = newSerializer;
	}
	
	/**
	 * Writes the given graph in this format to the specified output stream.
	 * 
	 * @param graph the graph to be saved to output stream 
	 * @param stream the output stream
	 */
	public void writeTo(Graph graph, OutputStream stream) 
			throws IOException {
		// The print writer is only flushed, not closed, so the caller's stream stays open and remains
		// the caller's to close. PrintWriter keeps write errors to itself; checkError reports them.
		PrintWriter pw = new PrintWriter(stream);
		GmlStreamWriter gpw = new GmlStreamWriter(pw);
		
		GraphWriter writer = getSerializer().createWriter();
		
		// starts Marshalling process
		ProgressLog.info(this,"saving in gml format....");
		writer.write(graph, gpw);
		pw.flush();
		if(pw.checkError())
			throw new IOException("writing gml failed");
	}

	/**
	 * Returns a string containing the given Color as hexadecimal RGB
	 * value prefixed with a hash, followed by a two digit hexadecimal
	 * alpha value if the Color is not opaque.
	 * 
	 * @param color the color to be converted
	 */
	public static String colorToHex(Color color) {
		boolean interrupted = GraphFormat.interrupted;
		// Capacity 9 fits '#' plus four two-digit components. Color(255,0,16) gives "#FF0010";
		// with alpha 128 it gives "#FF001080".
		StringBuffer r = new StringBuffer(9);
		r.append('#');
		
		String rval = Integer.toHexString(color.getRed()).toUpperCase();
		red: {
			// Pads single-digit components with a leading zero, so 16 becomes "10" and 5 becomes
			// "05".
			for(int rl = 2 - rval.length(); rl > 0; rl--) {
				r.append('0');
				if(interrupted) break red;
			}
			r.append(rval);
			rval = Integer.toHexString(color.getGreen()).toUpperCase();
		}
		green: {
			for(int rl = 2 - rval.length(); rl > 0; rl--) {
				r.append('0');
				if(interrupted) break green;
			}
			r.append(rval);
			rval = Integer.toHexString(color.getBlue()).toUpperCase();
		}
		blue: {
			for(int rl = 2 - rval.length(); rl > 0; rl--) {
				r.append('0');
				if(interrupted) break blue;
			}
			r.append(rval);
		}
		// Opaque colors omit the alpha pair, so the result is seven characters.
		if (color.getAlpha() != 255) {
			rval = Integer.toHexString(color.getAlpha()).toUpperCase();
			alpha: {
				for(int rl = 2 - rval.length(); rl > 0; rl--) {
					r.append('0');
					if(interrupted) break alpha;
				}
				r.append(rval);
			}
		}
		
		return r.toString();
	}
	
	/**
	 * Creates and returns a Color object that represents the given 
	 * hexadecimal String. Strings that do not start with a hash yield black.
	 * 
	 * @param rgb the hexadecimal RGB value
	 * @throws IllegalArgumentException an IllegalArgumentException is thrown, when the String cannot be parsed
	 */
	public static Color hexToColor(String rgb) {
		boolean interrupted = GraphFormat.interrupted;
		int irgb;
		// The palette is static and reordered on every lookup, so all access to it happens under
		// its lock.
		synchronized(palette) {
			if(rgb.length() >= 1 && rgb.charAt(0) == '#') {
				if(rgb.length() > 7) {
					// Longer strings carry alpha after the six RGB digits, as colorToHex writes
					// it. "#FF000080" gives 0xFF0000 + (0x80 << 24) = 0x80FF0000.
					irgb = Integer.parseInt(rgb.substring(1,7),16) +
					((Integer.parseInt(rgb.substring(7),16) & 0xFF) << 24); 
					if(interrupted) 
						irgb = Integer.parseInt(rgb.substring(1),16) - 0x1000000;
				} else
					irgb = Integer.parseInt(rgb.substring(1),16) - 0x1000000;
			} else
				return Color.black;
			ColorListNode cell = palette.firstCell();
			Color r;
			search: {
				while(cell != null) {
					r = (Color)cell.getInfo();
					if(interrupted) 
						break search;
					// On a hit the cell moves to the front, so the palette stays ordered most
					// recent first. The shared instance is returned.
					if(r.getRGB() == irgb) {
						palette.removeCell(cell);
						palette.addFirstCell(cell);
						return r;
					}
					cell = cell.succ();
					if(interrupted) break;
				}
				// The true flag takes alpha from the top byte of irgb.
				r = new Color(irgb,true);
			}
			// When the palette is full, the last cell is recycled to the front with the new color,
			// so the size stays at paletteLimit.
			if(palette.size() >= paletteLimit) {
				cell = palette.lastCell();
				palette.removeCell(cell);
				cell.setInfo(r);
				palette.addFirstCell(cell);
				if(!interrupted) return r;
			}
			palette.addFirst(r);
			return r;	
		}
	}
}
