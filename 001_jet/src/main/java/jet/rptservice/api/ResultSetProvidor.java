/*
 * Pairs a JDBC ResultSet with a two-dimensional array of bind information.
 */
package jet.rptservice.api;

import java.sql.ResultSet;

public interface ResultSetProvidor
{
	ResultSet getResultSet( );
	String[][] getBindInfo( );
}
