/*
 * Builds the tool state for a connector from a diagram, an action context, two coordinates and a
 * hit selection.
 */
package app.table;

public interface ConnectorFactory
{
    ToolState createConnector(final Diagram p0, final ActionContext p1, final double p2, final double p3, final HitSelection p4);
}
