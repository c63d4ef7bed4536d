/*
 * Wraps a node with a mutable position whose z starts at 0. weight starts at 1.0, fixed at false
 * and next at null. setX and setY write through to the same Point3 that getPosition returns. The
 * side methods treat size as a half extent on both axes, so the box round a vertex is a square of
 * side 2 * size.
 */
package app.layout.force;

import app.graph.Node2;

/**
 * The force model's stand-in for a node: a ball of radius size round its position. next is the
 * vertex of the group it lies in, or null.
 */
public class Vertex
implements MovableNode {
    private final Node2 node;
    private final Point3 position;
    double size;
    double weight = 1.0;
    boolean fixed;
    Vertex next;

    Vertex(Node2 node, double x, double y, double size) {
        this.node = node;
        this.position = new Point3(x, y, 0.0);
        this.size = size;
    }

    public Node2 getNode() {
        return this.node;
    }

    public Point3 getPosition() {
        return this.position;
    }

    public double getSize() {
        return this.size;
    }

    public double getWeight() {
        return this.weight;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public Vertex getNext() {
        return this.next;
    }

    public double getX() {
        return this.position.getX();
    }

    public void setX(double x) {
        this.position.setX(x);
    }

    public double getY() {
        return this.position.getY();
    }

    public void setY(double y) {
        this.position.setY(y);
    }

    public double getLeft() {
        // Example: x 10 and size 25 give left -15 and right 35.
        return this.getX() - this.size;
    }

    public double getRight() {
        return this.getX() + this.size;
    }

    public double getTop() {
        return this.getY() - this.size;
    }

    public double getBottom() {
        return this.getY() + this.size;
    }
}
