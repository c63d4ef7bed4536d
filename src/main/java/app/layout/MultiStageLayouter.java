package app.layout;

import app.layout.routing.EdgeRoutingStage;
import app.layout.component.ComponentStage;
import app.graph.DataContainer;
import app.graph.DataProviderHost;
import app.graph.EdgeGridState;
import app.util.DataProviders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for layouters that run their core layout inside a chain of
 * configurable layout stages.
 */
public abstract class MultiStageLayouter implements Layouter
{
  /**
   * Key of the data provider that marks a graph whose node sizes have already been checked.
   */
  private static final String NODE_SIZE_CHECKED_KEY = "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY";

  // the built-in stages that may wrap the core layout
  private LayoutStage nodeStage;
  private LayoutStage groupStage;
  private LayoutStage labelStage;
  private LayoutStage portStage;
  private LayoutStage orientationStage;
  private LayoutStage componentStage;
  private LayoutStage edgeStage;

  // the corresponding flags
  boolean groupStageEnabled = true;
  boolean nodeStageEnabled = true;
  boolean labelStageEnabled = true;
  /**
   * Port and component stages are off by default; all other built-in stages are on.
   */
  boolean portStageEnabled = false;
  boolean orientationStageEnabled = true;
  boolean componentStageEnabled = false;
  boolean edgeStageEnabled = true;
  List /*<LayoutStage>*/afterStages = new ArrayList(5);
  List /*<LayoutStage>*/beforeStages = new ArrayList(5);

  /**
   * Creates a new {@link MultiStageLayouter} instance with the default stages.
   */
  public MultiStageLayouter()
  {
    nodeStage = new NodeStage();
    groupStage = new EdgeSettings();
    labelStage = new LabelStage();
    portStage = new PortStage();
    orientationStage = new OrientationStage();
    // The component stage gets its flags set to 0 right after creation.
    componentStage = new ComponentStage();
    ((ComponentStage) componentStage).setFlags(0L);
    edgeStage = new EdgeRoutingStage();
  }

  /**
   * Runs the core layout on the specified graph.
   *
   * @param graph The graph to be laid out.
   */
  protected abstract void applyLayout(Graph graph);

  /**
   * Determines whether the given graph can be laid out by the core layout.
   *
   * @param g The graph to be laid out.
   */
  protected abstract boolean acceptsGraph(Graph g);

  /**
   * The graph serves both as the container whose elements are checked and as the source of their
   * sizes.
   */
  private void checkNodeSizes(Graph graph) {
    checkNodes(graph, graph);
  }

  private void checkNodes(final DataContainer dataContainer,
                          final NodeDataProvider ndp) {
    // Elements mapped to true under this key are checked as group nodes, all others as normal
    // nodes.
    EdgeGridState groupNodeDP = dataContainer.getDataProvider(LayoutKeys.GROUP_NODE_KEY);
    if (groupNodeDP == null) {
      // With no group marker registered, every element is checked as a normal node.
      groupNodeDP = DataProviders.constant(Boolean.FALSE);
    }
    // An empty container passes; otherwise the first element with a zero dimension throws and ends
    // the loop.
    for (final Iterator it = dataContainer.elements(); it.hasNext();) {
      final Object node = it.next();
      if (!groupNodeDP.getBool(node)) {
        assertNodeSize(ndp, node);
      } else {
        assertGroupNodeSize(ndp, node);
      }
    }
  }

  /**
   * Tests if the node has a non-zero width and height.
   *
   * @param ndp The data provider holding mapping of nodes to node sizes.
   * @param node The node for which we need to know the size.
   * @throws IllegalArgumentException if the node's width or height is zero.
   */
  protected void assertNodeSize(final NodeDataProvider ndp, final Object node) throws IllegalArgumentException {
    // Only an exact zero in either dimension is rejected, so a width of 0.5 passes.
    final NodeSize ns = ndp.getNodeSize(node);
    if(ns.getWidth() == 0 || ns.getHeight() == 0) {
      throw new IllegalArgumentException("Graph contains nodes with zero width/height: " +
      "Please enlarge those nodes manually or by using MinNodeSizeStage.");
    }
  }

  /**
   * Tests if the group node has a non-zero width and height.
   * @param ndp The data provider holding mapping of nodes to group node sizes.
   * @param node The group node for which we need to know the size.
   * @throws IllegalArgumentException if the group node's width or height is zero.
   */
  protected void assertGroupNodeSize(final NodeDataProvider ndp, final Object node) throws IllegalArgumentException {
    // Same rule as assertNodeSize, kept as a separate protected method so subclasses can override
    // node and group node checks independently.
    final NodeSize ns = ndp.getNodeSize(node);
    if(ns.getWidth() == 0 || ns.getHeight() == 0) {
      throw new IllegalArgumentException("Graph contains group nodes with zero width/height: " +
          "Please enlarge those nodes manually or by using MinNodeSizeStage.");
    }
  }

  /**
   * Adds a layout stage that wraps the chain outside of all built-in stages.
   * Stages added later wrap the ones added earlier.
   */
  public void addAfterStage(LayoutStage afterStage) {
    // Duplicates are not rejected, so adding a stage twice puts it in the chain twice.
    afterStages.add(afterStage);
  }

  /**
   * Adds a layout stage that wraps the core layout inside of all built-in stages.
   * Stages added earlier wrap the ones added later.
   */
  public void addBeforeStage(LayoutStage preStage) {
    beforeStages.add(preStage);
  }

  /**
   * Removes a layout stage from both the after and the before stages.
   */
  public void removeStage(LayoutStage stage) {
    // Removes only the first occurrence in each list, so a stage added twice to one list stays
    // there once. An unknown stage is a no-op.
    int index = afterStages.indexOf(stage);
    if (index >= 0) {
      afterStages.remove(index);
    }
    index = beforeStages.indexOf(stage);
    if (index >= 0) {
      beforeStages.remove(index);
    }
  }

  /**
   * Gets the algorithm stage responsible for component layout.
   * @return The algorithm stage responsible for component layout.
   * @see #setComponentStage(LayoutStage)
   */
  public LayoutStage getComponentStage() {
    return componentStage;
  }

  /**
   * Sets the algorithm stage responsible for component layout.
   * @param stage algorithm stage responsible for component layout.
   * @see #getComponentStage()
   */
  public void setComponentStage(final LayoutStage stage) {
    componentStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for node size adjustment.
   * @return The algorithm stage responsible for node size adjustment.
   * @see #setNodeStage(LayoutStage)
   */
  public LayoutStage getNodeStage() {
    return nodeStage;
  }

  /**
   * Sets the algorithm stage responsible for node size adjustment.
   * @param stage The algorithm stage responsible for node size adjustment.
   * @see #getNodeStage()
   */
  public void setNodeStage(LayoutStage stage) {
    nodeStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for group node size adjustment.
   * @return The algorithm stage responsible for group node size adjustment.
   * @see #setGroupStage(LayoutStage)
   */
  public LayoutStage getGroupStage() {
    return groupStage;
  }

  /**
   * Sets the algorithm stage responsible for group node size adjustment.
   * @param stage The algorithm stage responsible for group node size adjustment.
   * @see #getGroupStage()
   */
  public void setGroupStage(LayoutStage stage) {
    groupStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for label placement.
   * @return The algorithm stage responsible for label placement.
   * @see #setLabelStage(LayoutStage)
   */
  public LayoutStage getLabelStage() {
    return labelStage;
  }

  /**
   * Sets the algorithm stage responsible for label placement.
   * @param stage The algorithm stage responsible for label placement.
   * @see #getLabelStage()
   */
  public void setLabelStage(LayoutStage stage) {
    labelStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for port placement.
   * @return The algorithm stage responsible for port placement.
   * @see #setPortStage(LayoutStage)
   */
  public LayoutStage getPortStage() {
    return portStage;
  }

  /**
   * Sets the algorithm stage responsible for port placement.
   * @param stage The algorithm stage responsible for port placement.
   * @see #getPortStage()
   */
  public void setPortStage(LayoutStage stage) {
    portStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for edge routing.
   * @return The algorithm stage responsible for edge routing.
   * @see #setEdgeStage(LayoutStage)
   */
  public LayoutStage getEdgeStage() {
    return edgeStage;
  }

  /**
   * Sets the algorithm stage responsible for edge routing.
   * @param stage The algorithm stage responsible for edge routing.
   * @see #getEdgeStage()
   */
  public void setEdgeStage(LayoutStage stage) {
    edgeStage = stage;
  }

  /**
   * Gets the algorithm stage responsible for graph orientation.
   * @return The algorithm stage responsible for graph orientation.
   * @see #setOrientationStage(LayoutStage)
   * @see #setOrientationStageEnabled(boolean)
   * @see #setLayoutOrientation(byte)
   */
  public LayoutStage getOrientationStage() {
    return orientationStage;
  }

  /**
   * Sets the algorithm stage responsible for graph orientation.
   * @param stage The algorithm stage responsible for graph orientation.
   * @see #getOrientationStage()
   */
  public void setOrientationStage(LayoutStage stage) {
    orientationStage = stage;
  }

  /**
   * Enables/disables the layout stage for specific treatment of different layout orientations.
   */
  public void setOrientationStageEnabled(boolean enabled) {
    orientationStageEnabled = enabled;
  }

  /**
   * Sets the layout orientation. Only values 0 to 3 are accepted, and the value is only
   * applied if the orientation stage is an {@link OrientationStage}.
   * @param layoutOrientation The layout orientation.
   * @see #setOrientationStageEnabled(boolean)
   */
  public void setLayoutOrientation(final byte layoutOrientation) throws IllegalArgumentException {
    // With any other stage type the call does nothing, and even an out-of-range value does not
    // throw.
    if (orientationStage instanceof OrientationStage) {
      switch (layoutOrientation) {
        case 0:
        case 1:
        case 2:
        case 3:
          ((OrientationStage) orientationStage).setOrientation(layoutOrientation);
          break;
        default:throw new IllegalArgumentException("Invalid layout orientation value: "
                                                   + layoutOrientation);
      }
    }
  }

  /**
   * Returns the layout orientation, or 0 if the orientation stage is not an {@link OrientationStage}.
   * @see #setLayoutOrientation(byte)
   */
  public byte getLayoutOrientation() {
    // A returned 0 cannot tell orientation 0 apart from a stage that is not an OrientationStage.
    if (orientationStage instanceof OrientationStage) {
      return ((OrientationStage) orientationStage).getOrientation();
    } else {
      return 0;
    }
  }


  /**
   * Gets a flag if the {@link #getOrientationStage() orientation stage} is enabled.
   *
   * @return if the {@link #getOrientationStage() orientation stage} is enabled
   */
  public boolean isOrientationStageEnabled() {
    return orientationStageEnabled;
  }

  /**
   * Enables/disables node size adjustment.
   */
  public void setNodeStageEnabled(boolean enabled) {
    nodeStageEnabled = enabled;
  }

  /**
   * Determines if node size adjustment is enabled.
   */
  public boolean isNodeStageEnabled() {
    return nodeStageEnabled;
  }

  /**
   * Enables/disables the layout stage for disconnected components.
   */
  public void setComponentStageEnabled(boolean enabled) {
    componentStageEnabled = enabled;
  }

  /**
   * Determines if the component stage is enabled.
   */
  public boolean isComponentStageEnabled() {
    return componentStageEnabled;
  }

  /**
   * Returns whether the edge stage is enabled.
   * @return boolean
   */
  public boolean isEdgeStageEnabled() {
    return edgeStageEnabled;
  }

  /**
   * Sets whether the edge stage should be enabled.
   * @param b The value to set.
   */
  public void setEdgeStageEnabled(boolean b) {
    edgeStageEnabled = b;
  }

  /**
   * Sets whether the label stage should be enabled.
   */
  public void setLabelStageEnabled(boolean b) {
    labelStageEnabled = b;
  }

  /**
   * Returns whether the label stage is enabled.
   */
  public boolean isLabelStageEnabled() {
    return labelStageEnabled;
  }

  public void setGroupStageEnabled(boolean b) {
    groupStageEnabled = b;
  }

  public boolean isGroupStageEnabled() {
    return groupStageEnabled;
  }

  public void setPortStageEnabled(boolean portStageEnabled) {
    this.portStageEnabled = portStageEnabled;
  }

  public boolean isPortStageEnabled() {
    return portStageEnabled;
  }

  /**
   * Disables all layout stages except of the core layout itself.
   */
  public void disableAllStages() {
    // Only the flags are cleared; added before and after stages still wrap the core layout.
    portStageEnabled = false;
    groupStageEnabled = false;
    componentStageEnabled = false;
    nodeStageEnabled = false;
    labelStageEnabled = false;
    orientationStageEnabled = false;
    edgeStageEnabled = false;
  }

  /**
   * Builds the chain from the inside out: each stage gets the chain so far as its core, so the
   * last one assigned is outermost. Example: before stages [A, B], only group and edge enabled,
   * after stages [X, Y] gives Y(X(edge(group(A(B(core)))))).
   */
  private Layouter buildStageChain() {
    Layouter chain = new LayouterAdapter(this);
    // Iterates backwards so the stage added first ends up outermost among the before stages.
    for (int i = beforeStages.size() - 1; i >= 0; i--) {
      final LayoutStage stage = (LayoutStage) beforeStages.get(i);
      // Stage instances are reused across calls, and every build reassigns their core layouter.
      stage.setCoreLayouter(chain);
      chain = stage;
    }
    // The order of these blocks fixes the nesting, with group innermost and edge outermost. An
    // enabled stage must be non-null, since the setters accept null and the call below would fail.
    if (groupStageEnabled) {
      groupStage.setCoreLayouter(chain);
      chain = groupStage;
    }
    if (nodeStageEnabled) {
      nodeStage.setCoreLayouter(chain);
      chain = nodeStage;
    }
    if (orientationStageEnabled) {
      orientationStage.setCoreLayouter(chain);
      chain = orientationStage;
    }
    if (componentStageEnabled) {
      componentStage.setCoreLayouter(chain);
      chain = componentStage;
    }
    if (labelStageEnabled) {
      labelStage.setCoreLayouter(chain);
      chain = labelStage;
    }
    if(portStageEnabled) {
      portStage.setCoreLayouter(chain);
      chain = portStage;
    }
    if (edgeStageEnabled) {
      edgeStage.setCoreLayouter(chain);
      chain = edgeStage;
    }
    // Iterates forwards so the stage added last ends up outermost of the whole chain.
    for (int i = 0; i < afterStages.size(); ++i) {
      final LayoutStage stage = (LayoutStage) afterStages.get(i);
      stage.setCoreLayouter(chain);
      chain = stage;
    }
    return chain;
  }

  /**
   * Lays out the specified graph.
   * Unless the graph is already marked as checked, the node sizes are checked first and an
   * exception is thrown for nodes with zero width or height. Then the chain of enabled stages
   * is run on the graph.
   * @param graph The graph to be laid out.
   */
  public void doLayout(final Graph graph) {
    boolean markerAdded = false;
    // If an enclosing call already set the marker, the check is skipped and the marker is left for
    // that call to remove.
    if(graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkNodeSizes(graph);
      // Set before the chain runs, so any layout of this graph started from inside the chain skips
      // the check.
      graph.addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
      markerAdded = true;
    }
    final Layouter chain = buildStageChain();
    try {
      chain.doLayout(graph);
    } finally {
      // Only the call that added the marker removes it, also when the chain throws.
      if(markerAdded) {
        graph.removeDataProvider(NODE_SIZE_CHECKED_KEY);
      }
    }
  }

  /**
   * Lays out the elements of the given container with the chain of enabled stages.
   * @param dataContainer Object for storing layout specific data and domain specific data (input data).
   * @param ndp Object for accessing input data of the nodes.
   */
  public void layout(final DataContainer dataContainer, final NodeDataProvider ndp) {
    boolean markerAdded = false;
    if(dataContainer.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkNodes(dataContainer, ndp);
      // A container that cannot host providers gets no marker and is checked again on every call.
      if(dataContainer instanceof DataProviderHost) {
        ((DataProviderHost) dataContainer).addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
        markerAdded = true;
      }
    }
    final Layouter chain = buildStageChain();
    try {
      new StageChain(chain).layout(dataContainer, ndp);
    } finally {
      if(markerAdded) {
        ((DataProviderHost) dataContainer).removeDataProvider(NODE_SIZE_CHECKED_KEY);
      }
    }
  }

  /**
   * Computes layout data for the specified graph.
   * @return the computed layout data
   */
  public NodeDataProvider computeLayoutData(final Graph graph) {
    // As in checkNodeSizes, the graph is both the container and the size provider.
    return computeLayoutDataFor(graph, graph);
  }

  /**
   * Computes layout data for the elements of the given container with the chain of enabled stages.
   */
  public NodeDataProvider computeLayoutDataFor(final DataContainer dataContainer, final NodeDataProvider ndp) {
    boolean markerAdded = false;
    // Same marker handling as in layout: only the call that added the marker removes it.
    if(dataContainer.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      checkNodes(dataContainer, ndp);
      if(dataContainer instanceof DataProviderHost) {
        ((DataProviderHost) dataContainer).addDataProvider(NODE_SIZE_CHECKED_KEY, DataProviders.constant(Boolean.TRUE));
        markerAdded = true;
      }
    }
    final StageChain chain = new StageChain(buildStageChain());
    try {
      return chain.computeLayoutDataFor(dataContainer, ndp);
    } finally {
      if(markerAdded) {
        ((DataProviderHost) dataContainer).removeDataProvider(NODE_SIZE_CHECKED_KEY);
      }
    }
  }

  /**
   * Determines whether it is possible to lay out the given graph.
   * Returns <code>false</code> if the node size check fails, otherwise asks the chain of enabled stages.
   * @param graph The graph to be laid out.
   */
  public boolean canLayout(final Graph graph) {
    // Only checks and never sets the marker; if a marker is already present, the check is skipped.
    if(graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null) {
      try {
        checkNodeSizes(graph);
      } catch(IllegalArgumentException e) {
        return false; //zero sized nodes are not supported
      }
    }
    return buildStageChain().canLayout(graph);
  }

  // static accessor for the private node size check
  static void checkNodeSizesOf(MultiStageLayouter ml, Graph g) {
    // Lets code in this package run the private check; it throws the same
    // IllegalArgumentException.
    ml.checkNodeSizes(g);
  }
}
