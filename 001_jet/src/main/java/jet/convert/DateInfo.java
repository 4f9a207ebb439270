package jet.convert;

/**
 * A property value that is a date.
 */
public interface DateInfo extends PropInfo {
}
