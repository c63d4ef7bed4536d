package com.jetbrains.iterables;

import java.util.Iterator;

/**
 * @param <T> Element type.
 */
public interface Sequence<T> extends Iterable<T> {
    /**
     * Redeclares Iterable's only abstract method, so a lambda can implement Sequence.
     */
    Iterator<T> iterator();
}
