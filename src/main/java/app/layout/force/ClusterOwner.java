package app.layout.force;

/**
 * The owner of the edge ends (EdgeEnd) of a clustered layout.
 */
class ClusterOwner {
}
