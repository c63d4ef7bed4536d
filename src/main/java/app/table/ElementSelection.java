/*
 * Holds either nodes or edges, fixed by the kind given at construction. Each add, remove,
 * contains, clear and iterator call checks the kind first; on a mismatch it does nothing, answers
 * false or yields an empty iterator. Adds accept only items whose container is this editor's
 * graph, and while selected is set an add replaces the whole content. A peer, made once by
 * createPeer, can be attached to and detached from the graph.
 */
package app.table;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.graph.Edge;
import app.graph.Node;

public abstract class ElementSelection extends GraphEditor {

    public static final byte NODE_KIND = 1;

    public static final byte EDGE_KIND = 2;

    /**
     * NODE_KIND or EDGE_KIND, since the constructor rejects any other value.
     */
    final byte kind;

    ElementPeer peer;

    /**
     * When true, each add first clears the set, so it ends up holding only the newest item.
     */
    boolean selected;

    /**
     * Starts at 100; the methods shown only read and write it.
     */
    int capacity;

    final Set elements;

    protected ElementSelection( byte kind ) {
        switch( kind ) {
        case NODE_KIND:
        case EDGE_KIND:
            this.kind = kind;

            if( EdgeRealizer.debugFlag )
                break;

            this.capacity = 100;
            this.elements = new HashSet();

            return;
        default:
            break;
        }
        // Reached for any kind other than NODE_KIND or EDGE_KIND.
        throw new IllegalArgumentException( "Unsupported type: " + kind );
    }

    public byte getKind() {
        return kind;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected( boolean selected ) {
        this.selected = selected;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity( int value ) {
        this.capacity = value;
    }

    public void addEdge( Edge edge ) {

        if( EDGE_KIND == kind ) {
            // A null edge is reported as "null", and an edge from another container is reported as
            // not being in the model graph.
            if( edge == null || edge.getContainer() != getGraph() ) {
                if( edge == null )
                    throw new IllegalArgumentException( "null" );
                throw new IllegalArgumentException( "edge not in model graph" );
            }

            if( selected )
                elements.clear();

            elements.add( edge );
        }
    }

    public void removeEdge( Edge edge ) {
        if( EDGE_KIND == kind )
            elements.remove( edge );
    }

    public boolean containsEdge( Edge edge ) {
        return EDGE_KIND == kind && elements.contains( edge );
    }

    public void clearEdges() {
        if( EDGE_KIND == kind )
            elements.clear();
    }

    public Iterator edgeIterator() {
            // The view is read-only, so callers can't change the set through Iterator.remove.
            return EDGE_KIND == kind ? Collections
                    .unmodifiableCollection( elements ).iterator() : Collections.EMPTY_LIST
                    .iterator();
    }

    public void addNode( Node node ) {
        if( NODE_KIND == kind ) {
            if( ( node == null ) || !( node.getContainer() == getGraph() ) ) {
                if( node == null )
                    throw new IllegalArgumentException( "null" );
                throw new IllegalArgumentException( "node not in model graph" );
            }

            if( selected )
                elements.clear();

            elements.add( node );
        }
    }

    public void removeNode( Node node ) {
        if( NODE_KIND == kind )
            elements.remove( node );
    }

    public boolean containsNode( Node node ) {
        return NODE_KIND == kind && elements.contains( node );
    }

    public void clearNodes() {
        if( NODE_KIND == kind )
            elements.clear();
    }

    public Iterator nodeIterator() {
            return NODE_KIND == kind ? Collections
                    .unmodifiableCollection( elements ).iterator() : Collections.EMPTY_LIST
                    .iterator();
    }

    public void attachPeer() {

        if( peer == null )
            peer = createPeer();

        getGraph().addPeer( peer );
    }

    /**
     * The peer is kept after detaching, so a later attachPeer adds the same instance again instead
     * of making a new one.
     */
    public void detachPeer() {
        if( peer != null )
            getGraph().removePeer( peer );
    }

    protected ElementPeer createPeer() {
        return new PeerImpl( this );
    }

    public InteractionBase createView() {
        return new ElementView( this );
    }
}
