/*
 * Read-only description of one resource-tree node, as returned by
 * ResourceAdminService.getResourceNodeInfo. It gives the node's kind (resource node, catalog,
 * directory, file, report), a hidden flag, short and full name, real path, description and
 * shared-disk mapping.
 */
package jet.server.api.admin;

/**
 * Contract of the server's ResourceNodeInfo, as its implementations (JRResourceNodeInfo) hold it and its callers use it.
 */
public interface ResourceNodeInfo
{
	public boolean isResourceNode();

	public boolean isCatalog();

	public boolean isDir();

	public boolean isFile();

	public boolean isReport();

	public boolean isHidden();

	public String getRealPath();

	public String getName();

	public String getFullName();

	public String getDescription();

	public boolean isMapSharedDisk();
}
