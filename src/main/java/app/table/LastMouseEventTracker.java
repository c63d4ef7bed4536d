package app.table;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Listens to all mouse events and sets the lastEvent to the latest event.
 */
final class LastMouseEventTracker implements MouseInputListener {
	/**
	 * Holds the last event, initialized to null.
	 */
	MouseEvent lastEvent = null;

	/**
	 * Every handler overwrites lastEvent, so it holds whichever mouse event came last, including
	 * moves and drags. It stays null until the first event.
	 */
	public void mouseClicked(MouseEvent e) {
		lastEvent = e;
	}

	public void mouseEntered(MouseEvent e) {
		lastEvent = e;
	}

	public void mouseExited(MouseEvent e) {
		lastEvent = e;
	}

	public void mousePressed(MouseEvent e) {
		lastEvent = e;
	}

	public void mouseReleased(MouseEvent e) {
		lastEvent = e;
	}

	public void mouseDragged(MouseEvent e) {
		lastEvent = e;
	}

	public void mouseMoved(MouseEvent e) {
		lastEvent = e;
	}
}
