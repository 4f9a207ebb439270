/*
 * Exposes a ConfigurationAdvanced object over RMI. The constructor exports this object, and every
 * method calls the wrapped target with the same arguments and returns its result unchanged. The
 * wrapper keeps no settings of its own.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;

public class JRRemoteConfigurationAdvanced extends UnicastRemoteObject
		implements RemoteConfigurationAdvanced {
	private static final long serialVersionUID = 6670744278870392742L;
	/**
	 * Holds all configuration state. It is set once in the constructor and never replaced; a null
	 * target would make every call fail with NullPointerException.
	 */
	private ConfigurationAdvanced target;

	public JRRemoteConfigurationAdvanced(ConfigurationAdvanced target)
			throws RemoteException {
		// Exports on the port parsed from the fixed RMI port setting; a result of 0 lets the RMI
		// runtime choose a free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.target = target;
	}

	/**
	 * The methods from here through setViewReportTimeout declare no checked exceptions, so the
	 * target methods they call can throw none either. Only unchecked exceptions from target reach
	 * the caller.
	 */
	public int getAdminPort() {
		return this.target.getAdminPort();
	}

	public boolean getConnectionKeepAlive() {
		return this.target.getConnectionKeepAlive();
	}

	public boolean getEnablePublishTempToVersion() {
		return this.target.getEnablePublishTempToVersion();
	}

	public boolean getEnableSecurityCheck() {
		return this.target.getEnableSecurityCheck();
	}

	public String getEngineDefaultLanguage() {
		return this.target.getEngineDefaultLanguage();
	}

	public int getEnginePriority() {
		return this.target.getEnginePriority();
	}

	public int getMaxCompletedRecordCount() {
		return this.target.getMaxCompletedRecordCount();
	}

	public int getPermissionAlgorithmType() {
		return this.target.getPermissionAlgorithmType();
	}

	public long getReportResultLife() {
		return this.target.getReportResultLife();
	}

	public boolean getScheduleShouldRun() {
		return this.target.getScheduleShouldRun();
	}

	public int getTaskDurationCheckPeriod() {
		return this.target.getTaskDurationCheckPeriod();
	}

	public int getUserSessionTimeout() {
		return this.target.getUserSessionTimeout();
	}

	public int getViewReportTimeout() {
		return this.target.getViewReportTimeout();
	}

	/**
	 * This getter and the next two are spelled Dispaly, while their setters below use Display, so
	 * a rename or search must cover both spellings.
	 */
	public boolean isEnableDispalyGroupPermissionUI() {
		return this.target.isEnableDispalyGroupPermissionUI();
	}

	public boolean isEnableDispalyRolePermissionUI() {
		return this.target.isEnableDispalyRolePermissionUI();
	}

	public boolean isEnableDispalyUserPermissionUI() {
		return this.target.isEnableDispalyUserPermissionUI();
	}

	public boolean isEnableDynamicResource() {
		return this.target.isEnableDynamicResource();
	}

	public boolean isEnableMultipleLogin() {
		return this.target.isEnableMultipleLogin();
	}

	public boolean isEnableRoleBasedAuthorization() {
		return this.target.isEnableRoleBasedAuthorization();
	}

	public boolean isEnableTaskDuration() {
		return this.target.isEnableTaskDuration();
	}

	/**
	 * Passes the reload to target. Nothing is cached here, so getters called afterwards return
	 * whatever target then holds.
	 */
	public void loadProperties() {
		this.target.loadProperties();
	}

	/**
	 * RMI may run calls from several clients on separate threads at once, and this wrapper adds no
	 * locking. Any coordination between concurrent setters and getters is left to target.
	 */
	public void setAdminPort(int port) {
		this.target.setAdminPort(port);
	}

	public void setConnectionKeepAlive(boolean isEnable) {
		this.target.setConnectionKeepAlive(isEnable);
	}

	public void setEnableDisplayGroupPermissionUI(boolean bValue) {
		this.target.setEnableDisplayGroupPermissionUI(bValue);
	}

	public void setEnableDisplayRolePermissionUI(boolean bValue) {
		this.target.setEnableDisplayRolePermissionUI(bValue);
	}

	public void setEnableDisplayUserPermissionUI(boolean bValue) {
		this.target.setEnableDisplayUserPermissionUI(bValue);
	}

	public void setEnableDynamicResource(boolean isEnable) {
		this.target.setEnableDynamicResource(isEnable);
	}

	public void setEnableMultipleLogin(boolean isEnable) {
		this.target.setEnableMultipleLogin(isEnable);
	}

	public void setEnablePublishTempToVersion(boolean isEnable) {
		this.target.setEnablePublishTempToVersion(isEnable);
	}

	public void setEnableRoleBasedAuthorization(boolean isEnable) {
		this.target.setEnableRoleBasedAuthorization(isEnable);
	}

	public void setEnableSecurityCheck(boolean enableSecurityCheck) {
		this.target.setEnableSecurityCheck(enableSecurityCheck);
	}

	public void setEnableTaskDuration(boolean isEnable) {
		this.target.setEnableTaskDuration(isEnable);
	}

	/**
	 * The language string goes to target without any check, so null or empty values reach it as
	 * given.
	 */
	public void setEngineDefaultLanguage(String language) {
		this.target.setEngineDefaultLanguage(language);
	}

	public void setEnginePriority(int priority) {
		this.target.setEnginePriority(priority);
	}

	public void setMaxCompletedRecordCount(int maxCompletedRecordCount) {
		this.target.setMaxCompletedRecordCount(maxCompletedRecordCount);
	}

	public void setPermissionAlgorithmType(int algorithmType) {
		this.target.setPermissionAlgorithmType(algorithmType);
	}

	/**
	 * Takes a long, unlike the other numeric settings here, which are int; it matches the type
	 * returned by getReportResultLife.
	 */
	public void setReportResultLife(long resultLife) {
		this.target.setReportResultLife(resultLife);
	}

	public void setScheduleShouldRun(boolean b) {
		this.target.setScheduleShouldRun(b);
	}

	public void setTaskDurationCheckPeriod(int period) {
		this.target.setTaskDurationCheckPeriod(period);
	}

	public void setUserSessionTimeout(int second) {
		this.target.setUserSessionTimeout(second);
	}

	public void setViewReportTimeout(int second) {
		this.target.setViewReportTimeout(second);
	}

	/**
	 * The methods from here to the end declare RemoteException, though they only call target.
	 */
	public boolean isEnableLinkedCatalog() throws RemoteException {
		return this.target.isEnableLinkedCatalog();
	}

	public void setEnableLinkedCatalog(boolean isEnable)
			throws RemoteException {
		this.target.setEnableLinkedCatalog(isEnable);
	}

	public String getLinkedCatalog() throws RemoteException {
		return this.target.getLinkedCatalog();
	}

	public void setLinkedCatalog(String catalog) throws RemoteException {
		this.target.setLinkedCatalog(catalog);
	}

	public boolean isPromptTaskQueueFull() throws RemoteException {
		return this.target.isPromptTaskQueueFull();
	}

	public boolean isPromptActionQueueFull() throws RemoteException {
		return this.target.isPromptActionQueueFull();
	}

	/**
	 * The value named isUserDefine is passed to target's setter as the new flag value.
	 */
	public void setPromptTaskQueueFull(boolean isUserDefine)
			throws RemoteException {
		this.target.setPromptTaskQueueFull(isUserDefine);
	}

	public void setPromptActionQueueFull(boolean isUserDefine)
			throws RemoteException {
		this.target.setPromptActionQueueFull(isUserDefine);
	}
}
