/*
 * Edge that may carry a Diagram owner. The constructor binds a non-null owner to the edge, clones
 * made into a Graph get a copy of the owner instead of sharing it, and each change notice also
 * invalidates the owner.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node;

class LabelledEdge extends Edge {
    Diagram owner;

    protected LabelledEdge( Graph graph, Node src, Edge srcPort, Node tgt, Edge tgtPort, int nx, int ny, Diagram owner ) {
        super( graph, src, srcPort, tgt, tgtPort, nx, ny );

        if( owner != null ) {
            this.owner = owner;
            owner.bindEdge( this );
        }
    }

    public Graph getGraph() {
        return ( Graph ) getContainer();
    }

    public boolean isOutgoing() {
        // False without an owner, or when Annotation.sourceOf gives null for it.
        return owner != null && Annotation.sourceOf( owner ) != null;
    }

    public Edge cloneFor( Container graph, Node src, Node tgt ) {
        if( graph instanceof Graph ) {
            // The clone starts with null ports and 0, 0 for the last two coordinates.
            return new LabelledEdge( ( Graph ) graph, src, null, tgt, null, 0, 0 ,
                owner == null ? null : owner.createCopy() );
        }
        return super.cloneFor( graph, src, tgt );
    }
    
    /**
     * Also invalidates the owning <code>Diagram</code>.
     */
    protected void fireChanged() {
        super.fireChanged();
        if( owner != null)
            owner.invalidate();
    }
}
