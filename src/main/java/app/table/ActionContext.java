/*
 * Keeps the world-to-screen mapping in two fields, zoom and viewPoint; every conversion, paint and
 * scroll reads them, and every change of the view point goes through setViewPoint, which repaints.
 * Zooming with setZoom or setCenter keeps a world point fixed by recomputing the view point from
 * the component size, so both depend on the component having been laid out. Many methods are
 * aliases, under the names of the several interfaces, that end in the same few fields. Wheel turns
 * reach the modes through mouseWheelMoved, which reads modes() and so leaves out disabled
 * controllers.
 */
package app.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.dnd.Autoscroll;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * The view: a Swing component that shows a graph zoomed and scrolled. A point of the world, the
 * graph's coordinates, lies at (world - view point) * zoom on the component, so the view point is
 * the world point at its upper left corner.
 * <p>
 * Painting runs the rendering step (anti-aliasing), then, in world coordinates and clipped to the
 * area to paint, the background painters, the graph through the view's state, and the drawables.
 * The state paints in detail at or above the zoom threshold and as an overview below it; hit tests
 * follow the same choice.
 * <p>
 * The view hands the mouse events of its component to its modes, and wheel turns to those of them
 * that listen to the wheel. It is registered with its graph and repaints when the graph updates
 * its views.
 */
public class ActionContext extends JComponent
    implements Autoscroll, GraphElement, DiagramView, EditorContext, Viewport, app.view.GraphView {
  /** Screen pixels a unit of wheel scrolling moves the view. */
  private static final int UNIT = 16;
  /** The margin, in screen pixels, in which a drag makes the view scroll. */
  private static final int AUTOSCROLL_MARGIN = 20;
  /** Milliseconds an animated change of the view takes. */
  private static final long ZOOM_DURATION = 300;

  private Graph graph;
  /**
   * Starts as a HighlightPainter; if setState sets null, painting skips the graph.
   */
  private EditorState state = new HighlightPainter();
  /**
   * The scale from world to screen: at 2, one world unit covers two pixels. Every conversion
   * divides by it, so it must not be zero.
   */
  private double zoom = 1;
  /**
   * Compared with zoom on every paint: at 0.3, a zoom of 0.25 paints the overview.
   */
  private double zoomThreshold = 0.3;
  /**
   * Changed in place only through setViewPoint; the getters hand out copies, so callers cannot
   * move the view without a repaint.
   */
  private final Point2D.Double viewPoint = new Point2D.Double();
  private boolean gridEnabled;
  private double gridSize = 10;
  private final List<BackgroundPainter> backgroundPainters = new ArrayList<>();
  private final List<Painter> drawables = new ArrayList<>();
  /**
   * Every mode added, in order, disabled ones included; modes() filters them for each event.
   */
  private final List<EventListener> modes = new ArrayList<>();
  private final ModeDispatcher mouseListener = new ModeDispatcher(this);
  private final RenderingStep renderingStep = new AntialiasingHandler(this);
  private final HitProvider hitProvider = new HitTester2(this);
  private LabelModel labelModel = Anchor.DEFAULT_MODEL;
  private Portal portal;
  private int phase;

  /** A view of a new, empty graph. */
  public ActionContext() {
    this(new Graph());
  }

  public ActionContext(Graph graph) {
    setGraph(graph);
    // The dispatcher is registered once here; openPopup puts it back only if it has been taken
    // off.
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
    addMouseWheelListener(new WheelForwarder(this));
  }

  /** The view that the component is or lies in, or null. */
  public static ActionContext forSource(Object source) {
    if (source instanceof ActionContext) {
      return (ActionContext) source;
    }
    if (source instanceof Component) {
      // Walks up the component's parents to the nearest ActionContext; null when the component
      // lies in none.
      return (ActionContext) SwingUtilities.getAncestorOfClass(ActionContext.class,
          (Component) source);
    }
    return null;
  }

  /** The component of the view: the view itself. */
  public static JComponent getComponent(ActionContext view) {
    return view;
  }

  /** The listener through which the view hands mouse and motion events to its modes. */
  public static MouseInputListener getMouseListener(ActionContext view) {
    return view.mouseListener;
  }

  // graph and state

  public Graph getGraph() {
    return graph;
  }

  public Graph graph() {
    return getGraph();
  }

  /** Shows the graph: the view leaves its old graph and registers with the new one. */
  public void setGraph(Graph graph) {
    // Unregistering first stops the old graph from updating a view that no longer shows it.
    if (this.graph != null) {
      this.graph.removeView(this);
    }
    this.graph = graph;
    if (graph != null) {
      graph.registerView(this);
    }
    repaint();
  }

  /** How the view paints its graph; a {@link ZoomAwareState} also chooses what hit tests see. */
  public EditorState getState() {
    return state;
  }

  public void setState(EditorState state) {
    this.state = state;
    repaint();
  }

  /** Marks the layout of the view as out of date after its graph changed. */
  public void updateState() {
    revalidate();
  }

  /** Repaints the view; the graph calls it when it updates its views. */
  public void update() {
    repaint();
  }

  public void refresh() {
    repaint();
  }

  /** The phase an editor mode has put the view in; 0 at first. */
  public int getPhase() {
    return phase;
  }

  public void setPhase(int phase) {
    this.phase = phase;
  }

  // world and screen

  /** The transform from world to screen coordinates. */
  public AffineTransform getWorldTransform() {
    // Translate is applied before the scale, so a world point p maps to (p - viewPoint) * zoom.
    // Example: zoom 2 and view point (10, 0) put world (15, 5) at (10, 10).
    AffineTransform t = AffineTransform.getScaleInstance(zoom, zoom);
    t.translate(-viewPoint.x, -viewPoint.y);
    return t;
  }

  public double toWorldX(int x) {
    // Inverse of the transform, with no rounding: pixel 10 at zoom 2 and view point x 10 is world
    // 15.
    return x / zoom + viewPoint.x;
  }

  public double toWorldY(int y) {
    return y / zoom + viewPoint.y;
  }

  public int toViewX(double x) {
    // Rounded to the nearest pixel, so converting back can differ from x by up to 0.5 / zoom world
    // units.
    return (int) Math.round((x - viewPoint.x) * zoom);
  }

  public int toViewY(double y) {
    return (int) Math.round((y - viewPoint.y) * zoom);
  }

  // zoom and centre

  public double getZoom() {
    return zoom;
  }

  /** Zooms the view; the world point at its centre stays there. */
  public void setZoom(double zoom) {
    // The centre is taken before the zoom changes; setCenter then derives the view point from it
    // at the new zoom.
    Point2D center = getCenter();
    this.zoom = zoom;
    // Example: a 200 wide component at zoom 1 and view point x 0 has its centre at 100; at zoom 2
    // the view point x becomes 100 - 200 / 4 = 50.
    setCenter(center.getX(), center.getY());
  }

  public double getScale() {
    return getZoom();
  }

  public void setScale(double zoom) {
    setZoom(zoom);
  }

  /** Below this zoom the state paints an overview, and hit tests see what the overview shows. */
  public double getZoomThreshold() {
    return zoomThreshold;
  }

  public void setZoomThreshold(double zoomThreshold) {
    this.zoomThreshold = zoomThreshold;
    repaint();
  }

  /** The world point at the centre of the component. */
  public Point2D getCenter() {
    // Half the component size divided by zoom is half the visible world extent; a component of
    // zero size gives the view point itself.
    return new Point2D.Double(viewPoint.x + getWidth() / (2 * zoom),
        viewPoint.y + getHeight() / (2 * zoom));
  }

  public void setCenter(double x, double y) {
    setViewPoint(x - getWidth() / (2 * zoom), y - getHeight() / (2 * zoom));
  }

  /** Zooms and scrolls so that the world rectangle just fits the component, centred. */
  public void zoomTo(double x, double y, double w, double h) {
    // The smaller ratio keeps both sides inside: a 400 by 300 component and a 100 by 50 world
    // rectangle give min(4, 6) = 4. The field is set directly because setCenter works out the view
    // point from the new zoom anyway.
    this.zoom = Math.min(getWidth() / w, getHeight() / h);
    setCenter(x + w / 2, y + h / 2);
  }

  /**
   * Sets the zoom and the view point at once, or with animate set, moves there in a
   * {@link ZoomAnimation} of {@value #ZOOM_DURATION} ms.
   */
  public void setView(double zoom, Point2D viewPoint, boolean animate) {
    if (animate) {
      // The target view point is turned into the centre it implies at the target zoom, since the
      // animation is given a centre.
      app.util.Vector2 center = new app.util.Vector2(viewPoint.getX() + getWidth() / (2 * zoom),
          viewPoint.getY() + getHeight() / (2 * zoom));
      // This branch sets neither the zoom nor the view point itself; both are left to the
      // animation.
      new app.anim.AnimationPlayer().play(new ZoomAnimation(this, zoom, center, ZOOM_DURATION, null));
      return;
    }
    this.zoom = zoom;
    setViewPoint(viewPoint.getX(), viewPoint.getY());
  }

  // view point and scrolling

  /** The world point at the upper left corner of the component. */
  public Point2D getViewPoint() {
    return new Point2D.Double(viewPoint.x, viewPoint.y);
  }

  public void setViewPoint(double x, double y) {
    viewPoint.setLocation(x, y);
    repaint();
  }

  public Point2D getPoint() {
    return getViewPoint();
  }

  public void moveTo(double x, double y) {
    setViewPoint(x, y);
  }

  public Point2D getViewPosition() {
    return getViewPoint();
  }

  public void setViewPosition(double x, double y) {
    setViewPoint(x, y);
  }

  /**
   * Scrolls by wheel units, or by whole pages of the component with block set: vertically, or
   * horizontally with the modifiers held. The view moves up (or left) when up is set, the other way
   * otherwise; normal false reverses that.
   */
  public void scroll(int amount, boolean block, boolean modifiers, boolean normal, boolean up) {
    // A page is the component's width when scrolling sideways and its height when scrolling
    // vertically.
    int page = modifiers ? getWidth() : getHeight();
    // Pixels are divided by zoom to get world units: 3 wheel units at zoom 2 move 3 * 16 / 2 = 24
    // world units.
    double distance = Math.abs(amount) * (block ? page : UNIT) / zoom;
    // When up and normal are both true or both false the distance turns negative and the view
    // point moves toward the top or left.
    if (up == normal) {
      distance = -distance;
    }
    if (modifiers) {
      setViewPoint(viewPoint.x + distance, viewPoint.y);
    } else {
      setViewPoint(viewPoint.x, viewPoint.y + distance);
    }
  }

  /** The size of the visible area in screen pixels: the size of the component. */
  public Dimension getViewportSize() {
    return getSize();
  }

  public Insets getAutoscrollInsets() {
    return new Insets(AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN);
  }

  /** Scrolls a unit towards each side of the component whose margin holds the cursor. */
  public void autoscroll(Point cursor) {
    double dx = 0;
    double dy = 0;
    // Each axis is checked on its own, so a cursor in a corner scrolls diagonally; the right and
    // bottom margins are measured from the component's size.
    if (cursor.x < AUTOSCROLL_MARGIN) {
      dx = -UNIT;
    } else if (cursor.x >= getWidth() - AUTOSCROLL_MARGIN) {
      dx = UNIT;
    }
    if (cursor.y < AUTOSCROLL_MARGIN) {
      dy = -UNIT;
    } else if (cursor.y >= getHeight() - AUTOSCROLL_MARGIN) {
      dy = UNIT;
    }
    // One unit of 16 pixels is divided by zoom, so each step looks the same on screen at every
    // zoom.
    setViewPoint(viewPoint.x + dx / zoom, viewPoint.y + dy / zoom);
  }

  // grid

  /** Whether editing snaps to the grid. */
  public boolean isGridEnabled() {
    return gridEnabled;
  }

  public void setGridEnabled(boolean gridEnabled) {
    this.gridEnabled = gridEnabled;
  }

  /** The distance of the grid lines, in world units. */
  public double getGridSize() {
    return gridSize;
  }

  public void setGridSize(double gridSize) {
    this.gridSize = gridSize;
  }

  // painting

  public void addBackgroundPainter(BackgroundPainter painter) {
    backgroundPainters.add(painter);
    repaint();
  }

  /** Adds something to paint over the graph, in world coordinates. */
  public void addDrawable(Painter drawable) {
    // The order of adding is the paint order: later drawables paint over earlier ones.
    drawables.add(drawable);
    repaint();
  }

  public void removeDrawable(Painter drawable) {
    // Removes only the first equal entry, so a drawable added twice stays in once.
    drawables.remove(drawable);
    repaint();
  }

  protected void paintComponent(Graphics g) {
    // A copy of the Graphics, so the clip and transform set here do not carry over to Swing's
    // other painting; it is disposed in the finally block.
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      renderingStep.apply(this, g2);
      // The clip is set in pixels before the world transform, so getClipBounds below reports the
      // visible area in world coordinates.
      g2.clipRect(0, 0, getWidth(), getHeight());
      g2.transform(getWorldTransform());
      Rectangle area = g2.getClipBounds();
      for (BackgroundPainter painter : backgroundPainters) {
        // Background painters get the whole visible world area and paint before the graph, which
        // therefore covers them.
        painter.paint(g2, area.x, area.y, area.width, area.height);
      }
      if (graph != null && state != null) {
        // A zoom equal to the threshold still gets the detailed paint.
        if (zoom >= zoomThreshold) {
          state.paint(g2, graph);
        } else {
          state.paintHighlight(g2, graph);
        }
      }
      for (Painter drawable : drawables) {
        Rectangle bounds = drawable.getBounds();
        // A drawable with null bounds is always painted; any other only when its bounds meet the
        // visible world area.
        if (bounds == null || bounds.intersects(area)) {
          drawable.paint(g2);
        }
      }
    } finally {
      g2.dispose();
    }
  }

  // hit tests

  /**
   * The elements at the world point (x, y) that the selection bits ask for (see
   * {@link ItemSelector}); with first set, only the topmost one. See {@link HitTester2#pick}.
   */
  public HitSelection pick(double x, double y, int selection, boolean first) {
    // Delegates to the HitTester2 built in the field initializer, which was given this view.
    return hitProvider.pick(x, y, selection, first);
  }

  public HitSelection findHits(double x, double y, int selection, boolean first) {
    return pick(x, y, selection, first);
  }

  // modes and events

  /**
   * Adds a mode: it gets the mouse, motion and wheel events of the kinds it listens to. A
   * {@link CanvasController} gets the view as its view and is activated, and gets no events while
   * it is disabled.
   */
  public void addMode(EventListener mode) {
    modes.add(mode);
    // The controller is told its view before it is activated.
    if (mode instanceof CanvasController) {
      ((CanvasController) mode).setContext(this);
      ((CanvasController) mode).setActive(true);
    }
  }

  /** Removes the mode; a {@link CanvasController} is deactivated. */
  public void removeMode(EventListener mode) {
    // Only a controller that was in the list is deactivated; removing an unknown mode does
    // nothing.
    if (modes.remove(mode) && mode instanceof CanvasController) {
      ((CanvasController) mode).setActive(false);
    }
  }

  /** The modes that get events: all but the disabled ones. */
  List<EventListener> modes() {
    // A new list on each call, so a mode may add or remove modes while an event is being handed
    // out without disturbing the loop over it.
    List<EventListener> enabled = new ArrayList<>();
    for (EventListener mode : modes) {
      if (!(mode instanceof CanvasController) || ((CanvasController) mode).isEnabled()) {
        enabled.add(mode);
      }
    }
    return enabled;
  }

  /**
   * Shows the popup menu at the world point. While it is open, the modes get the mouse events of
   * the view even where the view had stopped handing them on (see {@link PopupCleanupListener}).
   */
  public void openPopup(javax.swing.JPopupMenu menu, double x, double y) {
    // Each flag records whether the dispatcher was missing from that listener list and is added
    // back here; both flags go to the PopupCleanupListener.
    boolean motion = !java.util.Arrays.asList(getMouseMotionListeners()).contains(mouseListener);
    boolean mouse = !java.util.Arrays.asList(getMouseListeners()).contains(mouseListener);
    if (motion) {
      addMouseMotionListener(mouseListener);
    }
    if (mouse) {
      addMouseListener(mouseListener);
    }
    menu.addPopupMenuListener(new PopupCleanupListener(this, menu, motion, mouse));
    // The world point is converted to component pixels, the coordinates show takes relative to the
    // invoker.
    menu.show(this, toViewX(x), toViewY(y));
  }

  /** Hands the wheel turn to the modes that listen to the wheel. */
  public void mouseWheelMoved(MouseWheelEvent e) {
    // A disabled controller gets no wheel turns, since modes() leaves it out.
    for (EventListener mode : modes()) {
      if (mode instanceof MouseWheelListener) {
        ((MouseWheelListener) mode).mouseWheelMoved(e);
      }
    }
  }

  public JComponent getComponent() {
    return this;
  }

  public JComponent getCanvas() {
    return this;
  }

  public JComponent getDragComponent() {
    return this;
  }

  public void setViewCursor(java.awt.Cursor cursor) {
    setCursor(cursor);
  }

  // editor context

  /** The label model editors give new edge labels. */
  public LabelModel getLabelModel() {
    return labelModel;
  }

  public void setPortal(Portal portal) {
    this.portal = portal;
  }

  /** The part of the world the view shows: the view itself. */
  public Viewport getViewport() {
    return this;
  }
}
