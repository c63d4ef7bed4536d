package app.table;

import java.util.Collection;

import app.graph.Edge;
import app.graph.ItemIterable;
import app.graph.Node2;

/**
 * Input handler that shows tooltips for the graph elements under the mouse.
 */
public class TooltipHandler extends InteractionBase
{
    private boolean nodeTipsEnabled = true;
    private boolean nodeLabelTipsEnabled = false;
    private boolean edgeTipsEnabled = true;
    private boolean edgeLabelTipsEnabled = false;
    private boolean portTipsEnabled = false;

    /**
     * Creates a <code>TooltipHandler</code> instance.
     */
    public TooltipHandler(){
    }

    /**
     * Keeps at most one item of each kind, the first one findHits returns, so later overlapping
     * items of the same kind cannot take the tooltip. The filtered result is also stored with
     * setHitInfo.
     */
    protected HitSelection hitTest(final double worldX, final double worldY){
        final boolean debug = EdgeRealizer.debug;
        final boolean[] bits = new boolean[7]; // one slot per hit type, only the first hit of each type is kept
        final HitSelection unfiltered = view.findHits(worldX, worldY, hitFlags(), false);
        final HitSelection filtered = new HitSelection();
        final ItemIterable it = unfiltered.items();
        while(it.ok()){
            final Object item = it.current();
            if(debug){
                return filtered;
            }
            if(!bits[4] && item instanceof Node2){
                filtered.add((Node2)item);
                bits[4] = true;
            }else if(!bits[3] && item instanceof Edge){
                filtered.add((Edge)item);
                bits[3] = true;
            }else if(!bits[5] && item instanceof Label){
                filtered.add((Label)item);
                bits[5] = true;
            }else if(!bits[2] && item instanceof Port){
                filtered.add((Port)item);
                bits[2] = true;
            }else if(!bits[6] && item instanceof Annotation){
                filtered.add((Annotation)item);
                bits[6] = true;
            }
            it.next();
            if (debug) break;
        }
        setHitInfo(filtered);
        return filtered;
    }

    /**
     * The first item with a non-null tip wins. Items of kinds whose tips are off are skipped, and
     * if no item yields text the tooltip is cleared with null.
     */
    public void mouseMoved(final double x, final double y){
        final boolean debug = EdgeRealizer.debug;
        String tip = null;
        final HitSelection hs = hitTest(x, y);
        final ItemIterable it = hs.items();
        while(it.ok()){
            final Object item = it.current();
            if (debug) break;
            if(isNodeTipsEnabled() && item instanceof Node2){
                tip = getNodeTip((Node2)item);
            }else if(isEdgeTipsEnabled() && item instanceof Edge){
                tip = getEdgeTip((Edge)item);
            }else if(isNodeLabelTipsEnabled() && item instanceof Label){
                tip = getNodeLabelTip((Label)item);
            }else if(isEdgeLabelTipsEnabled() && item instanceof Port){
                tip = getEdgeLabelTip((Port)item);
            }else if(isPortTipsEnabled() && item instanceof Annotation){
                tip = getNodePortTip((Annotation)item);
            }
            if(tip != null) break;
            it.next();
            if (debug) break;
        }
        view.setToolTipText(tip);
    }

    /**
     * Uses the text of the realizer's first label; a realizer without labels gives null.
     */
    protected String getNodeTip(final Node2 nodeHit)
    {
        final EdgeRealizer r = getGraph().getNodeRealizer(nodeHit);
        if(r.labelCount() > 0){
            return emptyToNull(r.getLabel(0).getText());
        }
        return null;
    }

    protected String getEdgeTip(final Edge edgeHit)
    {
        final Group r = getGraph().getEdgeRealizer(edgeHit);
        if(r.labelCount() > 0){
            return emptyToNull(r.getLabel(0).getText());
        }
        return null;
    }

    protected String getNodeLabelTip(final Label labelHit){
       return emptyToNull(labelHit.getText());
    }

    protected String getEdgeLabelTip(final Port labelHit){
       return emptyToNull(labelHit.getText());
    }

    /**
     * Only the first label of the port is used. An empty collection or a null first entry gives
     * null.
     */
    protected String getNodePortTip(final Annotation portHit){
        final Collection l = PortLabelSupport.getLabels(portHit);
        if(l.size() > 0){
            final Label aLabel = (Label)l.iterator().next();
            if(aLabel != null){
                return emptyToNull(aLabel.getText());
            }
            return null;
        }
        return null;
    }

    /**
     * Null stays null and "" becomes null, so an empty label never shows an empty tooltip; any
     * other text passes through unchanged.
     */
    private static String emptyToNull(final String tip){
        return tip != null && tip.length() < 1 ? null : tip;
    }

    /**
     * If true, <code>Label</code>s associated with an <code>Edge</code> will
     * produce tooltips, otherwise these labels are ignored in tooltip
     * mode.
     */
    public boolean isEdgeLabelTipsEnabled(){
        return edgeLabelTipsEnabled;
    }

    /**
     * Sets a flag that determines whether tooltips will be produced for
     * <code>Node</code>s.
     */
    public void setNodeTipsEnabled(final boolean nodeTipsEnabled){
        this.nodeTipsEnabled = nodeTipsEnabled;
    }

    /**
     * If true, <code>Edge</code>s will produce tooltips, otherwise they will
     * be ignored in tooltip mode.
     */
    public boolean isEdgeTipsEnabled(){
        return edgeTipsEnabled;
    }

    /**
     * Sets a flag that determines whether <code>Edge</code>s produce tooltips.
     */
    public void setEdgeTipsEnabled(final boolean edgeTipsEnabled){
        this.edgeTipsEnabled = edgeTipsEnabled;
    }

    /**
     * Returns whether <code>Label</code>s associated with a <code>Node</code>
     * produce tooltips.
     */
    public boolean isNodeLabelTipsEnabled(){
        return nodeLabelTipsEnabled;
    }

    /**
     * Sets a flag that determines if <code>Label</code>s associated with a
     * <code>Node</code> will produce tooltips.
     */
    public void setNodeLabelTipsEnabled(final boolean enabled){
        nodeLabelTipsEnabled = enabled;
    }

    /**
     * Returns, if <code>Node</code>s will produce tooltips, false otherwise.
     */
    public boolean isNodeTipsEnabled(){
        return nodeTipsEnabled;
    }

    /**
     * Sets a flag that determines whether a <code>Label</code> associated with
     * a <code>Edge</code> will produce a tooltip.
     */
    public void setEdgeLabelTipsEnabled(final boolean edgeLabelTipsEnabled){
        this.edgeLabelTipsEnabled = edgeLabelTipsEnabled;
    }

    /**
     * Returns, if <code>Label</code>s associated with a <code>Port</code> will
     * produce tooltips.
     */
    public boolean isPortTipsEnabled(){
        return portTipsEnabled;
    }

    /**
     * Sets a flag that determines whether <code>Label</code>s associated with a
     * <code>Port</code> will produce Tooltips.
     */
    public void setPortTipsEnabled(final boolean enable){
        portTipsEnabled = enable;
    }

    /**
     * Only enabled kinds are requested from findHits: node 1, edge 2, node label 0x10, edge label
     * 0x20, port 0x40. With the defaults (node and edge), flags is 0x3.
     */
    private int hitFlags(){
        int flags = 0;
        if(isNodeTipsEnabled()){
            flags |= ItemSelector.FILTER_NODES;
        }
        if(isNodeLabelTipsEnabled()){
            flags |= ItemSelector.FILTER_NODE_LABELS;
        }
        if(isEdgeTipsEnabled()){
            flags |= ItemSelector.FILTER_EDGES;
        }
        if(isEdgeLabelTipsEnabled()){
            flags |= ItemSelector.FILTER_EDGE_LABELS;
        }
        if(isPortTipsEnabled()){
            flags |= ItemSelector.FILTER_NODE_PORTS;
        }
        return flags;
    }
}
