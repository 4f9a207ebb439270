/*
 * Declares a resource entry that adds a report file path, which can be read and set, and a link to
 * a result Resource returned by getResult.
 */
package jet.server.intf.resource;

/**
 * Contract of the server's ReportInfo, as its implementations (ReportInfoImpl) hold it and its callers use it.
 */
public interface ReportInfo extends ResourceInfo
{
	public String getReportFile();

	public Resource getResult();

	public void setReportFile(String rf);
}
