package app.format.legacy;

import app.format.GraphFormat;
import app.format.ZipGraphMlFormat;

/**
 * ZipGraphMl output option.
 */
public class ZipGraphMlOutputOption extends FormatOption {

	/**
	 * Constructs a new ZipGraphMl output option.
	 */
	public ZipGraphMlOutputOption() {
		super("ZipGraphMLOutput");
		// Unlike the GML and YGF output options, this one does not call setEnabled(false).
		setDirection((byte)0);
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
