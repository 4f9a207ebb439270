package jet.convert;

/**
 * A property value that is a string chosen from a list.
 */
public interface StringListInfo extends PropInfo {
}
