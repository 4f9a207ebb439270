/*
 * Keeps finished runs in a Vector sorted by end time, so the oldest run is always first.
 * Registering a run inserts it in order and then trims the list. Trimming first cuts the list down
 * by count and then by age, removing from the front both times. Every access locks on the Vector
 * itself, and callers get copies of the list rather than the list.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;

/**
 * The finished report runs of the monitor, oldest first. Runs beyond the maximum number, or
 * older than the maximum keep time, are dropped.
 */
public class JRFinishedReportTable implements FinishedReportTable, Serializable {

    private static final long serialVersionUID = 1L;

    private final Vector finishedReports = new Vector();

    /**
     * Read once when the table is created; later changes to the server setting reach it only
     * through setMaxSaveNumber.
     */
    private int maxSaveNumber = ServerEnv.getMonitorMaxNumberSaveReport();

    /**
     * The setting is in minutes and the field holds milliseconds: 30 minutes gives 30 × 60 × 1000
     * = 1,800,000. Because 60L is a long, the product is computed in long arithmetic and cannot
     * overflow int.
     */
    private long maxKeepTime = ServerEnv.getMonitorMaxMinuteSaveReport() * 60L * 1000L;

    public void registerFinishedReport(String taskID, String taskClass, int launchType, String userID,
            String remoteHost, String catalog, String report, String paramFile, String paramValuesString,
            Vector inputDirAndName, Vector resultFile, int totalPageNumber, String reason, long submitTime,
            long startRunTime, long endTime, long waitTimeInRun, String runName, String runPort, String publishType) {
        JRFinishedReport f = new JRFinishedReport(taskID, taskClass, launchType, userID, remoteHost, catalog, report,
                paramFile, paramValuesString, inputDirAndName, resultFile, totalPageNumber, reason, submitTime,
                startRunTime, endTime, waitTimeInRun, runName, runPort, publishType);
        synchronized (finishedReports) {
            int index = finishedReports.size();
            // Steps back past runs that ended later than the new one. With end times 10 and 30, a
            // run ending at 20 lands at index 1. A run with an equal end time goes after the runs
            // already there.
            while (index > 0 && ((JRFinishedReport) finishedReports.elementAt(index - 1)).getEndTime() > endTime) {
                index--;
            }
            finishedReports.insertElementAt(f, index);
        }
        // Runs after the lock is released; the trim takes the same lock again itself.
        removeFinishedReportIfOverFlow();
    }

    /**
     * Drops the oldest runs beyond the maximum number and those ended longer ago than the
     * maximum keep time; a limit of 0 or less is no limit.
     */
    public void removeFinishedReportIfOverFlow() {
        long now = System.currentTimeMillis();
        synchronized (finishedReports) {
            // Trims by count first. The list is sorted, so index 0 is always the oldest run.
            while (maxSaveNumber > 0 && finishedReports.size() > maxSaveNumber) {
                finishedReports.removeElementAt(0);
            }
            // Only the first run needs checking: once it is young enough, every run after it ended
            // later and is young enough too.
            while (maxKeepTime > 0 && !finishedReports.isEmpty()
                    && now - ((JRFinishedReport) finishedReports.firstElement()).getEndTime() > maxKeepTime) {
                finishedReports.removeElementAt(0);
            }
        }
    }

    public Vector getFinishedReports() {
        synchronized (finishedReports) {
            // The clone is a new list, but it holds the same record objects. Callers can reorder
            // the copy without touching the table.
            return (Vector) finishedReports.clone();
        }
    }

    public void setMaxSaveNumber(int maxSaveNumber) {
        this.maxSaveNumber = maxSaveNumber;
        // Trims at once, so lowering the limit takes effect before the next run is registered.
        removeFinishedReportIfOverFlow();
    }

    /**
     * Takes milliseconds here, not the minutes of the server setting.
     */
    public void setMaxKeepTime(long maxKeepTime) {
        this.maxKeepTime = maxKeepTime;
        removeFinishedReportIfOverFlow();
    }
}
