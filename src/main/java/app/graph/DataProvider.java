package app.graph;

/**
 * A data provider, as the graph's property registry hands it out.
 */
public interface DataProvider extends EdgeGridState {
}
