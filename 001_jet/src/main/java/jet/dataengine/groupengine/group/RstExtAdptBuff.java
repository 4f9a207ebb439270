/*
 * Adapts an already filled DbBuffer to ResultSetExt by extending the DbBuffer result set adapter.
 */
package jet.dataengine.groupengine.group;

import java.sql.SQLException;
import java.util.ArrayList;

import jet.connect.DbBuffer;
import jet.dataengine.api.group.ResultSetExt;
import jet.ie.ResultSetAdapterDbBuffer;

/**
 * Result set over a filled DbBuffer, as handed out by GroupTool; release closes it and frees the
 * buffer.
 */
public class RstExtAdptBuff extends ResultSetAdapterDbBuffer implements ResultSetExt {

	public RstExtAdptBuff(DbBuffer buffer) {
		super(buffer, new ArrayList());
		// The buffer arrives complete, so the adapter is marked loaded at construction.
		setLoaded(true);
	}

	public void release() throws SQLException {
		close();
	}
}
