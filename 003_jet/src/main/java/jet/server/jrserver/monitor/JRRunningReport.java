/*
 * Holds one running or waiting report for the monitor. The constructor fixes most fields, while
 * the run time, host and port can be updated later through setters as the run goes on.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Date;

import jet.server.api.monitor.RunningReport;

/**
 * A report that is running or waits to run, as the monitor keeps it.
 */
public class JRRunningReport implements RunningReport, Serializable {

    private static final long serialVersionUID = 1L;

    private int launchType;
    private String taskClass;
    /**
     * The constructor keeps the caller's Date object and the getter returns that same object.
     */
    private Date startedTime;
    private Date submitedTime;
    private String userID;
    private String catalog;
    private String report;
    private String paramFile;
    private String taskID;
    private String runName;
    private String runPort;
    private String publishType;
    /**
     * The constructor does not set this field, so it stays 0 until setTimeInRun is called.
     */
    private long timeInRun;
    /**
     * The constructor does not set this field either, so it stays null until setRunHost is called.
     */
    private String runHost;

    /**
     * JRRunningReportTable builds the record here from its register arguments in the same order.
     */
    public JRRunningReport(int launchType, String taskClass, Date startedTime, Date submitedTime, String userID, String catalog, String report, String paramFile, String taskID, String runName, String runPort, String publishType) {
        this.launchType = launchType;
        this.taskClass = taskClass;
        this.startedTime = startedTime;
        this.submitedTime = submitedTime;
        this.userID = userID;
        this.catalog = catalog;
        this.report = report;
        this.paramFile = paramFile;
        this.taskID = taskID;
        this.runName = runName;
        this.runPort = runPort;
        this.publishType = publishType;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getTaskClass() {
        return taskClass;
    }

    public Date getStartedTime() {
        return startedTime;
    }

    public Date getSubmitedTime() {
        return submitedTime;
    }

    public String getUserID() {
        return userID;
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

    public String getTaskID() {
        return taskID;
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

    public long getTimeInRun() {
        return timeInRun;
    }

    public String getRunHost() {
        return runHost;
    }

    public void setTimeInRun(long timeInRun) {
        this.timeInRun = timeInRun;
    }

    /**
     * Replaces the port given at construction; the other identifying fields have no setters.
     */
    public void setRunPort(String runPort) {
        this.runPort = runPort;
    }

    public void setRunHost(String runHost) {
        this.runHost = runHost;
    }
}
