package app.table;

/**
 * A command that sets the zoom of a {@link ZoomHost} to a fixed value.
 */
class ZoomAction extends AbstractCommand {
	/**
	 * The value to set the zoom to when this action is executed.
	 */
	private final double newZoom;

	/**
	 * The object to invoke.
	 */
	private final ZoomHost host;

	/**
	 * Constructs a new zoom action.
	 */
	ZoomAction(ZoomHost host, double newZoom) {
		this.host = host;
		this.newZoom = newZoom;
	}

	/**
	 * Sets the current zoom to the value of newZoom
	 */
	public void applyZoom() {
		// Always sets the absolute zoom chosen at construction, so repeated execution does not
		// compound.
		host.view.setZoom(newZoom);
	}
}
