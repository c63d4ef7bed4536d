/*
 * Contract for a sweep that is polled through hasMore; EdgeIterator returns true once its sweep is
 * complete.
 */
package app.table;

interface EvictionSweep {
    boolean hasMore();

}
