package jet.convert;

/**
 * A property value that is a boolean.
 */
public interface BooleanInfo extends PropInfo {
}
