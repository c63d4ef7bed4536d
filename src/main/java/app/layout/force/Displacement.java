/*
 * A mutable 3D accumulator on Point3: clear zeroes it, add and addAll sum in place, and scale
 * multiplies every component.
 */
package app.layout.force;

/**
 * A vector that the force terms fill in and sum up.
 */
public abstract class Displacement
extends Point3 {
    public void clear() {
        this.set(0.0, 0.0, 0.0);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }

    public void addAll(Displacement other) {
        this.add(other.x, other.y, other.z);
    }

    /**
     * Example: (2, -4, 0) scaled by 0.5 becomes (1, -2, 0).
     */
    public void scale(double factor) {
        this.x *= factor;
        this.y *= factor;
        this.z *= factor;
    }
}
