/*
 * Decides whether a port-painting realizer counts as selected by reading the port object stored on
 * it under PORT_KEY and asking that port for its own selection state.
 */
package app.table;

/**
 * The state plug-in of the realizers that paint ports for a {@link PortConfigurationAdapter}: such
 * a realizer is selected while the port it stands for is.
 */
class PortState implements iI {
  /** The property under which the adapter keeps the port on its realizer. */
  static final String PORT_KEY = "y.view.PortConfigurationAdapter.PORT";

  /** A realizer that stands for no port is not selected. */
  public boolean isSelected(EdgeRealizer realizer) {
    // A realizer that is not a GeneralNodeRealizer gives a null port here, so the instanceof test
    // below makes the result false.
    Object port = realizer instanceof GeneralNodeRealizer
        ? ((GeneralNodeRealizer) realizer).getProperty(PORT_KEY) : null;
    return port instanceof Annotation && ((Annotation) port).isSelected();
  }
}
