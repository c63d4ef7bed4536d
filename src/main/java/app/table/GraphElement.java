/*
 * Lets a graph tell each view registered with it that the view must refresh.
 */
package app.table;

/**
 * A view registered with a {@link Graph}: it is told to update when the graph updates its views.
 */
public interface GraphElement {
  void update();
}
