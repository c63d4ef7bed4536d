/*
 * Widens a selection along the cluster hierarchy. Starting from the selected elements, it gathers
 * every ancestor through the graph's ClusterHelper, then every edge whose two ends both lie in
 * that gathered set, and passes both sets to apply. The propagating flag, true by default, decides
 * whether the selected elements themselves join their ancestors.
 */
package app.table;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.tree.ClusterHelper;
import app.view.GraphView;

public class ConnectedSelection extends SelectionBase {

    private boolean propagating = true;
    
    /**
     * Takes the view from the base graph; the next constructor then takes the view graph from that
     * view, cast to Graph.
     */
    public ConnectedSelection( Graph baseGraph ) {
        this( baseGraph, baseGraph.getView() );
    }

    public ConnectedSelection( Graph baseGraph, GraphView view ) {
        this( baseGraph, view, ( Graph ) view.getGraph() );
    }

    public ConnectedSelection( Graph baseGraph, GraphView view, Graph viewGraph ) {
        super( baseGraph, view, viewGraph );
    }

    public boolean isPropagating() {
        return propagating;
    }
    
    public void setPropagating( boolean propagating ) {
        this.propagating = propagating;
    }
    
    protected void layoutElements() {
        boolean b = EdgeRealizer.debugFlag;

        if( !elements.isEmpty( ) ) {
            ClusterHelper clusterSupport = getGraph().getClusterHelper();
    
            if( clusterSupport != null ) {
                HashSet allNodes = new HashSet();
                HashSet allEdges = new HashSet();

    	        // When not propagating, the elements only seed the parent walk below and never
    	        // enter allNodes themselves.
    	        if( isPropagating() )
    	            allNodes.addAll( elements );

                // collect the parents of the elements, one generation at a time
                Collection lastNodes  = new HashSet();
                Collection nextNodes  = new HashSet();
                lastNodes.addAll( elements );
                // Walks up one level per pass, and the null that a root yields is dropped, so the
                // loop ends once a generation has no parents. Example: A under P under root R
                // gives {P}, then {R}, then an empty set.
                while( !lastNodes.isEmpty() ) {
                    for( Iterator it = lastNodes.iterator(); !b && it.hasNext(); )
                        nextNodes.add(clusterSupport.getParentNode(((Node)it.next()) ));

                    nextNodes.remove( null );
                    allNodes.addAll( nextNodes );
                    // Clearing and then swapping reuses the two sets: the newest parents become
                    // lastNodes, and the emptied set collects the next generation.
                    lastNodes.clear();

                    Collection parents = lastNodes;
                    lastNodes = nextNodes;
                    nextNodes = parents;
                }
                
                for( Iterator it = allNodes.iterator(); !b && it.hasNext(); ) {
                    Node node = (Node)it.next();
                    for( EdgeCursor ec = node.edges(); !b && ec.ok(); ec.next() ) {
                        Edge edge = ec.edge();
                        // Each inner edge is met from both of its ends, but the HashSet keeps it
                        // only once.
                        if( allNodes.contains( edge.opposite( node ) ) && !b )
                            allEdges.add( edge );
                    }
                }
                
                apply( allNodes, allEdges );
            }
        }
    }

}
