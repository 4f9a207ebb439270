/*
 * Publishes one monitored server over JMX as a StandardMBean. Its identity and state come from a
 * ServerStatus read once at construction, and its runtime counters come from a remote
 * MonitorCounter fetched over RMI. The constructor stores the status, builds the registry URL of
 * the monitor server and a counter name tied to the host and port, then tries the remote lookup
 * once. Each counter getter retries that lookup while it has not yet succeeded, and returns 0
 * whenever no counter is available. stop goes through the monitor server, and the getDescription
 * and getParameterName overrides supply text and names for JMX clients.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.rmi.Naming;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.MonitorCounter;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.RemoteObjectProxy;

/**
 * 对外提供JReportServer操作控制的MBean类。
 * 
 *
 */
public class ServerRuntime extends StandardMBean 
implements ServerRuntimeMBean, Serializable{
	
	/** The serialVersionUID. */
	private static final long serialVersionUID = 6754258981506231192L;
	
	/**
	 * A snapshot taken in the constructor. The identity getters read from it, and nothing here
	 * refreshes it.
	 */
	private ServerStatus serverStatus;
	/**
	 * The remote counter stub. It stays null until a lookup succeeds and is reused after that.
	 */
	private MonitorCounter monitorCounter;
	/**
	 * The rmi URL of the monitor server's registry entry: "//" plus the MonitorEnv host name, ":"
	 * plus its RMI port, then the proxy's fixed binding name.
	 */
	private String bindName;
	/**
	 * The name of this server's counter object, built from the MonitorEnv counter name and the
	 * host and port. For example, prefix "C" with host "h" and port 8888 gives "C_h_8888".
	 */
	private String rmiName;
	
	/**
	 * Construct a new ServerRuntime MBean instance. construct a
	 * standard MBean with the specified management interfaces.
	 * 
	 * @throws NotCompliantMBeanException
	 * @throws InvalidArgumentsException 
	 */
	public ServerRuntime() throws InvalidArgumentsException, NotCompliantMBeanException{
		// The superclass call has to come first, so this constructor builds the MBean and then
		// always rejects it, which forces callers to give a host and port.
		super(ServerRuntimeMBean.class);
		throw new InvalidArgumentsException("Can't construct ServerRuntime MBean" +
				", Please specify the host and port as parameter!");
	}
	
	public ServerRuntime(String host, int port) throws InstantiateFailedException, NotCompliantMBeanException{
		super(ServerRuntimeMBean.class);
		// The returned service is not kept; only the status fetched next is stored.
		MonitorEnv.getHttpMonitorServer().getMonitorService(host, port);
	    this.serverStatus = MonitorEnv.getHttpMonitorServer().getServerStatus(host, port);
	    this.bindName = "//" + MonitorEnv.getMonitorServerHostName()
					    + ":" + MonitorEnv.getMonitorServerRMIPort() 
					    + "/" + "JReportRemoteObjectProxy";
		this.rmiName = MonitorEnv.getMonitorCounterName() + "_" + host + "_" + port;
		// A failed lookup is accepted at this point, because every counter getter tries again
		// later.
		lookupMonitorCounter();
		// This check runs after the RMI lookup, so the lookup is attempted even when no status was
		// found.
		if (this.serverStatus == null) {
			throw new InstantiateFailedException("There occurs an error to create ServerRuntime MBean" +
					", Can't obtain the underlying managed objects");
		}
	}
	
	/**
	 * Returns the cached stub if there is one. Otherwise it looks up the proxy at bindName and
	 * asks it for the object named rmiName, passing a freshly generated random auth string. Any
	 * exception, such as an unreachable registry or an object of the wrong type, leaves the field
	 * null, so the next call tries again.
	 */
	private MonitorCounter lookupMonitorCounter() {
		if (this.monitorCounter == null) {
			try {
                this.monitorCounter = (MonitorCounter) ((RemoteObjectProxy) Naming.lookup(this.bindName))
                        .getRemoteObject(this.rmiName, RemoteObjectFactory.getRandomAuthString());
            } catch (Exception e) {
				this.monitorCounter = null;
			}
		}
		return this.monitorCounter;
	}
	
	public ServerRuntime(ServerStatus serverStatus)throws NotCompliantMBeanException{
		// Passes the status's host and port to the host-and-port constructor, which looks the
		// status up again rather than keeping the object passed in.
		this(serverStatus.getHost(), serverStatus.getPort());
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getName()
	 */
	public String getName() {
		return serverStatus.getName();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getHost()
	 */
	public String getHost() {
		return serverStatus.getHost();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getPort()
	 */
	public int getPort() {
		return serverStatus.getPort();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getStatus()
	 */
	public String getStatus() {
		return serverStatus.getStatus();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getType()
	 */
	public String getType() {
		return serverStatus.getType();
	}

	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getWaitingRptNums()
	 */
	public int getWaitingRptNums()throws Exception{
		// Tries the lookup again if needed. A result of 0 means the counter is unavailable and
		// cannot be told apart from a real zero count. Exceptions from the remote call itself,
		// after a successful lookup, still reach the caller.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getWaitingRptNums();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getRunningRptNums()
	 */
	public int getRunningRptNums()throws Exception{
		// Uses the same lookup-or-zero pattern as getWaitingRptNums.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getRunningRptNums();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getFinishedRptNums()
	 */
	public int getFinishedRptNums()throws Exception{
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getFinishedRptNums();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getFinishedRptPages()
	 */
	public int getFinishedRptPages()throws Exception{
		// Uses the same lookup-or-zero pattern; the page total comes from the remote counter as it
		// stands at call time.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getFinishedRptPages();
	}

	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgProcessTimeByRpt()
	 */
	public int getAvgProcessTimeByRpt() throws Exception{
		// The averages are computed by the remote counter, and 0 is returned when it cannot be
		// reached.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getAvgProcessTimeByRpt();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgWaitTimeByRpt()
	 */
	public int getAvgWaitTimeByRpt() throws Exception{
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getAvgWaitTimeByRpt();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getValidUserSessionNums()
	 */
	public int getValidUserSessionNums() throws Exception{
		// Uses the same lookup-or-zero pattern as the other counter getters.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getValidUserSessionNums();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgRptNumsSubmittedByUser()
	 */
	public int getAvgRptNumsSubmittedByUser() throws Exception{
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getAvgRptNumsSubmittedByUser();
	}
	
	/* (non-Javadoc)
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getCurrentConnectionNums()
	 */
	public int getCurrentConnectionNums() throws Exception{
		// Uses the same lookup-or-zero pattern, which also covers the connection count.
		monitorCounter = lookupMonitorCounter();
		if(this.monitorCounter == null) {
			return 0;
		}
		return monitorCounter.getCurrentConnectionNums();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#stop()
	 */
	public void stop() {
		  // Stops the server through the monitor server, using the host and port captured at
		  // construction rather than the remote counter.
		  MonitorEnv.getHttpMonitorServer().stopServer(
				  this.serverStatus.getHost(), this.serverStatus.getPort());
	}

    /* (non-Javadoc)
     * @see javax.management.StandardMBean#getDescription(javax.management.MBeanInfo)
     */
    public String getDescription(MBeanInfo info) {
        return "This <B><code>ServerRuntime</code></B> MBean provides the ability to expose JREntServer\'s attributes and operations.";
    }

    /**
     * Returns the attribute description of <code>serverRuntime</code> MBean.
     */
    public String getDescription(MBeanAttributeInfo info) {
        String description = "";
        String attrName = info.getName();
        // Attribute names are compared case-insensitively with the getter names minus their "get"
        // prefix. Unknown names fall back through the MBeanFeatureInfo overload to the default
        // StandardMBean text.
        if("Name".equalsIgnoreCase(attrName)) {
            description = "The JREntServer\\'s alias name.";
        }else if("Host".equalsIgnoreCase(attrName)) {
            description = "The JREntServer\\'s Host address (IP address).";
        }else if("Port".equalsIgnoreCase(attrName)) {
            description = "The JREntServer\\'s RMI Port value.";
        }else if("Status".equalsIgnoreCase(attrName)) {
            description = "The JREntServer\\'s status value.";
        }else if("Type".equalsIgnoreCase(attrName)) {
            description = "The JREntServer\\'s type value.";
        }else if("WaitingRptNums".equalsIgnoreCase(attrName)) {
            description = "The number of currently Waiting Reports.";
        }else if("RunningRptNums".equalsIgnoreCase(attrName)) {
            description = "The number of currently Running Reports.";
        }else if("FinishedRptNums".equalsIgnoreCase(attrName)) {
            description = "The number of Completed Reports within the specified monitored duration.";
        }else if("FinishedRptPages".equalsIgnoreCase(attrName)) {
            description = "The total number of Completed Reports\\' pages within the specified monitored duration.";
        }else if("AvgProcessTimeByRpt".equalsIgnoreCase(attrName)) {
            description = "Average processed time value of all Completed Reports.";
        }else if("AvgWaitTimeByRpt".equalsIgnoreCase(attrName)) {
            description = "Average waited time value of all Completed Reports.";
        }else if("ValidUserSessionNums".equalsIgnoreCase(attrName)) {
            description = "The number of currently valid User Sessions.";
        }else if("AvgRptNumsSubmittedByUser".equalsIgnoreCase(attrName)) {
            description = "Average number of Reports submitted by every users.";
        }else if("CurrentConnectionNums".equalsIgnoreCase(attrName)) {
            description = "The number of Connections currently active in Database Connection Pool.";
        }else {
            description = getDescription((MBeanFeatureInfo)info);
        }
        return description;
    }

    /**
     * Returns the description of <code>serverRuntime</code>.
     */
    public String getDescription(MBeanConstructorInfo info) {
        return "The Constructor of <code>ServerRuntime</code> with the specified host and port. Without any arguments will throw exceptions.";
    }

    /**
     * Returns the parameter(s) description of <code>serverRuntime</code>.
     */
    public String getDescription(MBeanConstructorInfo ctor, MBeanParameterInfo param, int sequence) {
        String paramName = "";
        // Constructor parameter 0 is the host and parameter 1 the port, in the order used by
        // ServerRuntime(String, int).
        if (sequence == 0) {
            paramName = "The specified JREntServer\\'s host address.";
        } else if (sequence == 1) {
            paramName = "The specified JREntServer\\'s RMI port value.";
        } else {
            param.getDescription();
        }
        return paramName;
    }

    /**
     * Returns the operation(s) description of <code>serverRuntime</code>.
     */
    public String getDescription(MBeanOperationInfo op) {
        String description = "";
        // Only stop gets custom text; every other operation keeps the default feature description.
        if ("stop".equalsIgnoreCase(op.getName())) {
            description = "Stop the JREntServer associated with this ServerRuntime MBean.";
        } else {
            description = getDescription((MBeanFeatureInfo) op);
        }
        return description;
    }

    /**
     * Returns the operation\'s parameter(s) description of <code>serverRuntime</code>.
     */
    public String getDescription(MBeanOperationInfo op, MBeanParameterInfo param, int sequence) {
        // Operation parameters keep the description that introspection gave them.
        return param.getDescription();
    }
    
    /* (non-Javadoc)
     * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanConstructorInfo, javax.management.MBeanParameterInfo, int)
     */
    public String getParameterName(MBeanConstructorInfo op,	MBeanParameterInfo param, int index) {
    	String paraName = "";
        // Index 0 is named "host" and index 1 "port", matching the host-and-port constructor.
        if (index == 0) {
            paraName = "host";
        } else if (index == 1) {
            paraName = "port";
        } else {
            param.getName();
        }
        return paraName;
    }
    
    /* (non-Javadoc)
     * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanOperationInfo, javax.management.MBeanParameterInfo, int)
     */
    public String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int index) {
        // Operation parameters keep the name that introspection gave them.
        return param.getName();
    }
}
