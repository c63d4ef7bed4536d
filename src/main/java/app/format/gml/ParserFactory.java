package app.format.gml;

import app.table.Graph;

/**
 * Creates the context that turns the sections and attributes a parser reads into the elements of
 * a graph.
 */
public interface ParserFactory {
  /** A new context that fills the given graph. */
  ParseContext createContext(Graph graph);
}
