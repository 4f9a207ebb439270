package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRSFax;

/**
 * Fax settings kept in one Properties object. Every setter stores the value as a string and saves
 * at once, and every getter reads back from memory without reloading.
 */
public class JRConfigurationFax implements ConfigurationFax
{
	Properties config = null;

	public JRConfigurationFax() {
		try {
			config = SchdTools.loadFaxConfig();
			// Each numeric value falls back to 0 when it is absent or unparsable.
			int dialing = CSUtil.parseInt(config.getProperty(TAG_DIALING), 0);
			int flow_control = CSUtil.parseInt(config.getProperty(TAG_FLOW_CONTROL), 0);
			int flow_command = CSUtil.parseInt(config.getProperty(TAG_FLOW_COMMAND), 0);
			int modem_class = CSUtil.parseInt(config.getProperty(TAG_MODEM_CLASS), 0);
			int time_out = CSUtil.parseInt(config.getProperty(TAG_TIME_OUT), 0);
			int max_retries = CSUtil.parseInt(config.getProperty(TAG_MAX_RETRIES), 0);
			String port = config.getProperty(TAG_PORT);
			String init_string = config.getProperty(TAG_INIT_STRING);
			JRSFax.setDefaultValues(dialing, flow_control, flow_command, modem_class, time_out, max_retries, (port == null ? "" : port), (init_string == null ? "" : init_string));
		} catch (Exception e) {
                      // On any failure while loading or applying, this starts from an empty
                      // Properties so the setters and getters never hit a null config. JRSFax
                      // defaults are then left as they were, and the numeric getters return 0
                      // until a setter saves a value.
                      config = new Properties();
		  ServiceLogger.logError(e);
		}
	}

	public void setDialing(int dialing) {
		config.put(TAG_DIALING, String.valueOf(dialing));
		saveAndApply();
	}

	public int getDialing() {
		return CSUtil.parseInt((String)config.get(TAG_DIALING), 0);
	}

	public void setModemClass(int class_type) {
		config.put(TAG_MODEM_CLASS, String.valueOf(class_type));
		saveAndApply();
	}

	public int getModemClass() {
		return CSUtil.parseInt((String)config.get(TAG_MODEM_CLASS), 0);
	}

	public void setFlowControl(int control) {
		config.put(TAG_FLOW_CONTROL, String.valueOf(control));
		saveAndApply();
	}

	public int getFlowControl() {
		return CSUtil.parseInt((String)config.get(TAG_FLOW_CONTROL), 0);
	}

	public void setFlowCommand(int command) {
		config.put(TAG_FLOW_COMMAND, String.valueOf(command));
		saveAndApply();
	}

	public int getFlowCommand() {
		return CSUtil.parseInt((String)config.get(TAG_FLOW_COMMAND), 0);
	}

	public void setPort(String port) {
		// A null is stored as "" because Properties rejects null values. The string getters can
		// still return null for a key that was never set.
		config.put(TAG_PORT, port == null ? "" : port);
		saveAndApply();
	}

	public String getPort() {
		return (String)config.get(TAG_PORT);
	}

	public void setInitString(String str) {
		config.put(TAG_INIT_STRING, str == null ? "" : str);
		saveAndApply();
	}

	public String getInitString() {
		return (String)config.get(TAG_INIT_STRING);
	}

	public void setViaFaxServer(boolean via) {
		config.put(TAG_VIA_FAX_SERVER, via ? "true" : "false");
		saveAndApply();
	}

	/**
	 * Only CSUtil.getBoolean decides what counts as true, and a missing key counts as false.
	 */
	public boolean viaFaxServer() {
		return CSUtil.getBoolean((String) config.get(TAG_VIA_FAX_SERVER), false);
	}

	public void setConnector(String connector) {
		config.put(TAG_CONNECTOR, connector == null ? "" : connector);
		saveAndApply();
	}

	public String getConnector() {
		// migrate a value stored under the old misspelled key
		if(config.get(TAG_CONNECTOR) == null && config.get("connetor") != null)
		{
			// Copies the value stored under the misspelled key "connetor" to TAG_CONNECTOR and
			// drops the old key, then saves, so a getter call can write the config file. It only
			// runs once, because afterwards TAG_CONNECTOR is set and the old key is gone.
			config.put(TAG_CONNECTOR, (String) config.get("connetor"));
			config.remove("connetor");
			saveAndApply();
		}
		return (String) config.get(TAG_CONNECTOR);
	}

	public void setServerIP(String ip) {
		config.put(TAG_SERVER_IP, ip == null ? "" : ip);
		saveAndApply();
	}

	public String getServerIP() {
		return (String) config.get(TAG_SERVER_IP);
	}

	public void setServerPort(int port) {
		config.put(TAG_SERVER_PORT, String.valueOf(port));
		saveAndApply();
	}

	public int getServerPort() {
		return CSUtil.parseInt((String) config.get(TAG_SERVER_PORT), 0);
	}

	public void setUserID(String id) {
		config.put(TAG_USER_ID, id == null ? "" : id);
		saveAndApply();
	}

	public String getUserID() {
		return (String) config.get(TAG_USER_ID);
	}

	public void setPassword(String pass) {
		config.put(TAG_PASSWORD, pass == null ? "" : pass);
		saveAndApply();
	}

	public String getPassword() {
		return (String) config.get(TAG_PASSWORD);
	}

	public void setUserName(String name) {
		config.put(TAG_USER_NAME, name == null ? "" : name);
		saveAndApply();
	}

	public String getUserName() {
		return (String) config.get(TAG_USER_NAME);
	}

	public void setSpecParameters(String params) {
		config.put(TAG_SPECIAL_PARAMETERS, params == null ? "" : params);
		saveAndApply();
	}

	public String getSpecParameters() {
		return (String) config.get(TAG_SPECIAL_PARAMETERS);
	}

	public void setTimeOut(int timeout) {
		config.put(TAG_TIME_OUT, String.valueOf(timeout));
		saveAndApply();
	}

	public int getTimeOut() {
		return CSUtil.parseInt((String)config.get(TAG_TIME_OUT), 0);
	}

	public void setMaxRetries(int retry) {
		config.put(TAG_MAX_RETRIES, String.valueOf(retry));
		saveAndApply();
	}

	public int getMaxRetries() {
		return CSUtil.parseInt((String)config.get(TAG_MAX_RETRIES), 0);
	}

	/**
	 * Every setter comes through here. It persists the whole Properties object first, then pushes
	 * the modem values into JRSFax, so the running defaults match what was just saved. If the save
	 * throws, the push is skipped and only a log entry remains.
	 */
	private void saveAndApply() {
		try {
			SchdTools.saveFaxConfig(config);
			int dialing = CSUtil.parseInt(config.getProperty(TAG_DIALING), 0);
			int flow_control = CSUtil.parseInt(config.getProperty(TAG_FLOW_CONTROL), 0);
			int flow_command = CSUtil.parseInt(config.getProperty(TAG_FLOW_COMMAND), 0);
			int modem_class = CSUtil.parseInt(config.getProperty(TAG_MODEM_CLASS), 0);
			int time_out = CSUtil.parseInt(config.getProperty(TAG_TIME_OUT), 0);
			int max_retries = CSUtil.parseInt(config.getProperty(TAG_MAX_RETRIES), 0);
			String port = config.getProperty(TAG_PORT);
			String init_string = config.getProperty(TAG_INIT_STRING);
			// The same mapping as in the constructor. Missing or unparsable numbers become 0, and
			// a missing port or init string becomes "". Keep the two copies in step when a field
			// is added.
			JRSFax.setDefaultValues(dialing, flow_control, flow_command, modem_class, time_out, max_retries, (port == null ? "" : port), (init_string == null ? "" : init_string));
		} catch (Exception e) {
		  ServiceLogger.logError(e);
		}
	}

	/**
	 * These strings are the keys in the saved fax config file. Renaming one orphans values already
	 * stored under the old name.
	 */
	public static final String TAG_DIALING = "dialing";
	public static final String TAG_FLOW_CONTROL = "flow_control";
	public static final String TAG_FLOW_COMMAND = "flow_command";
	public static final String TAG_MODEM_CLASS = "modem_class";
	public static final String TAG_TIME_OUT = "time_out";
	public static final String TAG_MAX_RETRIES = "max_retries";
	public static final String TAG_PORT = "port";
	public static final String TAG_INIT_STRING = "init_string";
	public static final String TAG_VIA_FAX_SERVER = "via_fax_server";
	public static final String TAG_CONNECTOR = "connector";
	public static final String TAG_SPECIAL_PARAMETERS = "special_parameters";
	public static final String TAG_SERVER_IP = "server_ip";
	public static final String TAG_SERVER_PORT = "server_port";
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_PASSWORD = "password";
	public static final String TAG_USER_NAME = "user_name";
}
