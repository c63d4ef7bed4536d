package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

/**
   * Incremental cursor for filtering edges.
   */
final class EvictionCursor implements EvictionSweep {

  private final EdgeCursor cursor;


  private final CacheStore store;



  EvictionCursor(CacheStore store, Node2 node) {
    this.store = store;
    this.cursor=node.edgeCursor();
    cursor.rewind();
  }

  public boolean hasMore() {
    boolean v=EdgeRealizer.verbose;
    // Stops once anything is pending, leaving the cursor on the next unvisited edge for a later
    // call.
    while(cursor.valid()&& (!v)&& (store.pending.isEmpty())){
      Edge e=cursor.current();
          Node2 target=store.nodes.get(e.source());
          // The sentinel test comes first, so pinned is never queried with the sentinel's key.
          if ((target==store.sentinel())|| (!store.pinned.get(target.key())|| e.isForced())) {

            store.evict(e);

          }
          cursor.next();
    }
    // With the flag set, a valid cursor reports whether work is still pending
    if (v && cursor.valid()) {
      return !store.pending.isEmpty();
    }
    return !(cursor.valid());
  }

}
