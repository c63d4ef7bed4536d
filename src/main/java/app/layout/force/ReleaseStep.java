/*
 * Layout step that releases the owner's handle if one is set and then clears it. A second apply
 * finds null and does nothing.
 */
package app.layout.force;

class ReleaseStep
implements LayoutStep {
    private final HandleOwner owner;

    ReleaseStep(HandleOwner owner) {
        this.owner = owner;
    }

    public void apply(LayoutContext context, GraphInformation information) {
        if (this.owner.getHandle() != null) {
            this.owner.getHandle().release();
            this.owner.setHandle(null);
        }
    }
}
