/*
 * Mutable bean for one port; its getters and setters do no checks. Fraction, index and mode begin
 * at 0, constraint and group at null, and offset at a new Point(0, 0).
 */
package app.layout.layering.ports;

import app.geom.Point;
import app.layout.Constant;

/**
 * Where the edges of a node meet it: the fraction along the node side, the index of the port, its
 * constraint, the group it belongs to, its offset from the node centre and the mode by which ports
 * are assigned.
 */
public class PortAssignment {
  private double fraction;
  private int portIndex;
  private Constant portConstraint;
  private Object groupId;
  private Point offset = new Point(0, 0);
  private byte assignmentMode;

  public double getFraction() {
    return fraction;
  }

  public void setFraction(double fraction) {
    this.fraction = fraction;
  }

  public int getPortIndex() {
    return portIndex;
  }

  public void setPortIndex(int portIndex) {
    this.portIndex = portIndex;
  }

  public Constant getPortConstraint() {
    return portConstraint;
  }

  public void setPortConstraint(Constant portConstraint) {
    this.portConstraint = portConstraint;
  }

  public Object getGroupId() {
    return groupId;
  }

  public void setGroupId(Object groupId) {
    this.groupId = groupId;
  }

  public Point getOffset() {
    return offset;
  }

  public void setOffset(Point offset) {
    // Keeps the given Point object itself, and getOffset returns that same object, so a caller
    // holding it shares it with this assignment.
    this.offset = offset;
  }

  public byte getAssignmentMode() {
    return assignmentMode;
  }

  public void setAssignmentMode(byte assignmentMode) {
    this.assignmentMode = assignmentMode;
  }
}
