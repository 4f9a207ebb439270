/*
 * Exposes one monitored server's user sessions to JMX as a standard MBean whose management
 * interface is UserSessionRuntimeMBean. Every attribute and operation delegates to a UserMonitor
 * fixed at construction. That monitor is either looked up through MonitorEnv by host and port, or
 * passed in directly, in which case host and port are read back from its monitor service. Session
 * listings arrive from the monitor as Vectors and are copied into arrays, either as typed
 * UserSession objects or flattened into key=value strings by formatSessions. The getDescription
 * and getParameterName overrides feed the MBeanInfo that StandardMBean builds, supplying fixed
 * texts and names chosen by feature name, parameter position and parameter type.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.api.UserSession;
import jet.server.monitor.api.jmx.mbeans.UserSessionRuntimeMBean;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.user.JRUserMonitor;

/**
 * Standard MBean exposing the user sessions of a JREntServer.
 *
 * @see jet.server.monitor.api.jmx.mbeans.UserSessionRuntimeMBean
 */
public class UserSessionRuntime extends StandardMBean implements UserSessionRuntimeMBean, MBeanConstants, Serializable {

	private static final long serialVersionUID = 7431996307397523538L;
	
	/** The host ID of monitoring server **/
    private String host;
    
    /** The port ID of monitoring server **/
    private int port;
    
    /** The reference of the monitored UserMonitor object **/
    private UserMonitor userMonitor;
    
    /**
     * The constructor of UserSessionRuntime; always throws because host and port are required.
     */
    public UserSessionRuntime() throws InvalidArgumentsException, NotCompliantMBeanException {
        // The super call has to come first in a constructor, so the StandardMBean part is
        // initialized and then the exception is thrown; the no-argument form therefore never
        // yields a usable instance.
        super(UserSessionRuntimeMBean.class);
        throw new InvalidArgumentsException("Can't construct UserSessionRuntime MBean, Please specify the host and port as parameter!");
    }

    /**
     * The constructor of UserSessionRuntime with the specified host and port.
     */
    public UserSessionRuntime(String h, int p) throws InstantiateFailedException, NotCompliantMBeanException {
        // Passing the interface makes StandardMBean expose only the methods of
        // UserSessionRuntimeMBean; StandardMBean throws NotCompliantMBeanException if this class
        // does not implement it.
        super(UserSessionRuntimeMBean.class);

        host = h;
        port = p;
        // The chain runs from the HTTP monitor server to the monitor service for this host and
        // port, and from there to its UserMonitor. Host and port are stored before the lookup, and
        // only a null UserMonitor is turned into InstantiateFailedException below.
        userMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(h, p).getUserMonitor();
        
        // Both value-taking constructors reject a null monitor, so the delegating methods below
        // use userMonitor without checking it.
        if (userMonitor == null) {
            throw new InstantiateFailedException("There occurs an error to create UserSessionRuntime MBean, Can't obtain the underlying managed objects");
        }
    }

    /**
     * The constructor of <code>UserSessionRuntime</code> with the underlying managed objects.
     * @param userMonitor - The underlying managed object of UserMonitor
     */
    public UserSessionRuntime(UserMonitor userMonitor) throws InstantiateFailedException, NotCompliantMBeanException {
        super(UserSessionRuntimeMBean.class);

        // The check comes before the casts below, so a null argument gives
        // InstantiateFailedException instead of a NullPointerException.
        if (userMonitor == null) {
            throw new InstantiateFailedException("There occurs an error to create UserSessionRuntime MBean, Can't obtain the underlying managed objects");
        }
        
        this.userMonitor = userMonitor;
        // The monitor must be a JRUserMonitor, or the cast throws ClassCastException. Host and
        // port come from its monitor service, so MBeanUtils.createObjectName builds the same
        // host/port name as it would for the other constructor.
        host = ( (JRUserMonitor)this.userMonitor).getMonitorService().getHost();
        port = ( (JRUserMonitor) this.userMonitor).getMonitorService().getPort();
    }

    /**
     * Get the timeout period of the UserSession
     */
    public int getSessionTimeout(){
        // Each call reads the live value from the monitor; this MBean caches nothing.
        return userMonitor.getSessionTimeout();
    }

    /**
     * Set the timeout period of the UserSession
     */
    public void setSessionTimeout(int timeout){
    	// The value is passed through unchanged, and this method makes no range check of its own.
    	userMonitor.setSessionTimeout(timeout);
    }

    /**
     * Get all currently active UserSessions of the managed JREntServer
     * 
     * @return the String[] of all UserSessions 
     */
    public String[] getAllUserSessionsToString(){    	
        // Each array element is one session rendered by formatSessions, in the order the monitor's
        // Vector holds them.
        return formatSessions(userMonitor.getAllUserSessions());
    }

    /**
     * Get all currently active UserSessions of the managed JREntServer.
     * 
     * @return the UserSession[] of all UserSessions
     */
    public UserSession[] getAllUserSessions() {
    	// The Vector's references are copied into a new typed array whose length is the size read
    	// here. Every element must be a UserSession, or the cast throws ClassCastException.
    	Vector vector = userMonitor.getAllUserSessions();
        int n = vector.size();
        UserSession[] userSessions = new UserSession[n];
        for (int i = 0; i < n; i++) {
        	userSessions[i] = (UserSession) vector.elementAt(i);
        }
        return userSessions;
    }

    /**
     * Format all UserSessions with specific style and return as String[]
     */
    private String[] formatSessions(Vector sessions){
        // Builds one comma-separated key=value line per session, in the Vector's order; an empty
        // Vector yields an empty array. For example, a session with ID s1, user admin and internal
        // authentication gives
        // sessionID=s1,userID=admin,createdTime=…,lastAccessedTime=…,httpSessionID=…,authentication=internal,
        // with the times appended as the session returns them.
        int n = sessions.size();
        String[] formattedStrings = new String[n];
        UserSession userSession;
        // A single buffer is reused for all sessions instead of allocating a new one per line.
        StringBuffer sbuffer = new StringBuffer();

        for (int i = 0; i < formattedStrings.length; i++) {
            // Because the buffer is reused, it must be cleared first; without this, each line
            // would also contain all earlier sessions.
            sbuffer.setLength(0);
            userSession = (UserSession)sessions.elementAt(i);

            // The HTTP session ID comes from the monitor, keyed by the session's ID, not from the
            // session itself, and a null result is appended as the text null. The authentication
            // value is external when isExternalAuthorized is true and internal otherwise.
            sbuffer.append("sessionID").append("=").append(userSession.getID()).append(",").
                    append("userID").append("=").append(userSession.getUserID()).append(",").
                    append("createdTime").append("=").append(userSession.getCreationTime()).append(",").
                    append("lastAccessedTime").append("=").append(userSession.getLastAccessTime()).append(",").
                    append("httpSessionID").append("=").append(userMonitor.getHttpSessionID(userSession.getID())).append(",").
                    append("authentication").append("=").append(userSession.isExternalAuthorized() ? "external" : "internal");
            formattedStrings[i] = sbuffer.toString();
        }
        return formattedStrings;
    }

    /**
     * Get all currently active UserSessions according to the specified user.
     * 
     * @param userID - The specified User ID
     * @return the String[] of all UserSessions associated to the specified user
     */
    public String[] getUserSessionsToStringByUser(String userID){   	
        // Uses the same format as getAllUserSessionsToString, limited to the sessions the monitor
        // returns for userID.
        return formatSessions(userMonitor.getUserSessionsByUser(userID));
    }
    
    /**
     * Get all currently active UserSessions according to the specified user.
     * 
     * @param userID - The specified User ID
     * @return the UserSession[] of all UserSessions associated to the specified user
     */
    public UserSession[] getUserSessionsByUser(String userID) {
    	// Uses the same typed copy as getAllUserSessions, over the monitor's sessions for userID.
    	Vector vector = userMonitor.getUserSessionsByUser(userID);
        int n = vector.size();
        UserSession[] userSessions = new UserSession[n];
        for (int i = 0; i < n; i++) {
        	userSessions[i] = (UserSession) vector.elementAt(i);
        }
        return userSessions;
    }

    /**
     * Remove the UserSession by its sessionID.
     * @param sessionID - The specified UserSession's ID
     */
    public void removeUserSessionBySessionID(String sessionID){
    	// Removal is done entirely by the monitor; this MBean holds no session state that would
    	// need updating.
    	userMonitor.removeUserSessionBySessionID(sessionID);
    }

    /**
     * Remove all UserSessions associated to the specified userID.
     * @param userID - The specified User ID
     */
    public void removeUserSessionsByUserID(String userID){
    	userMonitor.removeUserSessionsByUserID(userID);
    }

    /**
     * Remove all UserSessions of the associated JREntServer.
     */
    public void removeAllUserSessions(){
    	userMonitor.removeAllUserSessions();
    }

    /**
     * Get the HttpSession's ID associated with the specified UserSession's ID.
     * @param sessionID - The specified UserSession's ID
     * @return the HttpSession's ID which is associated to the specified UserSession
     */
    public String getHttpSessionID(String sessionID){
        return userMonitor.getHttpSessionID(sessionID);
    }

    /**
     * Get the host value (IP Address).
     * @return the specified String host
     */
    public String getHost(){
        // Fixed at construction. MBeanUtils.createObjectName uses it and the port as the host and
        // port keys of this MBean's ObjectName.
        return host;
    }

    /**
     * Get the RMI port value of jreport's server.
     * @return the specified integer RMI port
     */
    public int getPort(){
        return port;
    }

    /**
     * Get a description of the managed MBean as a whole
     * @param info - The feature descriptions of the management interface
     * @return the description of the managed MBean
     */
    public String getDescription(MBeanInfo info){
        // StandardMBean calls this for the MBean-level description in the MBeanInfo; the text
        // contains HTML markup, which is returned unchanged.
        return "This <B><code>UserSessionRuntime</code></B> MBean provides the ability to expose JREntServer UserSession's attributes and operations.";
    }

    /**
     * Get a description of the management interface's attribute element.
     * @param info - The attribute feature descriptions of the management interface
     * @return the description of the management interface's attribute element.
     */
    public String getDescription(MBeanAttributeInfo info) {
        String attrDescription = "";

        String attrName = info.getName();

        // Attribute names are matched ignoring case. Any other attribute falls back to the generic
        // MBeanFeatureInfo overload, which StandardMBean answers with the description already in
        // the info.
        if ("SessionTimeout".equalsIgnoreCase(attrName)) {
	        attrDescription = "The UserSession\\'s default timeout value of JREntServer.";
        } else if("AllUserSessions".equalsIgnoreCase(attrName)){
        	attrDescription = "All currently active UserSessions of JREntServer.";
        } else {
            // The cast selects the generic feature overload, not this method again.
            attrDescription = getDescription((MBeanFeatureInfo) info);
        }

        return attrDescription;
    }

    /**
     * Get a description of the management interface's constructor element.
     * @param info - The constructor feature descriptions of the management interface
     * @return the description of the management interface's constructor element.
     */
    public String getDescription(MBeanConstructorInfo info) {
        return "The Constructor of <code>UserSessionRuntime</code> with the specified host and port or the underlying managed objects. "+
            "Without any arguments will throw exceptions.";
    }

    /**
     * Get a description of the management interface's constructor parameter element
     * @param info - The operation's parameter feature descriptions of the management interface
     * @return the description of the management interface's constructor parameter element.
     */
    public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence) {
        String paramDescription = "";
        String paramType = param.getType();

        // Position 1 is always the port. At position 0 the parameter type tells the two
        // constructors apart: a String means host, a UserMonitor means the monitor, and any other
        // type leaves the empty string. Positions 2 and above keep the parameter's own
        // description.
        if (sequence == 0) {
            if (String.class.getName().equalsIgnoreCase(paramType)) {
                paramDescription = "The specified JREntServer\\'s host value (IP Address).";
            } else if(UserMonitor.class.getName().equalsIgnoreCase(paramType)){
                paramDescription = "The underlying managed object of UserMonitor";
            }
        } else if (sequence == 1) {
            paramDescription = "The specified JREntServer\\'s RMI port value.";
        } else {
            paramDescription = param.getDescription();
        }
        return paramDescription;
    }

    /**
     * Get a description of the management interface's operation element.
     * @param info - The operation feature descriptions of the management interface
     * @return the description of the management interface's operation element.
     */
    public String getDescription(MBeanOperationInfo info) {
        String operationDescription = "";

        String opName = info.getName();

        // Names must match exactly, ignoring case, so an operation such as
        // getUserSessionsToStringByUser is not covered by the first branch and gets the generic
        // description.
        if ("getUserSessionsByUser".equalsIgnoreCase(opName)) {
            operationDescription = "Get all currently active UserSessions according to the specified User.";
        } else if ("removeUserSessionBySessionID".equalsIgnoreCase(opName)) {
            operationDescription = "Remove the UserSession by its sessionID.";
        } else if ("removeUserSessionsByUserID".equalsIgnoreCase(opName)) {
            operationDescription = "Remove all UserSessions associated to the specified userID.";
        } else if ("removeAllUserSessions".equalsIgnoreCase(opName)) {
            operationDescription = "Remove all UserSessions of the associated JREntServer.";
        } else if ("getHttpSessionID".equalsIgnoreCase(opName)) {
            operationDescription = "Get the HttpSession\\'s ID associated with the specified UserSession\\'s ID.";
        } else {
            operationDescription = getDescription((MBeanFeatureInfo) info);
        }

        return operationDescription;
    }
 
    /**
     * Get a description of the management interface's operation parameter element.
     * @param info - The operation's parameter feature descriptions of the management interface
     * @return the description of the management interface's operation parameter element.
     */
    public String getDescription(MBeanOperationInfo info, MBeanParameterInfo param, int sequence) {
        String paramDescription = "";

        String opName = info.getName();

        // Only the first parameter of the listed operations gets a custom text. A first parameter
        // of any other operation gets the empty string, and later parameters keep their own
        // description.
        if (sequence == 0) {
            if ("getUserSessionsByUser".equalsIgnoreCase(opName)) {
                paramDescription = "The specified User ID.";
            } else if ("removeUserSessionBySessionID".equalsIgnoreCase(opName)) {
                paramDescription = "The specified UserSession\\'s ID";
            } else if ("removeUserSessionsByUserID".equalsIgnoreCase(opName)) {
                paramDescription = "The specified User ID";
            } else if ("getHttpSessionID".equalsIgnoreCase(opName)) {
                paramDescription = "The specified UserSession\\'s ID";
            }
        } else {
        	paramDescription = param.getDescription();
        }

        return paramDescription;
    }

    /**
     * Get the parameter's name of the constructor of the management interface.
     * @param info - The constructor feature descriptions of the management interface
     * @param param - The constructor operation of the management interface
     * @param sequence - The sequence of the parameter
     * @return the description of the parameter's name of the constructor of the management interface.
     */
    public String getParameterName(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence) {
        String paramName = "";
        String paramType = param.getType();

        // Follows the same position-and-type rules as the constructor description, naming the
        // parameters host, userMonitor and port.
        if (sequence == 0) {
            if (String.class.getName().equalsIgnoreCase(paramType)) {
                paramName = "host";
            } else if(UserMonitor.class.getName().equalsIgnoreCase(paramType)){
            	paramName = "userMonitor";
            }
        } else if (sequence == 1) {
        	paramName = "port";
        } else {
        	paramName = param.getName();
        }
        return paramName;
    }

    /**
     * Get the parameter's name of the management interface.
     * @param info - The operation's parameter feature descriptions of the management interface
     * @param param - The operation's parameter of the management interface
     * @param sequence - The sequence of the parameter
     * @return the name of the parameter of the management interface's operation.
     */
    public String getParameterName(MBeanOperationInfo info, MBeanParameterInfo param, int sequence) {

        String paramName = "";

        String opName = info.getName();

        if (sequence == 0) {
            // Operations that take a user ID name their parameter userID, and those that take a
            // session ID name it sessionID. At position 0, an unlisted operation such as
            // getUserSessionsToStringByUser gets the empty string.
            if ("getUserSessionsByUser".equalsIgnoreCase(opName) ||
                "removeUserSessionsByUserID".equalsIgnoreCase(opName)) {
                paramName = "userID";
            } else if ("removeUserSessionBySessionID".equalsIgnoreCase(opName) ||
                    "getHttpSessionID".equalsIgnoreCase(opName)) {
                paramName = "sessionID";
            }
        } else {
            paramName = param.getName();
        }

        return paramName;
    }
}
