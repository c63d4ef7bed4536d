/*
 * Mutable holder pairing an AffineTransform with an owning ActionContext and two independent
 * boolean flags; each accessor just reads or writes its field, with no validation or copying.
 */
package app.table;

import java.awt.geom.AffineTransform;

public class TransformState {
    private ActionContext owner;
    /**
     * Stored by reference, so any later change the caller makes to the transform object is visible
     * through getTransform.
     */
    private AffineTransform transform;
    private boolean flag;
    private boolean otherFlag;

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public ActionContext getOwner() {
        return owner;
    }

    public void setOwner(ActionContext owner) {
        this.owner = owner;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isOtherFlag() {
        return otherFlag;
    }

    public void setOtherFlag(boolean otherFlag) {
        this.otherFlag = otherFlag;
    }
}
