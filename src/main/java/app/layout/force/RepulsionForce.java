/*
 * Sums a repulsion on v0 from every edge leaving every other core node that has a first edge. Each
 * edge is treated as a segment from its source to its target, and edges ending at v0's node are
 * skipped. With clipping on, only edges whose x/y segment intersects a square around v0 count.
 * Each term is a closed-form expression in the perpendicular offset and the inverse distances to
 * both segment ends, scaled per edge. result is overwritten, not added to.
 */
package app.layout.force;

import app.geom.RectUtil;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeCursor;

public class RepulsionForce implements Force {
  private double nodeRadius = 50.0;
  private boolean clipping;

  public boolean isClipping() {
    return clipping;
  }

  public void setClipping(boolean clipping) {
    this.clipping = clipping;
  }

  public double getNodeRadius() {
    return nodeRadius;
  }

  public void setNodeRadius(double nodeRadius) {
    this.nodeRadius = nodeRadius;
  }

  public Point3 computeForce(Vertex v0, LayoutContext context, Displacement result) {
    Node2 n0 = v0.getNode();
    LayoutGraph graph = context.getGraph();
    Point3 p0 = v0.getPosition();
    double x0 = p0.getX();
    double y0 = p0.getY();
    double z0 = p0.getZ();

    // Half-size of the clipping square. nodeRadius 50 gives a square from x0 - 250 to x0 + 250.
    double expand = this.nodeRadius * 5.0;
    double clipX = x0 - expand;
    double clipY = y0 - expand;
    double clipW = expand * 2.0;
    double clipH = expand * 2.0;

    double fx = 0.0;
    double fy = 0.0;
    double fz = 0.0;

    for (NodeCursor nc = graph.getCore().nodeCursor(); nc.ok(); nc.advance()) {
      Node2 n1 = nc.node();
      if (n1 == n0 || n1.firstEdge() == null) {
        continue;
      }

      Vertex v1 = graph.vertexOf(n1);
      Point3 p1 = v1.getPosition();
      double x1 = p1.getX();
      double y1 = p1.getY();
      double z1 = p1.getZ();
      double dx = x0 - x1;
      double dy = y0 - y1;
      double dz = z0 - z1;
      // Inverse distance from v0 to the edge's source, floored so coincident points stay finite.
      double invDist = 1.0 / Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 0.001);

      // every edge leaving n1 repels v0 as a line segment
      for (Edge e = n1.firstEdge(); e != null; e = e.nextEdge()) {
        if (n0 == e.getTarget()) {
          continue;
        }

        EdgeData ed = graph.edgeDataOf(e);
        double len = ed.getValue();
        double r = this.nodeRadius + v0.getSize();
        // Edge weight from the combined radius and the edge value. For example, r = 50 + 10 = 60
        // and len 80 give offset 100.
        double offset = Math.sqrt(r * r + len * len);

        Vertex v2 = graph.vertexOf(e.getTarget());
        Point3 p2 = v2.getPosition();
        double eu = p2.getX() - x1;
        double ev = p2.getY() - y1;
        double ew = p2.getZ() - z1;
        double edgeLen = Math.sqrt(eu * eu + ev * ev + ew * ew);

        // Clipping tests only x and y, so z is ignored here.
        if (this.clipping && !RectUtil.intersects(clipX, clipY, clipX + clipW, clipY + clipH, x1, y1, p2.getX(), p2.getY())) {
          continue;
        }

        // Edges shorter than 0.001 contribute nothing.
        if (!(edgeLen < 0.001)) {
          double invLen = 1.0 / edgeLen;
          // dot is the projection of (v0 - source) onto the edge, and t is that projection as a
          // fraction of the edge. (px, py, pz) is the perpendicular from the edge line to v0. For
          // example, edge (100, 0, 0) and offset (30, 40, 0) give dot 30, t 0.3, perpendicular (0,
          // 40, 0) and perpSq 1600.
          double dot = (dx * eu + dy * ev + dz * ew) * invLen;
          double t = dot * invLen;
          double px = dx + t * (-eu);
          double py = dy + t * (-ev);
          double pz = dz + t * (-ew);
          double perpSq = px * px + py * py + pz * pz;
          // The floor keeps wPerpComp finite when v0 lies on the edge line.
          if (perpSq < 0.001) {
            perpSq = 0.001;
          }
          // sep2 = edgeLen - dot, so s12 is the inverse distance to the target end. In the
          // example, sep2 = 70 and s12 = 1/√6500, about 1/80.6.
          double sep = -dot;
          double sep2 = sep + edgeLen;
          double s12 = 1.0 / Math.sqrt(sep2 * sep2 + perpSq);

          double wAlongComp = (s12 - invDist) * invLen * offset;
          double wPerpComp = (sep2 * s12 - sep * invDist) * offset / perpSq;
          fx += eu * wAlongComp + px * wPerpComp;
          fy += ev * wAlongComp + py * wPerpComp;
          fz += ew * wAlongComp + pz * wPerpComp;
        }
      }
    }

    result.set(fx, fy, fz);
    return result;
  }
}
