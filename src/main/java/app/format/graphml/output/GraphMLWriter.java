/*
 * Builds a DOM tree the way a stream writer would: open holds the chain of started elements, so
 * startElement appends below the last one open and endElement pops it. Attributes always go to the
 * element last started that is still open.
 */
package app.format.graphml.output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes XML elements into a DOM document: each element started is appended to the one open, the
 * first becomes the document element. The namespace of the first element is the default one;
 * every other namespace gets a prefix {@code ns1}, {@code ns2}, ... declared on the document
 * element.
 */
public class GraphMLWriter {
  private final Document document;
  private final List<Element> open = new ArrayList<>();
  /**
   * Maps each namespace to its prefix. The map size before a new entry numbers the prefix, so once
   * the default namespace is mapped, the next namespace becomes ns1.
   */
  private final Map<String, String> prefixes = new HashMap<>();

  public GraphMLWriter(Document document) {
    this.document = document;
  }

  /** Starts an element with the local name in the namespace; it stays open until its end. */
  public void startElement(String name, String namespace) {
    Element root = document.getDocumentElement();
    String prefix = prefixes.get(namespace);
    if (prefix == null) {
      prefix = root == null ? "" : "ns" + prefixes.size();
      prefixes.put(namespace, prefix);
    }
    Element element = document.createElementNS(namespace, prefix.isEmpty() ? name : prefix + ":" + name);
    if (root == null) {
      element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", namespace);
      document.appendChild(element);
    } else {
      // Each prefix is declared once, on the document element, so it covers every later element of
      // that namespace.
      if (!prefix.isEmpty() && !root.hasAttribute("xmlns:" + prefix)) {
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, namespace);
      }
      current().appendChild(element);
    }
    open.add(element);
  }

  /** Ends the element started last. */
  public void endElement() {
    // Calling this with nothing open throws IndexOutOfBoundsException.
    open.remove(open.size() - 1);
  }

  public void writeAttribute(String name, String value) {
    current().setAttribute(name, value);
  }

  public void writeAttribute(String name, double value) {
    writeAttribute(name, Double.toString(value));
  }

  public void writeAttribute(String name, int value) {
    writeAttribute(name, Integer.toString(value));
  }

  private Element current() {
    if (open.isEmpty()) {
      // Also reached when the document element has been ended and another element is started.
      throw new IllegalStateException("no element open");
    }
    return open.get(open.size() - 1);
  }
}
