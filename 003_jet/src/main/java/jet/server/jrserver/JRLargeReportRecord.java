/*
 * Holds one large report run: its owner, catalog, report, result key, parameters, query and
 * timing, plus the task and thread executing it. A run counts as completed once completedTime
 * moves off -1. That happens through notifyCompleted or setErrorMessage, and getTimeElapse
 * measures against the current time until then.
 */
package jet.server.jrserver;

import java.util.Properties;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportRecord;

public class JRLargeReportRecord implements LargeReportRecord
{
    /**
     * Stamped when the record is constructed; removeLargeReportIfTimeout ages records from this
     * value.
     */
    long startedTime = System.currentTimeMillis();
    String userID = null;
    String result = null;
    String reportName = null;
    String catalog = null;
    Properties parameters = null;
    String query = null;
    /**
     * -1 means the run is still in progress, and isCompleted tests exactly this value.
     */
    long completedTime = -1;
    String errorMessage = null;

    /**
     * The task and thread are transient, so they are skipped if the record is serialized and come
     * back null.
     */
    private transient TaskIntf task = null;
    private transient Thread rptThread = null;

    public JRLargeReportRecord(String userID, String catalog, String reportName, String result, Properties params, String query, Thread rptThread, TaskIntf task)
    {
        this.userID = userID;
        this.catalog = catalog;
        this.reportName = reportName;
        this.result = result;
        this.parameters = params;
        this.query = query;
        this.task = task;
        this.rptThread = rptThread;
    }

    /**
     * Recording an error also marks the run completed at the current time.
     */
    public void setErrorMessage(String errmsg)
    {
        this.errorMessage = errmsg;
        notifyCompleted();
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public TaskIntf getTask()
    {
        return task;
    }

    public Thread getRptThread()
    {
        return rptThread;
    }

    /**
     * Each call overwrites the completion time, so a later call moves it forward.
     */
    public void notifyCompleted()
    {
        this.completedTime = System.currentTimeMillis();
    }

    public long getStartedTime()
    {
        return startedTime;
    }

    public String toString()
    {
        return super.toString()+"["+userID+":"+catalog+":"+reportName+":"+result+":"+parameters+":"+query+":"+startedTime+":"+completedTime+"]";
    }

    public String getUserID()
    {
        return userID;
    }

    public String getResult()
    {
        return result;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getReportName()
    {
        return reportName;
    }

    public Properties getParameters()
    {
        return parameters;
    }

    public String getQuery()
    {
        return query;
    }

    public boolean isCompleted()
    {
        return this.completedTime != -1;
    }

    public long getCompletedTime()
    {
        return completedTime;
    }

    /**
     * While running, this measures up to now. For example, started at 1000 and completed at 4500
     * gives 3500.
     */
    public long getTimeElapse()
    {
        return (completedTime == -1 ? System.currentTimeMillis() : completedTime) - startedTime;
    }
}
