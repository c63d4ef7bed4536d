package app.table;

import java.awt.geom.GeneralPath;

/**
 * Hit testing for realizers.
 */
public interface HitTester {
    /**
     * Returns whether the given realizer is hit at the given coordinates.
     *
     * @param realizer the realizer in question
     * @param hitInfo  the hit test information
     * @param path     a temporary path object
     * @param x        the x-coordinate of the hit point
     * @param y        the y-coordinate of the hit point
     * @return whether the realizer is hit
     */
    boolean isHit(Group realizer, HandleList hitInfo, GeneralPath path, double x, double y);

    /**
     * Returns the index of the part of the given realizer that is hit at the given coordinates.
     *
     * @param realizer the realizer in question
     * @param hitInfo  the hit test information
     * @param path     a temporary path object
     * @param x        the x-coordinate of the hit point
     * @param y        the y-coordinate of the hit point
     * @return the index of the hit part
     */
    int getHitIndex(Group realizer, HandleList hitInfo, GeneralPath path, double x, double y);
}
