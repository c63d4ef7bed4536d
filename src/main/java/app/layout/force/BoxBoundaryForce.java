/*
 * Keeps vertices inside an axis-aligned box and moves the whole graph onto that box. computeForce
 * first shrinks the box on every side by the node radius. It then returns a displacement, scaled
 * by 1/radius, that grows with how far the vertex lies past that inner rectangle. The four corner
 * regions share computeWallPush: each corner mirrors its coordinates so the overhangs passed in
 * are positive, then flips the result's signs back. The cached centerX/centerY must stay in step
 * with x, y, width and height, so every setter recomputes them.
 */
package app.layout.force;

import app.graph.NodeCursor;

public class BoxBoundaryForce
implements Force,
LayoutStep {
    private double cushionRatio = 0.5;
    private double radius = 50.0;
    private double y;
    private double x;
    private double height;
    private double width;
    /**
     * Field initialisers run in declaration order while y and height are still zero, so both
     * centers start at 0 until bounds are set.
     */
    private double centerY = this.y + this.height / 2.0;
    private double centerX = this.x + this.width / 2.0;

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.centerX = this.x + this.width / 2.0;
        this.centerY = this.y + this.height / 2.0;
    }

    public double getRadius() {
        return this.radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getCushionRatio() {
        return this.cushionRatio;
    }

    public void setCushionRatio(double cushionRatio) {
        this.cushionRatio = cushionRatio;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
        this.centerY = this.y + height / 2.0;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
        this.centerX = this.x + width / 2.0;
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = x;
        this.centerX = x + this.width / 2.0;
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = y;
        this.centerY = y + this.height / 2.0;
    }

    public BoxBoundaryForce() {
    }

    public BoxBoundaryForce(double x, double y, double width, double height, double nodeRadius) {
        this.setBounds(x, y, width, height);
        this.radius = nodeRadius;
    }

    public Point3 computeForce(Vertex v, LayoutContext context, Displacement result) {
        Point3 p;
        // A zero or negative box adds no constraint: result is returned exactly as the caller
        // passed it.
        if (this.width <= 0.0 || this.height <= 0.0) {
            return result;
        }
        p = v.getPosition();
        // Half-extent of the inner rectangle the vertex center may occupy freely. For example,
        // width 300 and radius 50 give (300 - 100) / 2 = 100, so the center can move ±100 from
        // centerX with no push.
        double halfWidth = (this.width - 2.0 * this.radius) / 2.0;
        double halfHeight = (this.height - 2.0 * this.radius) / 2.0;
        // vX and vY are center minus position, so a positive vX means the vertex lies left of the
        // center and a positive vY means above it.
        double vX = this.centerX - p.getX();
        double vY = this.centerY - p.getY();
        // Corner region past the right and bottom inner edges. Both overhangs beyond the inner
        // corner are positive here and need no mirroring.
        if (-vX > halfWidth && -vY > halfHeight) {
            this.computeWallPush(p.getX() - (this.centerX + halfWidth), p.getY() - (this.centerY + halfHeight), result);
            return result;
        }
        if (vX > halfWidth && -vY > halfHeight) {
            this.computeWallPush(-p.getX() + (this.centerX - halfWidth), p.getY() - (this.centerY + halfHeight), result);
            result.setX(-result.getX());
            return result;
        }
        if (vX > halfWidth && vY > halfHeight) {
            this.computeWallPush(-p.getX() + (this.centerX - halfWidth), -p.getY() + (this.centerY - halfHeight), result);
            result.setX(-result.getX());
            result.setY(-result.getY());
            return result;
        }
        if (-vX > halfWidth && vY > halfHeight) {
            this.computeWallPush(p.getX() - (this.centerX + halfWidth), -p.getY() + (this.centerY - halfHeight), result);
            result.setY(-result.getY());
            return result;
        }
        // Non-corner cases handle x first and return as soon as x overshoots. For example, centerX
        // 150, halfWidth 100, radius 50 and p.x 10 give vX 140, so X = (140 - 100) / 50 = 0.8, a
        // push to the right.
        if (vX > 0.0) {
            if (vX > halfWidth) {
                result.setX((vX - halfWidth) / this.radius);
                return result;
            }
            result.setX(0.0);
        } else {
            if (-vX > halfWidth) {
                // vX is below -halfWidth here, so the sum is negative and the push is to the left.
                result.setX((vX + halfWidth) / this.radius);
                return result;
            }
            result.setX(0.0);
        }
        if (vY > 0.0) {
            if (vY > halfHeight) {
                result.setY((vY - halfHeight) / this.radius);
                return result;
            }
            result.setY(0.0);
            return result;
        }
        if (-vY > halfHeight) {
            result.setY((vY + halfHeight) / this.radius);
            return result;
        }
        result.setY(0.0);
        return result;
    }

    /**
     * vX and vY are positive overhangs beyond the inner corner. If one exceeds the other by at
     * least the cushion (radius × cushionRatio, 25 by default), the push is along that axis only.
     * If both lie within a circle of cushion radius, the push points straight back at the corner.
     * Otherwise the result comes from a point on the diagonal.
     */
    private void computeWallPush(double vX, double vY, Displacement result) {
        double cushion = this.radius * this.cushionRatio;
        if (vX - cushion >= vY) {
            result.setX(-vX / this.radius);
            result.setY(0.0);
            return;
        }
        if (vY - cushion >= vX) {
            result.setX(0.0);
            result.setY(-vY / this.radius);
            return;
        }
        if (vX < cushion && vY < cushion && Math.sqrt(vX * vX + vY * vY) <= cushion) {
            result.setX(-vX / this.radius);
            result.setY(-vY / this.radius);
            return;
        }
        // The first two branches ensure |vX - vY| < cushion, so the square root's argument stays
        // positive. 0.7071… is 1/√2, the component of the diagonal offset along each axis.
        double crossUnit = Math.sqrt(cushion * cushion - (vX - vY) * (vX - vY) / 2.0);
        double m1 = (vX + vY) / 2.0 - crossUnit * 0.7071067811865476;
        double dist = (m1 + cushion) / (this.radius * cushion);
        result.setX((m1 - vX) * dist);
        result.setY((m1 - vY) * dist);
    }

    /**
     * Translates every node by the gap between the box center and the graph's offset. The offset
     * point ends up on the box center and the node layout is otherwise unchanged.
     */
    public void apply(LayoutContext context, GraphInformation information) {
        double dX = this.centerX - information.getOffsetX();
        double dY = this.centerY - information.getOffsetY();
        NodeCursor nc = information.getGraph().nodeCursor();
        while (nc.ok()) {
            MovableNode node = information.movableOf(nc.node());
            node.setX(node.getX() + dX);
            node.setY(node.getY() + dY);
            nc.advance();
        }
    }
}
