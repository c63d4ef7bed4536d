/*
 * Single-callback contract: an implementation gets the context and the graph information together.
 */
package app.layout.force;

/**
 * A step run on the whole model, before or after the forces.
 */
public interface LayoutStep {
    public void apply(LayoutContext context, GraphInformation information);
}
