/*
 * Interface for running report SQL outside the engine; each result set from getResultSet goes back
 * through releaseResultSet once it has been read.
 */
package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs a report's SQL in the caller's place: the engine hands it the statement and gives the
 * result set back once read.
 */
public interface JRExternalQueryRunner {

    String getId();

    ResultSet getResultSet(String sql) throws SQLException;

    void releaseResultSet(ResultSet rs) throws SQLException;
}
