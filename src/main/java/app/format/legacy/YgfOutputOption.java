package app.format.legacy;

import app.format.GraphFormat;
import app.format.YgfFormat;

/**
 * YGF output option.
 */
public class YgfOutputOption extends FormatOption {

	/**
	 * Constructs a new YGF output option.
	 */
	public YgfOutputOption() {
		super("YGFOutput");
		// Output options in this package pass 0 here; input options pass 1.
		setDirection((byte)0);
		// Starts disabled, like the GML output option.
		setEnabled(false);
	}
	
	/**
	 * Creates a new YGF format object.
	 * 
	 * @return a new YGF format object
	 */
	protected GraphFormat createFormat() {
		return new YgfFormat();
	}
}
