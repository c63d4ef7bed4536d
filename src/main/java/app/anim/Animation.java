/*
 * Defines the callbacks an animation player drives, under two sets of names. The defaults of the
 * first set forward to the second, so an implementation may override either set while the rest
 * stay no-ops.
 */
package app.anim;

/**
 * Something that changes over a span of time, played by an {@link AnimationPlayer}: the player
 * initializes it, hands it the fraction of its duration that has passed (from 0 to 1, ending with
 * exactly 1) and then ends it.
 * <p>
 * Animations name these steps either {@code initialize/animate/onEnd} or
 * {@code start/step/finish}; the first names call the second ones, so an animation overrides
 * whichever it uses.
 */
public interface Animation {
  /** The time the animation runs, in milliseconds. */
  long getDuration();

  default void initialize() {
    start();
  }

  /** Shows the state at the given fraction of the duration. */
  default void animate(double fraction) {
    step(fraction);
  }

  default void onEnd() {
    finish();
  }

  /**
   * The defaults do nothing, so an animation that overrides only one step still works.
   */
  default void start() {
  }

  default void step(double fraction) {
  }

  default void finish() {
  }
}
