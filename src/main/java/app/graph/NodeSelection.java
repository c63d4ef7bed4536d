package app.graph;

/**
 * A {@link DescriptorMap} under the name its callers use.
 */
public class NodeSelection extends DescriptorMap implements PositionSink {
}
