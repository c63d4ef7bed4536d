/*
 * Drives the view's interaction modes with synthetic mouse and key events and checks their effect
 * on selection, zoom, scrolling, tooltips, popups, overlays and label editing. Nodes a at (0, 0)
 * and b at (100, 100), joined by edge ab, lie in a 240 by 240 view; mouse turns world points into
 * view pixels so the tests can speak in world units, and drag sends press, drag and release with
 * the first button held. Modes see events through dispatchEvent, while key events go straight to
 * the listeners. Timer-driven tests hop onto the event thread with invokeAndWait and sleep in
 * between so the ticks can run.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.anim.AnimationPlayer;
import app.graph.Edge;
import app.graph.Node2;
import app.util.Vector2;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class MouseModesTest {
  static {
    System.setProperty("java.awt.headless", "true");
  }

  final Graph graph = new Graph();
  final Node2 a = graph.createNode();
  final Node2 b = graph.createNode();
  final Edge ab = graph.createEdge(a, b);
  final ActionContext view = new ActionContext(graph);

  MouseModesTest() {
    graph.getRealizer(a).setLocation(0, 0);
    graph.getRealizer(b).setLocation(100, 100);
    view.setSize(240, 240);
  }

  /** Sends a mouse event at the world point to the view. */
  void mouse(int id, double x, double y, int modifiers) {
    // The click count is 1 and the popup trigger is false; the button is always the first, even
    // when the modifiers name no button.
    view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers,
        view.toViewX(x), view.toViewY(y), 1, false, MouseEvent.BUTTON1));
  }

  void drag(double x1, double y1, double x2, double y2, int modifiers) {
    int left = InputEvent.BUTTON1_DOWN_MASK | modifiers;
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1, left);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, left);
    // The release drops the button mask but keeps the other modifiers, so Shift stays down through
    // a shift drag.
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers);
  }

  void key(int id, int code, int modifiers) {
    KeyEvent e = new KeyEvent(view, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
    // Calling the listeners directly instead of dispatching means no key focus is needed in the
    // headless view.
    for (KeyListener l : view.getKeyListeners()) {
      if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e); else l.keyReleased(e);
    }
  }

  static void onEventThread(Runnable r) throws Exception {
    // invokeAndWait blocks until the runnable has run, after any events queued before it, which
    // the popup test uses to let pending work finish.
    SwingUtilities.invokeAndWait(r);
  }

  @Test
  void rubberBandSelectsNodesAndShiftKeepsTheOldSelection() {
    view.setViewPoint(-20, -20);
    view.addMode(new SelectionTool());
    // The box from (-5, -5) to (40, 40) covers a, whose box spans 0 to 30, but not b at 100.
    drag(-5, -5, 40, 40, 0);
    assertTrue(graph.isSelected(a));
    assertFalse(graph.isSelected(b) || graph.isSelected(ab));
    // Shift adds b to the earlier selection; the next drag without Shift replaces the selection
    // instead.
    drag(90, 90, 140, 140, InputEvent.SHIFT_DOWN_MASK);
    assertTrue(graph.isSelected(a) && graph.isSelected(b));
    drag(90, 90, 140, 140, 0);
    assertFalse(graph.isSelected(a));
    assertTrue(graph.isSelected(b));
  }

  @Test
  void dragSelectPicksOnlyEdgesWhileEdgesCanBeSelected() {
    view.setViewPoint(-20, -20);
    SelectionTool tool = new SelectionTool();
    tool.setDragSelect(true);
    view.addMode(tool);
    // with an edge selected the box picks only edges; nodes keep their state
    graph.setSelected(ab, true);
    graph.setSelected(b, true);
    // The box covers a and the start of ab, so ab stays selected, a is not picked, and b, outside
    // the box, keeps its state.
    drag(-5, -5, 40, 40, 0);
    assertTrue(graph.isSelected(ab) && graph.isSelected(b));
    assertFalse(graph.isSelected(a));
    // This box catches no edge, so ab loses its selection; b is untouched because only edges are
    // picked while one is selected.
    drag(150, 0, 200, 40, 0);
    assertFalse(graph.isSelected(ab));
    assertTrue(graph.isSelected(b));
    // with only nodes selected it picks nodes, and those outside the box lose their selection
    drag(-5, -5, 40, 40, 0);
    assertTrue(graph.isSelected(a));
    assertFalse(graph.isSelected(b) || graph.isSelected(ab));
  }

  @Test
  void areaZoomFitsTheBoxAndWidensSmallBoxes() {
    AreaZoomTool tool = new AreaZoomTool();
    tool.setZoomCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    view.addMode(tool);
    assertEquals(Cursor.CROSSHAIR_CURSOR, view.getCursor().getType());
    graph.setSelected(a, true);
    // Worked numbers: the 60 by 30 box fits the 240-pixel view at 240 / 60 = 4 (the height would
    // allow 8, and the smaller wins); the 60 by 60 visible units are centred on the box centre
    // (50, 35), which puts the view point at (20, 5).
    drag(20, 20, 80, 50, 0);
    assertEquals(4, view.getZoom(), 1e-9);
    assertEquals(new Point2D.Double(20, 5), view.getViewPoint());
    assertTrue(graph.isSelected(a));
    // a 1 x 1 box grows to the minimum of 20 pixels, 5 units at zoom 4, about its centre
    drag(30, 15, 31, 16, 0);
    assertEquals(48, view.getZoom(), 1e-9);
    assertEquals(30.5, view.getCenter().getX(), 1e-9);
    view.removeMode(tool);
    assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
  }

  @Test
  void autoscrollMovesTheViewAndReplaysTheDragUntilRelease() throws Exception {
    List<MouseEvent> drags = new ArrayList<>();
    AutoscrollDragHandler handler = new AutoscrollDragHandler();
    handler.setEnabled(true);
    onEventThread(() -> {
      view.addMode(handler);
      view.addMode(new InteractionBase() {
        public void mouseDragged(MouseEvent e) {
          drags.add(e);
        }
      });
      // 15 pixels into the right margin: each tick moves the view 15 / 3 units
      mouse(MouseEvent.MOUSE_DRAGGED, 235, 100, InputEvent.BUTTON1_DOWN_MASK);
    });
    // The scrolling runs on a timer after the single drag; the sleep lets a few ticks pass before
    // the check.
    Thread.sleep(450);
    double[] x = new double[1];
    onEventThread(() -> {
      x[0] = view.getViewPoint().getX();
      // Each tick adds 5 units, so the view point stays a whole multiple of 5, and at least 10
      // means two or more ticks ran.
      assertTrue(x[0] >= 10 && x[0] % 5 == 0, "scrolled " + x[0]);
      // The first recorded drag is the real one; later entries are replays at the same pixel x of
      // 235.
      assertTrue(drags.size() > 1 && drags.get(1).getX() == 235);
      mouse(MouseEvent.MOUSE_RELEASED, 235, 100, 0);
      // The view point right after the release is kept so the later check can show that scrolling
      // stopped.
      x[0] = view.getViewPoint().getX();
    });
    Thread.sleep(250);
    // Still unchanged after another 250 ms, so the release stopped the timer.
    onEventThread(() -> assertEquals(x[0], view.getViewPoint().getX()));
  }

  @Test
  void modifierKeysReplayTheLastMoveAndTheTriggerKeyEndsKeyMode() {
    List<MouseEvent> moves = new ArrayList<>();
    InteractionBase mode = new InteractionBase() {
      public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        moves.add(e);
      }
    };
    view.addMode(mode);
    mouse(MouseEvent.MOUSE_MOVED, 50, 60, 0);
    // Pressing Shift replays the last move with Shift set, at the same point, so a mode can react
    // to a modifier without the mouse moving.
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(2, moves.size());
    assertTrue(moves.get(1).isShiftDown());
    assertEquals(60, moves.get(1).getY());
    // the release replays the move without Shift; outside key mode the handler then detaches
    key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, 0);
    assertFalse(moves.get(2).isShiftDown());
    // Outside key mode the key listener is removed once the modifier is released, leaving none on
    // the view.
    assertEquals(0, view.getKeyListeners().length);

    mode.setKeyMode(true);
    mode.setTriggerKey(KeyEvent.VK_SPACE);
    // Removing and adding the mode again makes it attach with key mode and the trigger key now
    // set.
    view.removeMode(mode);
    view.addMode(mode);
    // A key other than the trigger leaves the mode in place.
    key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0);
    assertTrue(view.modes().contains(mode));
    key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE, 0);
    // Releasing the trigger key takes the mode off the view and deactivates it.
    assertFalse(view.modes().contains(mode) || mode.isActive());
  }

  @Test
  void inPlaceEditorCommitsOnEnterAndCancelsOnEscape() {
    List<String> ends = new ArrayList<>();
    EditorHost host = new EditorHost(true);
    host.addCellEditorListener(new javax.swing.event.CellEditorListener() {
      public void editingStopped(javax.swing.event.ChangeEvent e) {
        ends.add("stopped " + host.getCellEditorValue());
      }

      public void editingCanceled(javax.swing.event.ChangeEvent e) {
        ends.add("cancelled");
      }
    });
    // The editor starts with the text "ab", and the caret is placed between the two letters before
    // the keys are sent.
    javax.swing.JComponent editor = host.getNodeCellEditorComponent(view, graph.getRealizer(a),
        "ab", true);
    ((javax.swing.JTextArea) editor).setCaretPosition(1);
    // single-line mode: Shift+Enter breaks the line, Enter commits, Escape cancels
    for (int[] k : new int[][] {{KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK},
        {KeyEvent.VK_ENTER, 0}, {KeyEvent.VK_ESCAPE, 0}}) {
      editor.getKeyListeners()[0].keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, k[1],
          k[0], KeyEvent.CHAR_UNDEFINED));
    }
    // Trace: Shift+Enter inserts a line break at the caret, giving "a\nb"; Enter stops editing
    // with that text; Escape then reports a cancel, and the listener hears both in order.
    assertEquals(List.of("stopped a\nb", "cancelled"), ends);
  }

  @Test
  void tooltipShowsTheLabelOfTheNodeUnderTheMouse() {
    graph.getRealizer(a).setLabelText("A");
    view.addMode(new TooltipHandler());
    mouse(MouseEvent.MOUSE_MOVED, 15, 15, 0);
    // (15, 15) is inside a, whose label becomes the tooltip; (80, 10) is over nothing, so the text
    // is cleared to null.
    assertEquals("A", view.getToolTipText());
    mouse(MouseEvent.MOUSE_MOVED, 80, 10, 0);
    assertNull(view.getToolTipText());
  }

  @Test
  void popupForAnEdgeSelectsTheEdgeAndResetsAfterTheMenuCloses() throws Exception {
    List<String> shown = new ArrayList<>();
    // The overrides record the menu text instead of opening a real popup and close the menu at
    // once through its own listener, so the test can follow the handler's reset.
    PopupMouseHandler handler = new PopupMouseHandler() {
      public JPopupMenu getEdgePopup(Edge edge) {
        JPopupMenu menu = new JPopupMenu();
        menu.add("edge " + (edge == ab));
        return menu;
      }

      protected void displayPopup(JPopupMenu menu, double x, double y) {
        shown.add(((javax.swing.JMenuItem) menu.getComponent(0)).getText());
        menu.getPopupMenuListeners()[0].popupMenuWillBecomeInvisible(
            new javax.swing.event.PopupMenuEvent(menu));
      }

      public void cancel() {
        shown.add("cancel");
      }
    };
    view.addMode(handler);
    graph.setSelected(a, true);
    onEventThread(() -> {
      // The press at pixel (65, 65) hits ab and not a, and is flagged as a popup trigger, so the
      // edge menu is built.
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON3_DOWN_MASK, 65, 65, 1, true, MouseEvent.BUTTON3));
      // the reset runs later on the event thread, after the menu closed
      assertEquals(List.of("edge true"), shown);
    });
    // Showing the edge menu selected ab and cleared the earlier node selection.
    assertTrue(graph.isSelected(ab));
    assertFalse(graph.isSelected(a));
    // An empty task queued after the press's work lets the delayed cancel run before the next
    // check.
    onEventThread(() -> { });
    assertEquals(List.of("edge true", "cancel"), shown);
    // the paper has an empty menu: nothing is shown and the handler cancels at once
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 20, 1, true,
        MouseEvent.BUTTON3));
    // At (200, 20) there is no element and the paper menu has no items, so cancel runs straight
    // away and nothing is shown.
    assertEquals(List.of("edge true", "cancel", "cancel"), shown);
  }

  @Test
  void overlayComponentsTakeTheEventsTheyConsume() {
    List<String> seen = new ArrayList<>();
    JPanel panel = new JPanel();
    panel.setSize(50, 20);
    panel.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        seen.add("panel " + e.getX() + "," + e.getY());
        e.consume();
      }
    });
    OverlayMouseDispatcher dispatcher = new OverlayMouseDispatcher(new InteractionBase() {
      public void mousePressed(MouseEvent e) {
        seen.add("next");
      }
    });
    // The transform shifts world points by -10 in each direction into panel coordinates, so the
    // press at (20, 15) reaches the panel at (10, 5).
    dispatcher.addOverlay(panel, java.awt.geom.AffineTransform.getTranslateInstance(-10, -10));
    view.addMode(dispatcher);
    mouse(MouseEvent.MOUSE_PRESSED, 20, 15, 0);
    // The panel consumed the press, so the next mode never hears it; neither listener records the
    // release.
    mouse(MouseEvent.MOUSE_RELEASED, 20, 15, 0);
    // (100, 100) maps to (90, 90), outside the 50 by 20 panel, so this press goes on to the next
    // mode.
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 0);
    assertEquals(List.of("panel 10,5", "next"), seen);
  }

  @Test
  void zoomAnimationSliderActionAndScrollerEndAtTheirTargets() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    AnimationPlayer player = new AnimationPlayer();
    // The latch opens when the player reports the animation finished, so the wait does not depend
    // on guessing its length.
    player.addAnimationListener(done::countDown);
    List<Double> finishedAtZoom = new ArrayList<>();
    onEventThread(() -> player.play(new ZoomAnimation(view, 4, new Vector2(50, 60), 100,
        () -> finishedAtZoom.add(view.getZoom()))));
    assertTrue(done.await(5, TimeUnit.SECONDS));
    onEventThread(() -> {
      // the animation's own listener hears once, at the end
      assertEquals(1, finishedAtZoom.size());
      assertEquals(4, finishedAtZoom.get(0), 1e-9);
      assertEquals(4, view.getZoom(), 1e-9);
      assertEquals(50, view.getCenter().getX(), 1e-9);
      assertEquals(60, view.getCenter().getY(), 1e-9);
    });
    ZoomSlider slider = new ZoomSlider(view);
    slider.setValue(100);
    // The slider's two ends give zoom 10 at value 100 and 0.1 at value -100.
    assertEquals(10, view.getZoom(), 1e-9);
    slider.setValue(-100);
    assertEquals(0.1, view.getZoom(), 1e-9);
    // A null event is enough here; the action sets the zoom to the factor it was created with.
    new ZoomHost(view).createZoomAction(2).actionPerformed(null);
    assertEquals(2, view.getZoom(), 1e-9);

    onEventThread(() -> new ScrollHost(view).scrollTo(100, 50, 0.5));
    // scrollTo moves the view over time; the pause outlasts the move so the final view point can
    // be checked.
    Thread.sleep(400);
    onEventThread(() -> assertEquals(new Point2D.Double(100, 50), view.getViewPoint()));
  }
}
