/*
 * Collects the nodes assigned to one cluster layout and keeps a running bounding box of their
 * rectangles from the graph context. It reports that box's size and midpoint padded by the
 * layout's column and row margins. addNode does both the recording and the widening, so nodes must
 * go through it for the extent to be right.
 */
package app.layout.force;

import app.geom.Rect;
import app.graph.Node2;
import app.graph.NodeList2;
import app.layout.Graph;
import app.layout.grid.Column;
import app.layout.grid.Row;

class ClusterBounds {
    private final ClusterLayout layout;
    private final NodeList2 nodes;
    private final Graph context;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    ClusterBounds(ClusterLayout layout, Graph context) {
        // Sentinels: the first addNode replaces all four. With no nodes, width and height come out
        // as a huge negative number plus the margins.
        this.minX = Double.MAX_VALUE;
        this.maxX = -Double.MAX_VALUE;
        this.minY = Double.MAX_VALUE;
        this.maxY = -Double.MAX_VALUE;
        this.layout = layout;
        this.nodes = new NodeList2();
        this.context = context;
    }

    public ClusterLayout getLayout() {
        return this.layout;
    }

    public NodeList2 getNodes() {
        return this.nodes;
    }

    public void addNode(Node2 node) {
        this.nodes.add(node);
        Rect bounds = this.context.rectOf(node);
        this.minX = Math.min(this.minX, bounds.getX());
        this.maxX = Math.max(this.maxX, bounds.getX() + bounds.getWidth());
        this.minY = Math.min(this.minY, bounds.getY());
        this.maxY = Math.max(this.maxY, bounds.getY() + bounds.getHeight());
    }

    public int getNodeCount() {
        return this.nodes.size();
    }

    /**
     * The partition index is simply the index of the layout's row.
     */
    public int getPartitionIndex() {
        return this.layout.getRow().getIndex();
    }

    public double getWidth() {
        Column column = this.layout.getColumn();
        // Example: nodes spanning x from 10 to 110 with margins 5 and 15 give 100 + 20 = 120.
        return this.maxX - this.minX + column.getLeftMargin() + column.getRightMargin();
    }

    public double getHeight() {
        Row row = this.layout.getRow();
        return this.maxY - this.minY + row.getTopMargin() + row.getBottomMargin();
    }

    public double getLeft() {
        Column column = this.layout.getColumn();
        // Returns the horizontal midpoint of the padded box, not its left edge. With minX 10, left
        // margin 5 and width 120 the result is 5 + 60 = 65.
        return this.minX - column.getLeftMargin() + this.getWidth() / 2.0;
    }

    public double getTop() {
        Row row = this.layout.getRow();
        // The same midpoint calculation as getLeft, applied vertically with the row's top margin
        // and the padded height.
        return this.minY - row.getTopMargin() + this.getHeight() / 2.0;
    }
}
