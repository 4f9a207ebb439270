/*
 * Declares an ordered collection of DBObject items that can be reached by int position or by name.
 * It offers membership tests, appending, removal, array export and clearing.
 */
package jet.server.api.db;

import java.util.Iterator;

/**
 * Contract of the server's DBCollection, as its implementations (DBCollectionImpl) hold it and its callers use it.
 */
public interface DBCollection
{
	public int size();

	public boolean isEmpty();

	public boolean contains(String name);

	public boolean contains(DBObject dbObject);

	public Iterator iterator();

	public void append(DBObject dbObject);

	/**
	 * Removal returns the DBObject it takes out, both for a position and for a name.
	 */
	public DBObject remove(int pos);

	public DBObject remove(String name);

	public DBObject get(int pos);

	public DBObject get(String name);

	public DBObject[] toArray(DBObject[] dbObjects);

	public void clear();
}
