/*
 * Context for a task. The server sets the request URL and remote address; the context gives task
 * and schedule properties and a user's groups. It also holds parameter descriptions, which can be
 * replaced. The setters declare no exception, while the getters can throw RptServerException.
 */
package jet.server.api;

import java.util.Properties;
import java.util.Vector;

/**
 * Contract of the server's ServerInfo, as its implementations (JRServerInfo) hold it and its callers use it.
 */
public interface ServerInfo
{
	public void setRequestURL(String requestURL);

	public void setRemoteAddr(String remoteAddress);

	public Properties getTaskProperties();

	public Properties getScheduleProperties();

	public String getRequestURL() throws RptServerException;

	public String getRemoteAddress() throws RptServerException;

	public Vector getUserGroups(String userName) throws RptServerException;

	public void setParamDescs(Vector params);

	public Vector getParamDescs() throws RptServerException;
}
