/*
 * Static helpers only; the private constructor blocks instances, and power delegates to Math.pow.
 */
package app.layout.force;

/**
 * Arithmetic for the force terms.
 */
final class MathUtil {
    private MathUtil() {
    }

    /** base raised to the integer exponent. */
    static double power(double base, int exponent) {
        return Math.pow(base, exponent);
    }
}
