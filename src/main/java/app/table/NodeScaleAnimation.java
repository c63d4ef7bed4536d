/*
 * Drives a square pulse shape centered on centerX and centerY that grows from 50 to 100 units, or
 * shrinks from 100 to 50 when reversed. start must run before step and finish, because it creates
 * the drawable that step repaints and that finish removes before clearing the owner's animation.
 */
package app.table;

import java.awt.geom.AffineTransform;

import app.anim.Animation;

class NodeScaleAnimation implements Animation
{
    double centerY;
    double centerX;
    ActionContext view;
    AffineTransform transform;
    boolean reverse;
    double elapsed;
    PulseShape pulse;
    ViewDrawable drawable;

    private final NodeScaler owner;

    NodeScaleAnimation(final NodeScaler owner, final ActionContext view, final boolean reverse){
        this.owner = owner;
        pulse = new PulseShape(this);
        this.view = view;
        this.reverse = reverse;
    }

    public void step(double elapsed){
        // Eases progress as 1 - 1/(1+t)^4: t = 1 gives 0.9375, so the forward size is 96.875; a t
        // of zero or below is left as is.
        if(elapsed > 0.0){
            elapsed = 1.0 - 1.0 / ((1.0 + elapsed) * (1.0 + elapsed) * (1.0 + elapsed) * (1.0 + elapsed));
        }
        final double size = reverse
            ? 50.0 + 50.0 * (1.0 - elapsed)
            : 50.0 + 50.0 * elapsed;
        pulse.setFrame(centerX - 0.5 * size, centerY - 0.5 * size, size, size);
        pulse.progress = elapsed;
        view.repaint();
    }

    public void finish(){
        view.removeDrawable(drawable);
        NodeScaler.setAnimation(owner, null);
    }

    public void start(){
        drawable = new ShapeDrawable(view, pulse);
        view.addDrawable(drawable);
    }

    public long getDuration(){
        return 500;
    }
}
