package jet.server.intf.resource;

/**
 * Contract of the server's ReportInfo, as its implementations (ReportInfoImpl) hold it and its callers use it.
 */
public interface ReportInfo extends ResourceInfo
{
	public String getReportFile();

	public String getRealPath();

	public Resource getResult();

	public void setReportFile(String rf);

	public String getName();

	public void setName(String nm);

	public int getResourceType();

	public void setResourceType(int rt);

	public int getVersionNumber();

	public void setVersionNumber(int versionNumber);

	public String getCreator();

	public void setCreator(String creator);

	public long getCreatedTime();

	public void setCreatedTime(long createdTime);
}
