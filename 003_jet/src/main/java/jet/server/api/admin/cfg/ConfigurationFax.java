/*
 * Fax sending settings. Fields for a local modem (dialing, modem class, flow control, port and
 * init string) sit beside fields for a fax server (connector, address, port and account), with a
 * boolean viaFaxServer flag between them. Timeout and retry count complete the set.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigurationFax, as its implementations (JRConfigurationFax) hold it and its callers use it.
 */
public interface ConfigurationFax
{
	/**
	 * Dialing, modem class, flow control and flow command are int codes whose meaning the
	 * implementation defines.
	 */
	public void setDialing(int dialing);

	public int getDialing();

	public void setModemClass(int class_type);

	public int getModemClass();

	public void setFlowControl(int control);

	public int getFlowControl();

	public void setFlowCommand(int command);

	public int getFlowCommand();

	public void setPort(String port);

	public String getPort();

	public void setInitString(String str);

	public String getInitString();

	public void setViaFaxServer(boolean via);

	public boolean viaFaxServer();

	public void setConnector(String connector);

	public String getConnector();

	public void setServerIP(String ip);

	public String getServerIP();

	public void setServerPort(int port);

	public int getServerPort();

	public void setUserID(String id);

	public String getUserID();

	public void setPassword(String pass);

	public String getPassword();

	public void setUserName(String name);

	public String getUserName();

	public void setSpecParameters(String params);

	public String getSpecParameters();

	public void setTimeOut(int timeout);

	public int getTimeOut();

	public void setMaxRetries(int retry);

	public int getMaxRetries();
}
