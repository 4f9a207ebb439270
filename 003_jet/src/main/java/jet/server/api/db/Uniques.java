/*
 * Narrows DBCollection so that toArray returns a typed Unique array.
 */
package jet.server.api.db;

/**
 * The unique keys of a table.
 */
public interface Uniques extends DBCollection
{
	public Unique[] toArray();
}
