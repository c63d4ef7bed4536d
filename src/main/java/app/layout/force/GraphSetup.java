/*
 * Layout step that copies the owner's current mode into the graph and sets the graph's default to
 * GraphSettings.DEFAULT.
 */
package app.layout.force;

class GraphSetup
implements LayoutStep {
    private final GraphSettings owner;

    GraphSetup(GraphSettings owner) {
        this.owner = owner;
    }

    public void apply(LayoutContext context, GraphInformation information) {
        information.getGraph().setMode(this.owner.getMode());
        information.getGraph().setDefault(GraphSettings.DEFAULT);
    }
}
