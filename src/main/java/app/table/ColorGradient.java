package app.table;

import java.awt.Color;

final class ColorGradient {

    /**
     * Indexes into the RGBA arrays: red, green, blue, alpha.
     */
    static final int STOP_START = 0;
    static final int STOP_MID = 1;
    static final int STOP_END = 2;
    static final int STOP_ALPHA = 3;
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
     * Linear blend: 0 gives the start color and 1 the end color. Halfway from 0 to 255 gives 127
     * after truncation. Values outside 0..1 can push components out of 0..255, and the Color
     * constructor then throws.
     */
    public Color colorAt(double percent) {
        double c = 1.0 - percent;
        return new Color(
                (int) (c * startColor[STOP_START] + percent * endColor[STOP_START]),
                (int) (c * startColor[STOP_MID] + percent * endColor[STOP_MID]),
                (int) (c * startColor[STOP_END] + percent * endColor[STOP_END]),
                (int) (c * startColor[STOP_ALPHA] + percent * endColor[STOP_ALPHA]));
    }

    /**
     * A missing color becomes the other one with alpha 0, so the gradient fades. If both are null,
     * the result is null.
     */
    static ColorGradient of(Color s, Color e) {
        if (null != s) {
            if (null != e) {
                return new ColorGradient(s, e);
            }
            return new ColorGradient(s, transparentOf(s));
        }
        if (null != e) {
            return new ColorGradient(transparentOf(e), e);
        }
        return null;
    }

    /**
     * Returns the given color with an alpha value of zero.
     */
    private static Color transparentOf(Color s) {
        return new Color(s.getRed(), s.getGreen(), s.getBlue(), 0);
    }
}
