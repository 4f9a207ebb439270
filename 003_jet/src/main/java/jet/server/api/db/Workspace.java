/*
 * Declares a workspace as a named DBObject that holds databases. They can be looked up by index or
 * name, and appended or removed.
 */
package jet.server.api.db;

/**
 * Contract of the server's Workspace, as its implementations (WorkspaceImpl) hold it and its callers use it.
 */
public interface Workspace extends DBObject
{
	public Databases databases();

	public Database databases(int index);

	public Database databases(String name);

	public void append(Database database);

	public void remove(Database database);
}
