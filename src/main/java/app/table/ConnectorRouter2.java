package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Routes a path as a straight line, a curve or a bent line.
 */
public class ConnectorRouter2 implements RouteStrategy {
    /**
     * Holds ratio for drawing curves and bents.
     */
    private static final double DEFAULT_CURVE_RATIO = 0.75;

    /**
     * Specifies if curves or bents should be painted.
     */
    private boolean curved;

    /**
     * Constructs a new router that routes curves.
     */
    public ConnectorRouter2() {
        // The no-argument router draws curves.
        this(true);
    }

    /**
     * Constructs a new router with the given curvedness.
     * @param curved Specifies whether this router routes curves or bents.
     */
    public ConnectorRouter2(boolean curved) {
        this.curved = curved;
    }

    /**
     * Returns true if the curve mode is on.
     */
    public boolean isCurved() {
        return curved;
    }

    /**
     * Sets the curve mode.
     */
    public void setCurved(boolean value) {
        this.curved = value;
    }

    /**
     * Returns a curve or bent according to {@link #isCurved()} or a straight
     * line if the segments are empty. The curve ratio is
     * {@link #DEFAULT_CURVE_RATIO}.
     */
    public byte route(Diagram d, PathSegments points, GeneralPath path, Point2D startPort,
            Point2D endPort) {
        // With no intermediate segments the curve mode is ignored, and a straight line joins the
        // two ports.
        if (points.isEmpty()) {
            return RouteUtil.routeStraight(d, path, startPort, endPort);
        } else if (isCurved()) {
            // Curves and bends use the same fixed ratio of 0.75. The curved flag only chooses
            // between these two calls.
            return RouteUtil.routeCurved(d, path, startPort, endPort, DEFAULT_CURVE_RATIO);
        } else {
            return RouteUtil.routeBent(d, path, startPort, endPort, DEFAULT_CURVE_RATIO);
        }
    }

}
