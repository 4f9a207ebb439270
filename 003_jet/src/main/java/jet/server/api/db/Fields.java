/*
 * Narrows DBCollection to fields, adding a typed array and a set of blank values.
 */
package jet.server.api.db;

/**
 * The fields of a table or a unique key, in their order.
 */
public interface Fields extends DBCollection
{
	public Field[] toArray();

	/**
	 * One new, empty value for each field, in field order.
	 */
	public FieldValue[] values();
}
