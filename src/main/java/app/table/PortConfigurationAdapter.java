package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * Adapts a configuration map to port painting and hit testing. Each operation needs its matching
 * entry in the map, otherwise it throws IllegalStateException.
 */
public class PortConfigurationAdapter implements PortPainter, PortHitTester, PortStyleProvider {
  private static final String TEMPORARY_KEY = "y.view.PortConfigurationAdapter.TEMPORARY";
  private static final String PORT_KEY = "y.view.PortConfigurationAdapter.PORT";

  /**
   * Template for the infos that are used for painting the ports.
   */
  private static final EdgeRealizer baseInfo = createDefaultInfo();

  private final EdgeRealizer painterInfo;

  private final boolean containsEnabled;

  private final boolean intersectEnabled;

  private final boolean paintEnabled;

  /**
   * Flag that indicates if ports should be painted visible.
   * The default is <code>false</code>.
   */
  private boolean enabled;

  /**
   * Each flag is true only if the map holds an instance of the looked-up type under that type as
   * key. A missing entry yields false.
   */
  public PortConfigurationAdapter(final Map config) {
    painterInfo = createInfoFromMap(config);
    // The looked-up classes are cached in static fields after the first load.
    containsEnabled = matchesType(containsTestClass == null ? (containsTestClass = loadClass("app.table.eY")) : containsTestClass, config);
    intersectEnabled = matchesType(intersectionTestClass == null ? (intersectionTestClass = loadClass("app.table.gQ")) : intersectionTestClass, config);
    paintEnabled = matchesType(paintClass == null ? (paintClass = loadClass("app.table.c2")) : paintClass, config);
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean containsPoint(final Annotation port, final double px, final double py) {
    if (containsEnabled) {
      return getInfo(port).containsPoint(px, py);
    } else {
      throw new IllegalStateException(
          "No ContainsTest implementation");
    }
  }

  public void paint(final Annotation port, final Graphics2D gc) {
    if(paintEnabled) {
      final EdgeRealizer info = getInfo(port);
      // Visibility is recomputed here, because painting also depends on Annotation.isVisible for
      // this graphics context.
      info.setVisible(getEnabled() && Annotation.isVisible(port,gc));
      info.paint(gc);
    } else {
      throw new IllegalStateException(
          "No Painter implementation.");
    }
  }

  public boolean intersects(final Annotation port, final double x1, final double y1, final double x2, final double y2, final Point2D result) {
    if(intersectEnabled) {
      return getInfo(port).intersects(x1, y1, x2, y2, result);
    } else {
      throw new IllegalStateException(
          "No IntersectionTest implementation.");
    }
  }

  public Color getFillColor() {
    return painterInfo.getFillColor();
  }

  public void setFillColor(final Color color) {
    painterInfo.setFillColor(color);
  }

  public Color getOutlineColor() {
    return painterInfo.getOutlineColor();
  }

  public void setOutlineColor(final Color color) {
    painterInfo.setOutlineColor(color);
  }

  public Color getHighlightColor() {
    return painterInfo.getHighlightColor();
  }

  public void setHighlightColor(final Color color) {
    painterInfo.setHighlightColor(color);
  }

  public RealizerStyle getStyle() {
    return painterInfo.getStyle();
  }

  public void setStyle(final RealizerStyle style) {
    painterInfo.setStyle(style);
  }

  /**
   * Creates an info for the given port that can be used for
   * painting and hit testing.
   * The default implementation copies the given template, stores the given
   * port under {@link #PORT_KEY}, sets the port offset and the visibility.
   */
  protected EdgeRealizer createInfo(final EdgeRealizer template, final Annotation port) {
    final GeneralNodeRealizer info = new GeneralNodeRealizer(template);
    info.setProperty(PORT_KEY, port);
    info.setPortOffset(Annotation.getOffset(port));
    info.setVisible(getEnabled() && port.isShown());
    return info;
  }

  /**
   * Delegates to {@link #createInfo(EdgeRealizer, Annotation)}.
   */
  private EdgeRealizer getInfo(final Annotation port) {
    // A fresh info is built per call, so per-port state never reaches painterInfo. The color and
    // style setters change painterInfo and therefore affect every later call.
    return createInfo(painterInfo, port);
  }

  /**
   * Creates the template info at the origin, without colors and without children.
   */
  private static EdgeRealizer createDefaultInfo() {
    final GeneralNodeRealizer info = new GeneralNodeRealizer();
    //use origin as default location
    info.setLocation(0.0, 0.0);
    info.setFillColor(null);
    info.setOutlineColor(null);
    info.setHighlightColor(null);
    //remove all predefined children
    while (info.childCount() > 0) {
      info.removeChild(info.getChild(0));
    }
    return info;
  }

  /**
   * Creates an info from the configuration provided by the map.
   * @param config the configuration map that possibly contains a new config provider.
   * @return a new info copied from the template and configured from the map.
   */
  private static EdgeRealizer createInfoFromMap(final Map config) {
    // This writes into the caller's map when the entry is missing, so the map must be modifiable.
    if(!matchesType(adapterClass == null ? (adapterClass = loadClass("app.table.iI")) : adapterClass, config)) {
      //Make sure we always have a port state adapter.
      config.put(adapterClass == null ? (adapterClass = loadClass("app.table.iI")) : adapterClass, new PortState());
    }
    // Copies the shared template, so baseInfo itself is never configured.
    final GeneralNodeRealizer info = new GeneralNodeRealizer(baseInfo);
    ConfigUtil.applyNewConfig(info, TEMPORARY_KEY, config);
    return info;
  }

  private static boolean matchesType(final Class type, final Map config) {
    return type.isInstance(config.get(type));
  }

  static Class containsTestClass;

  static Class intersectionTestClass;

  static Class paintClass;

  static Class adapterClass;

  /**
   * A missing class surfaces as NoClassDefFoundError rather than a checked exception.
   */
  static Class loadClass(String what) {
    try {
      return Class.forName(what);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private static final long key;

  static {
    long keyHash = KeyDecoder.of(-6638933157582646948L,-4977100881825558551L,null).advance(165646822651285L);
    key = keyHash;
  }

}
