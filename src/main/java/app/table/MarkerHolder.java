package app.table;

/**
 * The {@link lP} plug-in of a configuration whose path is drawn round its bends (see
 * {@link RouteStrategy}); a node dropped on such an edge may split it too.
 */
public class MarkerHolder implements lP {
}
