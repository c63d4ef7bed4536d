/*
 * Prepares a Graphics2D for drawing by turning on shape antialiasing and then adding the desktop's
 * font rendering hints. The hints are looked up first under a property name ending in the ID of
 * the device the graphics draws to, then under the plain property name. If neither property is
 * set, only antialiasing is changed.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

class AntialiasingHandler implements RenderingStep {

    /**
     * Base name of the Toolkit desktop property that holds a Map of rendering hints; desktopHints
     * appends '.' and a device ID to look up a per-screen value.
     */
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
        // Antialiasing is set before the desktop map is added, so any key that is also in that map
        // takes the map's value.
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Map hints = desktopHints(deviceOf(gfx));
        if (hints != null) {
            gfx.addRenderingHints(hints);
        }
    }

    /**
     * Prefers the per-device map and falls back to the global one; a null device, as when the
     * graphics has no device configuration, goes straight to the global lookup. Returns null when
     * neither is set.
     */
    private static Map desktopHints(GraphicsDevice device) {
        final long key = hintsKey ^ 0x1fd05748c3fdL;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (device != null) {
            Map hints = desktopProperty(toolkit, HINTS_PROPERTY + '.' + device.getIDstring());
            if (hints != null) {
                return hints;
            }
        }
        return desktopProperty(toolkit, HINTS_PROPERTY);
    }

    private static Map desktopProperty(Toolkit toolkit, String name) {
        // The cast expects the property, when set, to be a Map; a value of another type throws
        // ClassCastException.
        return (Map) toolkit.getDesktopProperty(name);
    }

    private static GraphicsDevice deviceOf(Graphics2D gfx) {
        GraphicsConfiguration config = gfx.getDeviceConfiguration();
        return config == null ? null : config.getDevice();
    }
}
