/*
 * Extends the user data source contract with setters for a JDBC connection and for the user name,
 * password, driver name and URL.
 */
package jet.datasource;

import java.sql.Connection;

/**
 * A user data source that runs a stored procedure over the catalog's connection.
 */
public interface ProcedureUDS extends JRUserDataSource {

    void setConnection(Connection conn);

    void setUserName(String userName);

    void setPassword(String password);

    void setDriverName(String driverName);

    void setURL(String url);
}
