/*
 * Makes the tool state that creates an element at (ax, ay).
 */
package app.table;

public interface ElementFactory {
    ToolState createElement( EdgeRealizer realizer, ActionContext infoProvider, double ax, double ay, HitSelection events );
}
