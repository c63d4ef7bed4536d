package app.table;

/**
 * A cubic polynomial of the form: <code>f(x) = d*x<sup>3</sup> + c*x<sup>2</sup> + b*x + a</code>.
 */
final class CubicPolynomial {
    float a;
    float b;
    float c;
    float d;

    /**
     * Instantiates a new CubicPolynomial from the given coefficients.
     */
    public CubicPolynomial(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * Evaluates the cubic polynomial for the given parameter.
     *
     * @param param The parameter value to evaluate.
     * @return The result of the evaluation.
     */
    public float evaluate(float param) {
        // Horner form. Example: a=1, b=2, c=0, d=1 at x=2 gives ((1*2+0)*2+2)*2+1 = 13, the same
        // as 8+0+4+1.
        return ((d * param + c) * param + b) * param + a;
    }
}
