/*
 * Adapts a Graph's per-edge boolean values to the Accessor interface, casting each untyped key to
 * Edge before delegating.
 */
package app.table;

import app.util.Accessor;
import app.graph.Edge;

final class BooleanAccessor extends Accessor
{

	private Graph graph;

	BooleanAccessor (Graph graph0)
	{
		graph = graph0;
	}

	public void setBool (Object edge, boolean value)
	{
		graph.setBool ((Edge) edge, value);
	}

	public boolean getBool (Object edge)
	{
		return graph.getBool ((Edge) edge);
	}

}
