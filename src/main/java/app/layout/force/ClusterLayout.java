/*
 * A PartitionCell built from the same column and row, adding nothing of its own.
 */
package app.layout.force;

import app.layout.grid.Column;
import app.layout.grid.PartitionCell;
import app.layout.grid.Row;

/**
 * The partition cell whose nodes a ClusterBounds boxes in.
 */
class ClusterLayout
extends PartitionCell {
    ClusterLayout(Column column, Row row) {
        super(column, row);
    }
}
