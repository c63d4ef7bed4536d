/*
 * Immutable holder of one int mode; DEFAULT is a single shared instance with mode 0 that callers
 * can reuse.
 */
package app.layout.force;

/**
 * The mode a layout graph is set to; DEFAULT is the shared set of defaults.
 */
public class GraphSettings {
    public static final GraphSettings DEFAULT = new GraphSettings(0);
    private final int mode;

    public GraphSettings(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }
}
