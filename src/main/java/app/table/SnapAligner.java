/*
 * Makes the end segments of an edge run horizontally and vertically, by moving the bend next to an
 * endpoint or by inserting two new bends. Callers choose the endpoint with pushAhead: true for the
 * source side, false for the target side. snapEndpointsMode picks an axis, either by geometry or
 * by the ALIGN_ mode, and returns the one it used. snapNeighbors drags one bend while its
 * neighbours follow. snapToGrid and snapToStep round inserted coordinates to the context's grid.
 */
package app.table;

class SnapAligner {

    /**
     * The ALIGN_ values pick or report one of two placements in snapEndpointsMode. ALIGN_BOTH lets
     * geometry decide, and ALIGN_NONE moves nothing but still returns the placement that would be
     * chosen.
     */
    static final byte ALIGN_NONE = 0;
    static final byte ALIGN_FIRST = 1;
    static final byte ALIGN_SECOND = 2;
    static final byte ALIGN_BOTH = 3;

    private SnapAligner() {}

    static void alignPair(final ActionContext context, final Diagram diagram, final boolean pushAhead) {
        alignPairMode(context, diagram, pushAhead, ALIGN_BOTH);
    }

    static byte alignPairMode(final ActionContext context, final Diagram diagram, final boolean pushAhead, final byte alignMode) {
        // pushAhead picks the source port, otherwise the target port; its absolute position
        // becomes the endpoint passed to snapEndpointsMode.
        final Port2 port = (pushAhead ? (diagram.getSourcePort()) : (diagram.getTargetPort()));
        final CacheFlags realizer = (pushAhead ? (diagram.getSourceRealizer()) : (diagram.getTargetRealizer()));
        final double origX = port.absoluteX(realizer);
        final double origY = port.absoluteY(realizer);
        return snapEndpointsMode(context, diagram, origX, origY, pushAhead, alignMode);
    }

    /**
     * Moves bend bendIndex to (x, y) and shifts its neighbours so the segments on both sides keep
     * their orientation. For the first or last bend, one coordinate is first locked to the
     * adjacent port: if the bend is farther from the port in x, it takes the port's y, otherwise
     * the port's x.
     */
    static void snapNeighbors(final Diagram diagram, final int bendIndex, double x, double y) {
        final boolean alternateFlow = CacheFlags.alternateFlow;
        if (bendIndex == 0) {
            final MovablePoint node = diagram.firstBend();
            final Port2 port = diagram.getSourcePort();
            final CacheFlags realizer = diagram.getSourceRealizer();
            final double qX = port.absoluteX(realizer);
            final double qY = port.absoluteY(realizer);
            // Compares the bend's current position with the port, not the new (x, y). Example:
            // port (0, 0) and first bend at (100, 5) lock y to 0, so that segment stays
            // horizontal.
            if (Math.abs(node.getX() - qX) > Math.abs(node.getY() - qY)) {
                y = qY;
                if (alternateFlow) {
                    x = qX;
                }
            } else {
                x = qX;
            }
        }
        // With a single bend, both this block and the one above apply, so ports at both ends
        // constrain it.
        if (bendIndex == diagram.bendCount() - 1) {
            final MovablePoint node = diagram.lastBend();
            final Port2 port = diagram.getTargetPort();
            final CacheFlags realizer = diagram.getTargetRealizer();
            final double qX = port.absoluteX(realizer);
            final double qY = port.absoluteY(realizer);
            if (Math.abs(node.getX() - qX) > Math.abs(node.getY() - qY)) {
                y = qY;
                if (alternateFlow) {
                    x = qX;
                }
            } else {
                x = qX;
            }
        }
        final MovablePoint node = diagram.getBend(bendIndex);
        if (bendIndex > 0) {
            final MovablePoint prev = diagram.getBend(bendIndex - 1);
            // A neighbour that lies more vertically from the bend takes the new x, otherwise the
            // new y, so the shared segment stays vertical or horizontal.
            if (Math.abs(prev.getX() - node.getX()) < Math.abs(prev.getY() - node.getY())) {
                prev.setLocation(x, prev.getY());
                if (alternateFlow) {
                    prev.setLocation(prev.getX(), y);
                }
            } else {
                prev.setLocation(prev.getX(), y);
            }
        }
        if (bendIndex < diagram.bendCount() - 1) {
            final MovablePoint node2 = diagram.getBend(bendIndex + 1);
            if (Math.abs(node2.getX() - node.getX()) < Math.abs(node2.getY() - node.getY())) {
                node2.setLocation(x, node2.getY());
                if (alternateFlow) {
                    node2.setLocation(node2.getX(), y);
                }
            } else {
                node2.setLocation(node2.getX(), y);
            }
        }
        // The bend moves last because the neighbour tests above compare against its old
        // coordinates.
        node.setLocation(x, y);
    }

    static void snapEndpoints(final ActionContext context, final Diagram diagram, final double x, final double y, final boolean pushAhead) {
        snapEndpointsMode(context, diagram, x, y, pushAhead, ALIGN_BOTH);
    }

    static byte snapEndpointsMode(final ActionContext context, final Diagram diagram, final double x, final double y, final boolean pushAhead, final byte alignMode) {
        double x2;
        double y2;
        if (diagram.bendCount() > 0) {
            final MovablePoint node = pushAhead ? (diagram.firstBend()) : (diagram.lastBend());
            // The reference point is the next bend inward or, when there is only one bend, the
            // port at the other end of the edge.
            if (diagram.bendCount() > 1) {
                final MovablePoint node2 = diagram.getBend(pushAhead ? 1 : (diagram.bendCount() - 2));
                x2 = node2.getX();
                y2 = node2.getY();
                if (CacheFlags.alternateFlow) {
                    final Port2 port = pushAhead ? (diagram.getTargetPort()) : (diagram.getSourcePort());
                    final CacheFlags realizer = pushAhead ? (diagram.getTargetRealizer()) : (diagram.getSourceRealizer());
                    x2 = port.absoluteX(realizer);
                    y2 = port.absoluteY(realizer);
                }
            } else {
                final Port2 port = pushAhead ? (diagram.getTargetPort()) : (diagram.getSourcePort());
                final CacheFlags realizer = pushAhead ? (diagram.getTargetRealizer()) : (diagram.getSourceRealizer());
                x2 = port.absoluteX(realizer);
                y2 = port.absoluteY(realizer);
            }
            final double nX = node.getX();
            final double nY = node.getY();
            // Unless a mode forces the choice, a bend that is no farther from the reference in x
            // than in y takes the reference x and the endpoint y. Example: bend (100, 0) and
            // reference (100, 200) give ALIGN_SECOND, and the bend moves to (100, y).
            if (ALIGN_FIRST != alignMode && (ALIGN_SECOND == alignMode || !(Math.abs(nX - x2) > Math.abs(nY - y2)))) {
                if (ALIGN_NONE != alignMode) {
                    node.setLocation(x2, y);
                }
                return ALIGN_SECOND;
            }
            if (ALIGN_NONE != alignMode) {
                // The other placement keeps the endpoint's x and the reference's y.
                node.setLocation(x, y2);
            }
            return ALIGN_FIRST;
        } else {
            final Port2 port = pushAhead ? (diagram.getTargetPort()) : (diagram.getSourcePort());
            final CacheFlags realizer = pushAhead ? (diagram.getTargetRealizer()) : (diagram.getSourceRealizer());
            final double x3 = port.absoluteX(realizer);
            final double y3 = port.absoluteY(realizer);
            final double dX = x3 - x;
            final double dY = y3 - y;
            // Without bends, the same rule compares the endpoint with the opposite port. Example:
            // endpoint (0, 0), port (50, 100), no grid and pushAhead give ALIGN_SECOND, newY 50,
            // and bends added at (0, 50) and then (50, 50).
            if (ALIGN_FIRST != alignMode && (ALIGN_SECOND == alignMode || !(Math.abs(dX) > Math.abs(dY)))) {
                // No bends are added when the two points already share x; the ALIGN_FIRST branch
                // below does the same when they share y.
                if (ALIGN_NONE != alignMode && x != x3) {
                    final double newY = snapToStep(context, y + dY * 0.5);
                    // The bend at the endpoint's x is added first when pushAhead and second
                    // otherwise.
                    diagram.addBend(pushAhead ? x : x3, newY);
                    diagram.addBend(pushAhead ? x3 : x, newY);
                }
                return ALIGN_SECOND;
            }
            if (ALIGN_NONE != alignMode && y != y3) {
                final double newX = snapToGrid(context, x + dX * 0.5);
                diagram.addBend(newX, pushAhead ? y : y3);
                diagram.addBend(newX, pushAhead ? y3 : y);
            }
            return ALIGN_FIRST;
        }
    }

    // rounds to the nearest grid position when the context has its grid enabled
    protected static double snapToGrid(final ActionContext context, final double value) {
        if (context != null && context.isGridEnabled()) {
            final double gridSize = context.getGridSize();
            // Example: value 37 with grid size 10 gives floor(4.2) * 10 = 40; 35 rounds up to 40
            // and -35 to -30.
            return Math.floor(value / gridSize + 0.5) * gridSize;
        }
        return value;
    }

    /**
     * Uses the same rounding as snapToGrid. A null context or a disabled grid returns value
     * unchanged.
     */
    protected static double snapToStep(final ActionContext context, final double value) {
        if (context != null && context.isGridEnabled()) {
            final double gridSize = context.getGridSize();
            return Math.floor(value / gridSize + 0.5) * gridSize;
        }
        return value;
    }
}
