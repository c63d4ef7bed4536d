package app.table;

import app.graph.Container;
import app.graph.Node;
import app.graph.Node2;
import app.graph.tree.ClusterHelper;

class LabelledNode extends Node2 {
    EdgeRealizer realizer;

    protected LabelledNode( Graph graph, EdgeRealizer realizer ) {
        super( graph );

        // The realizer is optional. When one is given, it is bound back to this node.
        if( realizer != null ) {
            this.realizer = realizer;
            realizer.bindNode( this );
        }
    }

    public Graph getGraph() {
        return ( Graph ) getContainer();
    }

    public EdgeRealizer getRealizer() {
        return realizer;
    }

    /**
     * The number of folders whose inner graphs hold the node's graph, one inside the other: 0 in
     * the root graph.
     */
    public int getDepth() {
        Graph graph = getGraph();
        ClusterHelper helper = graph == null ? null : graph.getClusterHelper();
        int depth = 0;
        for( Node2 folder = helper == null ? null : helper.getNodeFor( graph ); folder != null;
             folder = helper.getNodeFor( folder.getGraph() ) ) {
            depth++;
        }
        return depth;
    }

    public Node cloneFor( Container graph ) {
        // A node cloned into a Graph gets its own copy of the realizer, if it has one, so the two
        // nodes never share one.
        if( graph instanceof Graph )
            return ( ( Graph ) graph ).createNode( realizer == null ? null : realizer.createCopy() );
        return super.cloneFor( graph );
    }

    /**
     * Returns the label text of the realizer if it has a non-empty one.
     */
    public String toString() {
        // Falls back to the default text when there is no label or the label text is empty.
        if( realizer != null && realizer.labelCount() > 0 ) {
            String text = realizer.getLabelText();
            if( text != null && text.length() > 0 )
                return text;
        }
        return super.toString();
    }
}
