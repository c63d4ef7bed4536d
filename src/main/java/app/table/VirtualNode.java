package app.table;

/**
 * A place holder in a sweep over coordinates: a {@link CoordinateKey} names the one on each side
 * of its coordinate.
 */
final class VirtualNode {
}
