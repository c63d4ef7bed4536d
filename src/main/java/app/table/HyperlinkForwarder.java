/*
 * Relays hyperlink events to a callback, rebuilding each one as a LinkEvent whose source comes
 * from the stored SourceEvent and which carries the NodeLabel, while type, URL, description and
 * element come from the incoming event.
 */
package app.table;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkForwarder implements HyperlinkListener
{

	private final HyperlinkOwner owner;

	private final HyperlinkListener callback;

	private final SourceEvent event;

	private final NodeLabel label;

	HyperlinkForwarder (HyperlinkOwner owner0,
		  HyperlinkListener callback0,
		  SourceEvent event0, NodeLabel label0)
	{
		owner = owner0;
		callback = callback0;
		event = event0;
		label = label0;
	}

	public void hyperlinkUpdate (HyperlinkEvent e)
	{
		HyperlinkEvent linkEvent = new LinkEvent (event.getSource (),
			  e.getEventType (), e.getURL (), e.getDescription (),
			  e.getSourceElement (), label);

		callback.hyperlinkUpdate (linkEvent);
	}

}
