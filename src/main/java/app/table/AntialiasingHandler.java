package app.table;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

/**
 * Turns on antialiasing and adds the desktop's font rendering hints.
 */
class AntialiasingHandler implements RenderingStep {

    private static final String HINTS_PROPERTY = "awt.font.desktophints";
    private static final long hintsKey = KeyTable.of(7422275038739968492L, -8595258289493624706L, null).advance(58865056970277L);

    private AntialiasingHandler() {
    }

    /** The constructor the view uses; the argument only tells it apart. */
    AntialiasingHandler(ActionContext owner) {
        this();
    }

    public String toString() {
        final long key = hintsKey ^ 0x6c4aa4af5523L;
        return "anti-aliasing handler desktop";
    }

    public void apply(ActionContext ctrl, Graphics2D gfx) {
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The device may be null when the graphics has no configuration.
        Map mk = desktopHints(deviceOf(gfx));
        if (mk != null) {
            gfx.addRenderingHints(mk);
        }
    }

    /**
     * Tries the per-device property "awt.font.desktophints.<device id>" first, then the global
     * one.
     */
    private static Map desktopHints(GraphicsDevice defaultDevice) {
        final long key = hintsKey ^ 0x1fd05748c3fdL;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (defaultDevice != null) {
            Map mk = desktopProperty(toolkit, HINTS_PROPERTY + '.' + defaultDevice.getIDstring());
            if (mk != null) {
                return mk;
            }
        }
        return desktopProperty(toolkit, HINTS_PROPERTY);
    }

    private static Map desktopProperty(Toolkit b, String p) {
        // getDesktopProperty returns null for unknown properties, so callers check for null.
        return (Map) b.getDesktopProperty(p);
    }

    private static GraphicsDevice deviceOf(Graphics2D gfx) {
        GraphicsConfiguration gf = gfx.getDeviceConfiguration();
        return gf == null ? null : gf.getDevice();
    }
}
