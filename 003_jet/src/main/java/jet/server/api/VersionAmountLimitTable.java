/*
 * Declares a version-amount store keyed by user name, report name and task ID, where an amount can
 * be read, set or disabled. commit is a separate call that takes no key. Every method may throw
 * RptServerException.
 */
package jet.server.api;

/**
 * Contract of the server's VersionAmountLimitTable, as its implementations (JRVersionAmountLimitTable2, JRVersionAmountLimitTable) hold it and its callers use it.
 */
public interface VersionAmountLimitTable
{
	public int getVersionAmount(String userName, String reportName, String taskID) throws RptServerException;

	public void setVersionAmount(String userName, String reportName, String taskID, int versionAmount) throws RptServerException;

	public void disableVersionAmount(String userName, String reportName, String taskID) throws RptServerException;

	public void commit() throws RptServerException;
}
