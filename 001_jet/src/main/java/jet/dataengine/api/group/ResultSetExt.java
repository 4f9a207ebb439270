package jet.dataengine.api.group;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This interface is an extension to resultset, which provide a method
 * to release resource occupied by resultset.
 */
public interface ResultSetExt extends ResultSet {
	
	/**
	 * Releases this <code>ResultSet</code> object and the resources it holds.
	 */
	public void release() throws SQLException;
	
}
