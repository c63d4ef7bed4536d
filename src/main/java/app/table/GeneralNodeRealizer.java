/*
 * A node realizer that paints through its own painter if it has one. Otherwise it uses the painter
 * of its current RealizerConfig, and failing that the inherited box drawing. Hit, intersection and
 * selection queries go to the config's plug-ins where they are set. All instances share one static
 * registry, and currentConfig holds the entry applied last. The copy constructor and copyFrom
 * share the painter, value and config by reference. Only the copy constructor gives the properties
 * a map of their own. Serialization writes the config name so that readState can apply that config
 * again before its serializer reads the user value.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.format.FormatVersionException;
import app.geom.Rect;
import app.graph.GraphHost;

/**
 * A node realizer that paints its node through a {@link NodePainter}, or as a filled box while it
 * has none, and carries a user value. It also follows the configuration last applied to it
 * through {@link #getFactory()}: the configuration's painter paints it while it has no painter of
 * its own, and the configuration's contains test, intersection test and state plug-in, where
 * given, answer for it.
 */
public class GeneralNodeRealizer extends EdgeRealizer {
  /**
   * One registry for the whole class, built with a null ConfigsAccess. Configurations registered
   * through getFactory are visible to every instance.
   */
  private static final GenericRealizerConfigs FACTORY = new GenericRealizerConfigs((ConfigsAccess) null);

  /**
   * Takes precedence over currentConfig.painter in paintNode; null means fall back.
   */
  private NodePainter painter;
  private Object value;
  /** The configuration applied last; the empty default one at first. */
  RealizerConfig currentConfig = FACTORY.getDefaultConfig();
  /** What the realizer lives in; never null. */
  protected GraphHost host = new GraphHost();
  /** Where {@link RangeSource} takes the range of this realizer from. */
  final RangeInfo info = new RangeInfo();
  /**
   * Created lazily by setProperty and null until then. While it is null, getProperty answers null
   * for every key.
   */
  private Map properties;

  public GeneralNodeRealizer() {
  }

  /**
   * Copies the template; from another GeneralNodeRealizer the painter, value, configuration,
   * bounds updater and properties come along.
   */
  public GeneralNodeRealizer(CacheFlags template) {
    super(template);
    if (template instanceof GeneralNodeRealizer) {
      GeneralNodeRealizer other = (GeneralNodeRealizer) template;
      // Painter, value and config are shared by reference with the template, not duplicated.
      painter = other.painter;
      value = other.value;
      currentConfig = other.currentConfig;
      host.boundsUpdater = other.host.boundsUpdater;
      // The map is copied, so later setProperty calls on one realizer do not show up on the other.
      // The keys and values themselves are shared.
      if (other.properties != null) {
        properties = new HashMap(other.properties);
      }
    }
  }

  /** The registry of the named configurations that realizers of this kind can be given. */
  public static GenericRealizerConfigs getFactory() {
    return FACTORY;
  }

  public CacheFlags copy(CacheFlags template) {
    // Always returns a GeneralNodeRealizer. Only a GeneralNodeRealizer template brings along its
    // painter, value, config and properties.
    return new GeneralNodeRealizer(template);
  }

  /**
   * Takes the box, colours, line type, visibility, painter, value and configuration of the other
   * realizer.
   */
  protected void copyFrom(GeneralNodeRealizer other) {
    // Unlike the copy constructor, this leaves the properties and the bounds updater as they were.
    setFrame(other.getX(), other.getY(), other.getWidth(), other.getHeight());
    setFillColor(other.getFillColor());
    setSecondaryColor(other.getSecondaryColor());
    setLineColor(other.getLineColor());
    setHighlightColor(other.getHighlightColor());
    setLineType(other.getLineType());
    setVisible(other.isVisible());
    painter = other.painter;
    value = other.value;
    currentConfig = other.currentConfig;
  }

  public NodePainter getPainter() {
    return painter;
  }

  public void setPainter(NodePainter painter) {
    this.painter = painter;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Object getProperty(Object key) {
    return properties == null ? null : properties.get(key);
  }

  public void setProperty(Object key, Object value) {
    if (properties == null) {
      properties = new HashMap();
    }
    properties.put(key, value);
  }

  /** Puts the realizer on the box of a port, given in graph coordinates. */
  public void setPortOffset(Rect box) {
    // The frame is set from the Rect's x, y, width and height as given, with no offset applied.
    setFrame(box.getX(), box.getY(), box.getWidth(), box.getHeight());
  }

  /** Repaints the realizer after its configuration changed. */
  void refreshContent() {
    repaint();
  }

  /** Sets the box again after the configuration changed, so a subclass can recompute it. */
  void refreshBounds() {
    setBounds(getBoundingBox());
  }

  // state

  /**
   * Writes a version byte, the state of the node realizer, the name of the configuration and
   * whether the user value follows, then the user value through the configuration's serializer
   * plug-in; without one the value is not written.
   */
  public void writeState(ObjectOutputStream out) throws IOException {
    // Version byte 0. readState refuses any other value, so a format change needs a matching new
    // case there.
    out.writeByte(0);
    super.writeState(out);
    // Only the name is written; on reading, the config is found again by that name in the shared
    // registry.
    out.writeUTF(currentConfig.name);
    out.writeBoolean(currentConfig.serializer != null);
    if (currentConfig.serializer != null) {
      currentConfig.serializer.write(this, value, out);
    }
  }

  /**
   * Reads what {@link #writeState(ObjectOutputStream)} wrote; a registered configuration of the
   * name written is applied, and its serializer reads the user value. Another version byte, or a
   * user value without a serializer to read it, is refused.
   */
  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch (in.readByte()) {
      case 0:
        super.readState(in);
        String name = in.readUTF();
        // An unknown name is skipped and the realizer keeps its current config. That config's
        // serializer then decides whether the user value can be read.
        if (FACTORY.getConfigNames().contains(name)) {
          FACTORY.applyConfig(this, name);
        }
        if (in.readBoolean()) {
          // A true flag with no serializer to consume the value bytes stops reading with an
          // IOException rather than leaving those bytes in the stream.
          if (currentConfig.serializer == null) {
            throw new IOException("no serializer for the user data of configuration " + name);
          }
          value = currentConfig.serializer.read(this, in);
        }
        break;
      default:
        throw new FormatVersionException();
    }
  }

  protected void paintNode(Graphics2D g) {
    // Fallback order: own painter, then the config's painter, then the inherited drawing.
    if (painter != null) {
      painter.paint(this, g);
    } else if (currentConfig.painter != null) {
      currentConfig.painter.paint(this, g);
    } else {
      super.paintNode(g);
    }
  }

  public boolean contains(double px, double py) {
    // When the config supplies this test it replaces the inherited check completely.
    eY test = currentConfig.hittable;
    return test != null ? test.containsPoint(this, px, py) : super.contains(px, py);
  }

  public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
    gQ test = currentConfig.hitTest;
    return test != null ? test.findIntersection(this, x1, y1, x2, y2, result)
        : super.findIntersection(x1, y1, x2, y2, result);
  }

  public boolean isSelected() {
    // Selection comes from the config's plug-in when one is set, otherwise from the inherited
    // flag.
    iI state = currentConfig.shapeHandler;
    return state != null ? state.isSelected(this) : super.isSelected();
  }

  // the names templates use when they clear a fresh realizer

  /** The labels are the children of the realizer. */
  public int childCount() {
    // Each of these forwards one-to-one: child i is label i, and bend i is port i.
    return labelCount();
  }

  public NodeLabel getChild(int i) {
    return getLabel(i);
  }

  public void removeChild(Label label) {
    removeLabel(label);
  }

  /** The ports are the bends of a node realizer. */
  public int getBendCount() {
    return portCount();
  }

  public Annotation getBend(int i) {
    return getPort(i);
  }

  public void removeBend(Annotation port) {
    removePort(port);
  }

  /**
   * Adds a port, matching getBend and removeBend, which also work on ports.
   */
  public void addLabel(Annotation port) {
    addPort(port);
  }
}
