/*
 * Moves each selected folder node, as judged by the ClusterHelper, so that after its folder is
 * opened and its realizer reset it sits at its old location again with its inner nodes. perform
 * collects the nodes, saves their state and moves them inside one graph update; moveElement wraps
 * each move in its own nested update with before and after notifications, then refreshes views.
 * The prior selection can be reapplied at the end.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.NodeMover;
import app.graph.tree.ClusterHelper;
import app.graph.tree.LockableFigure;
import app.graph.tree.Toggle;

public class MoveSelectionAction extends EditorAction {

   private boolean moveChildren;

   public MoveSelectionAction() {
      this((ActionContext)null);
   }

   public MoveSelectionAction(ActionContext context) {
      super(Strings.MOVE_SELECTION.toString(), context);
   }

   public void actionPerformed(ActionEvent event) {
      ActionContext context = this.contextOf(event);
      if(context != null) {
         this.perform(context);
      }

   }

   /**
    * Does nothing when the graph yields no ClusterHelper.
    */
   public void perform(ActionContext context) {
      Graph graph = context.getGraph();
      ClusterHelper helper = this.createHelper(graph);
      if(helper != null) {
         NodeList2 selection = new NodeList2();

         for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node2 node = nc.node();
            if(this.canMove(graph, node)) {
               selection.add(node);
            }
         }

         // Copied before anything moves, so the selection from before the action can be reapplied.
         NodeList2 selected = new NodeList2(graph.selectedNodes());
         graph.beginUpdate();

         try {
            graph.saveState(selection.nodes());

            for(NodeCursor nc = selection.nodes(); nc.ok(); nc.next()) {
               Node2 node = nc.node();
               Node2 parent = helper.getParentNode(node);
               Toggle toggle;
               boolean revertToggle;
               // An active toggle on the parent is switched off for the move and back on in the
               // finally block, even if the move throws.
               if(parent != null) {
                  toggle = graph.getRealizer(parent).getToggle();
                  revertToggle = toggle != null && toggle.isActive();
                  if(revertToggle) {
                     toggle.setActive(false);
                  }

                  try {
                     this.moveElement(node, graph);
                  } finally {
                     if(revertToggle) {
                        toggle.setActive(true);
                     }

                  }
               } else {
                  this.moveElement(node, graph);
               }
            }
         } finally {
            graph.endUpdate();
         }

         if(this.isRestoreSelection()) {
            for(NodeCursor nc = selected.nodes(); nc.ok(); nc.next()) {
               graph.setSelected(nc.node(), true);
            }
         }
      }

   }

   /**
    * Builds a new ClusterHelper per call; nodes must be both selected and folders.
    */
   protected boolean canMove(Graph graph, Node2 node) {
      ClusterHelper helper = this.createHelper(graph);
      return graph.isSelected(node) && helper.isFolder(node);
   }

   public void moveElement(Node2 node, Graph graph) {
      graph.beginUpdate();

      try {
         this.fireBefore(node, graph);
         this.moveNode(graph, node);
         this.fireAfter(node, graph);
      } finally {
         graph.endUpdate();
      }

      graph.updateViews();
   }

   /**
    * Inner nodes are listed before openFolder changes the folder. The realizer is detached and
    * given empty bounds, then everything shifts by the gap between the recorded location and the
    * new box origin: location (100, 50) and a box at (20, 10) move all by (80, 40).
    */
   private void moveNode(Graph graph, Node2 node) {
      ClusterHelper helper = this.createHelper(graph);
      Point location = graph.getLocation(node);
      NodeList2 innerNodes = new NodeList2(helper.getInnerGraph(node).nodes());
      helper.openFolder(node);
      EdgeRealizer realizer = graph.getRealizer(node);
      this.detachNode(realizer);
      realizer.updateBounds(new Rectangle2D.Double());
      Rectangle2D.Double bounds = realizer.getBoundingBox();
      if(innerNodes.size() > 0) {
         // The folder itself joins the list so it moves with its contents.
         innerNodes.add(node);
         NodeMover.moveBy(graph, innerNodes.nodes(), location.x - bounds.x, location.y - bounds.y);
      } else {
         NodeMover.moveBy(graph, node, location.x - bounds.x, location.y - bounds.y);
      }

   }

   /**
    * A Connector is switched to its first realizer, which is unlocked if locked; any other
    * lockable realizer is unlocked directly.
    */
   protected void detachNode(EdgeRealizer realizer) {
      if(realizer instanceof Connector) {
         Connector connector = (Connector)realizer;
         boolean collapsed = connector.isCollapsed();
         EdgeRealizer groupRealizer = connector.getRealizer(0);
         connector.setActiveRealizer(groupRealizer);
         // The collapsed flag read before the switch is reapplied only when moveChildren is set.
         if(this.getMoveChildren()) {
            connector.setCollapsed(collapsed);
         }

         if(groupRealizer instanceof LockableFigure && ((LockableFigure)groupRealizer).isLocked()) {
            ((LockableFigure)groupRealizer).setLocked(false);
         }
      } else if(realizer instanceof LockableFigure && ((LockableFigure)realizer).isLocked()) {
         ((LockableFigure)realizer).setLocked(false);
      }

   }

   public boolean getMoveChildren() {
      return this.moveChildren;
   }

   public void setMoveChildren(boolean moveChildren) {
      this.moveChildren = moveChildren;
   }
}
