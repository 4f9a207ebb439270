/*
 * Declares one operation that updates authorization for a cube given by name and returns a boolean
 * result.
 */
package jet.server.api.admin;

/**
 * Contract of the server's CatalogInfoManager, as its implementations (JRCatalogInfoManager) hold it and its callers use it.
 */
public interface CatalogInfoManager
{
	public boolean updateCubeAuthorization(String cubeName);
}
