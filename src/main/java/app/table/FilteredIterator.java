/*
 * Walks a document's items read-only, forwarding hasNext and next to the iterator of those items.
 */
package app.table;

import java.util.Iterator;

class FilteredIterator implements Iterator{
	private final Iterator delegate;
	private final Document2 document;
	
	FilteredIterator(final Document2 item){
		document = item;
		delegate	= Document2.items(document).iterator();
	}
	public boolean hasNext() {
		return delegate.hasNext();
	}
	public Object next() {
		return delegate.next();		
	}
	/**
	 * Always throws, so callers cannot remove items through this iterator.
	 */
	public void remove() {
		throw new UnsupportedOperationException();		
	}	
}
