/*
 * Declares the user data source contract: a result set for a parameter string, a call that
 * releases it, and receipt of the JDBC drivers configuration.
 */
package jet.datasource;

import java.sql.ResultSet;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * A data source written by the user: it gives a result set for a parameter string.
 */
public interface JRUserDataSource {

    ResultSet getResultSet(String param) throws JRUserDataSourceException;

    void releaseResultSet() throws JRUserDataSourceException;

    void setJdbcDriversConfig(JdbcDriversConfig config);
}
