/*
 * Declares a unique key of a table as a named DBObject. It holds an ordered set of Field members
 * that can be looked up, added or removed.
 */
package jet.server.api.db;

/**
 * Contract of the server's Unique, as its implementations (UniqueImpl) hold it and its callers use it.
 */
public interface Unique extends DBObject
{
	public Fields fields();

	public Field fields(int index);

	public Field fields(String name);

	public void append(Field field);

	public void remove(Field field);
}
