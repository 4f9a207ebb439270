/*
 * Reads and switches whether the virtual appliance welcome page is shown, locally and without RMI
 * exceptions.
 */
package jet.server.api.ui;

/**
 * Contract of the server's WebUIConfig, as its implementations (JRWebUIConfig) hold it and its callers use it.
 */
public interface WebUIConfig
{
	public boolean getShowVirtualApplianceWelcomePage();

	public void setShowVirtualApplianceWelcomePage(boolean show);
}
