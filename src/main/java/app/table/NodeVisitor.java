package app.table;

/**
 * Called once for each realizer visited.
 */
public interface NodeVisitor {
    /**
     * Visits the given realizer.
     *
     * @param realizer The visited realizer.
     */
    void visit(Group realizer);
}
