/*
 * Narrows DBCollection so that toArray returns a typed Database array.
 */
package jet.server.api.db;

/**
 * The databases of a workspace.
 */
public interface Databases extends DBCollection
{
	public Database[] toArray();
}
