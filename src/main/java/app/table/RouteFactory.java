package app.table;

/**
 * Factory interface for routes.
 */
public interface RouteFactory {

	/**
	 * Creates a new route for the specified parameters.
	 * 
	 * @param c
	 *        The context where the route is created.
	 * @param startPoint
	 *        The first coordinate.
	 * @param endPoint
	 *        The second coordinate.
	 * @param inside
	 *        A hit selection object.
	 */
	public ToolState createRoute(ActionContext c, double startPoint, double endPoint,
			HitSelection inside);
}
