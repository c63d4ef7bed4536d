/*
 * Exposes the toggle of a group-content node realizer, which may be null.
 */
package app.table;

import app.graph.tree.Toggle;

/**
 * A node realizer as the view of a group's content: its {@link Toggle}, or null.
 */
public interface Cluster {
  Toggle getToggle();
}
