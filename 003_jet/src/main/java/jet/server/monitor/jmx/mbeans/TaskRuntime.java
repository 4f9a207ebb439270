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

import jet.server.monitor.api.jmx.mbeans.TaskRuntimeMBean;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.task.JRTaskInfo;
import jet.server.monitor.jrmon.task.JRTaskMonitor;

/**
 * An implementation of <code>TaskRuntimeMBean</code>.
 * 
 * @see TaskRuntimeMBean
 * 
 */
public class TaskRuntime extends StandardMBean implements TaskRuntimeMBean, MBeanConstants, Serializable {

    /**
     * This identifier must stay fixed for serialized instances to remain readable across builds.
     */
    private static final long serialVersionUID = -6545903718840736856L;

    /**
     * Host and port are set once by the constructors and only read afterwards.
     */
    private String host = null;
    private int port = 0;

    private TaskMonitor taskMonitor = null;

    /**
     * Default constructor.
     * 
     * @exception InvalidArgumentsException
     *                always thrown, since the host and port or the underlying
     *                managed objects are required.
     * @exception NotCompliantMBeanException
     *                the exception is thrown only when the MBean class does not
     *                follow the JMX design patterns for Management Interfaces.
     */
    public TaskRuntime() throws InvalidArgumentsException, NotCompliantMBeanException {
        super(TaskRuntimeMBean.class);
        // The superclass call must come first in Java, so the MBean interface is checked and any
        // NotCompliantMBeanException is raised before this unconditional throw. A no-argument
        // instance is therefore never produced.
        throw new InvalidArgumentsException("Can't construct TaskRuntime MBean, Please specify the host and port as parameter!");
    }

    /**
     * Construct <code>TaskRuntime</code> MBean with the host or NIC(Network Interface Card)
     * address of machine on which the specified JREntServer resides and RMI port value.
     * 
     * @param host
     *            address (IP address or DNS Name) of JREntServer.
     * @param port
     *            RMI port value of JREntServer.
     * 
     * @exception InstantiateFailedException
     *                the exception thrown when the underlying managed objects
     *                can't be obtained.
     * @exception NotCompliantMBeanException
     *                the exception is thrown only when the MBean class does not
     *                follow the JMX design patterns for Management Interfaces.
     */
    public TaskRuntime(String host, int port) throws InstantiateFailedException, NotCompliantMBeanException {
        super(TaskRuntimeMBean.class);
        this.host = host;
        this.port = port;
        // Any null along this chain (server, service) throws NullPointerException before the null
        // check below is reached. Only a null TaskMonitor at the end becomes
        // InstantiateFailedException.
        taskMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(host, port).getTaskMonitor();
        if (taskMonitor == null)
            throw new InstantiateFailedException("There occurs an error to create TaskRuntime MBean, Can't obtain the underlying managed objects");
    }

    /**
     * Construct a <code>TaskRuntime</code> MBean with its underlying managed
     * object.
     * 
     * @param taskMonitor
     *            TaskMonitor of the specified JREntServer.
     * 
     * @exception InstantiateFailedException
     *                if the specified underlying managed objects are
     *                <code>null</code>.
     * @exception NotCompliantMBeanException
     *                the exception is thrown only when the MBean class does not
     *                follow the JMX design patterns for Management Interfaces.
     */
    public TaskRuntime(TaskMonitor taskMonitor) throws InstantiateFailedException, NotCompliantMBeanException {
        super(TaskRuntimeMBean.class);
        if (taskMonitor == null)
            throw new InstantiateFailedException("There occurs an error to create TaskRuntime MBean, Can't obtain the underlying managed objects");
        this.taskMonitor = taskMonitor;
        // Host and port are read back through the JRTaskMonitor cast, so this constructor only
        // accepts that implementation. Any other TaskMonitor fails here with ClassCastException,
        // after the null check has already passed.
        host = ((JRTaskMonitor) this.taskMonitor).getMonitorService().getHost();
        port = ((JRTaskMonitor) this.taskMonitor).getMonitorService().getPort();
    }

    /**
     * Retrieves all currently running tasks information.
     */
    public String[] getAllRunningTaskStrings() {
        return formatRunningTaskStrings(elementAt(taskMonitor.getAllRunningTasks()));
    }

    /**
     * Retrieves all currently running tasks information.
     * 
     * @see TaskRuntimeMBean#getAllRunningTaskInfos()
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getAllRunningTaskInfos() {
        // The list is copied before the array is built, so an array element may be a clone or the
        // monitor's own object, depending on whether the copy in elementAt succeeded. Every
        // element must be a TaskInfo, or the cast below throws ClassCastException.
        Vector runningTasks = elementAt(taskMonitor.getAllRunningTasks());
        int size = runningTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) runningTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Formats all the running tasks information into the Descriptive Text
     * String.
     */
    @SuppressWarnings("unchecked")
    private String[] formatRunningTaskStrings(Vector allRunningTasks) {
        String[] info = new String[allRunningTasks.size()];

        // A single buffer is reused for every row and cleared with setLength(0) at the top of each
        // pass. Without that, each string would also carry all the rows before it.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length; i++) {
            sb.setLength(0);
            TaskInfo taskInfo = (TaskInfo) allRunningTasks.elementAt(i);
            // Fields are written as name=value pairs joined by commas, in a fixed order that
            // clients may split on. For example: "taskID=7,reportName=r,userID=u,...,catalog=c".
            // Values are appended as they are with no escaping, so a value containing "," or "="
            // makes the row ambiguous, and a null value shows as "null".
            sb.append("taskID").append("=").append(taskInfo.getTaskID()).append(",").append("reportName").append("=")
                    .append(taskInfo.getReportName()).append(",").append("userID").append("=")
                    .append(taskInfo.getUserName()).append(",").append("taskStatus").append("=")
                    .append(taskInfo.getTaskStatus()).append(",").append("taskType").append("=")
                    .append(taskInfo.getTaskType()).append(",").append("startTime").append("=")
                    .append(taskInfo.getStartedTime()).append(",").append("submitTime").append("=")
                    .append(taskInfo.getSubmittedTime()).append(",").append("runHost").append("=")
                    .append(taskInfo.getRunHost()).append(",").append("runPort").append("=")
                    .append(taskInfo.getRunPort()).append(",").append("catalog").append("=")
                    .append(taskInfo.getReportSource());
            info[i] = sb.toString();
        }
        return info;
    }

    /**
     * Retrieves all currently running tasks information submitted by the
     * specified user.
     */
    public String[] getRunningTaskStringsByUser(String userName) {
        return formatRunningTaskStrings(elementAt(taskMonitor.getRunningTasksByUser(userName)));
    }

    /**
     * Retrieves all currently running tasks information submitted by the
     * specified user.
     * 
     * @see TaskRuntimeMBean#getRunningTaskInfosByUser(String)
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getRunningTaskInfosByUser(String userName) {
        Vector runningTasks = elementAt(taskMonitor.getRunningTasksByUser(userName));
        int size = runningTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) runningTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Retrieves all currently waiting tasks information.
     */
    public String[] getAllWaitingTaskStrings() {
        return formatWaitingTaskStrings(elementAt(taskMonitor.getAllWaitingTasks()));
    }

    /**
     * Retrieves all currently waiting tasks information.
     * 
     * @see TaskRuntimeMBean#getAllWaitingTaskInfos()
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getAllWaitingTaskInfos() {
        Vector waitingTasks = elementAt(taskMonitor.getAllWaitingTasks());
        int size = waitingTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) waitingTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Formats all the waiting tasks information into the Descriptive Text
     * String.
     */
    @SuppressWarnings("unchecked")
    private String[] formatWaitingTaskStrings(Vector allWaitingTasks) {
        String[] info = new String[allWaitingTasks.size()];

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length; i++) {
            sb.setLength(0);
            TaskInfo taskInfo = (TaskInfo) allWaitingTasks.elementAt(i);
            // Waiting tasks carry no run host, port or start time, so this format has seven fields
            // and ends at catalog.
            sb.append("taskID").append("=").append(taskInfo.getTaskID()).append(",").append("reportName").append("=")
                    .append(taskInfo.getReportName()).append(",").append("userID").append("=")
                    .append(taskInfo.getUserName()).append(",").append("taskStatus").append("=")
                    .append(taskInfo.getTaskStatus()).append(",").append("taskType").append("=")
                    .append(taskInfo.getTaskType()).append(",").append("submitTime").append("=")
                    .append(taskInfo.getSubmittedTime()).append(",").append("catalog").append("=")
                    .append(taskInfo.getReportSource());
            info[i] = sb.toString();
        }
        return info;
    }

    /**
     * Retrieves all currently waiting tasks information submitted by the
     * specified user.
     */
    public String[] getWaitingTaskStringsByUser(String userName) {
        return formatWaitingTaskStrings(elementAt(taskMonitor.getWaitingTasksByUser(userName)));
    }

    /**
     * Retrieves all currently waiting tasks information submitted by the
     * specified user.
     * 
     * @see TaskRuntimeMBean#getWaitingTaskInfosByUser(String)
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getWaitingTaskInfosByUser(String userName) {
        Vector waitingTasks = elementAt(taskMonitor.getWaitingTasksByUser(userName));
        int size = waitingTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) waitingTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Retrieves all successfully completed tasks information within the
     * monitoring duration.
     */
    public String[] getAllFinishedTaskStrings() {
        return formatFinishedTaskStrings(elementAt(taskMonitor.getAllFinishedTasks()));
    }

    /**
     * Retrieves all successfully completed tasks information within the
     * monitoring duration.
     * 
     * @see TaskRuntimeMBean#getAllFinishedTaskInfos()
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getAllFinishedTaskInfos() {
        Vector finishedTasks = elementAt(taskMonitor.getAllFinishedTasks());
        int size = finishedTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) finishedTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Formats all finished tasks information into the Descriptive Text String.
     */
    @SuppressWarnings("unchecked")
    private String[] formatFinishedTaskStrings(Vector allFinishedTasks) {
        String[] info = new String[allFinishedTasks.size()];

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length; i++) {
            sb.setLength(0);
            TaskInfo taskInfo = (TaskInfo) allFinishedTasks.elementAt(i);
            // The finished format adds result file, page count, the three timestamps and reason.
            // The field order here differs from the running format: submitTime comes after
            // reportPages.
            sb.append("taskID").append("=").append(taskInfo.getTaskID()).append(",").append("reportName").append("=")
                    .append(taskInfo.getReportName()).append(",").append("userID").append("=")
                    .append(taskInfo.getUserName()).append(",").append("taskStatus").append("=")
                    .append(taskInfo.getTaskStatus()).append(",").append("taskType").append("=")
                    .append(taskInfo.getTaskType()).append(",").append("runHost").append("=")
                    .append(taskInfo.getRunHost()).append(",").append("runPort").append("=")
                    .append(taskInfo.getRunPort()).append(",").append("catalog").append("=")
                    .append(taskInfo.getReportSource()).append(",").append("resultFiles").append("=")
                    .append(taskInfo.getResultFileName()).append(",").append("reportPages").append("=")
                    .append(taskInfo.getReportPages()).append(",").append("submitTime").append("=")
                    .append(taskInfo.getSubmittedTime()).append(",").append("startTime").append("=")
                    .append(taskInfo.getStartedTime()).append(",").append("completeTime").append("=")
                    .append(taskInfo.getFinishedTime()).append(",").append("reason").append("=")
                    .append(taskInfo.getReason());
            info[i] = sb.toString();
        }
        return info;
    }

    /**
     * Retrieves all successfully completed tasks information submitted by the
     * specified user within the monitoring duration.
     */
    public String[] getFinishedTaskStringsByUser(String userName) {
        return formatFinishedTaskStrings(elementAt(taskMonitor.getFinishedTasksByUser(userName)));
    }

    /**
     * Retrieves all successfully completed tasks information submitted by the
     * specified user within the monitoring duration.
     *
     * @see TaskRuntimeMBean#getFinishedTaskInfosByUser(String)
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getFinishedTaskInfosByUser(String userName) {
        Vector finishedTasks = elementAt(taskMonitor.getFinishedTasksByUser(userName));
        int size = finishedTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) finishedTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Retrieves all failed tasks information within the monitoring duration.
     * 
     * @see TaskRuntimeMBean#getAllFailedTaskInfos()
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getAllFailedTaskInfos() {
        Vector failedTasks = elementAt(taskMonitor.getAllFailedTasks());
        int size = failedTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) failedTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Retrieves all failed tasks information within the monitoring duration.
     */
    public String[] getAllFailedTaskStrings() {
        return formatFailedTaskStrings(elementAt(taskMonitor.getAllFailedTasks()));
    }

    /**
     * Formats all failed tasks information into the Descriptive Text String.
     */
    @SuppressWarnings("unchecked")
    private String[] formatFailedTaskStrings(Vector allFailedTasks) {
        String[] info = new String[allFailedTasks.size()];

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length; i++) {
            sb.setLength(0);
            TaskInfo taskInfo = (TaskInfo) allFailedTasks.elementAt(i);
            // This is the same field list and order as the finished format, with failedInfo added
            // as the last pair.
            sb.append("taskID").append("=").append(taskInfo.getTaskID()).append(",").append("reportName").append("=")
                    .append(taskInfo.getReportName()).append(",").append("userID").append("=")
                    .append(taskInfo.getUserName()).append(",").append("taskStatus").append("=")
                    .append(taskInfo.getTaskStatus()).append(",").append("taskType").append("=")
                    .append(taskInfo.getTaskType()).append(",").append("runHost").append("=")
                    .append(taskInfo.getRunHost()).append(",").append("runPort").append("=")
                    .append(taskInfo.getRunPort()).append(",").append("catalog").append("=")
                    .append(taskInfo.getReportSource()).append(",").append("resultFiles").append("=")
                    .append(taskInfo.getResultFileName()).append(",").append("reportPages").append("=")
                    .append(taskInfo.getReportPages()).append(",").append("submitTime").append("=")
                    .append(taskInfo.getSubmittedTime()).append(",").append("startTime").append("=")
                    .append(taskInfo.getStartedTime()).append(",").append("completeTime").append("=")
                    .append(taskInfo.getFinishedTime()).append(",").append("reason").append("=")
                    .append(taskInfo.getReason()).append(",").append("failedInfo").append("=")
                    .append(taskInfo.getFailedInfo());
            info[i] = sb.toString();
        }
        return info;
    }

    /**
     * Retrieves all failed tasks information submitted by the specified user
     * within the monitoring duration.
     * 
     * @see TaskRuntimeMBean#getFailedTaskInfosByUser(String)
     */
    @SuppressWarnings("unchecked")
    public TaskInfo[] getFailedTaskInfosByUser(String userName) {
        Vector failedTasks = elementAt(taskMonitor.getFailedTasksByUser(userName));
        int size = failedTasks.size();

        TaskInfo[] taskInfos = new TaskInfo[size];
        for (int i = 0; i < size; i++) {
            taskInfos[i] = (TaskInfo) failedTasks.elementAt(i);
        }

        return taskInfos;
    }

    /**
     * Retrieves all failed tasks information submitted by the specified user
     * within the monitoring duration.
     */
    public String[] getFailedTaskStringsByUser(String userName) {
        return formatFailedTaskStrings(elementAt(taskMonitor.getFailedTasksByUser(userName)));
    }

    /**
     * Terminate and stop the running task.
     * 
     * @param taskID
     *            the ID of the running task
     * @see TaskRuntimeMBean#stopTask(String)
     */
    public void stopTask(String taskID) {
        // The task is looked up by ID and the result is passed straight to stopTask. Whether an
        // unknown ID, which may give a null task, is ignored or fails is left to the monitor.
        this.taskMonitor.stopTask(this.taskMonitor.getTask(taskID));
    }

    /**
     * Return a copy of the specified Vector object which fills of the
     * <code>TaskInfo</code>, with each element cloned. If cloning fails, the
     * specified Vector itself is returned.
     * 
     * @param src
     *            the <code>java.util.Vector</code>.
     * 
     * @return the copy of all <code>TaskInfo</code>.
     * 
     * @see JRTaskInfo
     */
    private Vector elementAt(Vector src) {

        // Each element is cast to JRTaskInfo and cloned, so callers get copies they can change
        // without touching the monitor's own records. If any cast or clone throws, the partial
        // copy is dropped and the source Vector itself is returned, so callers can end up holding
        // the monitor's live objects. A null src also lands in the catch and comes back as null,
        // and the caller's size() then throws NullPointerException.
        Vector copy = new Vector();
        try {
            int size = src.size();
            for (int i = 0; i < size; i++) {
                JRTaskInfo item = (JRTaskInfo) src.elementAt(i);
                copy.addElement(item.clone());
            }
        } catch (Exception ex) {
            // fall back to the original vector
            copy = src;
        }
        return copy;
    }

    /**
     * Get the host of the specified JREntServer.
     * 
     * @return the host of the specified JREntServer.
     */
    public String getHost() {
        return host;
    }

    /**
     * Get the RMI port of the specified JREntServer.
     * 
     * @return the RMI port of the specified JREntServer.
     */
    public int getPort() {
        return port;
    }

    /****************************************************************************************************************************************************************************************************************************
     * The description methods of MBeanInfo/MBeanFeatureInfo.
     ***************************************************************************************************************************************************************************************************************************/
    /**
     * @see javax.management.MBeanInfo#getDescription()
     * @see javax.management.StandardMBean#getDescription(javax.management.MBeanInfo)
     */
    public String getDescription(MBeanInfo info) {
        // The text contains HTML tags, which a management console may show either rendered or as
        // they are.
        return "This <B><code>TaskRuntime</code></B> MBean provides the ability"
                + " to expose JREntServer Task's attributes and operations.";
    }

    /**
     * Returns descriptive text string for the <code>MBeanAttributeInfo</code>
     * of <code>TaskMonitor</code>.
     * 
     * @param info
     *            the <code>MBeanAttributeInfo</code> object.
     * @return the descriptive text string for the
     *         <code>MBeanAttributeInfo</code>.
     * @see javax.management.MBeanFeatureInfo#getDescription()
     * @see javax.management.StandardMBean#getDescription(javax.management.MBeanAttributeInfo)
     */
    public String getDescription(MBeanAttributeInfo info) {
        String desc = "";

        String attrName = info.getName();
        // Attribute names are matched ignoring case. Any attribute not listed here falls back to
        // the description StandardMBean builds.
        if ("AllRunningTaskInfos".equalsIgnoreCase(attrName))
            desc = "All currently Running Tasks information.";
        else if ("AllWaitingTaskInfos".equalsIgnoreCase(attrName))
            desc = "All currently Waiting Tasks information.";
        else if ("AllFinishedTaskInfos".equalsIgnoreCase(attrName))
            desc = "All successfully Completed Tasks information within the monitoring duration.";
        else if ("AllFailedTaskInfos".equalsIgnoreCase(attrName))
            desc = "All Failed Tasks information within the specified duration.";
        else
            // take the default description
            desc = getDescription((MBeanFeatureInfo) info);

        return desc;
    }

    /**
     * Returns a descriptive String of the constructor.
     * 
     * @param info
     *            the <code>MBeanConstructorInfo</code> object.
     * @return the descriptive String.
     */
    public String getDescription(MBeanConstructorInfo info) {
        return "The Constructor of <code>TaskRuntime</code> with the specified"
                + " host and port or the underlying managed objects. Without any arguments"
                + " will throw exceptions.";
    }

    /**
     * Returns a description of the parameter of the constructor.
     * 
     * @param info
     *            the constructor.
     * @param paramInfo
     *            <code>MBeanParameterInfo</code> of the constructor.
     * @param sigIndex
     *            index of the parameter to return information about.
     * @return the description of the parameter. Return "" if there is no
     *         description.
     */
    public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo paramInfo, int sigIndex) {
        String desc = "";
        String paramType = paramInfo.getType();
        if (sigIndex == 0) {
            // Index 0 is either the host String or the TaskMonitor, depending on which constructor
            // is described. Any other type at index 0 keeps the empty description.
            if (String.class.getName().equalsIgnoreCase(paramType))
                desc = "The specified JREntServer\\'s host value (IP Address).";
            else if (TaskMonitor.class.getName().equalsIgnoreCase(paramType))
                desc = "The underlying managed object of TaskMonitor";
        } else if (sigIndex == 1) {
            // Only the host/port constructor has a second parameter, so index 1 is always the
            // port.
            desc = "The specified JREntServer\\'s RMI port value.";
        } else {
            desc = paramInfo.getDescription();
        }
        return desc;
    }

    /**
     * Return descriptive text string for operations implemented by monitoring
     * objects of <code>TaskMonitor</code>.
     * 
     * @param info
     *            the <code>MBeanOperationInfo</code> object.
     * @return the descriptive text string for the
     *         <code>MBeanOperationInfo</code>.
     * @see javax.management.MBeanFeatureInfo#getDescription()
     */
    public String getDescription(MBeanOperationInfo info) {
        String desc = "";
        String methodName = info.getName();
        // Only the user-filtered Info operations and stopTask get their own text. The String
        // variants and anything else use the default description.
        if ("getRunningTaskInfosByUser".equalsIgnoreCase(methodName))
            desc = "Get all currently Running Tasks information according to the specified User.";
        else if ("getWaitingTaskInfosByUser".equalsIgnoreCase(methodName))
            desc = "Get all currently Waiting Tasks information according to the specified User.";
        else if ("getFinishedTaskInfosByUser".equalsIgnoreCase(methodName))
            desc = "Get all Completed Tasks information according to the specified User and within the monitoring duration.";
        else if ("getFailedTaskInfosByUser".equalsIgnoreCase(methodName))
            desc = "Get all Failed Tasks information according to the specified User and within the monitoring duration.";
        else if ("stopTask".equalsIgnoreCase(methodName))
            desc = "Stop a task by its Task ID.";

        else
            // take the default description
            desc = getDescription((MBeanFeatureInfo) info);

        return desc;
    }

    /**
     * Return a description of the parameter of the operation.
     * 
     * @param info
     *            the <code>MBeanOperationInfo</code> object.
     * @param paramInfo
     *            the <code>MBeanParameterInfo</code> object.
     * @param sigIndex
     *            index of the parameter to return information about.
     * @return the description of the parameter.
     */
    public String getDescription(MBeanOperationInfo info, MBeanParameterInfo paramInfo, int sigIndex) {
        String desc = "";
        String operationName = info.getName();
        if (sigIndex == 0) {
            // Every operation with a parameter other than stopTask takes a single user name, so
            // index 0 is taken to be userName for all of them.
            if ("stopTask".equalsIgnoreCase(operationName))
                desc = "The specified task\\'s ID.";
            else
                desc = "The specified User Name.";
        } else {
            desc = paramInfo.getDescription();
        }

        return desc;
    }

    /**
     * Returns a parameter's name for the constructor.
     * 
     * @param info
     *            the <code>MBeanConstructorInfo</code> object.
     * @param paramInfo
     *            the <code>MBeanParameterInfo</code> object.
     * @param sigIndex
     *            index of the parameter to return information about.
     * @return the parameter name.
     */
    public String getParameterName(MBeanConstructorInfo info, MBeanParameterInfo paramInfo, int sigIndex) {
        String name = "";
        String paramType = paramInfo.getType();
        if (sigIndex == 0) {
            // This follows the same type-based choice as the constructor descriptions, so each
            // parameter's name and description stay matched.
            if (String.class.getName().equalsIgnoreCase(paramType))
                name = "host";
            else if (TaskMonitor.class.getName().equalsIgnoreCase(paramType))
                name = "taskMonitor";
        } else if (sigIndex == 1) {
            name = "port";
        } else {
            name = paramInfo.getName();
        }
        return name;
    }

    /**
     * Return the parameter's name of the operation.
     * 
     * @param info
     *            the <code>MBeanOperationInfo</code> object.
     * @param paramInfo
     *            the <code>MBeanParameterInfo</code> object.
     * @param sigIndex
     *            index of the parameter to return information about.
     * @return the parameter's name of the operation.
     */
    public String getParameterName(MBeanOperationInfo info, MBeanParameterInfo paramInfo, int sigIndex) {
        String paramName = "";
        String operationName = info.getName();
        if (sigIndex == 0) {
            // This is the operation counterpart of the naming above and keeps the same
            // stopTask/userName split as the operation descriptions.
            if ("stopTask".equalsIgnoreCase(operationName))
                paramName = "taskID";
            else
                paramName = "userName";
        } else {
            paramName = paramInfo.getName();
        }

        return paramName;
    }

}
