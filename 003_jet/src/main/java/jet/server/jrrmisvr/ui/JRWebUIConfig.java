/*
 * Adapts a RemoteWebUIConfig to the local WebUIConfig interface by forwarding the welcome-page
 * flag over RMI. A RemoteException is logged and swallowed, so a failed read reports false and a
 * failed write is only logged.
 */
package jet.server.jrrmisvr.ui;

import java.rmi.RemoteException;

import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.api.ui.WebUIConfig;
import jet.server.jrrmisvr.ServiceLogger;

public class JRWebUIConfig implements WebUIConfig {
	
	private RemoteWebUIConfig config = null;
	
	public JRWebUIConfig(RemoteWebUIConfig config) {
		this.config = config;
	}
	
	public boolean getShowVirtualApplianceWelcomePage() {
		boolean showPage = false;
		try {
			showPage = this.config.getShowVirtualApplianceWelcomePage();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return showPage;
	}
	
	public void setShowVirtualApplianceWelcomePage(boolean show) {
		try {
			this.config.setShowVirtualApplianceWelcomePage(show);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
