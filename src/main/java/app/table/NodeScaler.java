/*
 * Plays one pulse animation at a time through its own player. The field holding the running
 * animation is the gate: pulse is ignored while it is set, and setAnimation replaces it.
 */
package app.table;

import app.anim.AnimationPlayer;

/**
 * Marks a point of a view with a pulse: a circle around it that grows from 50 to almost 100 units
 * in half a second (or with reverse set, shrinks back), drawn over the graph while it runs (see
 * {@link NodeScaleAnimation}). One pulse runs at a time.
 */
public class NodeScaler {
  private final AnimationPlayer player = new AnimationPlayer();
  private NodeScaleAnimation animation;

  /** The player that runs the pulses; its listeners hear when one ends. */
  public AnimationPlayer getPlayer() {
    return player;
  }

  /** Starts a pulse around the world point, unless one is running. */
  public void pulse(ActionContext view, double x, double y, boolean reverse) {
    // Further calls do nothing until setAnimation clears or replaces the field.
    if (animation != null) {
      return;
    }
    animation = new NodeScaleAnimation(this, view, reverse);
    // The centre is set before play, so the animation has it from its first frame.
    animation.centerX = x;
    animation.centerY = y;
    player.play(animation);
  }

  /**
   * Static, so the animation can clear or replace the field of the scaler it belongs to.
   */
  static void setAnimation(NodeScaler scaler, NodeScaleAnimation animation) {
    scaler.animation = animation;
  }
}
