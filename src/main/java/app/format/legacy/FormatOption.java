/*
 * Base for a named format option, where subclasses supply the format through createFormat.
 * Direction and enabled are plain settable state. Direction starts at the byte default 0, which
 * means output, and enabled starts true, so a new option is on until it is switched off.
 */
package app.format.legacy;

import app.format.GraphFormat;

/**
 * An input or output option of a graph file format: a named entry, which direction it serves
 * (0 output, 1 input), whether it is enabled, and the format it makes.
 */
public abstract class FormatOption {
	private final String name;
	private byte direction;
	private boolean enabled = true;

	protected FormatOption(String name) {
		this.name = name;
	}

	/** Sets the direction: 0 for output, 1 for input. */
	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Creates the format this option reads or writes with. */
	protected abstract GraphFormat createFormat();
}
