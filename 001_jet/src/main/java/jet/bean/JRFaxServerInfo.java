/*
 * Plain holder with public fields, filled by the constructor and then read or changed directly by
 * callers.
 */
package jet.bean;

/**
 * The settings of a fax server and of one sending: host, port, login, the number dialled, the
 * user name, time-out, retry count, and the settings particular to the server.
 */
public class JRFaxServerInfo {

	public String host;
	public int port;
	public String userid;
	public String password;
	public String faxnumber;
	public String userName;
	public int timeout;
	public int retry;
	public String specPars;

	/**
	 * Copies each argument into its field unchecked, so nulls and negative counts are kept as
	 * given.
	 */
	public JRFaxServerInfo(String host, int port, String userid, String password,
			String faxnumber, String userName, int timeout, int retry, String specPars) {
		this.host = host;
		this.port = port;
		this.userid = userid;
		this.password = password;
		this.faxnumber = faxnumber;
		this.userName = userName;
		this.timeout = timeout;
		this.retry = retry;
		this.specPars = specPars;
	}
}
