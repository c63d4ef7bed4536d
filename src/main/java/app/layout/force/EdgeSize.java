/*
 * A read-write length value for an edge.
 */
package app.layout.force;

/**
 * The length an edge asks for.
 */
public interface EdgeSize {
    public double getSize();

    public void setSize(double size);
}
