/*
 * Declares one combine operation that takes an annotation, an object and a second annotation, and
 * returns an object.
 */
package app.table;

public interface Combiner
{
    Object combine(final Annotation p0, final Object p1, final Annotation p2);
}
