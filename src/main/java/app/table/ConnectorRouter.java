/*
 * Snaps a dragged point to alignment lines while a route is drawn from a port or a label. A
 * beginRoute overload stores the source box and sets the snap distance; the item overload also
 * stores the port, figure and renderer. computeRoute then builds snap lines from three sources:
 * the figure body, the figure's other visible ports, and guide lines between the source box center
 * and the port center. It tests a box centered on the point against these lines and passes the
 * collisions to finishRoute. All helpers share the per-route fields, which reset or the next
 * beginRoute clears, and finishRoute returns the point unchanged until a route has begun.
 */
package app.table;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import app.geom.Box;
import app.geom.Point;
import app.geom.Rect;
import app.graph.ColorList;
import app.layout.NodeRenderer;
import app.layout.Renderer;

public class ConnectorRouter extends Tool {
	private Renderer renderer;
	private EdgeRealizer figure;
	private Item port;
	/**
	 * True only between a beginRoute and the next clearState; finishRoute snaps only while it is
	 * set.
	 */
	private boolean ready;
	private Box bounds;
	/**
	 * margin is the snap distance for label routes and spacing the one for item routes; the
	 * constructor sets them to 30 and 5.
	 */
	private double margin;
	private double spacing;

	public ConnectorRouter() {
		this(null);
	}

	public ConnectorRouter(final ActionContext actionContext) {
		super(actionContext);
		setMargin(30);
		setSpacing(5);
		ready = false;
	}

	/**
	 * Resets the tool and clears the routing state.
	 */
	@Override
	public void reset() {
		super.reset();
		clearState();
	}

	/**
	 * Drops every per-route field so an item, figure or box from an earlier drag cannot carry into
	 * the next; each beginRoute calls it before setting new state.
	 */
	private void clearState() {
		port = null;
		figure = null;
		renderer = null;
		ready = false;
		bounds = null;
	}

	/**
	 * Only bounds is set, so port, figure and renderer stay null and computeRoute goes straight to
	 * finishRoute with an empty collision list.
	 */
	public void beginRoute(final Point origin, final Port label) {
		clearState();
		setOrigin(origin);
		setSnapDistance(getMargin());
		prepare();

		bounds = label.getBox();
		ready = true;
	}

	/**
	 * The item becomes the routed port, and its realizer, box and renderer feed the segment
	 * collectors below; the item must not be null.
	 */
	public void beginRoute(final Point origin, final Item item) {
		clearState();
		setOrigin(origin);
		setSnapDistance(getSpacing());
		prepare();

		port = item;
		figure = item.getRealizer();
		bounds = item.getBox();
		renderer = item.getRenderer();
		ready = true;
	}

	/**
	 * The box growth depends on the renderer: a ConnectorRenderer supplies its own offset, and a
	 * NodeRenderer uses the routed port's offset. Any other renderer, including null after a label
	 * route, adds no collisions.
	 */
	public Point computeRoute(final Point point) {
		final ColorList list = new ColorList();

		if (renderer instanceof ConnectorRenderer) {
			addOuterSegments(((ConnectorRenderer) renderer).getOffset(), point, list);

			if (!EdgeRealizer.fallThrough) {
				return finishRoute(list, point);
			}
		}

		if (renderer instanceof NodeRenderer) {
			addOuterSegments(port.getOffset(), point, list);
		}

		return finishRoute(list, point);
	}

	public Point finishRoute(final List collisions, final Point point) {
		// Runs before the ready check, so it happens even when the point comes back unchanged.
		update();

		if (!ready) {
			return point;
		}

		return snap(collisions, point);
	}

	/**
	 * Collects the collisions of the box around dest, grown by offset on
	 * every side, with the snap lines of the figure, its ports and the
	 * current port.
	 */
	private void addOuterSegments(final double offset, final Point dest,
			final List collisions) {
		final Box src = bounds;
		// Works on a new Box built from the source geometry, so the bounds field keeps referring
		// to the original box.
		final Box grown = new Box(src.getGeometry());
		// Grows by offset on each side: a 20 by 10 box with offset 3 becomes 26 by 16, giving
		// half-extents 13 and 8 around dest.
		grown.setSize(grown.getWidth() + 2 * offset, grown.getHeight() + 2 * offset);
		grown.setCenter(dest);

		List lines = collectBodySegments();

		if ((lines != null) && !lines.isEmpty()) {
			// halfSize holds half-extents, not a position. Body lines are tested against the grown
			// box, while port and guide lines use the ungrown bounds.
			final Point halfSize = new Point(grown.getWidth() * 0.5, grown.getHeight() * 0.5);
			collectCollisions(dest, halfSize, lines, collisions);
		}

		lines = collectPortSegments();

		if ((lines != null) && !lines.isEmpty()) {
			final Point halfSize = new Point(src.getWidth() * 0.5, src.getHeight() * 0.5);
			collectCollisions(dest, halfSize, lines, collisions);
		}

		final List additional = new ColorList();
		final Rect portBounds = port.getBounds();

		// Center of the routed port's bounds: bounds at (10, 20) sized 4 by 6 give (12, 23).
		final double cx = portBounds.getX() + (portBounds.getWidth() * 0.5);
		final double cy = portBounds.getY() + (portBounds.getHeight() * 0.5);
		final Point origin = src.getCenter();
		// Despite the names, minX and maxX span the y range between the source center and the port
		// center. An orientation 1 line is tested on x, so this guide offers the source center's x
		// within that span.
		final double minX = Math.min(origin.getY(), cy);
		final double maxX = Math.max(origin.getY(), cy);
		additional.add(new GuideLine((byte) 1, origin, minX, maxX));
		// Likewise, this orientation 0 guide covers the x range and offers the source center's y.
		final double minY = Math.min(origin.getX(), cx);
		final double maxY = Math.max(origin.getX(), cx);
		additional.add(new GuideLine((byte) 0, origin, minY, maxY));

		final Point halfSize = new Point(src.getWidth() * 0.5, src.getHeight() * 0.5);
		collectCollisions(dest, halfSize, additional, collisions);
	}

	/**
	 * Adds a collision for every snap line that lies within the snap
	 * distance of the center or an edge of the box around dest.
	 *
	 * @param dest
	 *            The center of the box.
	 * @param halfSize
	 *            Half the width and height of the box.
	 * @param snapLines
	 *            The snap lines to test.
	 * @param collisions
	 *            The collision list.
	 */
	private void collectCollisions(final Point dest, final Point halfSize,
			final List snapLines, final List collisions) {
		// Dividing by zoom keeps the snap distance constant on screen: a distance of 5 at zoom 2
		// becomes 2.5 model units.
		final double range = getSnapDistance() / getView().getZoom();

		final Iterator it = snapLines.iterator();

		while (it.hasNext()) {
			final NodeSnapLine snapLine = (NodeSnapLine) it.next();

			// Orientation 1 lines align x: type 16 matches the box center, type 4 its x +
			// halfWidth edge and type 8 its x - halfWidth edge.
			if (snapLine.getOrientation() == 1) {
				final double pos = snapLine.getPosition().getX();
				final double x = dest.getX();

				if (snapLine.getType() == 16) {
					double delta = pos - x;

					// The negated comparison also skips a NaN delta.
					if (!(Math.abs(delta) < range)) {
						continue;
					}

					// The weight grows as the line gets closer and reaches range on an exact hit;
					// the last argument is the center coordinate that puts the matched part on the
					// line.
					collisions.add(Collision.create(range - Math.abs(delta),
							snapLine, true, x + delta));

					if (!EdgeRealizer.fallThrough) {
						continue;
					}
				}

				final double halfWidth = halfSize.getX();

				if (snapLine.getType() == 4) {
					// Example: pos 100, x 40 and halfWidth 58 give delta 2; with range 2.5 the
					// weight is 0.5, and the snapped center 42 puts this edge at 100.
					double delta = pos - (x + halfWidth);

					if (!(Math.abs(delta) < range)) {
						continue;
					}

					collisions.add(Collision.create(range - Math.abs(delta),
							snapLine, true, x + delta));

					if (!EdgeRealizer.fallThrough) {
						continue;
					}
				}

				// Orientation 1 lines of types other than 16, 4 and 8 stop here without reaching
				// the y tests.
				if (snapLine.getType() != 8) {
					continue;
				}

				double delta = pos - (x - halfWidth);

				if (!(Math.abs(delta) < range)) {
					continue;
				}

				collisions.add(Collision.create(range - Math.abs(delta),
						snapLine, true, x + delta));

				if (!EdgeRealizer.fallThrough) {
					continue;
				}
			}

			// Orientation 0 lines align y the same way: type 16 with the center, type 1 with y +
			// halfHeight and type 2 with y - halfHeight.
			final double pos = snapLine.getPosition().getY();
			final double y = dest.getY();

			if (snapLine.getType() == 16) {
				double delta = pos - y;

				if (!(Math.abs(delta) < range)) {
					continue;
				}

				collisions.add(Collision.create(range - Math.abs(delta),
						snapLine, false, y + delta));

				if (!EdgeRealizer.fallThrough) {
					continue;
				}
			}

			final double halfHeight = halfSize.getY();

			if (snapLine.getType() == 1) {
				double delta = pos - (y + halfHeight);

				if (!(Math.abs(delta) < range)) {
					continue;
				}

				collisions.add(Collision.create(range - Math.abs(delta),
						snapLine, false, y + delta));

				if (!EdgeRealizer.fallThrough) {
					continue;
				}
			}

			if (snapLine.getType() != 2) {
				continue;
			}

			double delta = pos - (y - halfHeight);

			if (!(Math.abs(delta) < range)) {
				continue;
			}

			collisions.add(Collision.create(range - Math.abs(delta),
					snapLine, false, y + delta));

			if (EdgeRealizer.fallThrough) {
				break;
			}
		}
	}

	/**
	 * @return a list of snap lines for the bounds of the node figure.
	 */
	private List collectBodySegments() {
		final List lines = new ColorList();
		EdgeRealizer figure = this.figure;

		// Returns an empty, non-null list when isInViewport rejects the figure, so
		// addOuterSegments skips the body lines.
		if (!isInViewport(figure)) {
			return lines;
		}

		final double x = figure.getX();
		final double y = figure.getY();
		final double nw = figure.getWidth();
		final double nh = figure.getHeight();
		final double midx = x + (nw * 0.5);
		final double midy = y + (nh * 0.5);
		final Point srcPort = port.getBox().getCenter();
		// Each line spans from the figure's center y to the routed port's center y, smaller value
		// first: midy 50 and a port y of 20 give 20 to 50.
		double maxx = srcPort.getY();
		double minx = Math.min(midy, maxx);
		maxx = Math.max(midy, maxx);

		lines.add(horizontalSegment((byte) 16, midx, midy,
				minx, maxx));
		// Each side edge gets types 4, 16 and 8, so the box's x + halfWidth edge, center or x -
		// halfWidth edge can each meet that edge; the center line allows center alignment only.
		lines.add(horizontalSegment((byte) 4, x, midy, minx,
				maxx));
		lines.add(horizontalSegment((byte) 16, x, midy, minx,
				maxx));
		lines.add(horizontalSegment((byte) 8, x, midy, minx,
				maxx));
		lines.add(horizontalSegment((byte) 4, x + nw, midy,
				minx, maxx));
		lines.add(horizontalSegment((byte) 16, x + nw, midy,
				minx, maxx));
		lines.add(horizontalSegment((byte) 8, x + nw, midy,
				minx, maxx));

		// The same span rule on the other axis, from the figure's center x to the port's center x.
		double maxy = srcPort.getX();
		double miny = Math.min(midx, maxy);
		maxy = Math.max(midx, maxy);

		lines.add(verticalSegment((byte) 16, midx, midy, miny,
				maxy));
		lines.add(verticalSegment((byte) 1, midx, y, miny, maxy));
		lines.add(verticalSegment((byte) 16, midx, y, miny,
				maxy));
		lines.add(verticalSegment((byte) 2, midx, y, miny,
				maxy));
		lines.add(verticalSegment((byte) 1, midx, y + nh, miny,
				maxy));
		lines.add(verticalSegment((byte) 16, midx, y + nh, miny,
				maxy));
		lines.add(verticalSegment((byte) 2, midx, y + nh, miny,
				maxy));

		return lines;
	}

	/**
	 * @return a list of snap lines for the other visible ports of the node.
	 */
	private List collectPortSegments() {
		final List lines = new ColorList();
		final EdgeRealizer figure = this.figure;

		final Box srcBox = port.getBox();
		final Rect portBounds = port.getBounds();
		final double cx = portBounds.getX() + (portBounds.getWidth() * 0.5);
		final double cy = portBounds.getY() + (portBounds.getHeight() * 0.5);

		for (int i = 0; i < figure.portCount(); i++) {
			final Item other = figure.getPort(i);

			// Skip the port being routed.
			if (srcBox.equals(other.getBox())) {
				continue;
			}

			// Skip ports outside the visible area.
			if (!isVisible(other.getBox())) {
				continue;
			}

			final Rect otherBounds = other.getBounds();

			final double x = otherBounds.getX();
			final double y = otherBounds.getY();
			final double nw = otherBounds.getWidth();
			final double nh = otherBounds.getHeight();
			final double midx = x + (nw * 0.5);
			final double midy = y + (nh * 0.5);
			// Spans run between this port's center and the routed port's center on each axis.
			final double minx = Math.min(midy, cy);
			final double maxx = Math.max(midy, cy);

			// Unlike the body, each port edge gets a single type: the box's x - halfWidth edge
			// meets the port's x, its center meets midx, and its x + halfWidth edge meets x + nw.
			lines.add(horizontalSegment((byte) 8, x, midy, minx,
					maxx));
			lines.add(horizontalSegment((byte) 16, midx, midy,
					minx, maxx));
			lines.add(horizontalSegment((byte) 4, x + nw, midy,
					minx, maxx));

			final double miny = Math.min(midx, cx);
			final double maxy = Math.max(midx, cx);
			lines.add(verticalSegment((byte) 2, midx, y, miny,
					maxy));
			lines.add(verticalSegment((byte) 16, midx, midy,
					miny, maxy));
			lines.add(verticalSegment((byte) 1, midx, y + nh,
					miny, maxy));

			if (EdgeRealizer.fallThrough) {
				break;
			}
		}

		return lines;
	}

	/**
	 * collectCollisions tests orientation 0 lines on y and orientation 1 lines on x.
	 */
	private static NodeSnapLine verticalSegment(final byte type, final double x,
			final double y, final double minY, final double maxY) {
		return buildSegment((byte) 0, type, x, y, minY, maxY);
	}

	private static NodeSnapLine horizontalSegment(final byte type,
			final double x, final double y, final double minX,
			final double maxX) {
		return buildSegment((byte) 1, type, x, y, minX, maxX);
	}

	private static NodeSnapLine buildSegment(final byte orientation,
			final byte type, final double x, final double y, final double minX,
			final double maxX) {
		return new NodeSnapLine(orientation, type, new Point(x, y), minX, maxX,
				null, 1);
	}

	/**
	 * @return whether the box intersects the visible area of the view.
	 */
	private boolean isVisible(final Box box) {
		// Copies the view's visible rectangle into a Rect so Box.intersects can test the box
		// against it.
		final Rectangle2D visibleRect = getView().getVisibleRect();
		final Rect r = new Rect(visibleRect.getX(), visibleRect.getY(), visibleRect.getWidth(), visibleRect
				.getHeight());
		return Box.intersects(box, r, 0);
	}

	public double getSpacing() {
		return spacing;
	}

	public void setSpacing(final double spacing) {
		this.spacing = spacing;
	}

	public double getMargin() {
		return margin;
	}

	public void setMargin(final double margin) {
		this.margin = margin;
	}
}
