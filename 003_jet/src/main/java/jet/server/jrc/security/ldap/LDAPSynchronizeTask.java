/*
 * Runs one LDAP synchronization per call to run, through the admin configuration service reached
 * from the HTTP report server. When a result comes back, run writes it as LDAPSynResult.xml under
 * ServerEnv.propertiesPath. Any failure is logged and kept in errorMsg, which hasError and
 * getErrorMsg report.
 */
package jet.server.jrc.security.ldap;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CustomTask;

/**
 * The scheduled task that synchronizes the server's users and roles with the LDAP directory and
 * keeps the result in LDAPSynResult.xml, where LDAPManagerImpl reads the last one back.
 */
public class LDAPSynchronizeTask extends CustomTask
{
	private String errorMsg = null;

	public void run()
	{
		// Cleared first, so hasError and getErrorMsg describe only the latest run.
		errorMsg = null;
		try
		{
			SynchronizationResult result = HttpUtil.getHttpRptServer().getAdminService().getConfigService()
					.getConfigurationLDAP().synchronize();
			if (result != null)
				UserDataToolkit.getLdapManager().exportSynResultToXMLFile(ServerEnv.propertiesPath + "LDAPSynResult.xml", result);
		}
		catch (Throwable t)
		{
			ServiceLogger.logError(t);
			// A Throwable with no message, such as a bare NullPointerException, falls back to
			// toString, so errorMsg is never null after a failure.
			errorMsg = t.getMessage() == null ? t.toString() : t.getMessage();
		}
	}

	public boolean hasError()
	{
		return errorMsg != null;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * Both stopExec variants are empty, so a synchronization already under way runs to its end.
	 */
	public void stopExec()
	{
	}

	public void stopExec(boolean all)
	{
	}
}
