/*
 * One method: maps every node to a double weight.
 */
package app.layout.force.weighting;

import app.graph.Node2;

/**
 * A weight for each node.
 */
public interface WeightFunction {
    public double weightOf(Node2 node);
}
