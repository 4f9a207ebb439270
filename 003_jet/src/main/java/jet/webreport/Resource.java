/*
 * Declares a resource as a type code plus a report and a catalog, each with a name and a version.
 */
package jet.webreport;

/**
 * Contract of the server's Resource, as its implementations (ResourceImpl) hold it and its callers use it.
 */
public interface Resource
{
	public int getResourceType();

	public String getReportName();

	public int getReportVersion();

	public String getCatalogName();

	public int getCatalogVersion();
}
