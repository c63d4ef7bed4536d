/*
 * Single-method callback that is handed an Annotation through onEvent.
 */
package app.table;

public interface EventCallback {
    void onEvent(Annotation attr);
}
