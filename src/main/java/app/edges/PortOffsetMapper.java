package app.edges;

import app.geom.Point;
import app.graph.Node;
import app.layout.layering.ports.PortAssignment;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Maps each node to a copy of a template port assignment whose offset is
 * scaled by the node's height.
 */
class PortOffsetMapper extends ProviderAdapter {
	private final GridPortFactory outer;
	private final PortAssignment template;
	private final Graph graph;
	private final byte gridPortAssignment;

	PortOffsetMapper(final GridPortFactory outer,
	    final PortAssignment template,
	    final Graph graph, final byte gridPortAssignment) {
	
		this.outer = outer;
		this.template = template;
		this.graph = graph;
		this.gridPortAssignment = gridPortAssignment;
	}

	public Object get(Object key) {
		if (key instanceof Node) {
			final Node node = (Node) key;

			// A new assignment is built for each node, so the template is never changed.
			final PortAssignment pa = new PortAssignment();

			pa.setFraction(template.getFraction());
			pa.setPortIndex(template.getPortIndex());
			pa.setPortConstraint(template.getPortConstraint());
			pa.setGroupId(template.getGroupId());

			// The offset is vertical only and centred on the node: fraction 0.5 gives 0, and
			// fraction 0 with height 40 gives -20.
			pa.setOffset(new Point(0.0d,
			    (template.getFraction() - 0.5d)
			       * this.graph.getHeight(node)));
			pa.setAssignmentMode(gridPortAssignment);
			return pa;
		}
		// Keys that are not Nodes map to null.
		return null;
	}
}
