/*
 * A callback the player invokes once an animation has played to its end.
 */
package app.anim;

/**
 * Hears that an animation has finished.
 */
public interface AnimationListener {
  void finished();
}
