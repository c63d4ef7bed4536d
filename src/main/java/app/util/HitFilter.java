/*
 * Looks ahead lazily: hasNext pulls from the wrapped iterator until the test accepts an element
 * and parks it, and next hands that element out.
 */
package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Runs over the elements of another iterator that the test accepts, in their order.
 */
public class HitFilter implements Iterator {
  private final Iterator elements;
  private final Predicate test;
  private Object next;
  private boolean ready;

  public HitFilter(Iterator elements, Predicate test) {
    this.elements = elements;
    this.test = test;
  }

  public boolean hasNext() {
    // While an element is parked, repeated hasNext calls take nothing more from the wrapped
    // iterator.
    while (!ready && elements.hasNext()) {
      Object o = elements.next();
      if (test.test(o)) {
        next = o;
        ready = true;
      }
    }
    return ready;
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    ready = false;
    Object o = next;
    // Clearing the slot drops the reference to the handed-out element.
    next = null;
    return o;
  }
}
