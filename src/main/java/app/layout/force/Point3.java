/*
 * Mutable point: x and y have setters, while z keeps its constructor value, which is 0 for the
 * no-argument constructor.
 */
package app.layout.force;

/**
 * A point in space; vertices of the force model sit at one.
 */
public class Point3 {
    double x;
    double y;
    double z;

    public Point3() {
    }

    public Point3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return this.z;
    }

    public double distanceTo(Point3 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        // Euclidean distance over all three axes: (0, 0, 0) to (3, 4, 0) gives 5.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Stores in dest the way from other to this point, that is this minus other, unscaled.
     */
    public void directionTo(Point3 other, Displacement dest) {
        // dest is overwritten, not added to: from other at (1, 1, 0) to this at (4, 5, 0) it gets
        // (3, 4, 0).
        dest.set(this.x - other.x, this.y - other.y, this.z - other.z);
    }
}
