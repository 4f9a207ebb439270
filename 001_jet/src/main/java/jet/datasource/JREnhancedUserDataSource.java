/*
 * Interface that adds a two-step exchange: getParameterNames lists the parameters the parameter
 * string names, and getResultSet then receives their values in a Hashtable.
 */
package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source that names the parameters it reads from its parameter string and receives
 * their values (name to JRParameter).
 */
public interface JREnhancedUserDataSource extends JRUserDataSource {

    Vector getParameterNames(String param) throws JRUserDataSourceException;

    ResultSet getResultSet(String param, Hashtable paramValues, boolean usingStandardString) throws JRUserDataSourceException;
}
