package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

final class ChainIterator implements EvictionSweep {

   private final Node2 excluded;
   private final EdgeCursor edgeCursor;
   private final ChainFinder outer;

   ChainIterator(ChainFinder outer, Node2 nodeEnd, Node2 nodeStop) {
      this.outer = outer;
      this.excluded = nodeEnd;
      this.edgeCursor = nodeStop.edges();
   }

   // walks the edges until the outer search has found something; true once all edges were visited
   public boolean hasMore() {
      // Stops as soon as the outer search has a result and keeps the cursor, so a later call
      // resumes at the same edge.
      while(this.edgeCursor.ok() && this.outer.found.isEmpty()) {
         Edge e = this.edgeCursor.edge();
         Node2 owner = this.outer.lookup.mapNode(e.target());
         // Self loops and edges to the excluded node are skipped. The mapped target must be the
         // start or already visited.
         if(!e.isSelfLoop() && (owner == ChainFinder.getStart(this.outer) || this.outer.visited.get(owner.index())) && owner != this.excluded) {
            this.outer.addEdge(e);
         }

         this.edgeCursor.next();
      }

      return !this.edgeCursor.ok();
   }
}
