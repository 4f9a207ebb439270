/*
 * Declares the RMI contract through which an administration client reads and changes the server's
 * advanced settings: session and report timeouts, admin port, report result life, engine priority
 * and language, and security and permission options. It also covers task duration checks, the
 * linked catalog and queue-full prompts. Nearly every setting is a setter paired with a getter
 * (get or is) on the same value. Every call can fail with RemoteException because it crosses the
 * network.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationAdvanced extends Remote
{
	public void setUserSessionTimeout(int timeout) throws RemoteException;

	public int getUserSessionTimeout() throws RemoteException;

	public void setViewReportTimeout(int timeout) throws RemoteException;

	public int getViewReportTimeout() throws RemoteException;

	public void setAdminPort(int port) throws RemoteException;

	public int getAdminPort() throws RemoteException;

	/**
	 * The result life is a long, unlike the int timeouts and ports above, so it can hold values
	 * beyond the int range.
	 */
	public void setReportResultLife(long lifeMillis) throws RemoteException;

	public long getReportResultLife() throws RemoteException;

	public void setEnginePriority(int priority) throws RemoteException;

	public int getEnginePriority() throws RemoteException;

	public void setEnableSecurityCheck(boolean enanbled) throws RemoteException;

	public boolean getEnableSecurityCheck() throws RemoteException;

	public void setEnablePublishTempToVersion(boolean enabled) throws RemoteException;

	public boolean getEnablePublishTempToVersion() throws RemoteException;

	public void setConnectionKeepAlive(boolean alive) throws RemoteException;

	public boolean getConnectionKeepAlive() throws RemoteException;

	public void setScheduleShouldRun(boolean shouldRun) throws RemoteException;

	public boolean getScheduleShouldRun() throws RemoteException;

	public void setEngineDefaultLanguage(String locale) throws RemoteException;

	public String getEngineDefaultLanguage() throws RemoteException;

	/**
	 * loadProperties takes no argument and returns nothing, so a caller sees its effect only
	 * through the getters afterwards.
	 */
	public void loadProperties() throws RemoteException;

	public void setMaxCompletedRecordCount(int count) throws RemoteException;

	public int getMaxCompletedRecordCount() throws RemoteException;

	public boolean isEnableMultipleLogin() throws RemoteException;

	public void setEnableMultipleLogin(boolean isEnable) throws RemoteException;

	public boolean isEnableDynamicResource() throws RemoteException;

	public void setEnableDynamicResource(boolean isEnable) throws RemoteException;

	/**
	 * The three display setters here and on the next two declarations are read back through
	 * isEnableDispalyUserPermissionUI, isEnableDispalyRolePermissionUI and
	 * isEnableDispalyGroupPermissionUI further down, whose names are spelled differently from the
	 * setters.
	 */
	public void setEnableDisplayUserPermissionUI(boolean value) throws RemoteException;

	public void setEnableDisplayRolePermissionUI(boolean value) throws RemoteException;

	public void setEnableDisplayGroupPermissionUI(boolean value) throws RemoteException;

	public void setEnableRoleBasedAuthorization(boolean isEnable) throws RemoteException;

	public boolean isEnableRoleBasedAuthorization() throws RemoteException;

	public boolean isEnableDispalyUserPermissionUI() throws RemoteException;

	public boolean isEnableDispalyRolePermissionUI() throws RemoteException;

	public boolean isEnableDispalyGroupPermissionUI() throws RemoteException;

	/**
	 * The algorithm type is a plain int, and this interface defines no constants for its allowed
	 * values.
	 */
	public int getPermissionAlgorithmType() throws RemoteException;

	public void setPermissionAlgorithmType(int algoType) throws RemoteException;

	public boolean isEnableTaskDuration() throws RemoteException;

	public void setEnableTaskDuration(boolean enabled) throws RemoteException;

	public int getTaskDurationCheckPeriod() throws RemoteException;

	public void setTaskDurationCheckPeriod(int newPeriod) throws RemoteException;

	public boolean isEnableLinkedCatalog() throws RemoteException;

	public void setEnableLinkedCatalog(boolean isEnabled) throws RemoteException;

	/**
	 * The linked catalog is a String with its own setter, separate from the boolean read by
	 * isEnableLinkedCatalog.
	 */
	public String getLinkedCatalog() throws RemoteException;

	public void setLinkedCatalog(String catalog) throws RemoteException;

	public boolean isPromptTaskQueueFull() throws RemoteException;

	public void setPromptTaskQueueFull(boolean isPrompt) throws RemoteException;

	public boolean isPromptActionQueueFull() throws RemoteException;

	public void setPromptActionQueueFull(boolean isPrompt) throws RemoteException;
}
