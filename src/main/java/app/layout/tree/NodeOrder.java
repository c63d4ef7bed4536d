/*
 * Sorts in descending order, because compare counts b before a. The counts come from
 * TreeLayouter's upper sizes when vertical and from its lower sizes otherwise, looked up again on
 * every comparison. Every table compared must already have a SubtreeSizes entry there.
 */
package app.layout.tree;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders tables by how many innermost tracks they have along the tracks they share (rows when
 * vertical, else columns), most first. A table with fewer is then placed when the tracks beyond
 * its own already have their sizes, which its last row or column takes off its own.
 */
class NodeOrder implements Comparator {
  private final TreeLayouter layouter;
  private final boolean vertical;

  NodeOrder(TreeLayouter layouter, boolean vertical) {
    this.layouter = layouter;
    this.vertical = vertical;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(count(b), count(a));
  }

  private int count(Object table) {
    Map sizes =
        vertical ? TreeLayouter.getUpperSizes(layouter) : TreeLayouter.getLowerSizes(layouter);
    return ((SubtreeSizes) sizes.get(table)).nodes.size();
  }
}
