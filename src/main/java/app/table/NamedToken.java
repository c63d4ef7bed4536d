package app.table;

/**
 * Token value whose string representation is its name.
 */
final class NamedToken {
  private final String text;

  NamedToken(final String s) {
    this.text = s;
  }

  /**
   * This returns the text given at construction as is, including null.
   */
  public String toString() {
    return text;
  }
}
