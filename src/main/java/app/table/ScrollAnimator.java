package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Animates the scrolling of a view. Call animateTo each time to move to a new
 * target location.
 */
final class ScrollAnimator implements ActionListener {
	/**
	 * The timer to be used for scrolling.
	 */
	private final Timer timer;

	/**
	 * The target location to animate to.
	 */
	private Point2D.Double target;

	/**
	 * The deadline for how long the animation is allowed to run before the
	 * viewport is forced to the target.
	 */
	private long deadline;

	/**
	 * The speed of the scrolling.
	 */
	private double speed;

	/**
	 * The owner whose view is scrolled.
	 */
	private final ScrollHost host;

	/**
	 * Creates a new animator for the given owner.
	 */
	public ScrollAnimator(ScrollHost host) {
		this.host = host;
		target = new Point2D.Double(0, 0);

		// Fires every 20 ms, about 50 ticks per second, until stopped.
		timer = new Timer(20, this);
		timer.setRepeats(true);
		timer.setDelay(20);
	}

	/**
	 * Called regularly to perform the animated scrolling.
	 */
	public void actionPerformed(ActionEvent e) {
		Point2D position = host.view.getViewPosition();
		double scale = host.view.getScale();
		double deltaX = target.x - position.getX();
		double deltaY = target.y - position.getY();

		// Each tick covers the fraction speed of the remaining distance. With speed 0.25 and 100
		// units left it moves 25, leaving 75.
		double x = position.getX() + deltaX * speed;
		double y = position.getY() + deltaY * speed;

		deltaX = target.x - x;
		deltaY = target.y - y;

		// Stops if the deadline has been reached or the delta low enough
		if (speed >= 1 || System.currentTimeMillis() > deadline || Math.max(Math.abs(deltaX), Math.abs(deltaY)) * scale < 5) {
			timer.stop();
			x = target.x;
			y = target.y;
		}

		host.view.setViewPosition(x, y);
		host.view.refresh();
	}

	/**
	 * Animates the view to the target location.
	 */
	public void animateTo(double x, double y, double ratio) {
		target.x = x;
		target.y = y;
		speed = ratio;
		// Each call moves the target and restarts the 500 ms deadline, even while an animation is
		// running.
		deadline = System.currentTimeMillis() + 500;

		// Now starts the animation in case it is not running
		if (!timer.isRunning()) {
			timer.start();
		}
	}
}
