/*
 * Finds the graph elements under a point (x, y) and sorts them into seven typed lists, plus
 * allElements, which holds every hit across all types. Each constructor first calls setKinds,
 * which resets the lists and packs the requested kind codes into kinds in the order given; it then
 * either scans the whole graph with collect or tests a candidate iterator with collectFrom. The
 * ActionContext constructors choose a detail or overview hit tester from the zoom level and
 * EdgeRealizer.controlFlag. They run collect when the state is not a ZoomAwareState or when that
 * flag is set. Every geometric test goes through the protected hits methods, and every insertion
 * goes through the add methods, which keep each typed list and allElements in step; the has, first
 * and iterate accessors, narrowTo and sameElements read the result.
 */
package app.table;

import app.algo.GraphUtil;
import app.util.HitFilter;
import app.graph.ColorList;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.ItemIterable;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HitSelection {
  /**
   * Kind codes. Their position in kinds sets priority when only one hit is kept, and setKinds
   * accepts only these values 0 to 6.
   */
  public static final int EDGE_PORT_KIND = 0;
  public static final int BEND_KIND = 1;
  public static final int EDGE_LABEL_KIND = 2;
  public static final int EDGE_KIND = 3;
  public static final int NODE_KIND = 4;
  public static final int NODE_LABEL_KIND = 5;
  public static final int ANNOTATION_KIND = 6;
  
  /**
   * Requested kinds with every out-of-range placeholder removed, in call order. It holds 0 to 7
   * entries, duplicates are kept, and it is empty when no valid kind was given.
   */
  int[] kinds;
  private ColorList groupRefs;
  private ColorList nodeRefs;
  private ColorList junctions;
  private ColorList bends;
  private ColorList labels;
  private ColorList handles;
  private ColorList annotations;
  /**
   * Every hit of every type, added alongside its typed list; hasAny, count, firstElement, narrowTo
   * and sameElements all read this list.
   */
  private ColorList allElements;

  /**
   * Requests all seven kinds, so collect scans edge ports, bends, edge labels, edges, nodes,
   * annotations and then node labels; all four flags are true, so invisible elements of every sort
   * are skipped.
   */
  public HitSelection(Graph graph, double x, double y, boolean hit_at_most_one) {
    setKinds(EDGE_PORT_KIND, BEND_KIND, EDGE_LABEL_KIND, EDGE_KIND, NODE_KIND, ANNOTATION_KIND, NODE_LABEL_KIND);
    collect(graph, x, y, hit_at_most_one, true, true, true, true);
  }
  
  /**
   * A single kind with at most one hit kept.
   */
  public HitSelection(Graph graph, double x, double y, int kind) {
    setKinds(kind, -1,-1,-1,-1,-1,-1);
    collect(graph, x, y, true, true, true, true, true);
  }
  
  public HitSelection(Graph graph, double x, double y, int kind, boolean hit_at_most_one) {
    setKinds(kind, -1,-1,-1,-1,-1,-1);
    collect(graph, x, y, hit_at_most_one, true, true, true, true);
  }
  
  /**
   * Any kind argument outside 0 to 6, such as -1, simply drops that slot, so (3, -1, 4, -1, -1,
   * -1, -1) leaves kinds as {3, 4}.
   */
  public HitSelection(Graph graph, double x, double y, boolean hit_at_most_one, int kind0, int kind1, int kind2, int kind3, int kind4, int kind5, int kind6) {
    setKinds(kind0, kind1, kind2, kind3, kind4, kind5, kind6);
    collect(graph, x, y, hit_at_most_one, true, true, true, true);
  }
  
  public HitSelection(ActionContext ctx, double x, double y, boolean hit_at_most_one, int kind) {
    // Pads the remaining six slots with -1 so only the one kind is requested.
    this(ctx, x, y, hit_at_most_one, kind, -1,-1,-1,-1,-1,-1);
  }
  
  public HitSelection(ActionContext ctx, double x, double y, boolean hit_at_most_one, int kind0, int kind1, int kind2, int kind3, int kind4, int kind5, int kind6) {
    setKinds(kind0, kind1, kind2, kind3, kind4, kind5, kind6);
    // With no valid kind, every list stays empty and no hit tester is asked.
    if(kinds.length == 0) return;
    // hitInvisible is true unless the client property is exactly Boolean.TRUE; passed to collect,
    // a true flag means invisible elements are skipped.
    boolean hitInvisible = !Boolean.TRUE.equals(ctx.getClientProperty("Graph2DView.hitTestInvisibleElements"));
    Graph graph = ctx.getGraph();
    EditorState state = ctx.getState();
    if (state instanceof ZoomAwareState) {
      ItemSelector ht;
      // At or above the threshold the detail tester is chosen, but a set controlFlag replaces it
      // with the overview tester; below the threshold the overview tester is used in every case.
      if (ctx.getZoom() >= ctx.getZoomThreshold()) {
        ht = ((ZoomAwareState)state).getDetailHitTester();
        if (EdgeRealizer.controlFlag) {
          ht = ((ZoomAwareState)state).getOverviewHitTester();
        }
      }
      else {
        ht = ((ZoomAwareState)state).getOverviewHitTester();
      }
      // bit mask of the element types the hit tester has to report
      int mask = 0;
      // Each listed kind adds its own bit, e.g. EDGE_KIND and NODE_LABEL_KIND give 0x2 | 0x10 = 0x12.
      for (int i = 0; i < kinds.length; i++) {
        switch (kinds[i]) {
        case EDGE_PORT_KIND:
          mask |= ItemSelector.FILTER_EDGE_PORTS; 
          break;
        case BEND_KIND:
          mask |= ItemSelector.FILTER_BENDS; 
          break;
        case EDGE_LABEL_KIND:
          mask |= ItemSelector.FILTER_EDGE_LABELS; 
          break;
        case EDGE_KIND:
          mask |= ItemSelector.FILTER_EDGES; 
          break;
        case NODE_KIND:
          mask |= ItemSelector.FILTER_NODES; 
          break;
        case NODE_LABEL_KIND: 
          mask |= ItemSelector.FILTER_NODE_LABELS;
          break;
        case ANNOTATION_KIND:
          // ANNOTATION_KIND maps to the node port filter bit; collectFrom uses the same mapping,
          // so the two places must change together.
          mask |= ItemSelector.FILTER_NODE_PORTS;
          break;
        }
      }
      // All four HitOptions slots get the same value, 1 when hitInvisible is true and -1 when it
      // is false.
      int hit = hitInvisible ? 1 : -1;
      // A single requested kind passes count_is_one as true, which makes collectFrom take the
      // first hit of any type rather than rank the hits by position in kinds.
      collectFrom(graph, new HitFilter(ht.candidates(graph, mask), new HitOptions(graph, hit, hit, hit, hit)), x, y, hit_at_most_one, kinds.length == 1);
      // With controlFlag set, collect then also scans the full graph and appends its hits to the
      // same lists as the filtered pass.
      if (!EdgeRealizer.controlFlag) {
        return;
      }
    }
    collect(graph, x, y, hit_at_most_one, hitInvisible, hitInvisible, hitInvisible, hitInvisible);
  }
  
  /**
   * kinds stays empty, the mask -1 asks the tester for every candidate, and count_is_one is true,
   * so the first hit of any type is kept. When the state is not zoom aware, nothing is collected.
   */
  public HitSelection(ActionContext ctx, double x, double y, boolean hit_at_most_one) {
    setKinds(-1,-1,-1,-1,-1,-1,-1);
    Graph graph = ctx.getGraph();
    EditorState state = ctx.getState();
    if (state instanceof ZoomAwareState) {
      ItemSelector ht;
      if (ctx.getZoom() >= ctx.getZoomThreshold()) {
        ht = ((ZoomAwareState)state).getDetailHitTester();
        if (EdgeRealizer.controlFlag) {
          ht = ((ZoomAwareState)state).getOverviewHitTester();
        }
      }
      else {
        ht = ((ZoomAwareState)state).getOverviewHitTester();
      }
      int hit = !Boolean.TRUE.equals(ctx.getClientProperty("Graph2DView.hitTestInvisibleElements")) ? 1 : -1;
      collectFrom(graph, new HitFilter(ht.candidates(graph, -1), new HitOptions(graph, hit, hit, hit, hit)), x, y, hit_at_most_one, true);
    }
  }
  
  /**
   * The caller supplies the candidates, and each object is tested only against the check for its
   * own type.
   */
  public HitSelection(Graph graph, Iterator elements, double cx, double cy, boolean hit_at_most_one, int kind0, int kind1, int kind2, int kind3, int kind4, int kind5, int kind6) {
    setKinds(kind0, kind1, kind2, kind3, kind4, kind5, kind6);
    if(kinds.length == 0) return;
    collectFrom(graph, elements, cx, cy, hit_at_most_one, kinds.length == 1);
  }
  
  /**
   * kinds is empty and count_is_one is true, so every hit is kept, or only the first hit of any
   * type when hit_at_most_one is set.
   */
  public HitSelection(Graph graph, Iterator elements, double cx, double cy, boolean hit_at_most_one) {
    setKinds(-1,-1,-1,-1,-1,-1,-1);
    collectFrom(graph, elements, cx, cy, hit_at_most_one, true);
  }
  
  /**
   * Starts an empty selection with all lists created, ready for the add methods.
   */
  protected HitSelection() {
    setKinds(-1,-1,-1,-1,-1,-1,-1);
  }
  
  /**
   * Builds new lists and copies hs's contents into them, so adding to this selection later does
   * not change hs's lists; kinds is copied element by element.
   */
  protected HitSelection(HitSelection hs) {
    handles = new ColorList();
    if (!hs.handles.isEmpty()) {
      handles.addAll(hs.handles);
    }
    groupRefs = new ColorList();
    if (!hs.groupRefs.isEmpty()) {
      groupRefs.addAll(hs.groupRefs);
    }
    nodeRefs = new ColorList();
    if (!hs.nodeRefs.isEmpty()) {
      nodeRefs.addAll(hs.nodeRefs);
    }
    junctions = new ColorList();
    if (!hs.junctions.isEmpty()) {
      junctions.addAll(hs.junctions);
    }
    bends = new ColorList();
    if (!hs.bends.isEmpty()) {
      bends.addAll(hs.bends);
    }
    labels = new ColorList();
    if (!hs.labels.isEmpty()) {
      labels.addAll(hs.labels);
    }
    annotations = new ColorList();
    if (!hs.annotations.isEmpty()) {
      annotations.addAll(hs.annotations);
    }
    allElements = new ColorList();
    if (!hs.allElements.isEmpty()) {
      allElements.addAll(hs.allElements);
    }
    int size = hs.kinds.length;
    kinds = new int[size];
    System.arraycopy(hs.kinds, 0, kinds, 0, size);
  }
  
  /**
   * Each add method appends to one typed list and to allElements. Adding to a typed list directly
   * would leave count, hasAny and firstElement unaware of that element.
   */
  protected void addJunction(Handle junction) {
    junctions.add(junction);
    allElements.add(junction);
  }
  
  protected void addGroupRef(Edge edgeInGroup) {
    groupRefs.add(edgeInGroup);
    allElements.add(edgeInGroup);
  }
  
  protected void addBend(Anchor bend) {
    bends.add(bend);
    allElements.add(bend);
  }
  
  protected void addNodeRef(Node node) {
    nodeRefs.add(node);
    allElements.add(node);
  }
  
  protected void addLabel(Label l) {
    labels.add(l);
    allElements.add(l);
  }
  
  protected void addHandle(AxisScale handle) {
    handles.add(handle);
    allElements.add(handle);
  }
  
  protected void addAnnotation(Annotation annotation) {
    annotations.add(annotation);
    allElements.add(annotation);
  }
  
  
  /**
   * The hit tests are overridable hooks, and collect, collectFrom and collectOne all use them, so
   * a subclass changes the hit geometry everywhere at once; a node is tested through the
   * EdgeRealizer that graph.getRealizer returns.
   */
  protected boolean hitsNode(EdgeRealizer er, double cx, double cy) {
    return er.contains(cx, cy);
  }
  
  protected boolean hitsLabel(Label label, double cx, double cy) {
    return label.contains(cx, cy);
  }
  
  protected boolean hitsGroup(Group group, double cx, double cy) {
    return group.contains(cx, cy);
  }
  
  protected boolean hitsBend(Anchor bend, double cx, double cy) {
    return bend.contains(cx, cy);
  }
  
  protected boolean hitsJunction(Handle j, double cx, double cy) {
    return j.contains(cx, cy);
  }
  
  protected boolean hitsHandle(AxisScale h, double cx, double cy) {
    return h.contains(cx, cy);
  }
  
  protected boolean hitsAnnotation(Annotation annotation, double cx, double cy) {
    return annotation.contains(cx, cy);
  }
  
  /**
   * Scans the whole graph kind by kind in the order of kinds; with hit_at_most_one the first hit
   * ends the whole call, so earlier kinds take priority. When a flag is true, invisible elements
   * of that sort are skipped. EDGE_PORT_KIND fills handles, BEND_KIND junctions, EDGE_LABEL_KIND bends,
   * EDGE_KIND group refs, NODE_KIND node refs, NODE_LABEL_KIND labels and ANNOTATION_KIND
   * annotations.
   */
  private void collect(Graph graph, double cx, double cy, boolean hit_at_most_one, boolean hitInvisibleNodes, boolean hitInvisibleLabels, boolean hitInvisibleGroups, boolean hitInvisibleBends) {
    // Kinds are processed in the order they are stored in kinds, so an earlier kind is scanned
    // completely before a later one starts.
    for (int m = 0; m < kinds.length; m++) {
      switch (kinds[m]) {
        case EDGE_PORT_KIND: {
          EdgeCursor ec = graph.edges();
          for (ec.toFirst(); ec.ok(); ec.next()) {
            // Both the source and the target handle of each edge's group are tested, so one edge
            // can add two handles when hit_at_most_one is false.
            Group group = graph.getGroup(ec.edge());
            if (hitInvisibleGroups && !group.isVisible()) continue; 
            if (hitsHandle(group.getSourceHandle(), cx, cy)) {
              addHandle(group.getSourceHandle());
              if (hit_at_most_one) return; 
            } 
            if (hitsHandle(group.getTargetHandle(), cx, cy)) {
              addHandle(group.getTargetHandle());
              if (hit_at_most_one) return;
            } 
          } 
          break;
        }
        case BEND_KIND: {
          ElementCursor ec = graph.handleCursor();
          for (ec.toFirst(); ec.ok(); ec.next()) {
            Handle handle = ec.handle();
            // A junction handle counts as visible only when the group of its edge is visible.
            if ((!hitInvisibleGroups || graph.getGroup(handle.getEdge()).isVisible()) && 
              hitsJunction(handle, cx, cy)) {
              addJunction(handle);
              if (hit_at_most_one) return;
            } 
          } 
          break;
        }
        case EDGE_LABEL_KIND: {
          EdgeCursor ec = graph.edges();
          for (ec.toFirst(); ec.ok(); ec.next()) {
            Group group = graph.getGroup(ec.edge());
            // When the flag is set, both the group and each anchor must be visible. Anchors are
            // scanned from the last index down, so if anchors 1 and 2 both cover the point and
            // hit_at_most_one is set, anchor 2 is kept.
            if (!hitInvisibleBends || group.isVisible()) {
              for (int i = group.anchorCount() - 1; i >= 0; i--) {
                Anchor anchor = group.getAnchor(i);
                if ((!hitInvisibleBends || anchor.isVisible()) && 
                  hitsBend(anchor, cx, cy)) {
                  addBend(anchor);
                  if (hit_at_most_one) return;
                } 
              } 
            }
          } 
          break;
        }
        case EDGE_KIND: {
          EdgeCursor ec = graph.edges();
          for (ec.toFirst(); ec.ok(); ec.next()) {
            Group group = graph.getGroup(ec.edge());
            if ((!hitInvisibleGroups || group.isVisible()) && hitsGroup(group, cx, cy)) {
              addGroupRef(ec.edge());
              if (hit_at_most_one) return; 
            } 
          } 
          break;
        }
        case NODE_KIND: {
          Iterator nodes = null;
          // When the graph has a ClusterHelper, nodes come from its iteration starting at its
          // root; otherwise a plain node cursor is used.
          ClusterHelper ch = ClusterHelper.forGraph(graph);
          if (ch != null) {
            Node root = ch.getRoot(graph);
            nodes = ch.iterateNodes(root);
          } 
          else {
            nodes = GraphUtil.toIterator(graph.nodes());
          } 
          while (nodes.hasNext()) {
            Node node = (Node)nodes.next();
            EdgeRealizer er = graph.getRealizer(node);
            if ((!hitInvisibleNodes || er.isVisible()) && 
              hitsNode(er, cx, cy)) {
              addNodeRef(node);
              if (hit_at_most_one) return; 
            } 
          } 
          break;
        }
        case NODE_LABEL_KIND: {
          NodeCursor nc = graph.nodes();
          for (nc.toFirst(); nc.ok(); nc.next()) {
            EdgeRealizer er = graph.getRealizer(nc.node());
            if (!hitInvisibleLabels || er.isVisible())
              for (int i = er.labelCount() - 1; i >= 0; i--) {
                Label label = er.getLabel(i);
                if ((!hitInvisibleLabels || label.isVisible()) && 
                  hitsLabel(label, cx, cy)) {
                  addLabel(label);
                  if (hit_at_most_one) return; 
                } 
              }  
          } 
          break;
        }
        case ANNOTATION_KIND: {
          NodeCursor nc = graph.nodes();
          for (nc.toFirst(); nc.ok(); nc.next()) {
            EdgeRealizer er = graph.getRealizer(nc.node());
            // Annotations are not filtered by visibility; any annotation whose area contains the
            // point is added.
            for (int i = er.annotationCount() - 1; i >= 0; i--) {
              Annotation annotation = er.getAnnotation(i);
              if (hitsAnnotation(annotation, cx, cy)) {
                addAnnotation(annotation);
                if (hit_at_most_one) return;
              } 
            } 
          } 
          break;
        }
      } 
    } 
  }
  
  private void collectFrom(Graph graph, Iterator elements, double cx, double cy, boolean hit_at_most_one, boolean count_is_one) {
    // When every hit is wanted, kinds is not consulted: collectOne adds any element of the seven
    // types that contains the point.
    if (!hit_at_most_one) {
      while (elements.hasNext()) {
        collectOne(graph, elements.next(), cx, cy);
      }
      return;
    }
    if (!count_is_one) {
      // m holds the wanted element types, offsets their priority index in kinds
      int m = 0;
      // offsets is indexed by kind code and holds that kind's position in kinds. Entries for kinds
      // that were not requested stay 0 but are never read, because the mask bit check comes first;
      // if a kind is listed twice, the later position overwrites the earlier one.
      int[] offsets = new int[7];
      for (int i = 0; i < kinds.length; i++) {
        switch (kinds[i]) {
          case EDGE_PORT_KIND:
            m |= ItemSelector.FILTER_EDGE_PORTS; 
            offsets[0] = i; break;
          case BEND_KIND:
            m |= ItemSelector.FILTER_BENDS; 
            offsets[1] = i; break;
          case EDGE_LABEL_KIND:
            m |= ItemSelector.FILTER_EDGE_LABELS; 
            offsets[2] = i; break;
          case EDGE_KIND:
            m |= ItemSelector.FILTER_EDGES; 
            offsets[3] = i; break;
          case NODE_KIND:
            m |= ItemSelector.FILTER_NODES; 
            offsets[4] = i; break;
          case NODE_LABEL_KIND:
            m |= ItemSelector.FILTER_NODE_LABELS; 
            offsets[5] = i; break;
          case ANNOTATION_KIND:
            m |= ItemSelector.FILTER_NODE_PORTS; 
            offsets[6] = i;
        } 
      } 
      // foundOnes has one slot per position in kinds, and each slot is filled at most once.
      // Scanning stops once slot 0 is filled, since nothing can outrank it. For example, with
      // kinds {NODE_KIND, EDGE_KIND}, an edge hit fills slot 1 and the scan continues, then a
      // later node hit fills slot 0 and the scan stops.
      Object[] foundOnes = new Object[kinds.length];
      while (elements.hasNext()) {
        Object o = elements.next();
        if ((m & ItemSelector.FILTER_EDGES) != 0 && foundOnes[offsets[3]] == null && o instanceof Edge) {
          if (hitsGroup(graph.getGroup((Edge)o), cx, cy)) {
            foundOnes[offsets[3]] = o;
            if (offsets[3] == 0)
              break; 
          } 
          // After a type matches, the element is never tested against the later checks, even when
          // it missed; the order Edge, Node, AxisScale, Handle, Anchor, Label, Annotation decides
          // which check an element goes to.
          continue;
        } 
        if ((m & ItemSelector.FILTER_NODES) != 0 && foundOnes[offsets[4]] == null && o instanceof Node) {
          if (hitsNode(graph.getRealizer((Node)o), cx, cy)) {
            foundOnes[offsets[4]] = o;
            if (offsets[4] == 0)
              break; 
          } 
          continue;
        } 
        if ((m & ItemSelector.FILTER_EDGE_PORTS) != 0 && foundOnes[offsets[0]] == null && o instanceof AxisScale) {
          if (hitsHandle((AxisScale)o, cx, cy)) {
            foundOnes[offsets[0]] = o;
            if (offsets[0] == 0)
              break; 
          } 
          continue;
        } 
        if ((m & ItemSelector.FILTER_BENDS) != 0 && foundOnes[offsets[1]] == null && o instanceof Handle) {
          if (hitsJunction((Handle)o, cx, cy)) {
            foundOnes[offsets[1]] = o;
            if (offsets[1] == 0)
              break; 
          } 
          continue;
        } 
        if ((m & ItemSelector.FILTER_EDGE_LABELS) != 0 && foundOnes[offsets[2]] == null && o instanceof Anchor) {
          if (hitsBend((Anchor)o, cx, cy)) {
            foundOnes[offsets[2]] = o;
            if (offsets[2] == 0)
              break; 
          } 
          continue;
        } 
        if ((m & ItemSelector.FILTER_NODE_LABELS) != 0 && foundOnes[offsets[5]] == null && o instanceof Label) {
          if (hitsLabel((Label)o, cx, cy)) {
            foundOnes[offsets[5]] = o;
            if (offsets[5] == 0)
              break; 
          } 
          continue;
        } 
        if ((m & ItemSelector.FILTER_NODE_PORTS) != 0 && foundOnes[offsets[6]] == null && o instanceof Annotation && 
          hitsAnnotation((Annotation)o, cx, cy)) {
          foundOnes[offsets[6]] = o;
          if (offsets[6] == 0)
            break; 
        } 
      } 
      // Only the lowest filled slot is added, so the earliest listed kind that was hit wins. With
      // kinds starting EDGE_PORT_KIND, BEND_KIND and hits for both, only the handle is kept.
      for (int j = 0; j < foundOnes.length; j++) {
        if (foundOnes[j] != null)
          switch (kinds[j]) {
            case EDGE_PORT_KIND:
              addHandle((AxisScale)foundOnes[j]); return;
            case BEND_KIND:
              addJunction((Handle)foundOnes[j]); return;
            case EDGE_LABEL_KIND:
              addBend((Anchor)foundOnes[j]); return;
            case EDGE_KIND:
              addGroupRef((Edge)foundOnes[j]); return;
            case NODE_KIND:
              addNodeRef((Node)foundOnes[j]); return;
            case NODE_LABEL_KIND:
              addLabel((Label)foundOnes[j]); return;
            case ANNOTATION_KIND:
              addAnnotation((Annotation)foundOnes[j]); return;
          }  
      } 
    } else {
      // Here kinds is not consulted: the first element of any of the seven types that contains the
      // point is added, and the method returns.
      while (elements.hasNext()) {
        Object o = elements.next();
        if (o instanceof Edge) {
          if (hitsGroup(graph.getGroup((Edge)o), cx, cy)) {
            addGroupRef((Edge)o);
            return;
          } 
          continue;
        } 
        if (o instanceof Node) {
          if (hitsNode(graph.getRealizer((Node)o), cx, cy)) {
            addNodeRef((Node)o);
            return;
          } 
          continue;
        } 
        if (o instanceof AxisScale) {
          if (hitsHandle((AxisScale)o, cx, cy)) {
            addHandle((AxisScale)o);
            return;
          } 
          continue;
        } 
        if (o instanceof Handle) {
          if (hitsJunction((Handle)o, cx, cy)) {
            addJunction((Handle)o);
            return;
          } 
          continue;
        } 
        if (o instanceof Anchor) {
          if (hitsBend((Anchor)o, cx, cy)) {
            addBend((Anchor)o);
            return;
          } 
          continue;
        } 
        if (o instanceof Label) {
          if (hitsLabel((Label)o, cx, cy)) {
            addLabel((Label)o);
            return;
          } 
          continue;
        } 
        if (o instanceof Annotation && 
          hitsAnnotation((Annotation)o, cx, cy)) {
          addAnnotation((Annotation)o);
          return;
        } 
      } 
    } 
  }
  
  /**
   * Tests one element against the check for its type and adds it on a hit; an object of none of
   * the seven types is ignored.
   */
  private void collectOne(Graph graph, Object o, double cx, double cy) {
    if (o instanceof Edge) {
      if (hitsGroup(graph.getGroup((Edge)o), cx, cy)) {
        addGroupRef((Edge)o);
      }
      return;
    }
    if (o instanceof Node) {
      if (hitsNode(graph.getRealizer((Node)o), cx, cy)) {
        addNodeRef((Node)o);
      }
      return;
    }
    if (o instanceof AxisScale) {
      if (hitsHandle((AxisScale)o, cx, cy)) {
        addHandle((AxisScale)o);
      }
      return;
    }
    if (o instanceof Handle) {
      if (hitsJunction((Handle)o, cx, cy)) {
        addJunction((Handle)o);
      }
      return;
    }
    if (o instanceof Anchor) {
      if (hitsBend((Anchor)o, cx, cy)) {
        addBend((Anchor)o);
      }
      return;
    }
    if (o instanceof Label) {
      if (hitsLabel((Label)o, cx, cy)) {
        addLabel((Label)o);
      }
      return;
    }
    if (o instanceof Annotation && 
      hitsAnnotation((Annotation)o, cx, cy))
      addAnnotation((Annotation)o); 
  }
  
  public boolean hasAny() {
    return !allElements.isEmpty();
  }
  
  public boolean hasMultiple() {
    // Counts across every type, so one node plus one label already counts as multiple.
    return (count() > 1);
  }
  
  int count() {
    return allElements.size();
  }
  
  public ItemIterable iterateAll() {
    return allElements.items();
  }
  
  public ItemIterable iterateNodeRefs() {
    return nodeRefs.items();
  }
  
  public ItemIterable iterateJunctions() {
    return junctions.items();
  }
  
  public ItemIterable iterateGroupRefs() {
    return groupRefs.items();
  }
  
  public ItemIterable iterateHandles() {
    return handles.items();
  }
  
  public ItemIterable iterateLabels() {
    return labels.items();
  }
  
  public ItemIterable iterateBends() {
    return bends.items();
  }
  
  public ItemIterable iterateAnnotations() {
    return annotations.items();
  }
  
  public Object firstElement() {
    // Returns null for an empty selection instead of calling first() on an empty list.
    return allElements.isEmpty() ? null : allElements.first();
  }
  
  public Node firstNodeRef() {
    return nodeRefs.isEmpty() ? null : (Node)nodeRefs.first();
  }
  
  public Handle firstJunction() {
    return junctions.isEmpty() ? null : (Handle)junctions.first();
  }
  
  public Edge firstGroupRef() {
    return groupRefs.isEmpty() ? null : (Edge)groupRefs.first();
  }
  
  public Label firstLabel() {
    return labels.isEmpty() ? null : (Label)labels.first();
  }
  
  public Anchor firstBend() {
    return bends.isEmpty() ? null : (Anchor)bends.first();
  }
  
  public AxisScale firstHandle() {
    return handles.isEmpty() ? null : (AxisScale)handles.first();
  }
  
  public Annotation firstAnnotation() {
    return annotations.isEmpty() ? null : (Annotation)annotations.first();
  }

  // the kinds under the names the mouse modes use: the first hit of each kind, and adding hits

  public ItemIterable items() {
    return iterateAll();
  }

  public app.graph.Node2 getNode() {
    // The cast throws ClassCastException when the first node ref is not a Node2.
    return (app.graph.Node2)firstNodeRef();
  }

  public Edge getEdge() {
    return firstGroupRef();
  }

  public Handle getBend() {
    return firstJunction();
  }

  public Label getNodeLabel() {
    return firstLabel();
  }

  /**
   * Reads from the bends list, the same list that add(Port) and EDGE_LABEL_KIND fill; the cast
   * throws if that element is not a Port.
   */
  public Port getEdgeLabel() {
    return (Port)firstBend();
  }

  public Annotation getNodePort() {
    return firstAnnotation();
  }

  void add(Node node) {
    addNodeRef(node);
  }

  void add(Edge edge) {
    addGroupRef(edge);
  }

  void add(Label label) {
    addLabel(label);
  }

  /**
   * Ports go into the bends list, so firstBend and getEdgeLabel both return them.
   */
  void add(Port label) {
    addBend(label);
  }

  void add(Annotation port) {
    addAnnotation(port);
  }
  
  public boolean hasAnnotations() {
    return !annotations.isEmpty();
  }
  
  public boolean hasHandles() {
    return !handles.isEmpty();
  }
  
  public boolean hasBends() {
    return !bends.isEmpty();
  }
  
  public boolean hasLabels() {
    return !labels.isEmpty();
  }
  
  public boolean hasNodeRefs() {
    return !nodeRefs.isEmpty();
  }
  
  public boolean hasGroupRefs() {
    return !groupRefs.isEmpty();
  }
  
  public boolean hasJunctions() {
    return !junctions.isEmpty();
  }
  
  /**
   * With more than one hit, re-tests every element after the first against (x, y), then re-tests
   * the first element last, so the first element moves to the end when it still hits. For [A, B,
   * C], all still under the point, the result is [B, C, A]. With zero or one element, this object
   * is returned unchanged.
   */
  public HitSelection narrowTo(Graph graph, double x, double y) {
    if (count() > 1) {
      Object lastElement = firstElement();
      Iterator rest = allElements.iterator();
      rest.next();
      // hit_at_most_one false keeps every element that still hits, of any type.
      HitSelection hs = new HitSelection(graph, rest, x, y, false);
      hs.collectOne(graph, lastElement, x, y);
      return hs;
    } 
    return this;
  }
  
  /**
   * Compares allElements as sets in both directions, so order and repeated entries are ignored; a
   * null argument gives false.
   */
  public boolean sameElements(HitSelection other) {
    if (other == null) {
      return false;
    }
    Set<Object> test1 = new HashSet(this.allElements);
    test1.removeAll(other.allElements);
    if (!test1.isEmpty()) {
      return false;
    }
    Set<Object> test2 = new HashSet(other.allElements);
    test2.removeAll(this.allElements);
    return test2.isEmpty();
  }
  
  /**
   * Makes two passes over the seven arguments, one to count the valid codes and one to copy them,
   * so kinds has exactly that length. For example, (4, 4, -1, -1, -1, -1, -1) gives {4, 4}. It
   * also replaces every list with a new empty one.
   */
  private void setKinds(int kind0, int kind1, int kind2, int kind3, int kind4, int kind5, int kind6) {
    this.groupRefs = new ColorList();
    this.nodeRefs = new ColorList();
    this.junctions = new ColorList();
    this.bends = new ColorList();
    this.labels = new ColorList();
    this.handles = new ColorList();
    this.annotations = new ColorList();
    this.allElements = new ColorList();
    int count = 0;
    for (int kinds : new int[] { kind0, kind1, kind2, kind3, kind4, kind5, kind6 }) {
      switch (kinds) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
          count++;
          break;
      } 
    } 
    this.kinds = new int[count];
    count = 0;
    for (int kinds : new int[] { kind0, kind1, kind2, kind3, kind4, kind5, kind6 }) {
      switch (kinds) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
          this.kinds[count++] = kinds;
          break;
      } 
    } 
  }
  
  private static final long xorKey = KeyDecoder.of(6684328150992256299L, -2942005887698363147L, null).advance(8165705882546L);
}
