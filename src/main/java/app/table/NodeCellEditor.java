/*
 * Swing CellEditor that supplies an editing component for a realizer's value in a context.
 */
package app.table;

import javax.swing.CellEditor;
import javax.swing.JComponent;

public interface NodeCellEditor extends CellEditor {

   JComponent getNodeCellEditorComponent(ActionContext context, EdgeRealizer realizer, Object value, boolean selected);
}
