/*
 * Contract for a named penalty curve with a per-value clamp test.
 */
package app.layout.force;

/**
 * Maps a value to a penalty; clamped values give none.
 */
public interface ScalingFunction {
    public double scale(double value);

    public boolean isClamped(double value);

    public String getName();
}
