package jet.convert;

/**
 * A property value of a node, as a converter reads it.
 */
public interface PropInfo {
}
