/*
 * Contract that gives access to a label model and a viewport and accepts a portal.
 */
package app.table;

public interface EditorContext {
    LabelModel getLabelModel();

    void setPortal(Portal portal);

    Viewport getViewport();
}
