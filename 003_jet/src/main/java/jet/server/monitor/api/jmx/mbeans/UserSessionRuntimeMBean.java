/*
 * JMX view of a server's user sessions. It reads and sets the session timeout and lists sessions
 * for all users or for one user id. Note that the list elements are jet.server.api.UserSession,
 * which is not the monitor package's UserSession type. Sessions can be removed by session id, by
 * user id or all at once. getHttpSessionID maps a session id to its HTTP session id. The
 * description overloads have the same signatures as StandardMBean's hooks.
 */
package jet.server.monitor.api.jmx.mbeans;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import jet.server.api.UserSession;

/**
 * Contract of the server's UserSessionRuntimeMBean, as its implementations (UserSessionRuntime) hold it and its callers use it.
 */
public interface UserSessionRuntimeMBean
{
	public int getSessionTimeout();

	public void setSessionTimeout(int timeout);

	public UserSession[] getAllUserSessions();

	public UserSession[] getUserSessionsByUser(String userID);

	public void removeUserSessionBySessionID(String sessionID);

	public void removeUserSessionsByUserID(String userID);

	public void removeAllUserSessions();

	public String getHttpSessionID(String sessionID);

	public String getHost();

	public int getPort();

	public String getDescription(MBeanInfo info);

	public String getDescription(MBeanAttributeInfo info);

	public String getDescription(MBeanConstructorInfo info);

	public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence);

	public String getDescription(MBeanOperationInfo info);

	public String getDescription(MBeanOperationInfo info, MBeanParameterInfo param, int sequence);

	public String getParameterName(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence);

	public String getParameterName(MBeanOperationInfo info, MBeanParameterInfo param, int sequence);
}
