/*
 * Wraps a view with a single ScrollAnimator made at construction. Every scrollTo call retargets
 * that same animator and never starts another.
 */
package app.table;

/**
 * Scrolls a view smoothly: each {@link #scrollTo} moves the target of one {@link ScrollAnimator}.
 */
public class ScrollHost {
  final ActionContext view;
  private final ScrollAnimator animator;

  public ScrollHost(ActionContext view) {
    this.view = view;
    this.animator = new ScrollAnimator(this);
  }

  /**
   * Scrolls the view until the world point (x, y) is its view point; each step covers the given
   * fraction (at most 1) of the distance left.
   */
  public void scrollTo(double x, double y, double speed) {
    animator.animateTo(x, y, speed);
  }
}
