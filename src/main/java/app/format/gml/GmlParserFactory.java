/*
 * Gives each call a new ParseContext that fills exactly the graph passed in.
 */
package app.format.gml;

import app.table.Graph;

/**
 * The default parser factory: its contexts read nodes and edges with their geometry, colours,
 * labels and groups.
 */
public class GmlParserFactory implements ParserFactory {
  public ParseContext createContext(Graph graph) {
    return new ParseContext(graph);
  }
}
