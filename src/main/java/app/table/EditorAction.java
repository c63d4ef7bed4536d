/*
 * Base for Swing actions bound to an ActionContext, giving subclasses a ClusterHelper per graph
 * and before and after change notifications to a replaceable NodeListener.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.graph.Node2;
import app.graph.tree.ClusterHelper;

public abstract class EditorAction extends AbstractAction {

   protected final ActionContext context;
   /**
    * Starts as a NodeListenerAdapter; when set to null, fireBefore and fireAfter send nothing.
    */
   private NodeListener listener = new NodeListenerAdapter();
   /**
    * Defaults to true; subclasses read it to reselect nodes after acting.
    */
   private boolean restoreSelection = true;

   protected EditorAction(String name, ActionContext context) {
      super(name);
      this.context = context;
   }

   public NodeListener getListener() {
      return this.listener;
   }

   public void setListener(NodeListener listener) {
      this.listener = listener;
   }

   protected ClusterHelper createHelper(Graph graph) {
      return ClusterHelper.forGraph(graph);
   }

   /**
    * Strings.resolveContext decides between the event and the stored context; MoveSelectionAction
    * skips work when this is null.
    */
   protected ActionContext contextOf(ActionEvent event) {
      return Strings.resolveContext(event, this.context);
   }

   public boolean isRestoreSelection() {
      return this.restoreSelection;
   }

   public void setRestoreSelection(boolean restoreSelection) {
      this.restoreSelection = restoreSelection;
   }

   protected void fireBefore(Node2 element, Graph graph) {
      NodeListener listener = this.getListener();
      if(listener != null) {
         listener.beforeChange(element);
      }

   }

   protected void fireAfter(Node2 element, Graph graph) {
      NodeListener listener = this.getListener();
      if(listener != null) {
         listener.afterChange(element);
      }

   }
}
