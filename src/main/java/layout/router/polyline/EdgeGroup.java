/*
 * Identifies a group by node, port and end only, so equal groups made separately meet in hash
 * maps. The lists, the processed flag and the spacing belong to each object. Other router classes
 * read and set that state through the static accessors, which hand out the lists themselves.
 */
package layout.router.polyline;

import app.graph.Node;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The edges that share a port at a node: at their source, or at their target. Two groups of the same
 * node, port and end are equal. The group keeps the bends its routed edges may share, the port bends
 * of its edges that are not routed (fixed), and its spacing: the length its edges run together from
 * the port.
 */
public class EdgeGroup extends Group {
  private final Node node;
  private final Object port;
  private final boolean atTarget;
  private final List<Bend> bends = new ArrayList<>();
  private final List<Bend> fixedBends = new ArrayList<>();
  private double spacing;
  private boolean processed;

  EdgeGroup(Node node, Object port, boolean atTarget) {
    this.node = node;
    this.port = port;
    this.atTarget = atTarget;
  }

  static List getEdges(EdgeGroup group) {
    return group.edges;
  }

  static List getBends(EdgeGroup group) {
    return group.bends;
  }

  static List getFixedBends(EdgeGroup group) {
    return group.fixedBends;
  }

  static boolean isProcessed(EdgeGroup group) {
    return group.processed;
  }

  static void setProcessed(EdgeGroup group, boolean processed) {
    group.processed = processed;
  }

  static double getSpacing(EdgeGroup group) {
    return group.spacing;
  }

  static void setSpacing(EdgeGroup group, double spacing) {
    group.spacing = spacing;
  }

  void addBend(Bend bend) {
    // A shared bend is kept at most once; Bend does not override equals, so the check compares
    // identity.
    if (!bends.contains(bend)) {
      bends.add(bend);
    }
  }

  void removeBend(Bend bend) {
    bends.remove(bend);
  }

  public boolean equals(Object o) {
    if (!(o instanceof EdgeGroup)) {
      return false;
    }
    EdgeGroup other = (EdgeGroup) o;
    // Nodes compare by identity and ports by equals, so distinct port objects that are equal make
    // one group.
    return node == other.node && atTarget == other.atTarget && Objects.equals(port, other.port);
  }

  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal groups hash alike.
    return Objects.hash(node, port, atTarget);
  }
}
