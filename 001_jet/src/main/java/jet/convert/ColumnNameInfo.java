package jet.convert;

/**
 * A property value that is a column name.
 */
public interface ColumnNameInfo extends PropInfo {
}
