/*
 * Builds an edge-routing layout from user options. createLayoutOptions registers a grouped option
 * set seeded from a fresh LayoutSettings' defaults. doLayout copies the chosen values into new
 * settings through applyOptions, assembles a processor list, and hands it to an EdgeRoutingStage.
 * When selection-only is set, saveSelectionState replaces the graph's selection data with a node
 * set before the stage is added, and restoreSelectionState puts the backups back afterwards in a
 * finally block, so the two calls are used as a pair.
 */
package app.edges;

import app.graph.DescriptorMap;
import app.layout.ProcessorChain;
import app.layout.ProcessorList;
import app.layout.SelectionProcessor;
import app.layout.routing.EdgeRoutingStage;
import app.layout.settings.LayoutSettings;
import app.options.OptionGroup;
import app.options.OptionSet;
import app.table.ElementUtils;
import app.table.Graph;

public class OrganicLayoutProvider extends AbstractLayoutProvider
{
	/**
	 * These keys name the module and each option; the same strings register the options and read
	 * them back, so they must stay in step.
	 */
	protected static final String edgeRouter = "ORGANIC_EDGE_ROUTER";
	protected static final String layoutOptions = "LAYOUT_OPTIONS";
	protected static final String selectionOnly = "SELECTION_ONLY";
	protected static final String minimalNodeDistance = "MINIMAL_NODE_DISTANCE";
	protected static final String useBends = "USE_BENDS";
	protected static final String routeOnlyNecessary = "ROUTE_ONLY_NECESSARY";
	protected static final String allowMovingNodes = "ALLOW_MOVING_NODES";

	public OrganicLayoutProvider()
	{
		super(edgeRouter);
	}

	protected OptionSet createLayoutOptions()
	{
		final OptionSet optionSet = new OptionSet(getModuleName());
		final LayoutSettings settings = new LayoutSettings();

		// add options
		OptionGroup layoutOptionsGroup = new OptionGroup();
		layoutOptionsGroup.add("OptionGroup.title", layoutOptions);

		layoutOptionsGroup.add(optionSet.add(selectionOnly, false));
		// Node distance is an integer option limited to 10..300, seeded by truncating the default
		// double distance, e.g. 25.7 becomes 25.
		layoutOptionsGroup.add(optionSet.add(minimalNodeDistance, (int)settings.getMinimalNodeDistance(), 10, 300));
		layoutOptionsGroup.add(optionSet.add(useBends, settings.isUseBends()));
		layoutOptionsGroup.add(optionSet.add(routeOnlyNecessary, settings.isRouteOnlyNecessary()));
		layoutOptionsGroup.add(optionSet.add(allowMovingNodes, false));
		
		return optionSet;
	}

	protected void doLayout()
	{
		final LayoutSettings settings = new LayoutSettings();
		final OptionSet optionSet = getOptionSet();

		applyOptions(settings, optionSet);

		final ProcessorList pl = new ProcessorList();
		
		// The chain of edge router and scalar goes first in the list only when moving nodes is
		// allowed; otherwise the list starts with the selection step or the settings.
		if(optionSet.getBoolean(allowMovingNodes))
		{
			final ProcessorChain pc = new ProcessorChain();
			
			pc.add(settings.createEdgeRouter());

			pc.add(new app.layout.math.Scalar(0.0)); 

			// add processor to the list as first element
			pl.add(pc);
		}
		
		// With bends, a selection processor keyed on SELECTED is added, taking selection-only from
		// the options; without bends the settings object itself is the list entry.
		if(settings.isUseBends())
		{
			SelectionProcessor selecter = new SelectionProcessor();
			selecter.setKey(LayoutSettings.SELECTED);
			selecter.setSelectionOnly(optionSet.getBoolean(selectionOnly));
			selecter.setLayoutSettings(settings);
			pl.add(selecter);
			if(BuildFlags.debug)
				pl.add(settings);
		}
		else
		{
			pl.add(settings);
		}

		final Graph graph = getGraph();

		saveSelectionState(graph, optionSet);

		try
		{
			addStage(new EdgeRoutingStage(pl));
		}
		finally
		{
			// Runs even if adding the stage throws, so the backed-up selection data is always put
			// back.
			restoreSelectionState(graph, optionSet);
		}		
	}
	
	protected void saveSelectionState(Graph graph, OptionSet optionSet)
	{
		if(optionSet.getBoolean(selectionOnly))
		{
			DescriptorMap nodeSelection = ElementUtils.createVertexIterable(graph);
			
			// save the current selection data and replace it by the node selection
			backupGraphData(graph, SelectionProcessor.key);
			graph.put(SelectionProcessor.key, nodeSelection);
			// Both keys are backed up before being overwritten with the same node set, so restore
			// can return each prior value.
			backupGraphData(graph, LayoutSettings.SELECTED);
			graph.put(LayoutSettings.SELECTED, nodeSelection);
		}
	}
	
	protected void restoreSelectionState(Graph graph, OptionSet optionSet)
	{
		if(optionSet.getBoolean(selectionOnly))
		{
			// restore the saved selection data
			restoreGraphData(graph, LayoutSettings.SELECTED);
			restoreGraphData(graph, SelectionProcessor.key);
		}
	}

	protected void applyOptions(LayoutSettings settings, OptionSet optionSet)
	{
		// Copies only distance, bends and necessary-routing; selection-only and moving nodes are
		// read straight from the option set in doLayout.
		settings.setMinimalNodeDistance(optionSet.getInt(minimalNodeDistance));
		settings.setUseBends(optionSet.getBoolean(useBends));
		settings.setRouteOnlyNecessary(optionSet.getBoolean(routeOnlyNecessary));
	}
}
