package jet.convert;

/**
 * A property value that is a number.
 */
public interface NumberInfo extends PropInfo {
}
