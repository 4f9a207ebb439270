package jet.convert;

/**
 * A property value that is a color.
 */
public interface ColorInfo extends PropInfo {
}
