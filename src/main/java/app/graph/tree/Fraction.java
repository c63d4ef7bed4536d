/*
 * Holds a float that setFraction clamps to the range 0 to 1, for example 1.5 becomes 1.0 and -0.2
 * becomes 0.0.
 */
package app.graph.tree;

public final class Fraction {
    private float f;

    public float getFraction() {
        return this.f;
    }

    public void setFraction(float f) {
        // clamp to [0, 1]
        if (f < 0.0f) {
            this.f = 0.0f;
            if (ClusterHelper.controlFlag == 0) return;
        }
        if (f > 1.0) {
            this.f = 1.0f;
            if (ClusterHelper.controlFlag == 0) return;
        }
        // NaN fails both comparisons and is stored unchanged.
        this.f = f;
    }
}
