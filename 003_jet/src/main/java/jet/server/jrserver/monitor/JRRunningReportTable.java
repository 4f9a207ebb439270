/*
 * Keeps one record per task ID in a Vector and locks on that Vector for every access. Registering
 * a task first removes any older record with the same ID, case-insensitively, and then appends the
 * new one.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;

/**
 * The reports the monitor sees running or waiting, in the order they were registered.
 */
public class JRRunningReportTable implements RunningReportTable, Serializable {

    private static final long serialVersionUID = 1L;

    private final Vector runningReports = new Vector();

    public void registerRunningReport(int launchType, String taskClass, Date startedTime, Date submitedTime,
            String userID, String catalog, String report, String paramFile, String taskID, String runName,
            String runPort, String publishType) {
        JRRunningReport r = new JRRunningReport(launchType, taskClass, startedTime, submitedTime, userID, catalog,
                report, paramFile, taskID, runName, runPort, publishType);
        synchronized (runningReports) {
            // This call locks the same Vector again, which Java allows because the lock is
            // re-entrant. Doing the remove and the append under one lock means no other thread
            // sees the task missing or listed twice.
            removeRunningReportByTaskID(taskID);
            runningReports.addElement(r);
        }
    }

    public void removeRunningReportByTaskID(String taskID) {
        synchronized (runningReports) {
            // Walks from the end so that removing an element does not shift an unvisited one into
            // the current index.
            for (int i = runningReports.size() - 1; i >= 0; i--) {
                if (taskID.equalsIgnoreCase(((RunningReport) runningReports.elementAt(i)).getTaskID())) {
                    runningReports.removeElementAt(i);
                }
            }
        }
    }

    public RunningReport getRunningReportByTaskID(String taskID) {
        synchronized (runningReports) {
            for (int i = 0; i < runningReports.size(); i++) {
                RunningReport r = (RunningReport) runningReports.elementAt(i);
                // Records with a null task ID are skipped. The first match in registration order
                // is returned, and null is returned when nothing matches.
                if (r.getTaskID() != null && r.getTaskID().equalsIgnoreCase(taskID)) {
                    return r;
                }
            }
        }
        return null;
    }
}
