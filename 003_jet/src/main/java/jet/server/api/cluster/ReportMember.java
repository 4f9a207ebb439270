/*
 * A cluster Member with a maximum count and a current count of concurrent reports, where only the
 * current count can be set.
 */
package jet.server.api.cluster;

/**
 * Contract of the server's ReportMember, as its implementations (JRReportMember) hold it and its callers use it.
 */
public interface ReportMember extends Member
{
	public int getMaxConcurrentReports();

	public int getConcurrentReports();

	public void setConcurrentReports(int paramValue);
}
