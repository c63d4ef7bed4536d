package app.table;

/**
 * Holds a text and returns it as its string representation.
 */
final class LabelHolder {
    /**
     * Returned unchanged by toString, so a null label yields null.
     */
    private final String text;

    LabelHolder(String label) {
        this.text = label;
    }

    public String toString() {
        return text;
    }

}
