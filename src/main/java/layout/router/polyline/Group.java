/*
 * Keeps a mutable list of edges routed together, and two string keys for GridCell attributes that
 * record nodes whose edges leave or enter through that cell.
 */
package layout.router.polyline;

import app.graph.Edge;
import java.util.ArrayList;
import java.util.List;

/**
 * Edges that the router lays out together. The keys name the attributes of the grid cells that list
 * the nodes whose routed edges leave ({@link #OUTGOING}) or enter ({@link #INCOMING}) their node
 * through the cell.
 */
public class Group {
  public static final Object OUTGOING = "Group.OUTGOING";
  public static final Object INCOMING = "Group.INCOMING";

  final List<Edge> edges = new ArrayList<>();
}
