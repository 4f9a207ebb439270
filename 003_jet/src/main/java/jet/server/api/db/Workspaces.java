/*
 * Narrows DBCollection so that toArray returns a typed Workspace array.
 */
package jet.server.api.db;

/**
 * The workspaces the server knows.
 */
public interface Workspaces extends DBCollection
{
	public Workspace[] toArray();
}
