/*
 * Adds to ContainerNode a list of child edges, either empty or seeded with one edge, which
 * addChild appends to.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.NodeList;

abstract class CollectionBackedNode extends ContainerNode {

   final NodeList children;


   CollectionBackedNode(Container tree) {
      super(tree);
      this.children = new NodeList();
   }

   CollectionBackedNode(Container tree, Edge e) {
      super(tree);
      this.children = new NodeList(e);
   }

   void addChild(Edge e) {
      this.children.add(e);
   }
}
