/*
 * Prepares a graph for a layout run and undoes that preparation afterwards. configure can derive
 * edge ports from annotations (assignPorts, when orthogonal edges are set) and can publish
 * descriptor maps for edges that share an annotation (createPortMaps, when port placement is set).
 * In both cases it always registers a data provider under DP_KEY. restoreLayout reverses this: it
 * removes the provider, writes group entries back into annotations, and reinstalls whatever graph
 * data configure displaced. The pending and saved fields and the two changed flags carry state
 * from configure to restoreLayout, so the two must be called in that order on the same instance
 * and graph.
 */
package app.table;

import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.NodeCursor;
import app.layout.Constant;
import app.layout.LayoutKeys;
import app.layout.LayoutStage;
import app.graph.tree.ClusterHelper;
import java.util.Iterator;

/**
 * Creates and applies port placements for the edges of a graph
 * before and after a layout call.
 */
public class NodePortLayoutConfigurator {

  /** Data provider identifier. */
  public static final Object DP_KEY = "y.view.NodePortLayoutConfigurator#EDGE2D_DPKEY";

  /**
   * Defaults to false, so configure skips assignPorts and restoreLayout takes the plain
   * processNodes path until it is set.
   */
  private boolean orthogonalEdges;
  private boolean portPlacement = true;
  private boolean edgeRouting = true;
  /**
   * Graph data that assignPorts displaced under SOURCE_DATA and TARGET_DATA; applyPortChanges
   * reinstalls it and clears the field.
   */
  private EdgeGridState pendingSourceData;
  private EdgeGridState pendingTargetData;
  /**
   * Graph data that createPortMaps displaced under SOURCE_PORTS and TARGET_PORTS; restorePortMaps
   * reinstalls it and clears the field.
   */
  private EdgeGridState savedSourceData;
  private EdgeGridState savedTargetData;
  /**
   * Set by createPortMaps and assignPorts respectively; the matching restore method touches graph
   * data only when its flag is true.
   */
  private boolean anyPortChanged;
  private boolean portsChanged;

  /**
   * Creates a new instance.
   */
  public NodePortLayoutConfigurator()
  {
    super();
  }

  /**
   * Returns whether orthogonal edge routing is configured.
   */
  public boolean isOrthogonalEdges()
  {
    return orthogonalEdges;
  }

  /**
   * Specifies whether orthogonal edge routing is configured.
   */
  public void setOrthogonalEdges(final boolean b)
  {
    orthogonalEdges = b;
  }

  /**
   * Returns whether a new port placement will be computed if possible.
   */
  public boolean isPortPlacement()
  {
    return portPlacement;
  }

  /**
   * Specifies whether a new port placement will be computed if possible.
   */
  public void setPortPlacement(final boolean b)
  {
    this.portPlacement = b;
  }

  /**
   * Returns whether edge routing is automatically computed if possible.
   */
  public boolean isEdgeRouting()
  {
    return edgeRouting;
  }

  /**
   * Specifies whether edge routing is automatically computed if possible.
   */
  public void setEdgeRouting(final boolean b)
  {
    this.edgeRouting = b;
  }

  /**
   * Configure the ports and edge data structures for a layout call.
   */
  public void configure(final Graph g)
  {
    // Ports are assigned before the port maps are built, and the provider is installed last
    // regardless of either flag.
    if (isOrthogonalEdges()) {
      assignPorts(g);
    }
    if (isPortPlacement()) {
      createPortMaps(g);
    }
    installDataProvider(g);
  }

  private void installDataProvider(final Graph g)
  {
    final DataProviderAdapter dp = new DataProviderAdapter(this);
    // Any provider already under DP_KEY is removed first, so a repeated configure replaces the
    // earlier adapter.
    g.removeData(DP_KEY);
    g.setData(DP_KEY, dp);
  }

  /**
   * Create the maps for the source/target ports of all edges that share
   * an annotation with other edges.
   */
  protected void createPortMaps(final Graph g)
  {
    // Both maps are created up front and are handed to the graph only if some annotation has more
    // than one source or target edge; otherwise they are disposed.
    final DescriptorMap sourceMap = g.createDescriptorMap();
    final DescriptorMap targetMap = g.createDescriptorMap();
    // Local flag, copied into the field only after every node has been scanned.
    boolean anyPortChanged = false;

    for (NodeCursor nc = g.getNodeCursor(); nc.isValid(); nc.next()) {
      final EdgeRealizer er = g.getRealizer(nc.current());
      final int labelCount = er.getLabelCount();
      if (labelCount > 0) {
        for (final Iterator it = er.getLabels(); it.hasNext();) {
          final Annotation annotation = (Annotation) it.next();
          EdgeCursor ec = annotation.getTargetCursor();
          // ignore single targets
          if (ec.size() > 1) {
            for (; ec.isValid(); ec.next()) {
              targetMap.put(ec.current(), annotation);
            }
            // Example: an annotation with three target edges and one source edge puts the three
            // edges into targetMap and sets the flag, while its single source edge is skipped.
            anyPortChanged = true;
          }
          ec = annotation.getSourceCursor();
          if (ec.size() > 1) {
            for (; ec.isValid(); ec.next()) {
              sourceMap.put(ec.current(), annotation);
            }
            anyPortChanged = true;
          }
        }
      }
    }

    this.anyPortChanged = anyPortChanged;
    if (anyPortChanged) {
      Object key = LayoutKeys.SOURCE_PORTS;
      // The current SOURCE_PORTS data, possibly null, is kept so restorePortMaps can reinstall it
      // after the layout.
      savedSourceData = g.getData(key);
      if ( savedSourceData != null ) {
        g.removeData(key);
      }
      g.setData(key, sourceMap);

      key = LayoutKeys.TARGET_PORTS;
      savedTargetData = g.getData(key);
      if ( savedTargetData != null )  {
        g.removeData(key);
      }
      g.setData(key, targetMap);
    } else {
      // Nothing was recorded, so the graph keeps its own port data and the unused maps are
      // released.
      g.disposeMap(sourceMap);
      g.disposeMap(targetMap);
    }
  }

  /**
   * Create the actual edge port placement.
   */
  protected void assignPorts(final Graph g) {
    final DescriptorMap sourceMap = g.createDescriptorMap();
    final DescriptorMap targetMap = g.createDescriptorMap();
    boolean portsChanged = false;
    // Cluster handling applies only when the graph provides a cluster helper.
    final ClusterHelper clusterHelper = g.getClusterHelper();
    final boolean allowCluster = clusterHelper != null;
    final boolean withoutEdgeRouting = !isEdgeRouting();

    for (EdgeCursor ec = g.getEdgeCursor(); ec.isValid(); ec.next()) {
      final Edge e = ec.current();
      final Annotation s = Annotation.find(g, e, true);
      if (s != null) {
        // With edge routing off and the source inside a cluster, only the side is stored through
        // Constant.of and the group entry stays unchanged. When EdgeRealizer.ENABLED is set, this
        // case is also handled like the else branch.
        if (withoutEdgeRouting && allowCluster && clusterHelper.containsNode(e.getSource())) {
          sourceMap.put(e, Constant.of(getNearestSide(s)));
          if (EdgeRealizer.ENABLED) {
            g.getGroup(e).setSourceEntry(Annotation.unwrap(s));
            sourceMap.put(e, Constant.create(getNearestSide(s), true));
          }
        }
        else {
          // The unwrapped annotation becomes the group's source entry, and the map holds a
          // Constant.create(side, true) value, which applyPortChanges later reads through
          // hasPortData.
          g.getGroup(e).setSourceEntry(Annotation.unwrap(s));
          sourceMap.put(e, Constant.create(getNearestSide(s), true));
        }
        portsChanged = true;
      }
      final Annotation t = Annotation.find(g, e, false);
      if (t != null) {
        if (withoutEdgeRouting && allowCluster && clusterHelper.containsNode(e.getTarget())) {
          targetMap.put(e, Constant.of(getNearestSide(t)));
          if (EdgeRealizer.ENABLED) {
            g.getGroup(e).setTargetEntry(Annotation.unwrap(t));
            targetMap.put(e, Constant.create(getNearestSide(t), true));
          }
        }
        else {
          g.getGroup(e).setTargetEntry(Annotation.unwrap(t));
          targetMap.put(e, Constant.create(getNearestSide(t), true));
        }
        portsChanged = true;
      }
    }

    // Uses the same save-then-replace scheme as createPortMaps, but for SOURCE_DATA and
    // TARGET_DATA, keeping the displaced data in the pending fields.
    this.portsChanged = portsChanged;
    if (portsChanged) {
      Object key = LayoutKeys.SOURCE_DATA;
      pendingSourceData = g.getData(key);
      if ( pendingSourceData != null ) {
        g.removeData(key);
      }
      g.setData(key, sourceMap);

      key = LayoutKeys.TARGET_DATA;
      pendingTargetData = g.getData(key);
      if ( pendingTargetData != null ) {
            g.removeData(key);
        }
      g.setData(key, targetMap);
    } else {
      g.disposeMap(sourceMap);
      g.disposeMap(targetMap);
    }
  }

  /**
   * Gets the side of the realizer nearest to the point of the specified
   * annotation, or <code>0</code> if the point lies in the center area.
   */
  protected byte getNearestSide(final Annotation a)
  {
    final Point p = a.getPoint();
    final EdgeRealizer er = a.getRealizer();
    final double x0 = er.getCenterX();
    final double y0 = er.getCenterY();
    final double w = er.getWidth();
    final double h = er.getHeight();
    // Points within a quarter of the width and height from the center, which is the middle half in
    // each direction, count as center and yield 0. Example: for a 100 by 40 realizer centered at
    // (50, 20), the point (60, 25) lies in [25, 75] by [10, 30] and returns 0.
    final double fix = 0.25d;

    // Check if center
    if (x0 - (w * fix) <= p.getX() && p.getX() <= x0 + (w * fix) && y0 - (h * fix) <= p.getY() && p.getY() <= y0 + (
        h * fix)) {
      return (byte) 0;
    }

    // Otherwise the nearest boundary line wins: 1 for the line at getY, 2 for getY plus height, 8
    // for getX, and 4 for getX plus width. Ties keep the earlier side because each test is strict.
    // Example: for a realizer at (0, 0) of size 100 by 40, the point (95, 5) is 5 from both the
    // first and the last line, so the result is 1.
    int result = 0;
    double m = Double.POSITIVE_INFINITY;

    double s = Math.abs(er.getY() - p.getY());
    if (m > s) {
      m = s;
      result = 1;
    }
    s = Math.abs(er.getY() + er.getHeight() - p.getY());
    if (m > s) {
      m = s;
      result = 2;
    }
    s = Math.abs(er.getX() - p.getX());
    if (m > s) {
      m = s;
      result = 8;
    }
    s = Math.abs(er.getX() + er.getWidth() - p.getX());
    if (m > s) {
      // m is not updated here because no comparison follows.
      result = 4;
    }

    return (byte) result;
  }

  /**
   * Restores the previous layout.
   */
  public void restoreLayout(final Graph g)
  {
    // The DP_KEY provider is removed before any annotation or graph data is touched.
    removeDataProvider(g);

    // With orthogonal edges, applyPortChanges writes group entries back into annotations, and
    // processNodes runs additionally only when EdgeRealizer.ENABLED is set; otherwise processNodes
    // alone does the write-back.
    if (isOrthogonalEdges()) {
      applyPortChanges(g);
      if (EdgeRealizer.ENABLED) {
        processNodes(g);
      }

    }
    else {
      processNodes(g);
    }

    if ( isPortPlacement() ) {
      restorePortMaps(g);
    }
  }

  private void removeDataProvider(final Graph g)
  {
    g.removeData(DP_KEY);
  }

  /**
   * Restore the original data maps for the source and target ports if necessary.
   */
  protected void restorePortMaps(final Graph g) {
    // Whatever maps are currently under SOURCE_PORTS and TARGET_PORTS are removed, and disposed if
    // they are descriptor maps such as those createPortMaps set. Then the saved data, if any, is
    // reinstalled and the field cleared, so a second call does not reinstall it.
    if (anyPortChanged) {
          Object key = LayoutKeys.SOURCE_PORTS;
      EdgeGridState map = g.getData(key);
          if (map != null) {
              g.removeData(key);
            if (map instanceof DescriptorMap) {
              g.disposeMap((DescriptorMap) map);
            }
          }
      if (savedSourceData != null) {
        g.setData(key, savedSourceData);
        savedSourceData = null;
      }

          key = LayoutKeys.TARGET_PORTS;
      map = g.getData(key);
          if (map != null) {
              g.removeData(key);
            if (map instanceof DescriptorMap) {
                g.disposeMap((DescriptorMap) map);
            }
          }
      if(savedTargetData != null) {
          g.setData(key, savedTargetData);
        savedTargetData = null;
      }
    }
  }

  /**
   * Applies the configured port changes.
   */
  protected void applyPortChanges(final Graph g)
  {
    final boolean checkNodes = EdgeRealizer.ENABLED;

    if (portsChanged) {
      final EdgeGridState sourceMap = g.getData(LayoutKeys.SOURCE_DATA);
      final EdgeGridState targetMap = g.getData(LayoutKeys.TARGET_DATA);

      for (EdgeCursor ec = g.getEdgeCursor(); ec.isValid(); ec.next()) {
        final Edge e = ec.current();

        final Group ap = g.getGroup(e);
        final Annotation s = Annotation.find(g, e, true);
        if (s != null) {
          // When the map holds an enabled port value for the edge, the annotation is copied into
          // the group's source entry; otherwise the group's current source entry is written back
          // into the annotation. With EdgeRealizer.ENABLED set, the first branch also writes it
          // back.
          if (hasPortData(sourceMap, e)) {
            ap.setSourceEntry(Annotation.unwrap(s));
            if (checkNodes) {
              Annotation.setValue(s, ap.getSourceEntry());
            }
          }
          else {
            Annotation.setValue(s, ap.getSourceEntry());
          }
        }
        final Annotation t = Annotation.find(g, e, false);
        if (t != null) {
          if (hasPortData(targetMap, e)) {
            ap.setTargetEntry(Annotation.unwrap(t));
            if (checkNodes) {
              Annotation.setValue(t, ap.getTargetEntry());
            }
          }
          else {
            Annotation.setValue(t, ap.getTargetEntry());
          }
        }
      }

      // The maps installed by assignPorts are removed and disposed, and the data they displaced is
      // put back.
      Object key = LayoutKeys.SOURCE_DATA;
      if (sourceMap != null) {
                g.removeData(key);
        if (sourceMap instanceof DescriptorMap) {
            g.disposeMap((DescriptorMap) sourceMap);
        }
      }
      if(pendingSourceData != null) {
        g.setData(key, pendingSourceData);
        pendingSourceData = null;
      }

          key = LayoutKeys.TARGET_DATA;
      if (targetMap != null ) {
                g.removeData(key);
        if (targetMap instanceof DescriptorMap) {
            g.disposeMap((DescriptorMap) targetMap);
        }
            if (pendingTargetData != null) {
                g.setData(key, pendingTargetData);
          pendingTargetData = null;
        }
      }
    }
  }

  /*
   * Adjusts the values of all annotations of all nodes of the given graph.
   */
  protected void processNodes(final Graph g)
  {
    final boolean checkNodes = EdgeRealizer.ENABLED;

    // Treats every node label as an annotation and adjusts it. When EdgeRealizer.ENABLED is set,
    // the method returns right after adjusting the first one found.
    for (NodeCursor nc = g.getNodeCursor(); nc.isValid(); nc.next()) {
      final EdgeRealizer er = g.getRealizer(nc.current());
      if (er.getLabelCount() > 0) {
        for (final Iterator it = er.getLabels(); it.hasNext();) {
          adjustEdgePort(g, (Annotation) it.next());
          if(checkNodes)
            return;
        }
      }
    }
  }

  /**
   * Sets the value of the given annotation from the source or target entry
   * of the group of one of its edges.
   *
   * @param g the graph
   * @see #restoreLayout(Graph)
   */
  private void adjustEdgePort(final Graph g, final Annotation a)
  {
    final boolean checkNodes = EdgeRealizer.ENABLED;
    EdgeCursor ec = a.getEndpoints();
    if (ec.isValid()) {
      Edge src = null;
      Edge tgt = null;
      // The loop leaves the last outgoing edge in src and the last other edge in tgt; with
      // EdgeRealizer.ENABLED set, an outgoing edge also sets tgt.
      for (; ec.isValid(); ec.next()) {
        final Edge e = ec.current();
        if (e.isOutgoing()) {
          src = e;
          if(checkNodes)
              tgt = e;
        }
        else {
          tgt = e;
        }
      }
      // The group comes from tgt when one was seen and from src otherwise; since the cursor was
      // valid, at least one of the two is set.
      final Group ap = tgt == null ? g.getGroup(src) : g.getGroup(tgt);
      // The annotation receives the source entry if it is the group's source annotation and the
      // target entry if it is the target annotation. Without EdgeRealizer.ENABLED, a source match
      // returns before the target check.
      if (Annotation.sourceOf(ap) == a) {
        Annotation.setValue(a, ap.getSourceEntry());
        if(!checkNodes)
          return;
      }
      if (Annotation.targetOf(ap) == a) {
        Annotation.setValue(a, ap.getTargetEntry());
      }
    }
  }

  /**
   * Create a LayoutStage that encapsulates the invocation of the configure method.
   */
  public LayoutStage createConfiguratorStage()
  {
    return new ConfiguratorStage(this, null);
  }

  /**
   * Returns false for a missing map or a missing entry. A present entry must be a Constant, as
   * assignPorts stores, or the cast throws ClassCastException.
   */
  private static boolean hasPortData(final EdgeGridState map, final Edge e)
  {
    if (map == null ) {
      return false;
    }
    final Object o = map.get(e);
    if (o == null ) {
      return false;
    }
    return ((Constant)o).isEnabled();
  }

  /**
   * Built once when the class loads, and the same instance is returned by every getDefaultStyle
   * call: a realizer at the origin with no colors, no bends and a single label holding a new
   * Annotation.
   */
  static private final EdgeRealizer DEFAULT_STYLE = createDefaultStyle();

  static private EdgeRealizer createDefaultStyle() {
    final GeneralNodeRealizer r = new GeneralNodeRealizer();
    r.setLocation(0.0, 0.0);
    r.setFillColor(null);
    r.setLineColor(null);
    r.setSecondaryColor(null);

    // remove all bends
    while (r.getBendCount() > 0)
      r.removeBend(r.getBend(0));

    // add a single empty label
    final Annotation label = new Annotation();
    r.addLabel(label);
    return r;
  }

  static EdgeRealizer getDefaultStyle() {
    return DEFAULT_STYLE;
  }

  static boolean isPortAt(final EdgeGridState map, final Edge e) {
    return hasPortData(map, e);
  }
}
