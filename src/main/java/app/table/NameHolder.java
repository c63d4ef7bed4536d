/*
 * Holds a fixed string and gives it back from toString.
 */
package app.table;

final class NameHolder {
  private final String text;

  NameHolder(final String aText) {
    text = aText;
  }
  
  public String toString() {
    return this.text;
  }
}
