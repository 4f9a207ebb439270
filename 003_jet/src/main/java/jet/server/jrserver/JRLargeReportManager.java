/*
 * Tracks large report runs in a Hashtable keyed by their result string. registerLargeReport adds a
 * record once per key. notifyCompleted marks a record finished unless its HTML pipeline is still
 * running. removeLargeReport drops a record and can stop its task and thread.
 * removeLargeReportIfTimeout purges records older than the timeout. getLargeReports selects one
 * user's records and sorts them through MiniSort, with this object acting as the comparator.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRLargeReportManager implements LargeReportManager, SortCompareInterface
{
    /**
     * Compared against differences of System.currentTimeMillis, so it is in milliseconds.
     */
    long timeout = SchdTools.TIMEOUT;
    /**
     * Maps each result string to its JRLargeReportRecord. Hashtable rejects null keys, which is
     * why callers check result for null before get or put.
     */
    Hashtable records = new Hashtable();

    public JRLargeReportManager()
    {
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * A null result registers nothing. If the key already exists, the existing record is kept and
     * the new arguments are discarded.
     */
    public void registerLargeReport(String userID, String catalog, String reportName, String result, Properties params, String query, Thread rptThread, TaskIntf task)
    {
        if (result != null)
        {
            String key = result;
            JRLargeReportRecord record = (JRLargeReportRecord)records.get(key);
            if (record == null)
            {
                record = new JRLargeReportRecord(userID, catalog, reportName, result, params, query, rptThread, task);
                records.put(key, record);
            }
        }
    }

    public Vector getLargeReports(String userID)
    {
        Vector lrs = new Vector();
        JRLargeReportRecord record = null;

        Enumeration enums = records.elements();
        while(enums.hasMoreElements())
        {
            record = (JRLargeReportRecord)enums.nextElement();
            if (record != null)
            {
                // User IDs are matched with DbTools.isStringSameNull, not equals.
                if (DbTools.isStringSameNull(userID, record.getUserID()))
                    lrs.addElement(record);
            }
        }

        // The order comes from isExchangeSortOrder below.
        MiniSort.sort(lrs, this);
        return lrs;
    }

    public LargeReportRecord getLargeReportRecord(String result)
    {
        JRLargeReportRecord record = null;
        if (result != null)
            record = (JRLargeReportRecord)records.get(result);

        return record;
    }

    /**
     * Returns null both when no record exists and when the HTML pipeline has not finished. In the
     * second case the record stays incomplete.
     */
    public LargeReportRecord notifyCompleted(String result)
    {
        JRLargeReportRecord r = (JRLargeReportRecord)getLargeReportRecord(result);
        if (r != null)
        {
            // an HTML pipeline that is still running is not yet complete
            TaskIntf taskIntf = r.getTask();
              if (taskIntf != null && taskIntf instanceof ViewRptTask)
            {
                ViewRptTask exportRptTask = (ViewRptTask)taskIntf;
                  if (exportRptTask.isHtmlPipeLine() && !exportRptTask.isPipeLineFinished ())
                      return null;
            }

            r.notifyCompleted();
        }

        return r;

    }

    /**
     * With stop false, an unfinished HTML pipeline keeps its record in place. Every other case
     * ends with the record removed.
     */
    public void removeLargeReport(String result, boolean stop)
    {
        JRLargeReportRecord record = (JRLargeReportRecord)records.get(result);
        if (record != null)
        {
            if (!record.isCompleted())
            {
                if(!stop)
                {
                    // keep the record while its HTML pipeline is still running
                    TaskIntf taskIntf = record.getTask();
                    if (taskIntf != null && taskIntf instanceof ViewRptTask)
                    {
                        ViewRptTask exportRptTask = (ViewRptTask)taskIntf;
                        if (exportRptTask.isHtmlPipeLine() && !exportRptTask.isPipeLineFinished ())
                            return;
                    }
                }
                else
                {
                    try
                    {
                        // With stop true, the task is asked to stop and a still-live report thread
                        // is halted. Any exception is logged rather than propagated.
                        record.getTask().stopExec();
                        if(record.getRptThread().isAlive())
                            record.getRptThread().stop();
                    }
                    catch(Exception e)
                    {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
        }

        if(result != null)
            records.remove(result);
    }

    public void removeLargeReportIfTimeout()
    {
        JRLargeReportRecord record = null;
        String key = null;
        Enumeration enums = records.keys();
        while(enums.hasMoreElements())
        {
            key = (String)enums.nextElement();
            record = (JRLargeReportRecord)records.get(key);
            // Age is measured from the start time, so unfinished runs are purged too. For example,
            // with a timeout of 60000, a run started 70000 ms ago is removed.
            if(record != null && System.currentTimeMillis() - record.getStartedTime() > timeout)
                records.remove(key);
        }
    }

    /**
     * Compares the upper-cased strings catalog+reportName+startedTime. For example, "a","r",5
     * gives "AR5" and "b","r",3 gives "BR3", and "AR5" < "BR3" returns true. Start times compare
     * as text, so "AR10" sorts before "AR9".
     */
    public boolean isExchangeSortOrder(Object lhs, Object rhs)
    {
        if(lhs != null && rhs != null)
            if((((JRLargeReportRecord)lhs).getCatalog()+((JRLargeReportRecord)lhs).getReportName()+((JRLargeReportRecord)lhs).getStartedTime()).toUpperCase().compareTo((((JRLargeReportRecord)rhs).getCatalog()+((JRLargeReportRecord)rhs).getReportName()+((JRLargeReportRecord)rhs).getStartedTime()).toUpperCase()) < 0)
                return true;

        return false;
    }

    /**
     * Always false, so only isExchangeSortOrder influences the order here.
     */
    public boolean isLargerOrEqual(Object o1, Object o2)
    {
        return false;
    }

    public boolean isLessOrEqual(Object o1, Object o2)
    {
        return false;
    }

    /**
     * Setting an error also marks the record completed. Unknown keys are ignored.
     */
    public void setErrorMessage(String resultKey, String errmsg)
    {
        JRLargeReportRecord record = (JRLargeReportRecord)records.get(resultKey);
        if(record != null)
            record.setErrorMessage(errmsg);
    }

    /**
     * Returns null when the key is unknown or no error was recorded.
     */
    public String getErrorMessage(String resultKey)
    {
        JRLargeReportRecord record = (JRLargeReportRecord)records.get(resultKey);
        if(record != null)
            return record.getErrorMessage();

        return null;
    }


}
