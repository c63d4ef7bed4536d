package app.table;

import app.graph.GraphEvent;
import app.graph.GraphListener;

class ChangeWatcher implements GraphListener
{

	private final Editor owner;

	ChangeWatcher (Editor owner0)
	{
		owner = owner0;
	}

	public void onGraphEvent (GraphEvent e)
	{
		// Refreshes only after an edge removal whose source equals the owner's current source key.
		// All other events are ignored.
		if (e.getType () == GraphEvent.POST_EDGE_REMOVAL)
		{
			if (e.getSource ().equals (Editor.currentSource (owner).getKey ()))
			{
				Editor.refresh (owner);
			}
		}
	}

}
