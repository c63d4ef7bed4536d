/*
 * Gives each edge whose size is still 0 or 50 a new size. The size comes from that edge's integer
 * in the SizeSettings.KEY grid when it is positive, otherwise from settings.defaultSize().
 */
package app.layout.force;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;

class DefaultSizeApplier
implements LayoutStep {
    private SizeSettings settings;

    DefaultSizeApplier(SizeSettings settings) {
        this.settings = settings;
    }

    public void apply(LayoutContext context, GraphInformation information) {
        EdgeGridState sizeSettings = information.getGraph().getEdgeGrid(SizeSettings.KEY);
        EdgeCursor cursor = information.getGraph().edgeCursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            EdgeSize bundle = (EdgeSize)information.dataOf(edge);
            // Any other size counts as already chosen and is left unchanged.
            if (bundle.getSize() == 0.0 || bundle.getSize() == 50.0) {
                double newSize = this.settings.defaultSize();
                // When the graph has no such grid, the default applies to every edge being
                // resized.
                if (sizeSettings != null) {
                    int size = sizeSettings.getInt(edge);
                    if (size > 0) {
                        newSize = size;
                    }
                }
                bundle.setSize(newSize);
            }
            cursor.advance();
        }
    }
}
