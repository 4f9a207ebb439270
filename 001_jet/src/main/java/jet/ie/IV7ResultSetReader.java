/*
 * One lookup from a result set name to its JDBC ResultSet, failing with VersionException.
 */
package jet.ie;

import java.sql.ResultSet;

/**
 * Reads the result sets of a version 7 result file by name.
 */
public interface IV7ResultSetReader {

	ResultSet getResultSet(String resultSetName) throws VersionException;
}
