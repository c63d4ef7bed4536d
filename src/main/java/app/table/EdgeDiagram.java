/*
 * Adds nothing; both constructors pass straight to Diagram, the second with its template.
 */
package app.table;

/**
 * The edge realizer as the graph hands it out; {@link Group} holds its behaviour.
 */
public abstract class EdgeDiagram extends Diagram {
  protected EdgeDiagram() {
  }

  protected EdgeDiagram(Group template) {
    super(template);
  }
}
