/*
 * Swing "Cut" action whose enabled state follows the controller's selection: it is enabled while
 * the selection is not empty and is updated from "selectionEmpty" property events. Running it
 * copies the graph's selected nodes through the controller, removes them inside one
 * beginUpdate/endUpdate batch, then refreshes the views.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import app.graph.NodeCursor;

final class CutAction extends AbstractAction implements PropertyChangeListener {
    private final CutController controller;

    CutAction( CutController owner )  {
        super( "Cut" );
        this.controller = owner;
        setEnabled( !owner.isSelectionEmpty() );
        owner.addSelectionListener(this);
    }

    public void actionPerformed( ActionEvent ev ) {
        boolean b = EdgeRealizer.debugFlag;
        Graph graph = controller.getGraph();
        graph.beginUpdate();

        // Copies before removing, since removed nodes are no longer there to copy.
        controller.copy( 
                graph,
                graph.selectedNodes() );
        
        for( NodeCursor nc = graph.selectedNodes(); !b && nc.ok(); nc.next() ) {
            graph.removeNode( nc.node() );
        }
        graph.endUpdate();
        graph.updateViews();
    }

    public void propertyChange( PropertyChangeEvent ev ) {
        if( ev.getPropertyName().equals( "selectionEmpty" ) )
            setEnabled( ev.getNewValue().equals( Boolean.FALSE ) );
    }
}
