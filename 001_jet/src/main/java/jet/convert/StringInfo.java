package jet.convert;

/**
 * A property value that is a string.
 */
public interface StringInfo extends PropInfo {
}
