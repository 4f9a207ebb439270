package jet.convert;

/**
 * A property value that is a user-defined value.
 */
public interface CustomerPropInfo extends PropInfo {
}
