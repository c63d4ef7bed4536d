/*
 * Draws an edge as a polyline; copy builds a new instance from a template through the EdgeDiagram
 * copy constructor.
 */
package app.table;

/**
 * The polyline edge realizer: straight segments from port to bend to port.
 */
public class ClusterGroup extends EdgeDiagram {
  public ClusterGroup() {
  }

  public ClusterGroup(Group template) {
    super(template);
  }

  public EdgeDiagram copy(Group template) {
    // Built from the given template, not from this instance.
    return new ClusterGroup(template);
  }
}
