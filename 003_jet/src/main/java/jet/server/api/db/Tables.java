/*
 * Narrows DBCollection so that toArray returns a typed Table array.
 */
package jet.server.api.db;

/**
 * The tables of a database.
 */
public interface Tables extends DBCollection
{
	public Table[] toArray();
}
