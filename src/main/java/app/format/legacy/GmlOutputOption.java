package app.format.legacy;

import app.format.GraphFormat;
import app.format.GmlXmlFormat;

/**
 * GML output option.
 */
public class GmlOutputOption extends FormatOption {

	/**
	 * Constructs a new GML output option.
	 */
	public GmlOutputOption() {
		super("GMLOutput");
		// Output options in this package pass 0 here; input options pass 1.
		setDirection((byte)0);
		// Starts disabled, as the YGF output option does; the ZIP GraphML output option does not
		// call this.
		setEnabled(false);
	}
	
	/**
	 * Creates a new GML/XML format object.
	 * 
	 * @return a new GML/XML format object
	 */
	protected GraphFormat createFormat() {
		return new GmlXmlFormat();
	}
}
