package app.layout;

/**
 * Marks a label placed on its node: dragged, the label keeps its own offset (see
 * {@code app.table.Item#getOffset()}) from the sides of the node.
 */
public class NodeRenderer implements Renderer {
}
