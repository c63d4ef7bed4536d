package app.layout.force;

/**
 * A force term: what it adds to the displacement of one vertex.
 */
public interface Force {
    /**
     * Writes the force on v into result and returns it.
     */
    public Point3 computeForce(Vertex v, LayoutContext context, Displacement result);
}
