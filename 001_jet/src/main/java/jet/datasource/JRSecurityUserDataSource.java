/*
 * Adds to the user data source contract a result set lookup that receives the SecurityContext as
 * well as the parameter string.
 */
package jet.datasource;

import java.sql.ResultSet;

import jet.server.api.SecurityContext;

/**
 * A user data source that is told who runs the report.
 */
public interface JRSecurityUserDataSource extends JRUserDataSource {

    ResultSet getResultSet(SecurityContext context, String param) throws JRUserDataSourceException;
}
