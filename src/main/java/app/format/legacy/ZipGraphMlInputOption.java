package app.format.legacy;

import app.format.GraphFormat;
import app.format.ZipGraphMlFormat;

/**
 * ZipGraphMl input option.
 */
public class ZipGraphMlInputOption extends FormatOption {

	/**
	 * Constructs a new ZipGraphMl input option.
	 */
	public ZipGraphMlInputOption() {
		super("ZipGraphMLInput");
		// Input options in this package pass 1 here; output options pass 0.
		setDirection((byte)1);
	}
	
	/**
	 * Creates a new ZIP GraphML format object.
	 * 
	 * @return a new ZIP GraphML format object
	 */
	protected GraphFormat createFormat() {
		return new ZipGraphMlFormat();
	}
}
