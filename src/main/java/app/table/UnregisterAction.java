/*
 * Each call to hasMore clears the owner's nodes and pinned collections and then answers true.
 */
package app.table;

/**
 * Forgets the nodes registered with a {@link CacheStore}. Always reports success.
 */
final class UnregisterAction implements EvictionSweep {
  private final CacheStore owner;

  UnregisterAction(CacheStore owner) {
    this.owner = owner;
  }

  public boolean hasMore() {
    owner.nodes.clear();
    owner.pinned.clear();
    return true;
  }
}
