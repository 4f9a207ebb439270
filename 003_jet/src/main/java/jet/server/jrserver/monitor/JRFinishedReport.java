/*
 * Holds one ended report run as a record whose fields are all set once in the constructor and then
 * only read. JRFinishedReportTable creates these records, orders them by end time and drops them
 * once they grow too old.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

/**
 * A report run that has ended, as the monitor keeps it: who ran what, when, and with which result; all times are in milliseconds.
 */
public class JRFinishedReport implements Serializable {

    /**
     * A fixed serial version keeps records written earlier readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String taskID;
    private String taskClass;
    /**
     * An int code that is stored and returned unchanged; nothing here interprets it.
     */
    private int launchType;
    private String userID;
    private String remoteHost;
    private String catalog;
    private String report;
    private String paramFile;
    private String paramValuesString;
    /**
     * The constructor keeps the caller's own Vector and the getter returns that same object, so a
     * change made through either reference shows in this record.
     */
    private Vector inputDirAndName;
    private Vector resultFile;
    private int totalPageNumber;
    private String reason;
    private long submitTime;
    private long startRunTime;
    /**
     * JRFinishedReportTable sorts its runs by this value and drops a run once the current time
     * minus this value exceeds the table's keep time.
     */
    private long endTime;
    /**
     * Stored as given; nothing here derives it from the other times.
     */
    private long waitTimeInRun;
    private String runName;
    private String runPort;
    private String publishType;

    /**
     * Takes every field in one call because the class has no setters. Apart from the two shared
     * Vectors, the record cannot change after this.
     */
    public JRFinishedReport(String taskID, String taskClass, int launchType, String userID, String remoteHost, String catalog, String report, String paramFile, String paramValuesString, Vector inputDirAndName, Vector resultFile, int totalPageNumber, String reason, long submitTime, long startRunTime, long endTime, long waitTimeInRun, String runName, String runPort, String publishType) {
        this.taskID = taskID;
        this.taskClass = taskClass;
        this.launchType = launchType;
        this.userID = userID;
        this.remoteHost = remoteHost;
        this.catalog = catalog;
        this.report = report;
        this.paramFile = paramFile;
        this.paramValuesString = paramValuesString;
        this.inputDirAndName = inputDirAndName;
        this.resultFile = resultFile;
        this.totalPageNumber = totalPageNumber;
        this.reason = reason;
        this.submitTime = submitTime;
        this.startRunTime = startRunTime;
        this.endTime = endTime;
        this.waitTimeInRun = waitTimeInRun;
        this.runName = runName;
        this.runPort = runPort;
        this.publishType = publishType;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getTaskClass() {
        return taskClass;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getUserID() {
        return userID;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getReport() {
        return report;
    }

    public String getParamFile() {
        return paramFile;
    }

    public String getParamValuesString() {
        return paramValuesString;
    }

    public Vector getInputDirAndName() {
        return inputDirAndName;
    }

    public Vector getResultFile() {
        return resultFile;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public String getReason() {
        return reason;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getStartRunTime() {
        return startRunTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getWaitTimeInRun() {
        return waitTimeInRun;
    }

    public String getRunName() {
        return runName;
    }

    public String getRunPort() {
        return runPort;
    }

    public String getPublishType() {
        return publishType;
    }
}
