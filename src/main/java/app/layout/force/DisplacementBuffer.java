package app.layout.force;

/**
 * The displacement that callers create; it starts at zero.
 */
public class DisplacementBuffer
extends Displacement {
}
