/*
 * Key pairing a coordinate with left and right virtual nodes; ordering uses the coordinate alone,
 * so keys at one coordinate compare as equal.
 */
package app.table;

import app.util.ListUtils;

final class CoordinateKey implements Comparable {

   private final VirtualNode rightKey;
   final double coordinate;
   private final VirtualNode leftKey;


   public int compareTo(Object o) {
      return ListUtils.compare(this.coordinate, ((CoordinateKey)o).coordinate);
   }

   protected CoordinateKey(double pCoord, VirtualNode virtualNodeLeft, VirtualNode virtualNodeRight) {
      this.coordinate = pCoord;
      this.leftKey = virtualNodeLeft;
      this.rightKey = virtualNodeRight;
   }

   public SnapHandle getHandle() {
      return null;
   }

   /**
    * Each call builds a new CoordinateCollision at this key's coordinate; getHandle offers none.
    */
   public Collision createRoute(boolean horizontal) {
      return new CoordinateCollision(this, 0.5D, null, horizontal, this.coordinate, null);
   }


    /**
     * Static getters expose the private neighbours to package code.
     */
    static VirtualNode getRightKey(final CoordinateKey key) {
        return key.rightKey;
    }


    static VirtualNode getLeftKey(final CoordinateKey key) {
        return key.leftKey;
    }
}
