/*
 * Status record of one server: name, host, port, type, start and close times, and a reason. Status
 * and type are set as int codes but read back as strings, so implementations map each code to its
 * text.
 */
package jet.server.monitor.api;

/**
 * Contract of the server's ServerStatus, as its implementations (JRServerStatus) hold it and its callers use it.
 */
public interface ServerStatus
{
	public String getName();

	public void setName(String name);

	public String getStatus();

	public void setStatus(int status);

	public String getHost();

	public void setHost(String host);

	public int getPort();

	public void setPort(int port);

	public String getType();

	public void setType(int type);

	public boolean isStarted();

	public void setStartTime(long time);

	public long getStartTime();

	public boolean isAdminServer();

	public String getReason();

	public void setReason(String reason);

	public void setClosedTime(long time);
}
