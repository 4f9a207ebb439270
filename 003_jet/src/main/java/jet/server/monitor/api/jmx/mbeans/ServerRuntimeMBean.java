/*
 * JMX management interface of one server: its name, host, port, status and type as strings, its
 * report, session and connection counters, and stop. The getDescription and getParameterName
 * overloads have the same signatures as StandardMBean's hooks, which supply the text JMX consoles
 * show for the bean and its members.
 */
package jet.server.monitor.api.jmx.mbeans;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

/**
 * Contract of the server's ServerRuntimeMBean, as its implementations (ServerRuntime) hold it and its callers use it.
 */
public interface ServerRuntimeMBean
{
	public String getName();

	public String getHost();

	public int getPort();

	public String getStatus();

	public String getType();

	/**
	 * Every counter declares Exception, so a JMX client reading these attributes must handle a
	 * failure on any read.
	 */
	public int getWaitingRptNums() throws Exception;

	public int getRunningRptNums() throws Exception;

	public int getFinishedRptNums() throws Exception;

	public int getFinishedRptPages() throws Exception;

	public int getAvgProcessTimeByRpt() throws Exception;

	public int getAvgWaitTimeByRpt() throws Exception;

	public int getValidUserSessionNums() throws Exception;

	public int getCurrentConnectionNums() throws Exception;

	public void stop();

	public String getDescription(MBeanInfo info);

	public String getDescription(MBeanAttributeInfo info);

	public String getDescription(MBeanConstructorInfo info);

	public String getDescription(MBeanConstructorInfo ctor, MBeanParameterInfo param, int sequence);

	public String getDescription(MBeanOperationInfo op);

	public String getDescription(MBeanOperationInfo op, MBeanParameterInfo param, int sequence);

	public String getParameterName(MBeanConstructorInfo op, MBeanParameterInfo param, int index);

	public String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int index);
}
