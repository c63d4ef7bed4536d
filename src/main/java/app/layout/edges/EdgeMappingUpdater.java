/*
 * A CombinedMapping whose flags are the reversed-edge marks: a marked edge reads the turned
 * provider, and any other edge reads the original one.
 */
package app.layout.edges;

import app.graph.DataProvider;

/**
 * The port arrays as the edge orientation shows them: a reversed edge reads its turned array, any
 * other edge the original one.
 */
class EdgeMappingUpdater extends CombinedMapping {
    EdgeMappingUpdater(EdgeOrientationLayouter outer, DataProvider reversed, DataProvider turned, DataProvider original) {
        super(reversed, turned, original);
    }
}
