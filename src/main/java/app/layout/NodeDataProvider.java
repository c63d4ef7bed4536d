/*
 * Supplies the box of any node object.
 */
package app.layout;

/**
 * Hands out the box of each node.
 */
public interface NodeDataProvider {
  NodeSize getNodeSize(Object node);
}
