package app.layout.tree;

import app.table.CacheFlags;
import app.table.GeneralNodeRealizer;

/**
 * The realizer of a node that a table layout arranges. A deferred one is left to a later layout
 * run.
 */
public class NodeLayoutImpl extends GeneralNodeRealizer {
  private boolean deferred;

  public NodeLayoutImpl() {
  }

  /** Copies the template; from another NodeLayoutImpl the deferred flag comes along. */
  public NodeLayoutImpl(CacheFlags template) {
    super(template);
    if (template instanceof NodeLayoutImpl) {
      deferred = ((NodeLayoutImpl) template).deferred;
    }
  }

  public CacheFlags copy(CacheFlags template) {
    return new NodeLayoutImpl(template);
  }

  public boolean isDeferred() {
    return deferred;
  }

  public void setDeferred(boolean deferred) {
    this.deferred = deferred;
  }
}
