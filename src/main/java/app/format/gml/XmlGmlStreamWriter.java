/*
 * Puts GML out as nested XML elements through the stream and depth inherited from GmlStreamWriter.
 * beginSection and endSection must be called in pairs, and attributes written between them land at
 * the current depth.
 */
package app.format.gml;

import java.io.PrintWriter;

/**
 * Writes GML as XML: a section is a {@code section} element with the key as its {@code name}, an
 * attribute is an {@code attribute} element with its {@code key} and {@code type} and the value as
 * its text. The XML declaration comes before the first section. The text is plain ASCII, so it
 * reads back whatever charset the stream uses.
 */
public class XmlGmlStreamWriter extends GmlStreamWriter {
  /**
   * Set by the first beginSection, so the declaration is printed once per writer.
   */
  private boolean started;

  public XmlGmlStreamWriter(PrintWriter out) {
    super(out);
  }

  public void beginSection(String key) {
    if (!started) {
      out.println("<?xml version=\"1.0\"?>");
      started = true;
    }
    indent();
    out.print("<section name=\"");
    out.print(escape(key));
    out.println("\">");
    depth++;
  }

  public void endSection() {
    // Depth drops before the indent, so the closing tag lines up with its opening tag.
    depth--;
    indent();
    out.println("</section>");
  }

  protected void attribute(String key, String type, String text) {
    indent();
    out.print("<attribute key=\"");
    out.print(escape(key));
    out.print("\" type=\"");
    out.print(type);
    out.print("\">");
    out.print(escape(text));
    out.println("</attribute>");
  }
}
