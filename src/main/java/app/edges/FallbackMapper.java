/*
 * Maps an edge to a value: the delegate grid state's result when a delegate exists and returns
 * non-null, otherwise a zero byte constant for self-loops and the configured default for other
 * edges.
 */
package app.edges;

import app.graph.Edge;
import app.graph.EdgeGridState;
import app.layout.Constant;
import app.util.ProviderAdapter;

final class FallbackMapper extends ProviderAdapter {
	private static final Constant zeroValue = Constant.of((byte) 0);

	private final Constant defaultValue;
	private final EdgeGridState delegate;

	FallbackMapper(Constant defaultValue, EdgeGridState delegate) {
		this.defaultValue = defaultValue;
		this.delegate = delegate;
	}

	public Object get(Object o) {
		if (delegate != null) {
			final Object res = delegate.get(o);
			if (res != null) {
				return res;
			}
		}

		// Reached only when there is no delegate or it returned null; the key must be an Edge.
		if (((Edge) o).isSelfLoop()) return zeroValue;
		return defaultValue;
	}
	
	/**
	 * May return null when no delegate was given.
	 */
	static EdgeGridState getDelegate(final FallbackMapper mapper) {
		return mapper.delegate;
	}
}
