/*
 * Declares the resource map operations: addRecord maps a name and byte type to the int id it
 * returns, and the other methods look up, list or delete rows by that id or by name.
 */
package jet.server.db.resource;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's ResourceMapTable, as its implementations (ResourceMapTableImpl) hold it and its callers use it.
 */
public interface ResourceMapTable extends Table
{
	public int addRecord(String resName, byte resType);

	public String getResource(int resID);

	public boolean deleteRecord(int resID);

	public int getResNumber(String resourceName);

	public Object getRecord(String resourceName);

	public Vector getAllRecords();

	public Vector getAllResources();
}
