package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.view.GraphView;

/**
 * A {@link CollectionBackedNode} that can
 * be applied to document items.
 */
final class MergeCommand extends CollectionBackedNode{

	/**
	 * The document this merge command applies changes to.
	 */
	private final Document2 document;

	/**
	 * Creates a new instance of MergeCommand.
	 * <p>
	 * @param doc the document this instance will be applied to.
	 * @param root the root of a merge tree.
	 */
	MergeCommand(final Document2 doc, final Container root){
		super(root);
		document = doc;
	}
	
	/**
	 * Creates a new instance of MergeCommand.
	 * <p>
	 * @param doc the document this instance will be applied to.
	 * @param root the root of a merge tree
	 * @param node the single node of a merge tree.
	 */
	MergeCommand(final Document2 doc, final Container root, final Edge node){
		super(root, node);
		document = doc;
	}
	
	/**
	 * Creates a change for undoing this change object.
	 */
	public Change createChange(final Container target){
		// The new command starts with no node of its own and is filled by applyTo, so it records
		// what was applied to target and serves as the undo change.
		MergeCommand command = new MergeCommand(document, target);
		applyTo(target, command);
		return command;
	}
	
	/**
	 * Applies this change to the target container.
	 */
	public void applyChange(final Container target){
		applyTo(target, null);
	}

	/**
	 * Applies this change to the target container. If protocol is non-null,
	 * then the applied changes are recorded in its children.
	 */
	private void applyTo(final Container target, final MergeCommand protocol){
		// View and filter are looked up for each target, so one command can be applied to
		// different containers.
		final GraphView view = Document2.viewOf(document, target);
		final SelectionFilter  filter	 = Document2.filterOf(document, target);
		final Applier			 applier = new Applier(document, view, filter);
		final Container  	       source  = node;
		final EdgeCursor   	       cursor  = children.edgeCursor();
		NodeList 			 subtree = null;
		
		// Only createChange passes a protocol. applyChange passes null, so nothing is recorded.
		if (protocol != null)
			subtree = protocol.children;
		
		applier.apply(source, cursor, target, subtree);
	}
	
}
