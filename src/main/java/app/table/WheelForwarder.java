/*
 * Passes every mouse wheel event unchanged to the diagram view given at construction, which must
 * be non-null when an event arrives.
 */
package app.table;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Forwards mouse wheel motion to the view.
 */
class WheelForwarder implements MouseWheelListener {
	private final DiagramView diagramView;

	WheelForwarder(final DiagramView diagramView) {
		this.diagramView = diagramView;
	}

	public void mouseWheelMoved(final MouseWheelEvent e) {
		diagramView.mouseWheelMoved(e);
	}
}
