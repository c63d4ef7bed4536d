/*
 * Value object pairing a column and a row so that extents can serve as hash keys. Extents built
 * from the same cell, or from equal column and row objects, compare equal and share a hash.
 */
package app.layout.force;

import app.layout.grid.Column;
import app.layout.grid.PartitionCell;
import app.layout.grid.Row;

class NodeExtent {
    private final Column horizontal;
    private final Row vertical;

    NodeExtent(PartitionCell cell) {
        this(cell.getColumn(), cell.getRow());
    }

    NodeExtent(Column horizontal, Row vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public Column getHorizontal() {
        return this.horizontal;
    }

    public Row getVertical() {
        return this.vertical;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses exact-class comparison, so an instance of a subclass never equals a plain
        // NodeExtent.
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        NodeExtent that = (NodeExtent)other;
        // Null-tolerant: two null columns count as equal.
        if (this.horizontal != null ? !this.horizontal.equals(that.horizontal) : that.horizontal != null) {
            return false;
        }
        return this.vertical != null ? this.vertical.equals(that.vertical) : that.vertical == null;
    }

    public int hashCode() {
        // Uses the usual 31-multiplier combination, mapping null to 0, consistent with equals.
        int result = this.horizontal != null ? this.horizontal.hashCode() : 0;
        result = 31 * result + (this.vertical != null ? this.vertical.hashCode() : 0);
        return result;
    }
}
