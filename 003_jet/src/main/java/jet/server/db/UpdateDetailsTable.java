/*
 * A Table that records, per item name, whether that item is being updated; callers set the flag
 * and query it.
 */
package jet.server.db;

import jet.server.api.db.Table;

/**
 * Contract of the server's UpdateDetailsTable, as its implementations (UpdateDetailsTableImpl) hold it and its callers use it.
 */
public interface UpdateDetailsTable extends Table
{
	public boolean setUpdateDetails(String item, boolean state);

	public boolean isUpdating(String item);
}
