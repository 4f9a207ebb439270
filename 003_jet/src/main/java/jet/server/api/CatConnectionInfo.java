/*
 * Read-only view of one catalog connection: type, name and description, JDBC URL, driver, user and
 * password, and class name, URI, XSD and root-name values.
 */
package jet.server.api;

/**
 * Contract of the server's CatConnectionInfo, as its implementations (JRCatConnectionInfo) hold it and its callers use it.
 */
public interface CatConnectionInfo
{
	public String getType();

	public String getName();

	public String getDesc();

	public String getURL();

	public String getJdbcDriver();

	public String getUser();

	public String getPassword();

	public String getClassName();

	public String getURIValue();

	public String getXSDValue();

	public String getRootName();
}
