/*
 * Walks the set bits of the snapshot, treating each as an index into the graph's node array. For
 * each such node it records the node in the store, pins its index and pushes an eviction cursor
 * onto the store's stack.
 */
package app.table;

import app.graph.Node2;
import java.util.BitSet;

/**
 * Registers the nodes of a snapshot with a {@link CacheStore} and puts an {@link EvictionCursor}
 * for each of them on its stack. Always reports success.
 */
final class RegisterAction implements EvictionSweep {
  private final CacheStore owner;
  private final BitSet snapshot;

  RegisterAction(CacheStore owner, BitSet snapshot) {
    this.owner = owner;
    this.snapshot = snapshot;
  }

  /**
   * Does all the work in one call, and every set bit must be a valid index into the node array.
   */
  public boolean hasMore() {
    Node2[] all = owner.graph.getNodeArray();
    for (int i = snapshot.nextSetBit(0); i >= 0; i = snapshot.nextSetBit(i + 1)) {
      owner.nodes.put(all[i], all[i]);
      owner.pinned.set(i);
      owner.commands.push(new EvictionCursor(owner, all[i]));
    }
    return true;
  }
}
