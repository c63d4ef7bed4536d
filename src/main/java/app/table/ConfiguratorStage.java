/*
 * Wraps the core layouter for a NodePortLayoutConfigurator. It asks the core whether it can lay
 * out a graph and, for a view graph, runs the configurator's configure and restoreLayout around
 * the core layout.
 */
package app.table;

import app.layout.LayouterBase;

/**
 * The layout stage of a {@link NodePortLayoutConfigurator}: on a view graph it configures the node
 * ports, runs the core layouter and restores the ports; any other layout graph goes straight to
 * the core layouter.
 */
class ConfiguratorStage extends LayouterBase {
  private final NodePortLayoutConfigurator configurator;

  ConfiguratorStage(NodePortLayoutConfigurator configurator, Object marker) {
    this.configurator = configurator;
  }

  public boolean canLayout(app.layout.Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(app.layout.Graph graph) {
    // Only a view graph carries the node ports the configurator works on; any other layout graph
    // is laid out without it.
    if (!(graph instanceof Graph)) {
      doLayoutCore(graph);
      return;
    }
    // The ports are configured before the core layout and restored after it, so the order of these
    // three calls matters.
    configurator.configure((Graph) graph);
    doLayoutCore(graph);
    configurator.restoreLayout((Graph) graph);
  }
}
