/*
 * Grid indices come from the sorted distinct centre coordinates, so nodes share a column or row
 * only when their x or y values are exactly equal. Nodes are visited row by row and left to right
 * to settle clashes. Then empty columns are dropped, and the column widths and row heights are
 * summed into offsets.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.Node;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Places the nodes for an {@link OrthogonalLayouter} on a grid that keeps their arrangement: the
 * columns follow the nodes' centres from left to right, the rows from top to bottom. A node whose
 * cell is taken moves right to the next free cell of its row. Each column is as wide as its widest
 * node and each row as high as its highest, with the spacing between them; a node sits in the
 * middle of its cell.
 */
public class DefaultConfigurator {
  void placeNodes(Graph graph, double spacing) {
    List<Node> nodes = List.of(graph.getNodeArray());
    TreeSet<Double> xs = new TreeSet<>();
    TreeSet<Double> ys = new TreeSet<>();
    for (Node node : nodes) {
      xs.add(graph.getCenter(node).x);
      ys.add(graph.getCenter(node).y);
    }
    List<Double> xList = new ArrayList<>(xs);
    List<Double> yList = new ArrayList<>(ys);
    Map<Node, int[]> cells = new HashMap<>();
    for (Node node : nodes) {
      Point center = graph.getCenter(node);
      // indexOf matches by Double equals; every node finds its own value, because both lists were
      // built from these same centres.
      cells.put(node, new int[] {xList.indexOf(center.x), yList.indexOf(center.y)});
    }
    // left to right within a row, so that a moved node only pushes the nodes right of it
    List<Node> ordered = new ArrayList<>(nodes);
    ordered.sort(Comparator.comparingInt((Node n) -> cells.get(n)[1]).thenComparingInt(n -> cells.get(n)[0]));
    Set<List<Integer>> taken = new HashSet<>();
    TreeSet<Integer> columns = new TreeSet<>();
    for (Node node : ordered) {
      int[] cell = cells.get(node);
      // The key is the (column, row) pair, and a failed add means the cell is taken. Two nodes at
      // the same centre both start at [0, 0], and the later one in the stable sort moves to [1,
      // 0]. The array is the one stored in cells, so the shift is kept.
      while (!taken.add(List.of(cell[0], cell[1]))) {
        cell[0]++;
      }
      columns.add(cell[0]);
    }
    // columns without nodes take no room; every row keeps its nodes
    List<Integer> columnList = new ArrayList<>(columns);
    double[] widths = new double[columnList.size()];
    double[] heights = new double[yList.size()];
    for (Node node : nodes) {
      int c = columnList.indexOf(cells.get(node)[0]);
      int r = cells.get(node)[1];
      widths[c] = Math.max(widths[c], graph.getWidth(node));
      heights[r] = Math.max(heights[r], graph.getHeight(node));
    }
    double[] left = offsets(widths, spacing);
    double[] top = offsets(heights, spacing);
    for (Node node : nodes) {
      int c = columnList.indexOf(cells.get(node)[0]);
      int r = cells.get(node)[1];
      graph.setCenter(node, left[c] + widths[c] / 2, top[r] + heights[r] / 2);
    }
  }

  private static double[] offsets(double[] sizes, double spacing) {
    double[] offsets = new double[sizes.length];
    for (int i = 1; i < sizes.length; i++) {
      // Each offset is the previous offset plus the previous size plus the spacing. Widths 30 and
      // 50 with spacing 40 give 0 and 70, so the centres land at 15 and 95.
      offsets[i] = offsets[i - 1] + sizes[i - 1] + spacing;
    }
    return offsets;
  }
}
