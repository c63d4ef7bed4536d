/*
 * One-method plug-in that receives the realizer and the point, and answers a boolean.
 */
package app.table;

/**
 * The contains test plug-in of a realizer configuration ({@link GenericRealizerConfigs}): a
 * {@link GeneralNodeRealizer} answers whether a point hits it through it.
 */
public interface eY {
  boolean containsPoint(EdgeRealizer realizer, double x, double y);
}
