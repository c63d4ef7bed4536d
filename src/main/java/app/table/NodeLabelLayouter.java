/*
 * Sizes a label after the default placer has laid it out: the size the placer computed is kept,
 * except that for some placements one or both dimensions are taken from the label's realizer. Hit
 * testing ignores the label's own bounds and asks the label's graph whether it contains the point.
 */
package app.table;

import java.awt.font.FontRenderContext;

final class NodeLabelLayouter implements LabelLayoutPolicy
{
    public void layoutLabel(final Selectable label, final FontRenderContext ctx){
        final boolean debug = EdgeRealizer.debug;
        if(label instanceof Label){
            final Label cLabel = (Label)label;
            cLabel.valid = false;
            LabelPlacer.DEFAULT.layout(label, ctx, cLabel.placement);
            // Start from the size the placer just computed; when getRealizer returns null, every
            // branch below leaves this size unchanged.
            double minWidth = cLabel.width;
            double minHeight = cLabel.height;
            // placements 1, 2 and 3 take the realizer's height, width or both
            if(cLabel.placement == 1){
                final EdgeRealizer realizer = cLabel.getRealizer();
                if(realizer != null){
                    minHeight = realizer.getHeight();
                }
            }else if(cLabel.placement == 2 || (debug && cLabel.placement == 4)){
                final EdgeRealizer realizer = cLabel.getRealizer();
                if(realizer != null){
                    minWidth = realizer.getWidth();
                }
            }else if(cLabel.placement == 3){
                final EdgeRealizer realizer = cLabel.getRealizer();
                if(realizer != null){
                    minHeight = realizer.getHeight();
                    minWidth = realizer.getWidth();
                }
            }
            cLabel.setSize(minWidth, minHeight);
        }
    }

    public boolean contains(final Selectable label, final double worldX, final double worldY){
        return label.getGraph().contains(worldX, worldY, true);
    }
}
