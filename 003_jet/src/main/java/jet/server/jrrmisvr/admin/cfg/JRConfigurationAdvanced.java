/*
 * Forwards the advanced server settings to a RemoteConfigurationAdvanced and returns its answers.
 * These settings cover ports, timeouts, engine priority, language, permission-UI flags, the linked
 * catalog and the queue-full prompts. Every method that reaches the remote side catches
 * RemoteException, passes it to ServiceLogger.logError and continues. Getters then return 0, 0L,
 * false or null according to their type, and setters return normally as if the write had been
 * sent. getEnableJSP and setEnableJSP differ: they throw UnsupportedOperationException without any
 * remote call. The wrapped reference is the only state, so getters, setters and loadProperties may
 * be called in any order.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationAdvanced implements ConfigurationAdvanced {

	/**
	 * Remote configuration object used by every forwarding method. It is assigned once by the
	 * constructor and never replaced, so it must be non-null at construction.
	 */
	private RemoteConfigurationAdvanced remoteAdvanced;
	public JRConfigurationAdvanced(RemoteConfigurationAdvanced remoteAdvanced) throws Exception {
		this.remoteAdvanced = remoteAdvanced;
	}
	
	@Override
	public int getAdminPort() {
		try {
			// Zero is the fallback when the remote call fails, so a port of 0 can mean an
			// unreachable remote object rather than a configured value.
			return this.remoteAdvanced.getAdminPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public boolean getConnectionKeepAlive() {
		try {
			// Boolean getters return false after a RemoteException, which reads the same as a
			// disabled setting.
			return this.remoteAdvanced.getConnectionKeepAlive();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean getEnablePublishTempToVersion() {
		try {
			return this.remoteAdvanced.getEnablePublishTempToVersion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean getEnableSecurityCheck() {
		try {
			return this.remoteAdvanced.getEnableSecurityCheck();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public String getEngineDefaultLanguage() {
		try {
			// Returns null when the language cannot be fetched, so callers that use the result
			// directly must null-check it.
			return this.remoteAdvanced.getEngineDefaultLanguage();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public int getEnginePriority() {
		try {
			return this.remoteAdvanced.getEnginePriority();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getMaxCompletedRecordCount() {
		try {
			return this.remoteAdvanced.getMaxCompletedRecordCount();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getPermissionAlgorithmType() {
		try {
			return this.remoteAdvanced.getPermissionAlgorithmType();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public long getReportResultLife() {
		try {
			return this.remoteAdvanced.getReportResultLife();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// The long getter uses 0L as its failure value.
		return 0L;
	}

	@Override
	public boolean getScheduleShouldRun() {
		try {
			return this.remoteAdvanced.getScheduleShouldRun();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public int getTaskDurationCheckPeriod() {
		try {
			return this.remoteAdvanced.getTaskDurationCheckPeriod();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getUserSessionTimeout() {
		try {
			return this.remoteAdvanced.getUserSessionTimeout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getViewReportTimeout() {
		try {
			return this.remoteAdvanced.getViewReportTimeout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public boolean isEnableDispalyGroupPermissionUI() {
		try {
			// The getters are spelled isEnableDispaly...PermissionUI while the setters below are
			// setEnableDisplay...PermissionUI. Both spellings must match the ConfigurationAdvanced
			// and remote interfaces exactly, so pair them by meaning, not by spelling.
			return this.remoteAdvanced.isEnableDispalyGroupPermissionUI();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableDispalyRolePermissionUI() {
		try {
			return this.remoteAdvanced.isEnableDispalyRolePermissionUI();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableDispalyUserPermissionUI() {
		try {
			return this.remoteAdvanced.isEnableDispalyUserPermissionUI();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableDynamicResource() {
		try {
			return this.remoteAdvanced.isEnableDynamicResource();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableMultipleLogin() {
		try {
			return this.remoteAdvanced.isEnableMultipleLogin();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableRoleBasedAuthorization() {
		try {
			return this.remoteAdvanced.isEnableRoleBasedAuthorization();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEnableTaskDuration() {
		try {
			return this.remoteAdvanced.isEnableTaskDuration();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public void loadProperties() {
		try {
			// Forwarded with no arguments or result. A RemoteException is only logged, so the
			// caller gets no sign of whether loading happened.
			this.remoteAdvanced.loadProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setAdminPort(int port) {
		try {
			// The port is forwarded as given, with no range check in this method. A
			// RemoteException is logged without telling the caller.
			this.remoteAdvanced.setAdminPort(port);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setConnectionKeepAlive(boolean b) {
		try {
			this.remoteAdvanced.setConnectionKeepAlive(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableDisplayGroupPermissionUI(boolean b) {
		try {
			this.remoteAdvanced.setEnableDisplayGroupPermissionUI(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableDisplayRolePermissionUI(boolean b) {
		try {
			this.remoteAdvanced.setEnableDisplayRolePermissionUI(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableDisplayUserPermissionUI(boolean b) {
		try {
			this.remoteAdvanced.setEnableDisplayUserPermissionUI(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableDynamicResource(boolean b) {
		try {
			this.remoteAdvanced.setEnableDynamicResource(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableMultipleLogin(boolean b) {
		try {
			this.remoteAdvanced.setEnableMultipleLogin(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnablePublishTempToVersion(boolean version) {
		try {
			this.remoteAdvanced.setEnablePublishTempToVersion(version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableRoleBasedAuthorization(boolean b) {
		try {
			this.remoteAdvanced.setEnableRoleBasedAuthorization(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableSecurityCheck(boolean b) {
		try {
			this.remoteAdvanced.setEnableSecurityCheck(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnableTaskDuration(boolean b) {
		try {
			this.remoteAdvanced.setEnableTaskDuration(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEngineDefaultLanguage(String lang) {
		try {
			this.remoteAdvanced.setEngineDefaultLanguage(lang);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setEnginePriority(int i) {
		try {
			// The int is passed through as is, with no bounds checked here.
			this.remoteAdvanced.setEnginePriority(i);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setMaxCompletedRecordCount(int i) {
		try {
			this.remoteAdvanced.setMaxCompletedRecordCount(i);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setPermissionAlgorithmType(int i) {
		try {
			this.remoteAdvanced.setPermissionAlgorithmType(i);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setReportResultLife(long i) {
		try {
			this.remoteAdvanced.setReportResultLife(i);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setScheduleShouldRun(boolean should) {
		try {
			this.remoteAdvanced.setScheduleShouldRun(should);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setTaskDurationCheckPeriod(int p) {
		try {
			this.remoteAdvanced.setTaskDurationCheckPeriod(p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setUserSessionTimeout(int t) {
		try {
			this.remoteAdvanced.setUserSessionTimeout(t);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setViewReportTimeout(int t) {
		try {
			this.remoteAdvanced.setViewReportTimeout(t);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean getEnableJSP(){
		// JSP enabling is not supported by this adapter, and both the getter and the setter fail
		// before contacting the remote object.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setEnableJSP(boolean b){
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnableLinkedCatalog() {
		// b starts as false and is left untouched if the remote call throws, which gives the same
		// false fallback as the other boolean getters.
		boolean b = false;
		try {
			b = this.remoteAdvanced.isEnableLinkedCatalog();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}

	@Override
	public void setEnableLinkedCatalog(boolean b) {
		try {
			this.remoteAdvanced.setEnableLinkedCatalog(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public String getLinkedCatalog() {
		// linkedCatalog starts as null and stays null when the remote call throws, so null is the
		// failure value.
		String linkedCatalog = null;
		try {
			linkedCatalog = this.remoteAdvanced.getLinkedCatalog();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return linkedCatalog;
	}

	@Override
	public void setLinkedCatalog(String linkedCatalog) {
		try {
			// The argument, null included, is handed to the remote call unchanged.
			this.remoteAdvanced.setLinkedCatalog(linkedCatalog);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}		
	}
	
	@Override public boolean isPromptTaskQueueFull() {
		// Uses the same pre-initialised pattern as isEnableLinkedCatalog, so result stays false
		// after a RemoteException.
		boolean result = false;
		try {
			result = this.remoteAdvanced.isPromptTaskQueueFull();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	@Override public void setPromptTaskQueueFull(boolean promptTaskQueueFull) {
		try {
			this.remoteAdvanced.setPromptTaskQueueFull(promptTaskQueueFull);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	@Override public boolean isPromptActionQueueFull() {
		// Mirrors isPromptTaskQueueFull for the action queue, with false as the failure value.
		boolean result = false;
		try {
			result = this.remoteAdvanced.isPromptActionQueueFull();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	@Override public void setPromptActionQueueFull(boolean promptActionQueueFull) {
		try {
			// As with the other forwarding setters, a failed remote write is logged and swallowed.
			this.remoteAdvanced.setPromptActionQueueFull(promptActionQueueFull);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
