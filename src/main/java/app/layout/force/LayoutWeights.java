package app.layout.force;

/**
 * The owner of the node weights that WeightLookup reads from the model.
 */
class LayoutWeights {
}
