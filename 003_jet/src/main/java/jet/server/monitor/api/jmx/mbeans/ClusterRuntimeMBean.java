/*
 * JMX management interface of the cluster: whether clustering is enabled, the cluster name, the
 * predefined member servers, and the status and stop operation of each server, keyed by host and
 * RMI port. The getDescription and getParameterName overloads have the same signatures as
 * StandardMBean's hooks. An implementation that extends StandardMBean therefore supplies the text
 * that JMX consoles show for the bean, its attributes, constructors and operations, and their
 * parameters.
 */
package jet.server.monitor.api.jmx.mbeans;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import jet.server.api.cluster.Member;
import jet.server.monitor.api.ServerStatus;

/**
 * Contract of the server's ClusterRuntimeMBean, as its implementations (ClusterRuntime) hold it and its callers use it.
 */
public interface ClusterRuntimeMBean
{
	public boolean isClusterEnable();

	public String getClusterName();

	public Member[] getPredefinedServers();

	public ServerStatus getServerStatus(String host, int rmiPort);

	public void stopServer(String host, int rmiPort);

	public String getDescription(MBeanInfo info);

	public String getDescription(MBeanAttributeInfo info);

	public String getDescription(MBeanConstructorInfo info);

	public String getDescription(MBeanConstructorInfo ctor, MBeanParameterInfo param, int sequence);

	public String getDescription(MBeanOperationInfo op);

	public String getDescription(MBeanOperationInfo op, MBeanParameterInfo param, int index);

	public String getParameterName(MBeanConstructorInfo op, MBeanParameterInfo param, int index);

	public String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int index);
}
