/*
 * Streams an XML document through SAX callbacks into a ParseContext, so the document is never held
 * whole. The inner Handler keeps the key, type and collected text of the attribute element being
 * read: startElement resets them, characters fills them, and endElement converts and delivers the
 * value. A context call that throws IOException travels out wrapped in a SAXException, and parse
 * unwraps it.
 */
package app.format.gml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads GML written as XML (see {@link XmlGmlStreamWriter}) with the SAX parser of the JDK and
 * hands its sections and attributes to a {@link ParseContext}: a {@code section} element opens a
 * section named by its {@code name}, an {@code attribute} element gives the value of its
 * {@code key} as its {@code type} says ({@code int}, {@code double}, else a string). Other
 * elements are passed over. XML that is not well formed, a section without a name or a number
 * that is none is refused with an IOException.
 */
public class XmlParser {
  private final ParseContext context;

  public XmlParser(ParseContext context) {
    this.context = context;
  }

  /** Reads the document, then lets the context build the graph. */
  public void parse(InputSource in) throws IOException {
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(in, new Handler());
    } catch (SAXException ex) {
      // An IOException from the context, which the handler wrapped, is rethrown as itself rather
      // than wrapped a second time.
      if (ex.getException() instanceof IOException) {
        throw (IOException) ex.getException();
      }
      throw new IOException(ex.getMessage(), ex);
    } catch (ParserConfigurationException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
    // Reached only when the whole document parsed without error, so a failed read never finishes
    // the context.
    context.finish();
  }

  private class Handler extends DefaultHandler {
    private String key;
    private String type;
    private final StringBuilder value = new StringBuilder();

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
      if ("section".equals(qName)) {
        String name = atts.getValue("name");
        if (name == null) {
          throw new SAXException("section without name");
        }
        try {
          context.beginSection(name);
        } catch (IOException ex) {
          throw new SAXException(ex);
        }
      } else if ("attribute".equals(qName)) {
        key = atts.getValue("key");
        type = atts.getValue("type");
        value.setLength(0);
      }
    }

    public void characters(char[] ch, int start, int length) {
      // Text is kept only inside an attribute element that has a key, so the whitespace between
      // sections is dropped.
      if (key != null) {
        value.append(ch, start, length);
      }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      try {
        if ("section".equals(qName)) {
          context.endSection();
        } else if ("attribute".equals(qName) && key != null) {
          Object v;
          if ("int".equals(type)) {
            // Numbers are trimmed first, so " 42 " gives 42, while string values keep their
            // whitespace.
            v = Integer.valueOf(value.toString().trim());
          } else if ("double".equals(type)) {
            v = Double.valueOf(value.toString().trim());
          } else {
            v = value.toString();
          }
          context.attribute(key, v);
          // Cleared so that text after this element is not collected and a later end tag does not
          // deliver the value again.
          key = null;
        }
      } catch (IOException ex) {
        throw new SAXException(ex);
      } catch (NumberFormatException ex) {
        // key is still set at this point, so the message names the attribute that failed.
        throw new SAXException("attribute " + key + ": not a number: " + value);
      }
    }
  }
}
