/*
 * Writes GML line by line on a PrintWriter. beginSection and endSection must come in matching
 * pairs, since depth alone sets the indentation and nothing checks the nesting. The type passed to
 * attribute decides only whether the value is quoted and escaped.
 */
package app.format.gml;

import java.io.PrintWriter;

/**
 * Writes GML text: attributes are a key and a value on one line, sections are a key followed by
 * their content in brackets, indented by one tab per level. Strings are quoted; quotes, ampersands
 * and characters outside ASCII are written as character entities, so the text is plain ASCII.
 */
public class GmlStreamWriter {
  protected final PrintWriter out;
  /** The number of open sections. */
  protected int depth;

  public GmlStreamWriter(PrintWriter out) {
    this.out = out;
  }

  /** Opens a section; its attributes and sections follow until {@link #endSection()}. */
  public void beginSection(String key) {
    indent();
    out.println(key);
    indent();
    out.println('[');
    // Depth rises only after the key and '[' are printed, so the head sits at the outer level and
    // its content is one tab deeper.
    depth++;
  }

  /** Closes the innermost open section. */
  public void endSection() {
    // Decremented before indenting, so that ']' lines up with its '['.
    depth--;
    indent();
    out.println(']');
  }

  public void writeInt(String key, int value) {
    attribute(key, "int", Integer.toString(value));
  }

  public void writeDouble(String key, double value) {
    attribute(key, "double", Double.toString(value));
  }

  public void writeString(String key, String value) {
    attribute(key, "String", value);
  }

  /** Writes one attribute; type is "int", "double" or "String", text the value as written. */
  protected void attribute(String key, String type, String text) {
    indent();
    out.print(key);
    out.print('\t');
    if ("String".equals(type)) {
      out.print('"');
      out.print(escape(text));
      out.print('"');
    } else {
      out.print(text);
    }
    out.println();
  }

  protected void indent() {
    for (int i = 0; i < depth; i++) {
      out.print('\t');
    }
  }

  /** Replaces quotes, ampersands and characters outside ASCII by character entities. */
  static String escape(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"') {
        sb.append("&quot;");
      } else if (c == '&') {
        sb.append("&amp;");
      } else if (c == '<') {
        sb.append("&lt;");
      } else if (c == '>') {
        sb.append("&gt;");
      } else if (c > 126) {
        sb.append("&#").append((int) c).append(';');
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
