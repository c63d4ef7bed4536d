/*
 * Only forwards to the Group constructors; the no-argument one is package-private.
 */
package app.table;

/**
 * A {@link Group} edge realizer under the name its callers use.
 */
public abstract class Diagram extends Group {
  Diagram() {
  }

  Diagram(Group template) {
    super(template);
  }
}
