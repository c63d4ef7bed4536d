/*
 * Adapts layout vertices to the WeightFunction interface. weightOf returns the weight of the
 * node's vertex from the graph information, or 0 for a node with no vertex.
 */
package app.layout.force;

import app.graph.Node2;
import app.layout.force.weighting.WeightFunction;

class WeightLookup
implements WeightFunction {
    private final GraphInformation graphInformation;
    private final LayoutWeights owner;

    WeightLookup(LayoutWeights owner, GraphInformation graphInformation) {
        this.owner = owner;
        this.graphInformation = graphInformation;
    }

    @Override
    public double weightOf(Node2 node) {
        Vertex v = this.graphInformation.vertexOf(node);
        if (v == null) {
            return 0.0;
        }
        return v.getWeight();
    }
}
