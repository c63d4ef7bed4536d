/*
 * A static gate that admits a vertex as a bound only when it is fixed.
 */
package app.layout.force;

/**
 * Tells which vertices may bound a constrained node. A bound is read once, when the vertex is
 * added, so only a fixed vertex gives one that stays true while the layout runs.
 */
final class ConstraintFilter {
    private ConstraintFilter() {
    }

    static boolean accepts(Vertex vertex) {
        return vertex.isFixed();
    }
}
