package app.layout;

/**
 * The kind of place a label or a port is drawn at on its owner; the implementing types tell the
 * kinds apart, and an element's key names the place.
 */
public interface Renderer {
}
