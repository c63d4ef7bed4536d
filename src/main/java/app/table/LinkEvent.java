/*
 * Adds to Swing's hyperlink event the node label whose text held the clicked link, so listeners
 * know which label it came from.
 */
package app.table;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * A hyperlink event of a link in the text of a node label; it names the label.
 */
public class LinkEvent extends HyperlinkEvent
{
	private final NodeLabel label;

	public LinkEvent (Object source, EventType type, URL url, String description,
		  Element sourceElement, NodeLabel label)
	{
		super (source, type, url, description, sourceElement);
		// All other fields go to HyperlinkEvent unchanged; the label may be null.
		this.label = label;
	}

	/** The label whose text holds the link. */
	public NodeLabel getLabel ()
	{
		return label;
	}
}
