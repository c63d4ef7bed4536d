/*
 * Turns GML text into beginSection, attribute and endSection calls on a ParseContext, then calls
 * its finish. The whole input is read into one string, and a single cursor, pos, moves through it.
 * parseList recurses once per bracketed list, so nesting follows the brackets. Error messages
 * count line breaks up to the cursor to name the line.
 */
package app.format.gml;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads GML text and hands its sections and attributes to a {@link ParseContext}. The text is a
 * list of keys, each followed by a value: an integer, a real number, a quoted string or a list in
 * brackets. Lines starting with {@code #} are comments. Character entities in strings
 * ({@code &quot;}, {@code &amp;}, {@code &lt;}, {@code &gt;}, {@code &#NNN;}, {@code &#xHH;}) are
 * decoded. Text that breaks these rules is refused with an IOException naming the line.
 */
public class GmlParser {
  private final ParseContext context;
  private String text;
  /**
   * The index of the next unread character; every reading method starts here and leaves it just
   * past what it consumed.
   */
  private int pos;

  public GmlParser(ParseContext context) {
    this.context = context;
  }

  /** Reads the whole text, then lets the context build the graph. */
  public void parse(Reader in) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    // The reader is read to its end but not closed.
    for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
      sb.append(buf, 0, n);
    }
    text = sb.toString();
    pos = 0;
    parseList(true);
    context.finish();
  }

  /** Reads keys and values up to the end of the text, or of the list when not at the top. */
  private void parseList(boolean top) throws IOException {
    while (true) {
      skipSpace();
      if (pos >= text.length()) {
        if (!top) {
          // Only the top level may stop at the end of the text; an inner list that does so lacks
          // its ']'.
          throw error("']' missing at end of text");
        }
        return;
      }
      char c = text.charAt(pos);
      if (c == ']') {
        if (top) {
          throw error("']' without '['");
        }
        pos++;
        return;
      }
      String key = readKey();
      skipSpace();
      if (pos >= text.length()) {
        throw error("value of " + key + " missing");
      }
      c = text.charAt(pos);
      if (c == '[') {
        pos++;
        context.beginSection(key);
        parseList(false);
        context.endSection();
      } else if (c == '"') {
        // A string ends at the next quote, with no escape inside, so a quote in a value has to
        // come as &quot;.
        int end = text.indexOf('"', pos + 1);
        if (end < 0) {
          throw error("string not closed");
        }
        context.attribute(key, unescape(text.substring(pos + 1, end)));
        pos = end + 1;
      } else {
        // Anything else is read as a number up to white space or a bracket, so a bare word such as
        // abc fails here as a value.
        context.attribute(key, readNumber(key));
      }
    }
  }

  /** Skips white space and comment lines. */
  private void skipSpace() {
    while (pos < text.length()) {
      char c = text.charAt(pos);
      // A '#' counts as a comment only as the first character of the text or right after a line
      // break. An indented '#' fails as a key.
      if (c == '#' && (pos == 0 || text.charAt(pos - 1) == '\n' || text.charAt(pos - 1) == '\r')) {
        while (pos < text.length() && text.charAt(pos) != '\n') {
          pos++;
        }
      } else if (Character.isWhitespace(c)) {
        pos++;
      } else {
        return;
      }
    }
  }

  private String readKey() throws IOException {
    int start = pos;
    while (pos < text.length()
        && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '_'
            || pos > start && Character.isDigit(text.charAt(pos)))) {
      pos++;
    }
    if (pos == start) {
      throw error("key expected at '" + text.charAt(pos) + "'");
    }
    return text.substring(start, pos);
  }

  /** An Integer, or a Double when the number has a point or an exponent or is too long. */
  private Number readNumber(String key) throws IOException {
    int start = pos;
    while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
        && text.charAt(pos) != '[' && text.charAt(pos) != ']') {
      pos++;
    }
    String token = text.substring(start, pos);
    try {
      // 12 becomes Integer 12. 3000000000 overflows an int and is retried as Double 3.0E9. 1.5 and
      // 1e3 go straight to Double.
      if (token.indexOf('.') < 0 && token.indexOf('e') < 0 && token.indexOf('E') < 0) {
        try {
          return Integer.valueOf(token);
        } catch (NumberFormatException ex) {
          // too long for an int: read as a real
        }
      }
      return Double.valueOf(token);
    } catch (NumberFormatException ex) {
      // The cursor goes back to the token's start, so the reported line is where the bad value
      // begins.
      pos = start;
      throw error("value of " + key + " is no number: " + token);
    }
  }

  private IOException error(String message) {
    int line = 1;
    for (int i = 0; i < pos && i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        line++;
      }
    }
    return new IOException("GML line " + line + ": " + message);
  }

  /** Decodes the character entities of a string; an unknown one stays as it is. */
  static String unescape(String s) {
    if (s.indexOf('&') < 0) {
      return s;
    }
    StringBuilder sb = new StringBuilder(s.length());
    int i = 0;
    while (i < s.length()) {
      char c = s.charAt(i);
      // An '&' with no later ';' is copied as it is; otherwise the name between them is looked up.
      // For example, 'a &amp; b' gives 'a & b', and '&foo;' stays '&foo;'.
      int end = c == '&' ? s.indexOf(';', i) : -1;
      String decoded = end < 0 ? null : entity(s.substring(i + 1, end));
      if (decoded == null) {
        sb.append(c);
        i++;
      } else {
        sb.append(decoded);
        i = end + 1;
      }
    }
    return sb.toString();
  }

  private static String entity(String name) {
    switch (name) {
      case "quot":
        return "\"";
      case "amp":
        return "&";
      case "lt":
        return "<";
      case "gt":
        return ">";
      default:
        try {
          if (name.startsWith("#x") || name.startsWith("#X")) {
            // Both &#x41; and &#65; give 'A'. An unparsable number or one outside the Unicode
            // range throws an IllegalArgumentException (NumberFormatException is one), which
            // leaves the entity undecoded.
            return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
          }
          if (name.startsWith("#")) {
            return new String(Character.toChars(Integer.parseInt(name.substring(1))));
          }
        } catch (IllegalArgumentException ex) {
          // not a character number: left as it is
        }
        return null;
    }
  }
}
