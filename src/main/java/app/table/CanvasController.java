/*
 * Tracks mouse events and modifier keys for one interaction mode and keeps a key listener on the
 * mode's view in step with the mode's state. setContext gives the mode its view; after that each
 * mouse handler records the event, refreshes whether any masked modifier is held and, while
 * active, makes sure the key listener is attached. The listener is added at most once per view. It
 * is removed when the view changes, on dispose, and on deactivation outside key mode.
 * Package-level static accessors expose the cancel, key-mode, trigger and modifier state to
 * package code.
 */
package app.table;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Base of the mouse modes of a view ({@link ActionContext}); the modes extend it under the names
 * {@link InteractionBase}, {@link ViewController} and {@link AbstractTool}. The view sets itself as
 * the mode's view when it adds the mode and activates it; it hands events only to enabled modes.
 * <p>
 * The mode records the last move, drag and button events it got. While it is active it listens to
 * the keys of its view ({@link KeyHandler}): when a key changes whether the modifiers of the
 * modifier mask are held, the last mouse event is replayed with the new modifiers, so the mode
 * can follow the keys without a mouse move. A mode in key mode ends when its trigger key is
 * released: it leaves key mode and its view.
 */
public abstract class CanvasController extends MouseAdapter {
  /** The view the mode works on; {@link #controller} is the same view. */
  protected ActionContext view;
  protected ActionContext controller;

  protected MouseEvent lastPressEvent;
  MouseEvent lastMoveEvent;
  MouseEvent lastDragEvent;
  /** The last press or release. */
  MouseEvent lastButtonEvent;

  private String name;
  private boolean active;
  private boolean enabled = true;
  private boolean autoFocus = true;
  private boolean cancelled;
  private boolean keyMode;
  private int triggerKey = KeyEvent.VK_UNDEFINED;
  /**
   * Shift, Ctrl or Alt by default; record treats any one of them being held as the modifier being
   * down.
   */
  private int modifierMask = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK;
  /** Whether the modifiers of the mask were held at the last mouse event. */
  private boolean modifierDown;
  private KeyHandler keyListener;
  private HitSelection hitInfo;

  protected CanvasController() {
  }

  /** A mode working on the view that the context is. */
  protected CanvasController(EditorContext context) {
    // The context must also be an ActionContext, or the cast throws ClassCastException.
    setContext((ActionContext) context);
  }

  /** Makes the view the one the mode works on. */
  public void setContext(ActionContext view) {
    // The listener is detached before the view is swapped, so it is removed from the old view; the
    // next attach then builds a fresh one for the new view.
    detachKeyListener();
    this.view = view;
    this.controller = view;
  }

  public Graph getGraph() {
    return view.getGraph();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // activation

  public boolean isActive() {
    return active;
  }

  /**
   * The view activates a mode when it adds it and deactivates it when it removes it. An active
   * mode listens to the keys of its view; an inactive one stops unless it is in key mode.
   */
  public void setActive(boolean active) {
    this.active = active;
    if (active) {
      // Activation starts afresh: a cancel left over from an earlier run is dropped.
      cancelled = false;
      attachKeyListener();
    } else if (!keyMode) {
      // A mode in key mode keeps its listener while inactive, so it can still see the trigger key
      // being released.
      detachKeyListener();
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  /** A disabled mode gets no events from its view. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Whether a press makes the view ask for the keyboard focus. */
  public boolean isAutoFocus() {
    return autoFocus;
  }

  public void setAutoFocus(boolean autoFocus) {
    this.autoFocus = autoFocus;
  }

  /** Drops what the mode is doing; a key mode then fires no key action. */
  public void cancel() {
    cancelled = true;
  }

  /** Lets go of the view. */
  public void dispose() {
    detachKeyListener();
    view = null;
    controller = null;
  }

  // keys

  /** The modifiers whose change makes the mode replay the last mouse event. */
  public int getModifierMask() {
    return modifierMask;
  }

  public void setModifierMask(int modifierMask) {
    this.modifierMask = modifierMask;
  }

  /**
   * In key mode the mode ends with the release of the trigger key (see {@link #fireKeyAction()}).
   */
  public void setKeyMode(boolean keyMode) {
    this.keyMode = keyMode;
  }

  public void setTriggerKey(int triggerKey) {
    this.triggerKey = triggerKey;
  }

  /** The trigger key was released in key mode: the mode leaves key mode and its view. */
  protected void fireKeyAction() {
    // Key mode is cleared before removal so that the deactivation which follows from removeMode
    // also detaches the key listener.
    keyMode = false;
    if (view != null) {
      view.removeMode(this);
    }
  }

  static boolean modifierActive(CanvasController mode) {
    return mode.modifierDown;
  }

  static boolean isCancelled(CanvasController mode) {
    return mode.cancelled;
  }

  static boolean isKeyMode(CanvasController mode) {
    return mode.keyMode;
  }

  static int getTriggerKey(CanvasController mode) {
    return mode.triggerKey;
  }

  static void setKeyListener(CanvasController mode, KeyHandler keyListener) {
    mode.keyListener = keyListener;
  }

  private void attachKeyListener() {
    // Both checks make repeated calls add only one listener, and add none while there is no view.
    if (keyListener == null && view != null) {
      keyListener = new KeyHandler(this);
      view.addKeyListener(keyListener);
    }
  }

  private void detachKeyListener() {
    if (keyListener != null && view != null) {
      view.removeKeyListener(keyListener);
    }
    // Cleared even when there is no view, so the next attach always creates a new listener.
    keyListener = null;
  }

  // mouse

  private void record(MouseEvent e) {
    // For example, with the mask SHIFT|CTRL, an event that holds only Alt gives false, and an
    // event that holds Ctrl gives true.
    modifierDown = (e.getModifiers() & modifierMask) != 0;
    if (active) {
      // Each mouse event re-attaches the listener if it was dropped while the mode stayed active.
      attachKeyListener();
    }
  }

  public void mousePressed(MouseEvent e) {
    record(e);
    lastPressEvent = e;
    lastButtonEvent = e;
    // A press begins a new gesture, so an earlier cancel no longer applies.
    cancelled = false;
    if (autoFocus && view != null) {
      view.requestFocus();
    }
  }

  public void mouseReleased(MouseEvent e) {
    record(e);
    lastButtonEvent = e;
  }

  public void mouseDragged(MouseEvent e) {
    record(e);
    lastDragEvent = e;
  }

  /** Records the move and hands on its world point. */
  public void mouseMoved(MouseEvent e) {
    record(e);
    lastMoveEvent = e;
    // The conversion goes through the view, so a mode without a view throws here.
    mouseMoved(toWorldX(e.getX()), toWorldY(e.getY()));
  }

  /** The mouse moved to the world point (x, y). */
  public void mouseMoved(double x, double y) {
  }

  protected double toWorldX(int x) {
    return view.toWorldX(x);
  }

  protected double toWorldY(int y) {
    return view.toWorldY(y);
  }

  // hit tests

  /** The elements of every kind at the world point; the result is kept as the hit info. */
  protected HitSelection hitTest(double x, double y) {
    HitSelection hits = view.findHits(x, y, ItemSelector.FILTER_ALL, false);
    // Replaces any earlier hit info, so it always describes the latest test.
    setHitInfo(hits);
    return hits;
  }

  protected void setHitInfo(HitSelection hitInfo) {
    this.hitInfo = hitInfo;
  }
}
