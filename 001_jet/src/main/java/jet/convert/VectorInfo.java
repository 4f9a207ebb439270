package jet.convert;

/**
 * A property value that is a list.
 */
public interface VectorInfo extends PropInfo {
}
