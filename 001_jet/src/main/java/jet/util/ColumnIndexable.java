/*
 * Single-method contract for column descriptions that report their index within the record.
 */
package jet.util;

/**
 * A column description that knows its position in its record.
 */
public interface ColumnIndexable {
    public int getColIndex();
}
