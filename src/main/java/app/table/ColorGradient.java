/*
 * Holds two colors as RGBA component arrays and blends them linearly by a fraction. The static
 * factory fills in a missing end with a fully transparent copy of the other color.
 */
package app.table;

import java.awt.Color;

final class ColorGradient {

    /**
     * Indices into startColor and endColor for each component.
     */
    static final int RED = 0;
    static final int GREEN = 1;
    static final int BLUE = 2;
    static final int ALPHA = 3;
    final int[] startColor;
    final int[] endColor;

    public ColorGradient(Color from, Color to) {
        startColor = new int[]{
                from.getRed(),
                from.getGreen(),
                from.getBlue(),
                from.getAlpha()};
        endColor = new int[]{
                to.getRed(),
                to.getGreen(),
                to.getBlue(),
                to.getAlpha()};
    }

    /**
     * Weights the start by 1 - percent and the end by percent, truncating toward zero; percent
     * 0.25 between a red of 200 and 0 gives 0.75 * 200 = 150. A percent outside 0..1 can produce
     * components outside 0..255, which the Color constructor rejects with
     * IllegalArgumentException.
     */
    public Color colorAt(double percent) {
        double c = 1.0 - percent;
        return new Color(
                (int) (c * startColor[RED] + percent * endColor[RED]),
                (int) (c * startColor[GREEN] + percent * endColor[GREEN]),
                (int) (c * startColor[BLUE] + percent * endColor[BLUE]),
                (int) (c * startColor[ALPHA] + percent * endColor[ALPHA]));
    }

    /**
     * Returns null only when both colors are null.
     */
    static ColorGradient of(Color start, Color end) {
        if (null != start) {
            if (null != end) {
                return new ColorGradient(start, end);
            }
            return new ColorGradient(start, transparentOf(start));
        }
        if (null != end) {
            return new ColorGradient(transparentOf(end), end);
        }
        return null;
    }

    /**
     * Returns the given color with an alpha value of zero.
     */
    private static Color transparentOf(Color color) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
    }
}
