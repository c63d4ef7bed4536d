/*
 * Immutable carrier of one default edge length, plus the String key for looking up a provider of
 * lengths per edge.
 */
package app.layout.force;

/**
 * The edge length to use where none is given. KEY names the layout graph's data provider of
 * lengths per edge (getInt).
 */
public class SizeSettings {
    public static final Object KEY = "SizeSettings.KEY";
    private final double defaultSize;

    public SizeSettings(double defaultSize) {
        this.defaultSize = defaultSize;
    }

    public double defaultSize() {
        return this.defaultSize;
    }
}
