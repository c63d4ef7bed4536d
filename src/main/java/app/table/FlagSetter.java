package app.table;

/**
 * Undoable flag change. Undo writes onValue and redo writes offValue to the same target.
 */
final class FlagSetter implements FlagControl
{
    private final CacheFlags target;
    private final boolean onValue;
    private final boolean offValue;
    
    /**
     * This form uses false as the value restored by undo.
     */
    FlagSetter(final CacheFlags target, final boolean offValue) {
        this(target, false, offValue);
    }
    
    FlagSetter(final CacheFlags target, final boolean onValue, final boolean offValue) {
        this.target = target;
        this.onValue = onValue;
        this.offValue = offValue;
    }
    
    @Override
    public void undo() {
        this.target.setFlag(this.onValue);
    }
    
    @Override
    public void redo() {
        this.target.setFlag(this.offValue);
    }
}
