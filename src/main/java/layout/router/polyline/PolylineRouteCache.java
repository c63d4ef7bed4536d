package layout.router.polyline;

import app.layout.CandidateFilter;
import app.layout.Graph;
import app.layout.GraphUtil;
import app.layout.LayoutKeys;
import app.table.KeyTable;
import app.util.GraphFactory;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.EdgeList;
import app.graph.ItemList;
import app.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Internal helper class to handle rip-up and reroute behavior for edge groups sharing
 * ports.
 *
 * <p>Edge groups are sets of edges that share a port. Edges that share a target port
 * are reversed while the groups are handled and reversed back afterwards.
 *
 * <p>An edge group is re-routed edge by edge. Bends computed for an edge of the group
 * are cached, so that the next edge of the group can re-use them.
 *
 * <p>While this instance is active, the source and target port providers of the graph
 * are replaced by providers created by this class.
 */
class PolylineRouteCache extends RouteBase {

  /**
   * Used to store pairs of new/original bends.
   */
  private final HashMap cachedBends = new HashMap();

  /**
   * Maps paths to their bends that were replaced by cached bends.
   */
  private final HashMap replacedBends = new HashMap();

  private DescriptorMap reversedEdges;
  private EdgeGroup currentGroup;
  private EdgeGroup previousGroup;
  private boolean hasPortGroups;
  private EdgeGridState savedSourcePorts;
  private EdgeGridState savedTargetPorts;
  private EdgeGridState savedSourceListener;
  private EdgeGridState savedTargetListener;
  private EdgeGridState savedBendFilter;
  private EdgeGridState savedEdgeFilter;
  private EdgeGridState savedLayoutDescriptors;

  private static final long keySeed =
    KeyTable.of(6510694709721315368L, -1054856474134547691L, null).advance(280217107131790L);

  /**
   * Initializes this instance. If the graph has source or target ports, the group
   * information is installed as well.
   *
   * @param view the diagram view
   * @see PolylineRouteCache#updateGroupSpans(RoutingContext)
   * @see PolylineRouteCache#release()
   */
  protected void initialize(DiagramView view) {
    super.initialize(view);

    Graph graph = view.getGraph();
    // Port groups exist only when a source or a target port provider is present. When this flag is
    // false, every override below returns right after the super call and nothing in the graph is
    // replaced.
    hasPortGroups = graph.getDataProvider(LayoutKeys.SOURCE_PORT_KEY) != null
      || graph.getDataProvider(LayoutKeys.TARGET_PORT_KEY) != null;
    if (hasPortGroups) {
      installGroupListeners();
    }
  }

  /**
   * De-initializes this instance.
   *
   * @see PolylineRouteCache#initialize(DiagramView)
   */
  protected void release() {
    // The providers must be restored and edges reversed back while reversedEdges is still set. The
    // caches and group fields are reset afterwards so that a later run starts empty.
    if (hasPortGroups) {
      restoreLayouts();
      clearCaches();
      previousGroup = null;
      currentGroup = null;
    }
    super.release();
  }

  /**
   * Collects the edge groups, reverses the edges of target groups and replaces the
   * port, listener, filter and layout descriptor providers of the graph by own ones.
   */
  private void installGroupListeners() {
    long keySeed = PolylineRouteCache.keySeed ^ 0x206AA995AA89L;
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;

    Graph graph = getView().getGraph();

    EdgeGridState sourcePorts = graph.getDataProvider(LayoutKeys.SOURCE_PORT_KEY);
    EdgeGridState targetPorts = graph.getDataProvider(LayoutKeys.TARGET_PORT_KEY);

    // Maps each grouped edge to its EdgeGroup. It is registered under GROUP_KEY so that
    // updateGroupSpans, updateCurrentGroup and collectGroups can look it up, and restoreLayouts
    // removes it.
    DescriptorMap groupMap = GraphFactory.createMap();
    // hash used to collect groups
    HashMap groups = new HashMap();
    graph.addDataProvider(EdgeRoutingSettings.GROUP_KEY, groupMap);

    // list of edges that belong to a target group
    EdgeList targetGroupEdges = new EdgeList();

    EdgeCursor ec = graph.edges();
    while (true) {
      if (ec.valid()) {
        // the current edge
        Edge edge = ec.current();

        // the group for this edge
        EdgeGroup edgeGroup = null;
        if (alternateFlow) {
          break;
        }

        // first check whether the edge belongs to a source group
        if (sourcePorts != null && sourcePorts.get(edge) != null) {
          Object portKey = sourcePorts.get(edge);
          // A group is created only if another edge at the same node uses the same port key. A
          // port used by one edge gives no group.
          edgeGroup = isSharedByOther(edge, portKey, sourcePorts, true)
            ? new EdgeGroup(edge.source(), portKey, false) : null;
        }
        if (edgeGroup == null && targetPorts != null && targetPorts.get(edge) != null) {
          Object portKey = targetPorts.get(edge);
          edgeGroup = isSharedByOther(edge, portKey, targetPorts, false)
            ? new EdgeGroup(edge.target(), portKey, true) : null;
          // Only edges of target groups are collected for reversal below.
          if (edgeGroup != null) {
            targetGroupEdges.add(edge);
          }
        }

        if (edgeGroup != null) {
          // re-use an equal group that was found before
          if (groups.containsKey(edgeGroup)) {
            edgeGroup = (EdgeGroup) groups.get(edgeGroup);
            if (alternateFlow) {
              groups.put(edgeGroup, edgeGroup);
            }
          } else {
            groups.put(edgeGroup, edgeGroup);
          }

          // add this edge to the group
          EdgeGroup.getEdges(edgeGroup).add(edge);
          groupMap.set(edge, edgeGroup);
        }
        ec.next();
        if (!alternateFlow) {
          continue;
        }
      }
      // Created only here, after grouping is complete. It stays null when the graph has no port
      // providers, and the reversal loop and restoreLayouts depend on it.
      reversedEdges = GraphFactory.createMap();
      break;
    }

    // reverse the edges of target groups together with their layouts
    EdgeCursor targetCursor = targetGroupEdges.edges();
    while (true) {
      if (targetCursor.valid()) {
        Edge edge = targetCursor.current();
        // The edge and its layout are reversed together so that the stored points keep matching
        // the edge direction. The flag records the reversal so restoreLayouts can undo it.
        graph.reverseEdge(edge);
        GraphUtil.reverseEdgeLayout(graph.getEdgeLayout(edge));
        reversedEdges.setBool(edge, true);
        targetCursor.next();
        if (alternateFlow) {
          break;
        }
        continue;
      }

      // remember the current providers, install own providers
      savedSourceListener = graph.getDataProvider(LayoutKeys.SOURCE_LISTENER_KEY);
      savedTargetListener = graph.getDataProvider(LayoutKeys.TARGET_LISTENER_KEY);
      savedBendFilter = graph.getDataProvider(CandidateFilter.BEND_FILTER);
      savedEdgeFilter = graph.getDataProvider(CandidateFilter.EDGE_FILTER);
      // remember the ports that were set, replace them by data providers
      savedSourcePorts = sourcePorts;
      savedTargetPorts = targetPorts;
      graph.addDataProvider(LayoutKeys.SOURCE_LISTENER_KEY, new SpanListener(this));
      graph.addDataProvider(LayoutKeys.TARGET_LISTENER_KEY, new BendListener(this));
      graph.addDataProvider(CandidateFilter.BEND_FILTER, new PortListener(this));
      graph.addDataProvider(CandidateFilter.EDGE_FILTER, new TailListener(this));
      graph.addDataProvider(LayoutKeys.SOURCE_PORT_KEY, new HeadListener(this));
      graph.addDataProvider(LayoutKeys.TARGET_PORT_KEY, new ChangeListener(this));
      break;
    }

    // install an edge layout provider that decorates the layouts of group edges
    DescriptorMap layouts = GraphFactory.createMap();
    // Every edge gets a descriptor. Group edges get a wrapping descriptor that knows whether the
    // edge was reversed, and other edges keep the configured one.
    EdgeCursor layoutCursor = graph.edges();
    while (layoutCursor.valid()) {
      Edge edge = layoutCursor.current();
      SpacingSettings defaultLayout = getView().getConfiguration().getEdgeLayoutDescriptor(edge);
      if (alternateFlow) {
        return;
      }
      if (groupMap.get(edge) != null) {
        layouts.set(edge, new RouteLayoutDescriptor(this, defaultLayout, edge,
          reversedEdges.getBool(edge)));
        if (alternateFlow) {
          layouts.set(edge, defaultLayout);
        }
      } else {
        layouts.set(edge, defaultLayout);
      }
      layoutCursor.next();
      if (alternateFlow) {
        break;
      }
    }
    savedLayoutDescriptors = graph.getDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY);
    graph.addDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY, layouts);
  }

  /**
   * Determines whether the port of the given edge at its source (or target) node is
   * also used by another edge at that node.
   */
  private static boolean isSharedByOther(Edge edge, Object portKey,
      EdgeGridState portInfo, boolean isSourcePort) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    // A source port is shared only among the out-edges of the source node, and a target port only
    // among the in-edges of the target node.
    EdgeCursor ec = isSourcePort ? edge.source().outEdges() : edge.target().inEdges();
    while (ec.valid()) {
      // find edge that uses the same port
      Edge other = ec.current();
      // Port keys are compared by equality, as groups are, so two equal but distinct key objects
      // form a group.
      if (other != edge && portKey.equals(portInfo.get(other))) {
        return true;
      }
      ec.next();
      if (alternateFlow) {
        break;
      }
    }
    return false;
  }

  /**
   * Restores the providers that have been present before
   * {@link #installGroupListeners()} was called and reverses the reversed edges back.
   */
  private void restoreLayouts() {
    long keySeed = PolylineRouteCache.keySeed ^ 0x2C4E358C2D17L;
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;

    Graph graph = getView().getGraph();

    // Each key either gets its saved provider back or is removed. Either way, no provider
    // installed by this class stays in the graph.
    if (savedSourceListener != null) {
      graph.addDataProvider(LayoutKeys.SOURCE_LISTENER_KEY, savedSourceListener);
      savedSourceListener = null;
      if (alternateFlow) {
        graph.removeDataProvider(LayoutKeys.SOURCE_LISTENER_KEY);
      }

    } else {
      graph.removeDataProvider(LayoutKeys.SOURCE_LISTENER_KEY);
    }
    if (savedTargetListener != null) {
      graph.addDataProvider(LayoutKeys.TARGET_LISTENER_KEY, savedTargetListener);
      savedTargetListener = null;
      if (alternateFlow) {
        graph.removeDataProvider(LayoutKeys.TARGET_LISTENER_KEY);
      }

    } else {
      graph.removeDataProvider(LayoutKeys.TARGET_LISTENER_KEY);
    }
    if (savedBendFilter != null) {
      graph.addDataProvider(CandidateFilter.BEND_FILTER, savedBendFilter);
      savedBendFilter = null;
      if (alternateFlow) {
        graph.removeDataProvider(CandidateFilter.BEND_FILTER);
      }

    } else {
      graph.removeDataProvider(CandidateFilter.BEND_FILTER);
    }
    if (savedEdgeFilter != null) {
      graph.addDataProvider(CandidateFilter.EDGE_FILTER, savedEdgeFilter);
      savedEdgeFilter = null;
      if (alternateFlow) {
        graph.removeDataProvider(CandidateFilter.EDGE_FILTER);
      }

    } else {
      graph.removeDataProvider(CandidateFilter.EDGE_FILTER);
    }
    if (savedSourcePorts != null) {
      graph.addDataProvider(LayoutKeys.SOURCE_PORT_KEY, savedSourcePorts);
      savedSourcePorts = null;
      if (alternateFlow) {
        graph.removeDataProvider(LayoutKeys.SOURCE_PORT_KEY);
      }

    } else {
      graph.removeDataProvider(LayoutKeys.SOURCE_PORT_KEY);
    }
    if (savedTargetPorts != null) {
      graph.addDataProvider(LayoutKeys.TARGET_PORT_KEY, savedTargetPorts);
      savedTargetPorts = null;
      if (alternateFlow) {
        graph.removeDataProvider(LayoutKeys.TARGET_PORT_KEY);
      }

    } else {
      graph.removeDataProvider(LayoutKeys.TARGET_PORT_KEY);
    }
    if (savedLayoutDescriptors != null) {
      graph.addDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY,
        savedLayoutDescriptors);
      savedLayoutDescriptors = null;
      if (alternateFlow) {
        graph.removeDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY);
      }

    } else {
      graph.removeDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY);
    }

    // reverse the edges of target groups back
    EdgeCursor ec = graph.edges();
    while (true) {
      if (ec.valid()) {
        Edge edge = ec.current();
        if (alternateFlow) {
          break;
        }
        if (reversedEdges.getBool(edge)) {
          graph.reverseEdge(edge);
          GraphUtil.reverseEdgeLayout(graph.getEdgeLayout(edge));
        }
        ec.next();
        if (!alternateFlow) {
          continue;
        }
      }
      graph.removeDataProvider(EdgeRoutingSettings.GROUP_KEY);
      break;
    }
    // After this, getReversedEdges returns null until the next installGroupListeners.
    reversedEdges = null;
  }

  /**
   * Computes the spacing of the edge groups of the given context and stores the
   * current bends of their edges.
   *
   * @param context the routing context
   */
  protected void updateGroupSpans(RoutingContext context) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    super.updateGroupSpans(context);
    if (!hasPortGroups) {
      return;
    }

    DiagramView view = getView();
    Graph graph = view.getGraph();
    EdgeGridState groupMap = graph.getDataProvider(EdgeRoutingSettings.GROUP_KEY);
    if (groupMap != null) {
      // The set removes duplicates while the list keeps the order in which groups are first met
      // among the context's edges.
      HashSet lookup = new HashSet();
      ArrayList groups = new ArrayList(2);
      EdgeCursor allEdges = context.edges();
      while (allEdges.valid()) {
        EdgeGroup edgeGroup = (EdgeGroup) groupMap.get(allEdges.current());
        if (alternateFlow) {
          return;
        }
        if (edgeGroup != null && lookup.add(edgeGroup)) {
          groups.add(edgeGroup);
        }
        allEdges.next();
        if (alternateFlow) {
          break;
        }
      }
      SpacingSettings layoutDefaults = view.getConfiguration().getDefaultEdgeLayoutDescriptor();
      for (Iterator groupIter = groups.iterator(); groupIter.hasNext();) {
        EdgeGroup ripupGroup = (EdgeGroup) groupIter.next();
        // The processed flag stays set, so spacing and bends of a group are gathered once even if
        // later contexts contain it again.
        if (EdgeGroup.isProcessed(ripupGroup)) {
          continue;
        }
        double gap = 0.0;
        // find the maximum spacing of the edges of the group
        for (int i = 0; i < EdgeGroup.getEdges(ripupGroup).size(); i++) {
          Edge e = (Edge) EdgeGroup.getEdges(ripupGroup).get(i);
          // Descriptors describe the edge in its original direction. For a reversed edge the
          // shared port is at the target, so the target spacing applies.
          boolean reversed = reversedEdges.getBool(e);
          SpacingSettings layout;
          if (savedLayoutDescriptors != null) {
            layout = (SpacingSettings) savedLayoutDescriptors.get(e);
            if (layout == null) {
              // use a default layout if no layout information is available
              layout = layoutDefaults;
            }
          } else {
            layout = layoutDefaults;
          }
          // The group uses the largest spacing of its edges. For example, spacings of 5 and 8 give
          // 8.
          gap = Math.max(gap,
            reversed ? layout.getTargetSpacing() : layout.getSourceSpacing());
          if (alternateFlow) {
            break;
          }
        }
        EdgeGroup.setSpacing(ripupGroup, gap);

        // gather the current bends of the edges that are not fixed
        for (int i = 0; i < EdgeGroup.getEdges(ripupGroup).size(); i++) {
          Edge e = (Edge) EdgeGroup.getEdges(ripupGroup).get(i);
          // Fixed edges contribute no bends to the group.
          boolean fixed = view.getConfiguration().isFixed(e, graph);
          if (!fixed) {
            PathInfo info = context.getPreviousPaths().getEdgeInfo(e);
            if (info != null && info.route != null) {
              ArrayList path = info.route.getBends();
              for (int j = 0; j < path.size(); j++) {
                Bend b = (Bend) path.get(j);
                // store bends whose cell is not linked to the edge's target
                if (!containsEdgeRef(b.getCell(), e.target())) {
                  ripupGroup.addBend(b);
                }
                if (alternateFlow) {
                  break;
                }
              }
            }
          }
        }
        EdgeGroup.setProcessed(ripupGroup, true);
        if (alternateFlow) {
          return;
        }
      }
    }
  }

  /**
   * Updates the current edge group and clears the caches if the group changed.
   *
   * @param context the routing context
   */
  protected void updateCurrentGroup(RoutingContext context) {
    super.updateCurrentGroup(context);
    if (!hasPortGroups) {
      return;
    }
    currentGroup = (EdgeGroup) getView().getGraph().getDataProvider(EdgeRoutingSettings.GROUP_KEY)
      .get(context.getCurrentEdge());
    // Caches live only while consecutive edges belong to equal groups. An ungrouped edge or a
    // change of group clears them, so cached bends never carry over to another group.
    if (currentGroup == null || previousGroup == null || !previousGroup.equals(currentGroup)) {
      clearCaches();
    }
    previousGroup = currentGroup;
  }

  private void clearCaches() {
    cachedBends.clear();
    replacedBends.clear();
  }

  /**
   * Applies the cached bends to the current edge if it belongs to an edge group.
   *
   * @param context the routing context
   */
  protected void onEdgeChanged(RoutingContext context) {
    if (!hasPortGroups) {
      return;
    }

    if (currentGroup != null) {
      applyCachedRoutes(context);
    }
  }

  /**
   * Finalize the routing for the group edges of the given context.
   *
   * @param context routing context to use for partial rerouting
   */
  protected void routeGroups(RoutingContext context) {
    if (!hasPortGroups) {
      return;
    }

    // Each group appears once, in the order of the first of its edges in the context.
    List groups = collectGroups(context);

    // put the cached bends back into the paths
    adjustGroupPoints(groups);

    // sync route-cache
    syncMappedEdges(groups);

    // This step runs after paths and ranges are updated, so the clustering sees the cached bends
    // with their final ranges.
    assignEdgeBends(context, groups);
  }

  /**
   * @param context the routing context
   * @return a list of unique EdgeGroups
   */
  private List collectGroups(RoutingContext context) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    Set group = new HashSet();
    ArrayList groups = new ArrayList(2);
    EdgeGridState groupMap = getView().getGraph().getDataProvider(
      EdgeRoutingSettings.GROUP_KEY);
    for (EdgeCursor ec = context.edges(); ec.valid(); ec.next()) {
      Edge edge = ec.current();
      if (groupMap != null && groupMap.get(edge) != null
        && group.add(groupMap.get(edge))) {
        groups.add(groupMap.get(edge));
      }
      if (alternateFlow) {
        break;
      }
    }
    return groups;
  }

  /**
   * Replaces the bends of the group edges' paths that were replaced before by their
   * cached counterparts again and aligns the following bend with it.
   *
   * @param groups the edge groups
   */
  private void adjustGroupPoints(List groups) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    for (Iterator ec = groups.iterator(); ec.hasNext();) {
      EdgeGroup group = (EdgeGroup) ec.next();
      for (int i = 0; i < EdgeGroup.getEdges(group).size(); i++) {
        Edge edge = (Edge) EdgeGroup.getEdges(group).get(i);
        BendPath path = getContext().getCurrentPaths().getPath(edge);

        // replacedBends lists the path bends that were substituted by cached bends. Each one is
        // swapped for its cached bend at the same index.
        if (path != null && replacedBends.containsKey(path)) {
          for (Bend currentPoint : (List<Bend>) replacedBends.get(path)) {
            Bend cachedBend = (Bend) cachedBends.get(currentPoint);

            final int index = path.indexOf(currentPoint);
            path.setBend(index, cachedBend);

            if (path.bendCount() > index + 1) {
              // The following bend is aligned with the inserted one so that the segment between
              // them stays consistent.
              path.getBend(index + 1).alignWith(cachedBend);
              if (alternateFlow) {
                break;
              }
            }
          }
        }
        if (alternateFlow) {
          return;
        }
      }
    }
  }

  /**
   * Copies the range of each cached group bend to its new counterpart.
   *
   * @param groups the edge groups
   */
  private void syncMappedEdges(List groups) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    for (Iterator group = groups.iterator(); group.hasNext();) {
      List bends = EdgeGroup.getBends((EdgeGroup) group.next());
      if (!bends.isEmpty()) {
        for (Iterator bendIter = bends.iterator(); bendIter.hasNext();) {
          Bend oldBend = (Bend) bendIter.next();
          // Only bends that have a cached counterpart pass their range on to it.
          if (cachedBends.containsKey(oldBend)) {
            ((Bend) cachedBends.get(oldBend)).setRange(oldBend.getRange());
            if (alternateFlow) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Groups the paths of each edge group by their first bend and processes each set of
   * paths that start with the same bend.
   *
   * @param context the routing context
   * @param groups the edge groups
   */
  private void assignEdgeBends(RoutingContext context, List groups) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    GridParameters grid = getView().getConfiguration().getGrid();

    for (Iterator groupIter = groups.iterator(); groupIter.hasNext();) {
      EdgeGroup group = (EdgeGroup) groupIter.next();
      ArrayList edgesToCheck = new ArrayList(EdgeGroup.getEdges(group).size());
      for (int i = 0; i < EdgeGroup.getEdges(group).size(); i++) {
        Edge currentEdge = (Edge) EdgeGroup.getEdges(group).get(i);
        BendPath path = context.getCurrentPaths().getPath(currentEdge);
        // If an edge has no current path, its previous path is used. Edges with neither are left
        // out.
        if (path == null) {
          path = context.getPreviousPaths().getPath(currentEdge);
        }
        if (path != null) {
          edgesToCheck.add(path);
        }
        if (alternateFlow) {
          break;
        }
      }

      // Each pass takes the first remaining path as a reference and gathers every path whose first
      // bend matches it.
      while (!edgesToCheck.isEmpty()) {
        Bend firstBend = null;
        ArrayList currentlyConnected = new ArrayList(edgesToCheck.size());
        ArrayList allPaths = new ArrayList(edgesToCheck.size());

        for (int i = 0; i < edgesToCheck.size(); i++) {
          BendPath path = (BendPath) edgesToCheck.get(i);
          Bend bend = path.getBend(0);
          if (firstBend == null) {
            firstBend = bend;
            allPaths.add(path);
            currentlyConnected.add(context.getPreviousPaths().getPathInfo(path));
          } else if (firstBend.equals(bend) || firstBend.getCell().equals(bend.getCell())
            && firstBend.getDirection() == bend.getDirection()
            && (firstBend.getDirection() == null
              || firstBend.getRange().matches(bend.getRange()))) {
            currentlyConnected.add(context.getPreviousPaths().getPathInfo(path));
            allPaths.add(path);
          }
          if (alternateFlow) {
            break;
          }
        }

        // Only clusters of two or more paths are expanded, breadth first from level 0, until no
        // candidate yields children.
        if (currentlyConnected.size() > 1) {
          ItemList queue = new ItemList();
          queue.add(new CandidateNode(currentlyConnected, 0, grid));

          // expand the candidates level by level until no candidate has children
          while (!queue.isEmpty()) {
            ItemList children = ((CandidateNode) queue.remove(0)).expand();
            if (children.size() > 0) {
              queue.appendAll(children);
              if (alternateFlow) {
                break;
              }
            }
          }
        }
        if (edgesToCheck.size() == allPaths.size()) {
          edgesToCheck.clear();
          if (!alternateFlow) {
            continue;
          }
        }

        // The reference path is always in allPaths, so the list shrinks on every pass and the loop
        // ends.
        edgesToCheck.removeAll(allPaths);
        if (alternateFlow) {
          return;
        }
      }
    }
  }

  /**
   * Returns the margin that the edge with the given Bend will have in the current
   * edge group.
   *
   * @param bend the bend
   * @return the margin that the edge with the given Bend will have in the current
   *         edge group
   */
  protected double getGroupSpacing(Bend bend) {
    // Grid spacing applies only while the current group has bends and the given bend is not one of
    // its fixed bends. Otherwise the margin is 0.
    if (currentGroup != null && !EdgeGroup.getBends(currentGroup).isEmpty()
      && !EdgeGroup.getFixedBends(currentGroup).contains(bend)) {
      return getContext().getSettings().getGrid().getSpacing();
    }
    return 0.0d;
  }

  /**
   * Adds the bends of the current edge group to the given list.
   *
   * @param bends the list to fill
   */
  protected void addGroupBends(List bends) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    if (hasPortGroups && currentGroup != null) {
      for (Iterator bendIter = EdgeGroup.getBends(currentGroup).iterator(); bendIter.hasNext();) {
        Bend currentPoint = (Bend) bendIter.next();
        // Bends handed out are marked not fixed. This changes the shared group bends themselves,
        // not copies.
        currentPoint.setFixed(false);
        bends.add(currentPoint);
        if (alternateFlow) {
          break;
        }
      }
    }
  }

  /**
   * Applies the cached bends to the path of the current edge. A bend whose range still
   * matches is kept, otherwise it is replaced in the current group by a copy with the
   * new range.
   *
   * @param context the routing context
   */
  private void applyCachedRoutes(RoutingContext context) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    BendPath path = context.getCurrentPaths().getPath(context.getCurrentEdge());
    if (path == null) {
      return;
    }
    ArrayList bends = new ArrayList(path.bendCount());
    HashMap originals = new HashMap();
    collectPathBends(context, bends, originals);
    for (int i = 0; i < bends.size(); i++) {
      Bend cachedBend = (Bend) bends.get(i);
      Bend oldBend = (Bend) originals.get(cachedBend);

      // If the anchor's range still matches the bend, the bend is kept in the group. Otherwise a
      // copy of the cached bend with the anchor's range replaces it.
      final BendRange memberConstraint = lookupAnchor(path, oldBend).getRange();
      keep: {
        if (memberConstraint.matches(oldBend.getRange())) {
          // store the Bend to be kept the same
          currentGroup.addBend(oldBend);
          if (!alternateFlow) {
            break keep;
          }
        }
        final Bend newBend = new Bend(cachedBend);
        newBend.setRange(memberConstraint);

        // remember the original of the new bend
        cachedBends.put(newBend, cachedBend);

        currentGroup.removeBend(oldBend);
        currentGroup.addBend(newBend);
      }
      if (alternateFlow) {
        break;
      }
    }
  }

  private BendAnchor lookupAnchor(BendPath path, Bend bend) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    PathInfo info = getContext().getPreviousPaths().getPathInfo(path);
    // If the path has no anchor for the bend directly, the anchor of the replaced member whose
    // cached counterpart equals the bend is used.
    BendAnchor anchor = info.getAnchor(bend);
    if (anchor != null) {
      return anchor;
    }
    for (Bend member : (List<Bend>) replacedBends.get(path)) {
      Object cached = cachedBends.get(member);
      // use the anchor of the replaced bend whose cached counterpart is the given bend
      while (cached.equals(bend)) {
        cached = info.getAnchor(member);
        if (!alternateFlow) {
          return (BendAnchor) cached;
        }
      }
    }
    return null;
  }

  private void collectPathBends(RoutingContext context, List bends, HashMap originals) {
    boolean alternateFlow = EdgeRoutingSettings.alternateFlow;
    BendPath path = context.getCurrentPaths().getPath(context.getCurrentEdge());
    if (path == null) {
      return;
    }
    int count = path.bendCount();
    for (int i = 0; i < count; i++) {
      Bend currentPoint = path.getBend(i);
      // The cost of every bend of the path is reset, including bends in the source and target
      // cells.
      currentPoint.setCost(0.0);

      GridCell cell = currentPoint.getCell();
      // skip bends in the source and target cells
      if (!context.isSourceCell(cell) && !context.isTargetCell(cell)) {
        // if there is a cached bend, use it instead
        Bend cachedBend = cachedBends.containsKey(currentPoint)
          ? (Bend) cachedBends.get(currentPoint) : currentPoint;

        // remember the replaced bend of this path
        if (currentPoint != cachedBend) {
          List members = (List) replacedBends.get(path);
          if (members == null) {
            members = new ArrayList(3);
            replacedBends.put(path, members);
          }
          members.add(currentPoint);
        }
        // originals maps each returned bend back to the bend actually in the path. The two differ
        // only when a cached bend was substituted.
        originals.put(cachedBend, currentPoint);
        bends.add(cachedBend);
      }
      if (alternateFlow) {
        break;
      }
    }
  }

  /**
   * Missing attribute lists count as not containing the node.
   */
  private boolean containsEdgeRef(GridCell cell, Node destination) {
    List predecessors = getIncomingEdges(cell);
    if (predecessors != null && predecessors.contains(destination)) {
      return true;
    }
    List successors = getOutgoingEdges(cell);
    return successors != null && successors.contains(destination);
  }

  private List getOutgoingEdges(GridCell cell) {
    return (List) cell.getAttribute(Group.OUTGOING);
  }

  private List getIncomingEdges(GridCell cell) {
    return (List) cell.getAttribute(Group.INCOMING);
  }

  static DescriptorMap getReversedEdges(PolylineRouteCache cache) {
    return cache.reversedEdges;
  }

  /**
   * These accessors return the providers saved by installGroupListeners. They return null after
   * restoreLayouts, and also when the key had no provider before.
   */
  static EdgeGridState getSavedTargetListener(PolylineRouteCache cache) {
    return cache.savedTargetListener;
  }

  static EdgeGridState getSavedSourceListener(PolylineRouteCache cache) {
    return cache.savedSourceListener;
  }

  static EdgeGridState getSavedEdgeFilter(PolylineRouteCache cache) {
    return cache.savedEdgeFilter;
  }

  static EdgeGridState getSavedBendFilter(PolylineRouteCache cache) {
    return cache.savedBendFilter;
  }

  static EdgeGridState getSavedTargetPorts(PolylineRouteCache cache) {
    return cache.savedTargetPorts;
  }

  static EdgeGridState getSavedSourcePorts(PolylineRouteCache cache) {
    return cache.savedSourcePorts;
  }
}
