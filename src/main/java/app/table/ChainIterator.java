/*
 * Scans one node's edge cursor for a ChainFinder, sharing its found, visited and lookup state and
 * passing qualifying edges to addEdge; the cursor is kept between hasMore calls, so a later call
 * resumes where the last one stopped.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

final class ChainIterator implements EvictionSweep {

   private final Node2 excluded;
   private final EdgeCursor edgeCursor;
   private final ChainFinder outer;

   ChainIterator(ChainFinder outer, Node2 excluded, Node2 node) {
      this.outer = outer;
      this.excluded = excluded;
      this.edgeCursor = node.edges();
   }

   // walks the edges until the outer search has found something; true once all edges were visited
   public boolean hasMore() {
      while(this.edgeCursor.ok() && this.outer.found.isEmpty()) {
         Edge e = this.edgeCursor.edge();
         Node2 target = this.outer.lookup.mapNode(e.target());
         // Self-loops and edges into the excluded node never qualify.
         if(!e.isSelfLoop() && (target == ChainFinder.getStart(this.outer) || this.outer.visited.get(target.index())) && target != this.excluded) {
            this.outer.addEdge(e);
         }

         this.edgeCursor.next();
      }

      return !this.edgeCursor.ok();
   }
}
