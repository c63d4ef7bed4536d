package app.format.legacy;

import app.format.GraphFormat;
import app.format.YgfFormat;

/**
 * YGF input option.
 */
public class YgfInputOption extends FormatOption {

	/**
	 * Constructs a new YGF input option.
	 */
	public YgfInputOption() {
		super("YGFInput");
		// Input options in this package pass 1 here; output options pass 0.
		setDirection((byte)1);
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
