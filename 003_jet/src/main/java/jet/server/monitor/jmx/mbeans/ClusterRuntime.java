/*
 * Publishes cluster-wide monitoring over JMX as a StandardMBean backed by a MonitorServer. Its
 * attributes report whether clustering is on, the cluster name, the predefined members and their
 * statuses. Its operations fetch one server's status or stop a server by host and RMI port. Most
 * methods pass straight through to the MonitorServer. The getDescription and getParameterName
 * overrides supply the text and parameter names that JMX clients show.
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

import jet.server.api.cluster.Member;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * 对外提供JReportServer集群操作控制的MBean类。
 * 
 *
 */
public class ClusterRuntime extends StandardMBean 
implements ClusterRuntimeMBean, MBeanConstants, Serializable{
	
	private static final long serialVersionUID = 438788676640413698L;
	
	/**
	 * Set once in the constructor, and never null once the constructor returns.
	 */
	private MonitorServer monitorServer;
	
	/**
	 * Construct a new ClusterRuntime MBean instance. construct a
	 * standard MBean with the specified management interfaces.
	 * 
	 * @throws NotCompliantMBeanException
	 */
	public ClusterRuntime()throws NotCompliantMBeanException{
		// Passes null, so the other constructor falls back to the monitor server held by
		// MonitorEnv.
		this(null);
	}
	
	public ClusterRuntime(MonitorServer monitorServer)throws InstantiateFailedException, NotCompliantMBeanException{
		// Makes ClusterRuntimeMBean the management interface, so only its methods become JMX
		// attributes and operations.
		super(ClusterRuntimeMBean.class);
		if(monitorServer != null){
			this.monitorServer = monitorServer;
		}else{
			this.monitorServer = MonitorEnv.getHttpMonitorServer();
		}
		// Stops construction instead of leaving an MBean whose every call would go through a null
		// reference.
		if(this.monitorServer == null){
			throw new InstantiateFailedException("There occurs an error to create ClusterRuntime MBean" +
					", Can't obtain the underlying managed objects");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean#isClusterEnable()
	 */
	public boolean isClusterEnable() {
		return this.monitorServer.isCluster();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean#getClusterName()
	 */
	public String getClusterName() {
		return this.monitorServer.getClusterName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean#getPredefinedServers()
	 */
	public Member[] getPredefinedServers() {
		return this.monitorServer.getPredefinedServers();
	}
	
	/**
	 * Builds one text line per predefined member by asking the monitor server for that member's
	 * status. For example, a member named "s1" on host "h" with port 8888 becomes
	 * "serverName=s1,serverHost=h,serverPort=8888,serverType=...,serverStatus=...". The member's
	 * port is a String, so it is parsed to an int before the lookup, and a non-numeric port throws
	 * NumberFormatException.
	 */
	public String[] getPredefinedServersToString() {
		Member[] members = this.monitorServer.getPredefinedServers();
		String[] retInfo = new String[members.length];
		ServerStatus ss = null;
		// One buffer is reused for every member, and setLength(0) empties it at the start of each
		// pass.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < members.length; i++) {
			buff.setLength(0);
			ss = this.monitorServer.getServerStatus(members[i].getHost(), 
					                                Integer.parseInt(members[i].getPort()));
			buff.append("serverName").append("=").append(ss.getName()).append(",")
			.append("serverHost").append("=").append(ss.getHost()).append(",")
			.append("serverPort").append("=").append(ss.getPort()).append(",")
			.append("serverType").append("=").append(ss.getType()).append(",")
			.append("serverStatus").append("=").append(ss.getStatus());
			retInfo[i] = buff.toString();
		}
		return retInfo;
	}
	
	public ServerStatus[] getPredefinedServerStatus() {
		// Reads the cluster monitor directly, which requires the MonitorServer to be a
		// JRMonitorServer; any other implementation throws ClassCastException here.
		Vector allStatus = ((JRMonitorServer)this.monitorServer).getClusterMonitor().getAllServerStatus();
		int len = allStatus.size();
		// Copies the Vector into a typed array so JMX clients receive ServerStatus[]. An empty
		// Vector gives an empty array.
		ServerStatus[] statues = new ServerStatus[len];
		for (int i = 0; i < len; i++) {
			statues[i] = (ServerStatus)allStatus.elementAt(i);
		}
		return statues;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean#getServerStatus(java.lang.String, int)
	 */
	public ServerStatus getServerStatus(String host, int rmiPort) {
		return this.monitorServer.getServerStatus(host, rmiPort);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean#stopServer(java.lang.String, int)
	 */
	public void stopServer(String host, int rmiPort) {
		this.monitorServer.stopServer(host, rmiPort);
	}

	/* (non-Javadoc)
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanInfo)
	 */
	public String getDescription(MBeanInfo info) {
		return "This <B><code>ClusterRuntime</code></B> MBean provides the ability to expose JREntServer Cluster's attributes and operations.";
	}

	/* (non-Javadoc)
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanAttributeInfo)
	 */
	public String getDescription(MBeanAttributeInfo info) {
		String description = "";
		String attrName = info.getName();
        // Attribute names are compared case-insensitively with the getter names minus their is/get
        // prefix. Attributes not listed here get the default StandardMBean description.
        if("ClusterEnable".equalsIgnoreCase(attrName)) {
            description = "Judge whether the JREntServer is a Cluster enable or not?";
        }else if("ClusterName".equalsIgnoreCase(attrName)) {
            description = "The JREntServer Cluster\\'s name.";
        }else if("PredefinedServers".equalsIgnoreCase(attrName)) {
        	description = "All of the predefined JREntServer Members within the Cluster.";
        }else if("PredefinedServerStatus".equalsIgnoreCase(attrName)) {
        	description = "All of the predefined JREntServer Status infos within the Cluster.";
        }else {
            // The cast selects the inherited getDescription(MBeanFeatureInfo) overload, so this
            // method does not call itself.
            description = getDescription((MBeanFeatureInfo)info);
        }
        return description;
	}

	/* (non-Javadoc)
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanConstructorInfo)
	 */
	public String getDescription(MBeanConstructorInfo info) {
		return "The Constructor of <code>ClusterRuntime</code> with the specified underlying " +
				"managed object of <code>MonitorServer</code> or without any arguments.";
	}
	
	/* (non-Javadoc)
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanConstructorInfo, javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanConstructorInfo ctor, MBeanParameterInfo param, int sequence) {
        return "The underlying managed object instance of <code>MonitorServer</code>.";
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanOperationInfo)
	 */
	public String getDescription(MBeanOperationInfo op) {
		String description = "";
        String opName = op.getName();
		// The two declared operations get fixed text, and any other operation keeps the default
		// feature description.
		if ("getServerStatus".equalsIgnoreCase(opName)) {
			description = "Get the SeverStatus according to the Server\\'s host and port.";
		} else if ("stopServer".equalsIgnoreCase(opName)) {
			description = "Stop a JREntServer within the Cluster according to its host address and RMI port value.";
		} else {
			description = getDescription((MBeanFeatureInfo) op);
		}
        return description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanOperationInfo, javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanOperationInfo op, MBeanParameterInfo param, int index) {
		String description = "";
        String opName = op.getName();
        if ("getServerStatus".equalsIgnoreCase(opName) 
        		|| "stopServer".equalsIgnoreCase(opName)) {
			// Position 0 is the host and position 1 the RMI port, matching the signatures of
			// getServerStatus and stopServer; any other index yields the empty string.
			if (index == 0) {
		        description = "The specified JREntServer\\'s host address.";
			} else if (index == 1) {
		        description = "The specified JREntServer\\'s RMI port value.";
			}
        } else {
            description = param.getDescription();
        }
		return description;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanConstructorInfo, javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanConstructorInfo op,	MBeanParameterInfo param, int index) {
		// The only constructor that takes an argument takes the MonitorServer, so every
		// constructor parameter gets this name.
		return "monitorServer";
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanOperationInfo, javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int index) {
		String paraName = "";
        String opName = op.getName();
        // Replaces the generic names that introspection assigns with "host" and "port" for the two
        // known operations. Other operations keep the introspected name.
        if ("getServerStatus".equalsIgnoreCase(opName) 
        		|| "stopServer".equalsIgnoreCase(opName)) {
			if (index == 0) {
		        paraName = "host";
			} else if (index == 1) {
		        paraName = "port";
			}
        } else {
        	paraName = param.getName();
        }
        return paraName;
	}

}
