/*
 * Keeps a list of link listeners and builds read-only HTML panes for node label text, attaching
 * one forwarder per listener. The listener set is copied into the pane when it is created, so
 * listeners added or removed later do not affect panes already made.
 */
package app.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the text of node labels as HTML with live links. Each listener hears the link events of the
 * shown text as {@link LinkEvent}s whose source is that of the event that opened the label, and
 * which name the label.
 */
public class HyperlinkOwner
{
	/**
	 * Duplicates are allowed. A listener added twice gets two forwarders on each new pane, and one
	 * call to remove drops only one entry.
	 */
	private final List<HyperlinkListener> listeners = new ArrayList<> ();

	public void addHyperlinkListener (HyperlinkListener listener)
	{
		listeners.add (listener);
	}

	public void removeHyperlinkListener (HyperlinkListener listener)
	{
		listeners.remove (listener);
	}

	/**
	 * A read only pane that shows the label's text as HTML and forwards its link events to the
	 * listeners registered now.
	 */
	public JEditorPane createPane (SourceEvent event, NodeLabel label)
	{
		JEditorPane pane = new JEditorPane ("text/html", label.getText ());
		pane.setEditable (false);
		for (HyperlinkListener listener : listeners)
		{
			pane.addHyperlinkListener (new HyperlinkForwarder (this, listener, event, label));
		}
		return pane;
	}
}
