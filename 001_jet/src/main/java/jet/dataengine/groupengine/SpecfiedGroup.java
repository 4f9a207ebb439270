package jet.dataengine.groupengine;

/**
 * Marks a group of a specified-order model, whose key comes from the model's breaker rather than
 * from the raw column value.
 */
interface SpecfiedGroup {
}
