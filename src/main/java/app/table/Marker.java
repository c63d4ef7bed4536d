package app.table;

/**
 * The {@link lP} plug-in of a configuration whose path is a polyline through its bends, so a node
 * dropped on such an edge may split it (see {@link EdgeReconnector}).
 */
public class Marker implements lP {
}
