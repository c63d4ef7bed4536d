/*
 * Stores the routing state of one grid cell: its column and row, its x and y extent, the obstacles
 * lying in or near it, the segment tracks through it with their edges, and a free attribute map.
 */
package layout.router.polyline;

import app.graph.Edge;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cell of the router's grid: a rectangle between two neighbouring vertical and two neighbouring
 * horizontal lines of the grid. It knows the obstacles (nodes, or label boxes) whose box holds it,
 * those whose box widened by the node to edge distance holds it, and the tracks of the segments
 * already routed through it. Further facts are kept as attributes.
 */
public class GridCell {
  final int column;
  final int row;
  final Interval xRange;
  final Interval yRange;
  /**
   * Obstacles whose box holds the cell; near holds those whose box, widened by the node to edge
   * distance, holds it.
   */
  final List<Object> inside = new ArrayList<>(1);
  final List<Object> near = new ArrayList<>(1);
  /** The y of the horizontal and the x of the vertical segments through the cell, and their edges. */
  final List<Double> hTracks = new ArrayList<>(2);
  /**
   * Parallel to hTracks: the edge at index i owns the track at index i, so both lists must change
   * together; vTracks and vEdges follow the same rule.
   */
  final List<Edge> hEdges = new ArrayList<>(2);
  final List<Double> vTracks = new ArrayList<>(2);
  final List<Edge> vEdges = new ArrayList<>(2);
  /**
   * Keys are matched by equals, such as Group.OUTGOING; getAttribute returns null for a key that
   * was never set.
   */
  private final Map<Object, Object> attributes = new HashMap<>();

  GridCell(int column, int row, Interval xRange, Interval yRange) {
    this.column = column;
    this.row = row;
    this.xRange = xRange;
    this.yRange = yRange;
  }

  public Object getAttribute(Object key) {
    return attributes.get(key);
  }

  public void setAttribute(Object key, Object value) {
    attributes.put(key, value);
  }

  /** The range across a segment that runs through the cell horizontally or vertically. */
  Interval across(boolean horizontal) {
    // A horizontal segment's position across the cell is a y, so it gets yRange; a vertical one
    // gets xRange.
    return horizontal ? yRange : xRange;
  }

  List<Double> tracks(boolean horizontal) {
    return horizontal ? hTracks : vTracks;
  }

  List<Edge> trackEdges(boolean horizontal) {
    return horizontal ? hEdges : vEdges;
  }
}
