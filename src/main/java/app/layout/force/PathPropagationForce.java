/*
 * Computes a force on v0 from every node within maxDepth edges, found by breadth-first search from
 * v0's node. Each reached node contributes along r1.directionTo(r0), divided by their distance.
 * The weight comes from the surface gap over the path length accumulated along the search tree,
 * times decay^(depth - 1). The per-node arrays are allocated on every call and indexed by node
 * index.
 */
package app.layout.force;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;

class PathPropagationForce
implements Force {
    private double decayFactor = 0.5;
    private int mode = 1;
    private int maxDepth = 1;

    public int getMaxDepth() {
        return this.maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getDecay() {
        return this.decayFactor;
    }

    public void setDecay(double decayFactor) {
        this.decayFactor = decayFactor;
    }

    public PathPropagationForce() {
    }

    public Point3 computeForce(Vertex v0, LayoutContext context, Displacement result) {
        LayoutGraph graph = context.getGraph();
        // Sized to nodeCount, so every node index must be below nodeCount.
        boolean[] visited = new boolean[graph.nodeCount()];
        int[] depths = new int[graph.nodeCount()];
        double[] lengths = new double[graph.nodeCount()];
        Point3 r0 = v0.getPosition();
        Node2 node0 = v0.getNode();
        NodeList2 queue = new NodeList2();
        result.clear();
        visited[node0.getIndex()] = true;
        depths[node0.getIndex()] = 0;
        Node2 current = node0;
        Displacement buffer = new DisplacementBuffer();
        // breadth-first walk up to maxDepth; each reached node pulls with a weight decaying per level
        while (current != null) {
            int depth;
            // Depth 0 is v0 itself and contributes nothing. Its depth is still read here because
            // the expansion check below uses it.
            if ((depth = depths[current.getIndex()]) != 0) {
                Point3 r1 = graph.vertexOf(current).getPosition();
                r1.directionTo(r0, buffer);
                double dist = r0.distanceTo(r1);
                // The gap between the two nodes' surfaces, floored at 0.001 so overlapping nodes
                // still give a small positive term.
                double distUnit = dist - (v0.getSize() + graph.vertexOf(current).getSize());
                if (distUnit < 0.001) {
                    distUnit = 0.001;
                }
                double pathLen = lengths[current.getIndex()];
                // Normalises only when the nodes are apart, avoiding a blow-up for coincident
                // positions.
                if (dist > 0.001) {
                    buffer.scale(1.0 / dist);
                }
                double f = 0.0;
                // Example: gap 30 and path length 60 give f = 0.5 in mode 1 and 0.25 in mode 2.
                switch (this.mode) {
                    case 1: {
                        f = distUnit / pathLen;
                        break;
                    }
                    case 2: {
                        f = distUnit * distUnit / (pathLen * pathLen);
                        break;
                    }
                    default: {
                        f = MathUtil.power(distUnit / pathLen, this.mode);
                    }
                }
                // The decay applies per level beyond the first: direct neighbours get factor 1.
                // With decay 0.5 at depth 3 the factor is 0.25, so f = 0.5 becomes 0.125.
                buffer.scale(f * MathUtil.power(this.decayFactor, depth - 1));
                result.addAll(buffer);
            }
            // Nodes at maxDepth are scored but not expanded. The default of 1 limits the force to
            // direct neighbours.
            if (depth < this.maxDepth) {
                NodeCursor nc = current.neighbors();
                while (nc.ok()) {
                    Node2 neighbor = nc.node();
                    if (!visited[neighbor.getIndex()]) {
                        visited[neighbor.getIndex()] = true;
                        depths[neighbor.getIndex()] = depth + 1;
                        // Path length is the sum of edge values along the first path found, not
                        // necessarily the smallest sum. Each edge value is floored at 0.001, so
                        // the divisors above are positive. Edges of 40 then 20 give 60 at depth 2.
                        lengths[neighbor.getIndex()] = lengths[current.getIndex()] + Math.max(graph.edgeDataOf(current.edgeTo(neighbor)).getValue(), 0.001);
                        queue.addLast(neighbor);
                    }
                    nc.advance();
                }
            }
            // The visited flags queue each node at most once, so the loop ends once the queue
            // drains.
            if (queue.isEmpty()) break;
            current = queue.poll();
        }
        return result;
    }
}
