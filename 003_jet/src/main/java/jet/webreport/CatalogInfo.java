package jet.webreport;

/**
 * Contract of the server's CatalogInfo, as its implementations (CatalogInfoImpl) hold it and its callers use it.
 */
public interface CatalogInfo
{
	public DataSource getDataSource(String name);
}
