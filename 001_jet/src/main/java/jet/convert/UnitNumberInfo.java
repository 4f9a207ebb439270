package jet.convert;

/**
 * A property value that is a length in units.
 */
public interface UnitNumberInfo extends PropInfo {
}
