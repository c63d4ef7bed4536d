/*
 * Reads and writes a node's value through the realizer that its graph holds for it. Only the
 * object slots do anything: get returns a GeneralNodeRealizer's value and set stores one, while
 * the double, int and boolean getters return zero or false and their setters do nothing.
 */
package app.table;

import app.graph.Container;
import app.graph.Node2;
import app.graph.PropertyAccess;

class NodeValueAccessor implements PropertyAccess {
	
    @Override
	public double getDouble(final Object obj) {
		return 0.0;
	}

	@Override
	public int getInt(final Object obj) {
		return 0;
	}

	@Override
	public boolean getBool(final Object obj) {
		return false;
	}

	@Override
	public void setDouble(final Object obj, final double v) {
	}

	@Override
	public void setInt(final Object obj, final int v) {
	}

	@Override
	public void setBool(final Object obj, final boolean v) {
	}

	@Override
	public Object get(final Object obj) {
		// Yields null unless the object is a node whose container is a Graph holding a
		// GeneralNodeRealizer for it.
		if (obj instanceof Node2) {
			final Container cnt = ((Node2) obj).getContainer();

			if (cnt instanceof Graph) {
				final Graph graph = (Graph) cnt;
				final EdgeRealizer realizer = graph.getRealizer((Node2) obj);

				if (realizer instanceof GeneralNodeRealizer) {
					return ((GeneralNodeRealizer) realizer).getValue();
				}
			}

		}

		return null;
	}

	@Override
	public void set(final Object obj, final Object v) {
		// Any other object, container or realizer makes set a silent no-op.
		if (obj instanceof Node2) {
			final Container cnt = ((Node2) obj).getContainer();

			if (cnt instanceof Graph) {
				final Graph graph = (Graph) cnt;
				final EdgeRealizer realizer = graph.getRealizer((Node2) obj);

				if (realizer instanceof GeneralNodeRealizer) {
					((GeneralNodeRealizer) realizer).setValue(v);
				}
			}
		}
	}
}
