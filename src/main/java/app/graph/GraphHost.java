/*
 * A mutable holder. Whoever sets boundsUpdater decides how a group realizer's bounds are
 * recomputed; ClusterHelper installs itself here when it fits a ResizableNode.
 */
package app.graph;

/**
 * What a node realizer lives in: the updater that recomputes the bounds of a group node from its
 * content, or null while there is none.
 */
public class GraphHost {
  public BoundsUpdater boundsUpdater;

  /** Recomputes the bounds of a realizer and sets them on it. */
  public interface BoundsUpdater {
    void updateBounds(Object realizer);
  }
}
