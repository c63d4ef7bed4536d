/*
 * Stores one length, 50.0 by default, and returns it from getSize, getValue and getLength alike;
 * setSize takes any value unchecked.
 */
package app.layout.force;

/**
 * What the force model keeps for an edge: the length it asks for, 50.0 until set. getValue and
 * getLength give that length too.
 */
public class EdgeData
implements EdgeSize {
    private double size = 50.0;

    public double getSize() {
        return this.size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getValue() {
        return this.size;
    }

    public double getLength() {
        return this.size;
    }
}
