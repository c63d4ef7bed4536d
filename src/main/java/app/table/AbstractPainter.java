package app.table;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Abstract base class for <code>NodePainter</code> implementations.
 * <p>This class does not paint anything by itself. Subclasses implement
 * <code>#paintShape()</code> to do the actual painting and use
 * <code>#applyFill()</code> and <code>#applyOutline()</code> to set up
 * the graphics context for painting the fill and the outline.</p>
 * <p>
 * This class calls <code>#saveGraphicsState(java.awt.Graphics2D)</code> and
 * <code>#restoreGraphicsState(java.awt.Graphics2D)</code> around the calls to
 * <code>#paintFill(app.table.EdgeRealizer, java.awt.Graphics2D)</code> and
 * <code>#paintShape(app.table.EdgeRealizer, java.awt.Graphics2D, boolean)</code>.
 * It determines the fill and outline paints depending on emphasis and
 * rendering quality. In high quality rendering the fill paint is a
 * <code>GradientPaint</code> if a secondary color is set.
 * </p>
 */
public abstract class AbstractPainter implements NodePainter {
    /**
     * The saved state lives in instance fields, so every save must be followed by its restore
     * before the next save. Nested or concurrent painting with one painter instance overwrites the
     * saved values.
     */
    private Color savedColor;
    private Stroke savedStroke;
    private Paint savedPaint;

    /**
     * Each RGB component is multiplied by this factor and truncated. For example, (200, 100, 51)
     * becomes (140, 70, 35).
     */
    private static final double DARKEN_FACTOR = 0.7;

    /**
     * Normal painting runs the fill step followed by the shape. Highlighting skips the fill.
     */
    public void paintNode(EdgeRealizer realizer, Graphics2D gfx) {
        paintInternal(realizer, gfx, false);
    }

    /**
     * Paints the node of the realizer as {@link #paintNode(EdgeRealizer, Graphics2D)} does; every
     * node realizer is an <code>EdgeRealizer</code>.
     */
    public void paint(CacheFlags realizer, Graphics2D gfx) {
        paintNode((EdgeRealizer) realizer, gfx);
    }

    /**
     * Saves the color, stroke and paint of the given graphics context.
     * @param gfx <code>Graphics2D</code> context to save the state of.
     * @see #restoreGraphicsState(Graphics2D)
     */
    protected void saveGraphicsState(final Graphics2D gfx)
    {
        // Both color and paint are saved because setting a Color paint also changes the color. The
        // restore step must bring back both.
        savedColor = gfx.getColor();
        savedStroke = gfx.getStroke();
        savedPaint = gfx.getPaint();
    }

    /**
     * Paints the fill shape of the realizer if it is emphasized.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context painting should use.
     */
    protected void paintFill(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        // The realizer's fill shape is only painted when it is emphasized. Otherwise this step
        // draws nothing.
        if (isEmphasized(realizer, gfx)) {
            realizer.paintFillShape(gfx);
        }
    }

    /**
     * Paints the arrows of the realizer if it has any bends.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context painting should use.
     */
    protected void paintDecorations(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        // An edge with zero bends gets no arrows from this step.
        if (realizer.getBendCount() > 0) {
            realizer.paintArrows(gfx);
        }
    }

    /**
     * Paints the labels of the realizer.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context painting should use.
     */
    protected void paintOverlay(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        realizer.paintLabels(gfx);
    }

    /**
     * Restores the graphics state saved by
     * <code>#saveGraphicsState(Graphics2D)</code>.
     * @param gfx the <code>Graphics2D</code> context to restore the state on.
     * @see #saveGraphicsState(Graphics2D)
     */
    protected void restoreGraphicsState(final Graphics2D gfx)
    {
        // The color is set before the paint, so a saved non-Color paint such as a gradient wins in
        // the end.
        gfx.setColor(savedColor);
        gfx.setStroke(savedStroke);
        gfx.setPaint(savedPaint);
    }

    /**
     * Applies the outline stroke and paint in preparation for the
     * outline drawing.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context painting should use.
     * @return <code>true</code> if the outline should be painted at all;
     *      <code>false</code> if there is no outline paint.
     */
    protected boolean applyOutline(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        // If there is no outline paint, the stroke and paint are left untouched and nothing should
        // be drawn.
        final Paint paint = getOutlinePaintFor(realizer, gfx);
        if (paint != null) {
            gfx.setStroke(getOutlineStroke(realizer, isEmphasized(realizer, gfx)));
            gfx.setPaint(paint);
            return true;
        }
        return false;
    }

    /**
     * Applies the fill paint in preparation for the fill drawing,
     * unless the realizer is hidden.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context painting should use.
     * @return <code>true</code> if the fill painting should be done at all;
     *      <code>false</code> otherwise
     */
    protected boolean applyFill(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        // A hidden realizer returns false without changing the graphics context.
        if (!realizer.isHidden()) {
            final Paint paint = getFillPaintFor(realizer, gfx);
            if (paint != null) {
                gfx.setPaint(paint);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Determines the outline color. The default implementation forwards
     * to <code>realizer</code>'s <code>#getLineColor()</code> method.
     * @param realizer the instance to determine the color for.
     * @param emphasized whether the realizer is emphasized.
     * @return a solid color for the outline.
     */
    protected Color getOutlineColor(final EdgeRealizer realizer, final boolean emphasized)
    {
        return realizer.getLineColor();
    }

    /**
     * Determines the outline stroke. The default implementation forwards
     * to <code>realizer</code>'s <code>#getLineStroke()</code> method.
     * @param realizer the instance to determine the stroke for.
     * @param emphasized whether the realizer is emphasized.
     * @return a stroke instance for the outline.
     */
    protected Stroke getOutlineStroke(final EdgeRealizer realizer, final boolean emphasized)
    {
        return realizer.getLineStroke();
    }

    /**
     * Determines the outline paint. The default implementation delegates to
     * <code>#getOutlineColor(app.table.EdgeRealizer, boolean)</code>.
     * @param realizer the instance to determine the paint for.
     * @param emphasized whether the realizer is emphasized.
     * @return a paint instance for the outline.
     */
    protected Paint getOutlinePaint(final EdgeRealizer realizer, final boolean emphasized)
    {
        return getOutlineColor(realizer, emphasized);
    }

    /**
     * Helper method to darken the given base color. The alpha value is kept.
     * @param baseColor the color to darken.
     * @return a darker version of <code>baseColor</code>.
     */
    protected Color darken(final Color baseColor)
    {
        // each color component is scaled by this factor
        final double af = DARKEN_FACTOR;

        // The components are never negative, so the max with 0 only guards the truncated value.
        // Alpha is copied unchanged: (200, 100, 51, 128) becomes (140, 70, 35, 128).
        return new Color(
            Math.max((int)(baseColor.getRed() * af),0),
            Math.max((int)(baseColor.getGreen() * af),0),
            Math.max((int)(baseColor.getBlue() * af),0),
            baseColor.getAlpha());
    }

    /**
     * Determines the main fill color. The default implementation forwards to
     * <code>realizer</code>'s <code>#getFillColor()</code> method and darkens
     * the result if <code>emphasized</code> is <code>true</code>.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param emphasized whether the realizer is emphasized.
     * @return the main fill color, or <code>null</code>.
     * @see #getSecondaryColor(EdgeRealizer, boolean)
     * @see #getFillPaint(app.table.EdgeRealizer, boolean)
     */
    protected Color getFillColor(final EdgeRealizer realizer, final boolean emphasized)
    {
        final Color baseColor = realizer.getFillColor();
        if (baseColor != null) {
            return (emphasized ? darken(baseColor) : baseColor);
        }
        else {
            return null;
        }
    }

    /**
     * Determines the fill paint.
     * <p>
     * Returns <code>null</code> if there is no fill color. If a secondary
     * color is defined, a horizontal cyclic gradient from the fill color to the
     * secondary color is returned, otherwise the fill color itself.
     * </p>
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param emphasized whether the realizer is emphasized.
     * @return a paint instance for the fill operation of the given realizer.
     * @see #getFillColor(EdgeRealizer, boolean)
     * @see #getSecondaryColor(EdgeRealizer, boolean)
     */
    protected Paint getFillPaint(final EdgeRealizer realizer, final boolean emphasized)
    {
        final Color fillColor = getFillColor(realizer, emphasized);
        if (fillColor == null) {
            return null;
        }

        final Color secondColor = getSecondaryColor(realizer, emphasized);

        if (secondColor != null) {
            // The gradient is horizontal and runs from 33% of the width to the right edge,
            // repeating cyclically outside that span. With x = 100 and width = 300, it spans x =
            // 199 to x = 400.
            return new GradientPaint(
                (float) (realizer.getX() + realizer.getWidth() * 0.33), (float) realizer.getY(), fillColor,
                (float) (realizer.getX() + realizer.getWidth()), (float) realizer.getY(), secondColor,
                true);
        }
        else {
            return fillColor;
        }
    }

    /**
     * Determines the secondary fill color used for gradients.
     * @param realizer a realizer whose secondary color will be returned
     * @param emphasized if <code>true</code>, the color will be darkened before
     *      returned.
     * @return a possibly darkened version of <code>realizer</code>'s secondary color
     * @see #getFillPaint(app.table.EdgeRealizer, boolean)
     */
    protected Color getSecondaryColor(final EdgeRealizer realizer, final boolean emphasized)
    {
        final Color baseColor = realizer.getSecondaryColor();
        if (baseColor != null) {
            return (emphasized ? darken(baseColor) : baseColor);
        }
        else {
            return null;
        }
    }

    //
    // TO BE IMPLEMENTED BY SUBCLASSES
    //

    /**
     * Paints the actual shape.
     * @param realizer the <code>EdgeRealizer</code> that is being drawn.
     * @param gfx the <code>Graphics2D</code> context to render onto.
     * @param highlighting <code>true</code> if only a highlight shape is to
     * be rendered;
     * <code>false</code> to render the actual shape.
     */
    protected abstract void paintShape(EdgeRealizer realizer, Graphics2D gfx, boolean highlighting);

    public void paintHighlight(final EdgeRealizer realizer, final Graphics2D gfx)
    {
        paintInternal(realizer, gfx, true);
    }

    //
    // UTILITY INTERNALS
    //

    private void paintInternal(final EdgeRealizer realizer, final Graphics2D gfx, final boolean paintingHighlight)
    {
        // An invisible realizer skips everything, including labels and arrows.
        if (!realizer.isVisible()) {
            return;
        }

        // The restore sits in finally so the caller's color, stroke and paint come back even if
        // paintShape throws. Labels and arrows are painted after the restore, so they see the
        // original state.
        saveGraphicsState(gfx);
        try {
            if (!paintingHighlight) {
                paintFill(realizer, gfx);
            }
            paintShape(realizer, gfx, paintingHighlight);
        }
        finally {
            restoreGraphicsState(gfx);
        }

        // paint overlay and decorations if enabled
        if (isOutlineEnabled(gfx, paintingHighlight)) {
            paintOverlay(realizer, gfx);
        }
        if (isFillEnabled(gfx, paintingHighlight)) {
            paintDecorations(realizer, gfx);
        }
    }

    Paint getFillPaintFor(final EdgeRealizer realizer, final Graphics2D gfx) {
      final boolean emphasized = isEmphasized(realizer, gfx);
        // Low-quality rendering uses the plain fill color, so no gradient is ever produced there.
        return (isHighQuality(gfx) ?
                getFillPaint(realizer, emphasized):
                getFillColor(realizer, emphasized));
    }

    Paint getOutlinePaintFor(final EdgeRealizer realizer, final Graphics2D gfx) {
      final boolean emphasized = isEmphasized(realizer, gfx);
        // Low-quality rendering bypasses getOutlinePaint and its overrides and uses the outline
        // color directly.
        return (isHighQuality(gfx) ?
                getOutlinePaint(realizer, emphasized) :
                getOutlineColor(realizer, emphasized));
    }

    static boolean isHighQuality(final Graphics2D gfx) {
      return GraphicsUtils.isHighQualityRendering(gfx);
    }

    static boolean isEmphasized(final EdgeRealizer realizer, final Graphics2D gfx) {
      return EdgeRealizer.checkEmphasized(realizer, gfx);
    }

    static boolean isFillEnabled(final Graphics2D gfx, final boolean paintingHighlight) {
      return EdgeRealizer.checkFillEnabled(gfx, paintingHighlight);
    }

    static boolean isOutlineEnabled(final Graphics2D gfx, final boolean paintingHighlight) {
      return EdgeRealizer.checkOutlineEnabled(gfx, paintingHighlight);
    }

}
