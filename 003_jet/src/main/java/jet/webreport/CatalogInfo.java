/*
 * Gives a catalog's data sources by name and as a JNode tree. Each DataSource lists its resource
 * handle names, maps a name to a handle string, and gives trees for itself and for one handle.
 */
package jet.webreport;

import jet.webreport.util.JNode;

/**
 * Contract of the server's CatalogInfo, as its implementations (CatalogInfoImpl) hold it and its callers use it.
 */
public interface CatalogInfo
{
	public String[] getDataSourceNames();

	public DataSource getDataSource(String name);

	public JNode getDataSourcesTree();

	/**
	 * One data source of the catalog and its resource handles.
	 */
	public interface DataSource
	{
		public String getName();

		public String[] getResourceHandleNames();

		public String getResourceHandle(String name);

		public JNode getDataSourceTree();

		public JNode getResourceTree(String handle);
	}
}
