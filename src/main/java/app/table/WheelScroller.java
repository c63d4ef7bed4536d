package app.table;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Default implementation of a mouse wheel scrolling strategy.
 */
public class WheelScroller implements MouseWheelListener {
  /**
   * The default mask of 1 requires the modifier named in the setter's doc.
   */
  private int modifierMask = 1;
  private boolean inverted;

  /**
   * Registers this instance with the specified action context.
   *
   * @param context the context to install for
   */
  public void install(final ActionContext context) {
    context.getComponent().addMouseWheelListener(this);
  }

  /**
   * Unregisters this instance from the specified action context.
   *
   * @param context the context to uninstall from
   */
  public void uninstall(final ActionContext context) {
    context.getComponent().removeMouseWheelListener(this);
  }

  /**
   * Invoked when the mouse wheel has been rotated.
   *
   * @param e the mouse wheel event
   */
  public void mouseWheelMoved(final MouseWheelEvent e) {
    int amount = getScrollAmount(e);
    if (amount != 0) {
      ActionContext context = findComponent(e);
      if (context != null) {
        // A negative amount means the wheel was rotated up, away from the user.
        boolean up = amount < 0;
        boolean modifiers = matchesModifiers(e);
        boolean normal = !isInverted();
        switch (e.getScrollType()) {
          case MouseWheelEvent.WHEEL_UNIT_SCROLL:
            context.scroll(amount, false, modifiers, normal, up);
            // When the flag is set, the same unit amount is scrolled twice: once as units and once
            // as blocks.
            if (!EdgeRealizer.controlFlag) {
              break;
            }
            // with the flag set, a unit scroll is followed by a block scroll
          case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
            context.scroll(amount, true, modifiers, normal, up);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Determines whether mouse wheel scrolling should be inverted.
   * By default this is <code>false</code>, which is the normal scrolling
   * behaviour without special actions.
   *
   * @return <code>true</code> to invert scrolling; <code>false</code> to
   *         scroll normal
   */
  public boolean isInverted() {
    return inverted;
  }

  /**
   * Sets whether the scrolling should be inverted.
   *
   * @param inverted <code>true</code> to invert scrolling; <code>false</code> to
   *                 scroll normal
   */
  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  /**
   * Gets the current modifier mask for this wheel scroller instance.
   *
   * @return the modifier mask
   */
  public int getModifierMask() {
    return modifierMask;
  }

  /**
   * Sets the modifier mask to check for. Default value is equal to
   * InputEvent.SHIFT_MASK.
   *
   * @param modifierMask the modifier mask
   */
  public void setModifierMask(int modifierMask) {
    this.modifierMask = modifierMask;
  }

  /**
   * Tests whether the specified mouse wheel event has the required modifiers.
   * This compares the event.getModifiers() value with {@link #getModifierMask()}.
   *
   * @param e the current event
   * @return <code>true</code> if a match was found; <code>false</code> otherwise
   * @see #getModifierMask()
   */
  protected boolean matchesModifiers(MouseWheelEvent e) {
    int mask = getModifierMask();
    // Every bit of the mask must be present, and extra modifiers are allowed. A mask of 0 matches
    // every event.
    return (e.getModifiers() & mask) == mask;
  }

  /**
   * Obtains amount of units to scroll.
   *
   * @param e the event
   * @return zero if no scrolling is desired; units-to-scroll, otherwise
   */
  private static int getScrollAmount(MouseWheelEvent e) {
    switch (e.getScrollType()) {
      case MouseWheelEvent.WHEEL_UNIT_SCROLL:
        // Units to scroll is the scroll amount times the rotation, for example 3 × -1 = -3.
        return e.getUnitsToScroll();
      case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
        return e.getWheelRotation(); // block-scroll by rotation notches
      default:
        return 0; // any other scroll type gets disabled
    }
  }

  /**
   * Looks up the action context for the event's source.
   *
   * @param e the event
   * @return the action context of the component that sends the mouse wheel event
   */
  private static ActionContext findComponent(MouseWheelEvent e) {
    // This can return null when the source has no context, and the caller then ignores the event.
    return ActionContext.forSource(e.getSource());
  }
}
