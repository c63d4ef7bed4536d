/*
 * One-method plug-in that receives the realizer and answers its selected state as a boolean.
 */
package app.table;

/**
 * The state plug-in of a realizer configuration ({@link GenericRealizerConfigs}): a
 * {@link GeneralNodeRealizer} takes its selection state from it, for example from the port it
 * stands for ({@link PortState}).
 */
public interface iI {
  boolean isSelected(EdgeRealizer realizer);
}
