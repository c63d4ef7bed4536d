package app.table;

import app.graph.Edge;
import app.graph.ItemIterable;
import app.graph.Node;
import app.layout.LayoutKeys2;
import app.layout.LayoutWrapper;
import app.layout.standard.StandardLayoutKeys;

public abstract class GraphEditor {
    protected GraphEditor() {
        super();
    }

    /**
     * This initializer calls the overridable createSettings() during construction, before subclass
     * fields are set. Overrides must not depend on their own instance state.
     */
    private LayoutKeys2 settings = createSettings();

    /**
         * Returns the layout settings that will be used for applying a layout to the contents of this graph. If settings 
         * are <code>null</code>, this graph does not apply layout.
         */
    public LayoutKeys2 getSettings() {
        return this.settings;
    }
    
    /**
    	 * Sets the layout settings that will be used for applying a layout to the contents of this graph. If settings 
    	 * are <code>null</code>, this graph does not apply layout.
    	 */
    public void setSettings( LayoutKeys2 settings ) {
        this.settings = settings;
    }
    
    protected LayoutKeys2 createSettings() {
        StandardLayoutKeys settings = new StandardLayoutKeys();
        settings.setEdgeRoutingEnabled( true );
        settings.setSpacing( 5.0D );
        settings.setLabelingEnabled( true );
        settings.setGroupingEnabled( true );
        return settings;
    }

    public abstract Graph getGraph();
    
    public abstract Graph getEditableGraph();

    protected abstract void layoutElements();

    public abstract Node mapNode( Node node );

    public abstract Node unmapNode( Node node );
    
    public abstract Edge unmapEdge( Edge edge );

    public abstract Edge mapEdge( Edge edge );
    
    /**
     * Empties the whole editable graph, so every refresh rebuilds it from scratch.
     */
    void finishEdit( Graph graph ) {
        graph.clear();
    }
    
    public void refresh() {
        Graph drawGraph = getEditableGraph();
        // Clearing, layout and styling run in one update batch, and endUpdate runs even if a step
        // throws. updateElements runs only after the batch is closed.
        drawGraph.beginUpdate();
        try {
            finishEdit( drawGraph );
            layoutElements();
            applySettings();
        } finally {
            drawGraph.endUpdate();
        }

        updateElements();
    }

    /**
     * Styling is skipped when settings are null or the editable graph has no items.
     */
    protected void applySettings() {
        LayoutKeys2 settings = getSettings();
        if( settings != null )  {
            Graph canonicGraph = getEditableGraph();
            if( !canonicGraph.isEmpty() )
                applyStyle( canonicGraph, settings );
        }
    }
    
    void applyStyle( Graph g, LayoutKeys2 keys ) {
        StyleCommand style = new StyleCommand();
        style.setAnimated( true );
        style.execute( g, new LayoutWrapper( keys ) );
    }
    
    protected void updateElements() {
        boolean b = EdgeRealizer.debugFlag;
        
        Graph graph    = getEditableGraph();
        ItemIterable it = graph.items();
        while( it.ok() ) {
            // Every item must be a GraphElement, or the cast throws ClassCastException.
            // ActionContext items update their state before their own update.
            GraphElement element = ( GraphElement ) it.current();
            if( element instanceof ActionContext )
                ( ( ActionContext ) element ).updateState();
            element.update();
            it.next();
            if( b )
                break;
        }
    }
}
