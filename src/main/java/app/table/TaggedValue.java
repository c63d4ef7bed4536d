package app.table;

/**
 * A value object that pairs an object with a byte tag.
 */
final class TaggedValue {
    /**
     * The paired object.
     */
    final Object key;
    /**
     * The tag.
     */
    final byte side;

    /**
     * Both fields are final, so the pair never changes after construction.
     */
    TaggedValue(final Object key, final byte side) {
        this.key = key;
        this.side = side;
    }

}
