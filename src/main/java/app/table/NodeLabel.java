/*
 * A concrete label that adds only constructors to Label.
 */
package app.table;

/**
 * The node label as realizers hand it out; {@link Label} holds its behaviour.
 */
public class NodeLabel extends Label {
  public NodeLabel() {
  }

  public NodeLabel(String text) {
    setText(text);
  }

  /**
   * Copies placement, renderer and key but no owner.
   */
  public NodeLabel(Label template) {
    super(template);
  }
}
