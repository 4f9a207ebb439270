/*
 * Declares a name plus string properties that can be read one at a time, set, or taken whole as
 * Properties.
 */
package jet.server.api.db;

import java.util.Properties;

/**
 * A named object of the server's database model (workspace, database, table, field, unique key)
 * that carries its own properties.
 */
public interface DBObject
{
	public String getName();

	public String getProperty(String key);

	public void setProperty(String key, String value);

	public Properties getProperties();
}
