/*
 * Carries only a source, and EventObject throws IllegalArgumentException when that source is null.
 */
package app.table;

import java.util.EventObject;

/**
 * The event that opened a label's text for its links; its source, most often the view, becomes the
 * source of the link events.
 */
public class SourceEvent extends EventObject
{
	public SourceEvent (Object source)
	{
		super (source);
	}
}
