package app.table;

/**
 * The plug-in of an edge configuration ({@link EdgeConfigs}) that tells how its path uses the
 * bends; {@link Marker} and {@link MarkerHolder} run the path through them.
 */
public interface lP {
}
