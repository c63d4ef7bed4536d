/*
 * A predicate over nodes, which it receives as plain objects.
 */
package app.core;

/**
 * Decides which nodes an operation takes.
 */
public interface NodeFilter {
  boolean accepts(Object node);
}
