/*
 * Sums an attraction from vertex v0 toward the other end of each of its edges; the pull's
 * magnitude follows a power law chosen by mode. Neighbours whose getNext() differs from v0's
 * switch to altMode and scale the edge length by strength. When such a pair includes a fixed
 * vertex and either vertex is on the other's chain, the edge contributes nothing. Self-loops and
 * near-coincident pairs are skipped.
 */
package app.layout.force;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

final class GradientForce
implements Force {
    private int mode = 1;
    private int altMode = 1;
    private double strength = 1.0;

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAltMode() {
        return this.altMode;
    }

    public void setAltMode(int altMode) {
        this.altMode = altMode;
    }

    public double getStrength() {
        return this.strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public Point3 computeForce(Vertex v0, LayoutContext context, Displacement result) {
        Node2 n0 = v0.getNode();
        Point3 p0 = v0.getPosition();
        Vertex first = v0.getNext();
        // result is cleared because the loop accumulates into it with add.
        result.clear();
        edges:
        for (EdgeCursor ec = n0.edges(); ec.ok(); ec.advance()) {
            Edge e = ec.edge();
            Node2 n1 = e.opposite(n0);
            // Self-loops: the opposite end is the node itself.
            if (n1 == n0) continue;
            LayoutGraph graph = context.getGraph();
            Vertex v1 = graph.vertexOf(n1);
            double length = graph.edgeDataOf(e).getLength();
            int mode = this.mode;
            Vertex next = v1.getNext();
            // Vertices with the same getNext() keep the base mode and raw length.
            if (first != next) {
                length *= this.strength;
                mode = this.altMode;
                if (v0.isFixed() || v1.isFixed()) {
                    // no force when one vertex lies on the other's getNext() chain
                    for (Vertex v = v1.getNext(); v != null; v = v.getNext()) {
                        if (v == v0) continue edges;
                    }
                    for (Vertex v = first; v != null; v = v.getNext()) {
                        if (v == v1) continue edges;
                    }
                }
            }
            Point3 p1 = v1.getPosition();
            double xc = p1.getX() - p0.getX();
            double yc = p1.getY() - p0.getY();
            double zc = p1.getZ() - p0.getZ();
            double distance = Math.sqrt(xc * xc + yc * yc + zc * zc);
            // Below 0.001 the direction is meaningless, and the default branch would divide by
            // distance.
            if (distance < 0.001) continue;
            // A zero length would divide by zero in every mode.
            if (length == 0.0) {
                length = 0.001;
            }
            double f = 0.0;
            // The vector (xc, yc, zc) has length equal to distance, so the force magnitude is
            // distance × f. Mode 1 gives distance/length and mode 2 gives (distance/length)². For
            // example, distance 200, length 100 and mode 2 give f = 0.02 and magnitude 4. Other
            // modes divide MathUtil.power(distance/length, mode) by distance, so the magnitude is
            // that value.
            switch (mode) {
                case 1: {
                    f = 1.0 / length;
                    break;
                }
                case 2: {
                    f = distance / (length * length);
                    break;
                }
                default: {
                    f = MathUtil.power(distance / length, mode) / distance;
                }
            }
            result.add(xc * f, yc * f, zc * f);
        }
        return result;
    }
}
