/*
 * Mutable slot for one ReleaseHandle: null until setHandle runs, and each call replaces the
 * previous handle with no other effect.
 */
package app.layout.force;

import app.layout.support.ReleaseHandle;

/**
 * Holds the handle of something to release once the layout is done.
 */
public class HandleOwner {
    private ReleaseHandle handle;

    public ReleaseHandle getHandle() {
        return this.handle;
    }

    public void setHandle(ReleaseHandle handle) {
        this.handle = handle;
    }
}
