/*
 * Adds layout, pattern conversion, host, facility and a flag for printing the facility to the
 * common appender settings; unlike the socket appender, it has no port.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to a syslog daemon.
 */
public interface ConfigSysLogAppender extends ConfigAppender
{
	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);

	public String getHost();

	public void setHost(String host);

	public String getFacility();

	public void setFacility(String facility);

	public boolean isPrintFacility();

	public void setPrintFacility(boolean print);
}
