/*
 * Each call writes only its own fixed value through setFlag, so repeated calls in any order are
 * harmless: undo twice still leaves undoValue on the target.
 */
package app.table;

/**
 * Undoable flag change. Undo writes undoValue and redo writes redoValue to the same target.
 */
final class FlagSetter implements FlagControl
{
    private final CacheFlags target;
    private final boolean undoValue;
    private final boolean redoValue;
    
    /**
     * Without an explicit undo value, undo writes false, which restores the earlier state only if
     * the flag was false before.
     */
    FlagSetter(final CacheFlags target, final boolean redoValue) {
        this(target, false, redoValue);
    }
    
    FlagSetter(final CacheFlags target, final boolean undoValue, final boolean redoValue) {
        this.target = target;
        this.undoValue = undoValue;
        this.redoValue = redoValue;
    }
    
    @Override
    public void undo() {
        this.target.setFlag(this.undoValue);
    }
    
    @Override
    public void redo() {
        this.target.setFlag(this.redoValue);
    }
}
