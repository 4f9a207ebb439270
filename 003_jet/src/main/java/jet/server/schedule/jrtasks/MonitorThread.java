/*
 * Buffers report notifications from caller threads in queues and, on its own thread, moves them
 * into the running and finished report tables once they are at least one interval old. The notify
 * methods insert running entries sorted by submit time and finished entries sorted by end time,
 * and they queue the task IDs of running reports that are to be removed. After each sleep the loop
 * drains the running queue, then the pending deletes, then the finished queue, and each queue is
 * locked on itself while it is changed. Readers reach the tables through the two getter methods.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;
import jet.server.jrserver.monitor.JRFinishedReport;
import jet.server.jrserver.monitor.JRFinishedReportTable;
import jet.server.jrserver.monitor.JRRunningReport;
import jet.server.jrserver.monitor.JRRunningReportTable;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;

public class MonitorThread extends Thread {

     /**
      * Table of finished reports that readers see; it is filled by addToFinishedReport, which the
      * finished-queue pass calls.
      */
     private JRFinishedReportTable finishedReports = new JRFinishedReportTable();

     /**
      * Table of running reports; the pending-delete pass looks IDs up here, so a delete only takes
      * effect once the report has left the running queue.
      */
     private JRRunningReportTable runningReports = new JRRunningReportTable();

    /**
     * Sleep and aging period in milliseconds: the configured monitor interval times 100, so a
     * setting of 50 gives 5000 ms.
     */
    private long interval =  ServerEnv.getMonitorInterval()*100L;

     /**
      * Set by destroy; the loop checks it before each sleep and again after each pass.
      */
     private boolean stopped = false;

     private long lastRunTime = 0;

     /**
      * Finished reports waiting to age, kept in ascending end-time order and guarded by its own
      * monitor.
      */
     private Vector finishedQueue ;

     /**
      * Running reports waiting to age, kept in ascending submit-time order and guarded by its own
      * monitor.
      */
     private Vector runningQueue ;

     /**
      * Task IDs whose running report is to be removed, in arrival order; an ID stays here until
      * its report is found in the table and is old enough.
      */
     private Vector pendingDeletes;

     public MonitorThread(){
        // Caps the period at ten minutes; a setting of 10000 would give 1000000 ms and is cut to
        // 600000.
        if(interval>600000){
            interval = 600000;
        }

        // The queues must exist before start(), since the new thread reads them at once; field
        // initializers have already run by this point.
        runningQueue = new Vector();
        finishedQueue = new Vector();
        pendingDeletes = new Vector();
        // Starts the thread from the constructor, so creating the object is enough to begin
        // monitoring.
        start();
    }

     public void run(){
        if(ServiceLogger.isLoggable(3, 5)){
            String msg = "MonitorRunner started!"+"\tinterval: "+interval;
            ServiceLogger.logEvent(msg, 5);
        }
        while(!stopped){
            try{
                // Sleeping comes first, so nothing is moved earlier than one interval after the
                // thread starts.
                sleep( interval );
                // Running entries are drained before pending deletes so that a report moved into
                // the table in this pass can be deleted in the same pass.
                if ( runningQueue.size() > 0 ){
                    processRunningQueue();
                }
                if ( pendingDeletes.size() > 0 ) {
                    processPendingDeletes();
                }
                if ( finishedQueue.size() > 0 ) {
                    processFinishedQueue();
                }
                // Rechecks the flag so that a destroy during the pass ends the loop without
                // another sleep.
                if ( stopped ) {
                    break;
                }
            } catch ( Throwable e ){
                // Any throwable, including an InterruptedException from sleep, is logged and the
                // loop carries on; entries left unprocessed by the failure wait for the next pass.
                JDebug.WARNING(e);
            }
        }
    }

     /**
      * Clears the running and finished queues, so their buffered entries never reach the tables;
      * pending deletes are left as they are, and the thread stops after its current sleep and
      * pass.
      */
     public  void  destroy()  {
        finishedQueue.removeAllElements();
        runningQueue.removeAllElements();
        stopped = true;
    }

     /**
      * Inserts the new entry before the first queued one with a strictly later end time, which
      * keeps ascending end-time order with ties in arrival order; for end times 10, 20, 30 a new
      * 20 goes to index 2, before 30.
      */
     public void notifyaddFinishedReport(String taskID, String taskClass, int launchType,
                                        String userID, String remoteHost, String catalog, String report,
                                        String paramFile, String paramValuesString,java.util.Vector inputDirAndName,
                                        java.util.Vector resultFile,int totalPageNumber,String reason,
                                        long submitTime, long startRunTime, long endTime,long waitTimeInRun, String runName, String runPort, String publishType ){
        JRFinishedReport f = new JRFinishedReport( taskID,  taskClass,  launchType,
                userID,  remoteHost,  catalog,  report,
                paramFile,  paramValuesString, inputDirAndName,
                resultFile, totalPageNumber, reason, submitTime,
                startRunTime,  endTime, waitTimeInRun,  runName,  runPort,  publishType );
        int index = 0;
        synchronized ( finishedQueue ){
            int size = finishedQueue.size();
            for (  index = 0; index < size; index++ ){
                if ( ((JRFinishedReport)finishedQueue.elementAt(index)).getEndTime() > f.getEndTime() ){
                    finishedQueue.insertElementAt(f, index);

                    break;
                }
            }
            // The loop reached the end without finding a later entry, so the new one goes last;
            // this also covers an empty queue.
            if ( index == size ){
                finishedQueue.addElement(f);
            }
        }
    }

     /**
      * Uses the same sorted insertion as for finished reports, keyed on the value
      * APIUtil.parseLong reads from each submit Date's string form.
      */
     public void notifyAddRunningReport(int launchType, String taskClass, Date startedTime,
                                       Date submitedTime, String userID, String catalog,
                                       String report, String paramFile, String taskID,String runName,String runPort,String publishType){
        JRRunningReport f = new JRRunningReport( launchType,  taskClass,  startedTime,
                submitedTime,  userID,  catalog,  report,
                paramFile,  taskID,runName,runPort, publishType );
        int index = 0;

        synchronized ( runningQueue ){
            int size = runningQueue.size();
            for (  index = 0; index < size; index++ ){
                if ( APIUtil.parseLong(((JRRunningReport)runningQueue.elementAt(index)).getSubmitedTime().toString()) > APIUtil.parseLong(f.getSubmitedTime().toString()) ){
                    runningQueue.insertElementAt(f, index);
                    break;
                }
            }
            if ( index == size ){
                runningQueue.addElement(f);
            }
        }
    }


     /**
      * The launchable must be a LaunchableObj or the cast throws ClassCastException. Catalog,
      * report, run name, run port and publish type are filled only for RunRptTaskRoot tasks and
      * stay null otherwise; paramFile is always null here.
      */
     public void notifyAddRunningReport(Launchable abstractLaunchable){
        LaunchableObj launchableObj = (LaunchableObj)abstractLaunchable;

        TaskIntf slt = launchableObj.getTask();
        String catalog = null;
        String report = null;
        String paramFile = null;
        String runName = null;
        String runPort = null;
        String publishType = null;
        if(slt instanceof RunRptTaskRoot){
            RunRptTaskRoot rlt = (RunRptTaskRoot)slt;
            catalog = rlt.getCatalog();
            report = rlt.getReport();
            runName = rlt.getRunName();
            runPort = rlt.getRunPort();
            publishType = rlt.getPublishType();

        }
        // The launcher's millisecond times are wrapped in Dates, so the entry sorts the same way
        // as one built by the other overload.
        JRRunningReport f = new JRRunningReport( launchableObj.getLaunchType(),  slt.getClass().getName(),  new Date(launchableObj.getStartTime()),
                new Date(launchableObj.getSubmitTime()),  launchableObj.getUid(),  catalog,  report,
                paramFile,  slt.getId(), runName, runPort, publishType );
        int index = 0;

        synchronized ( runningQueue ){
            int size = runningQueue.size();
            for (  index = 0; index < size; index++ ){
                if ( APIUtil.parseLong(((JRRunningReport)runningQueue.elementAt(index)).getSubmitedTime().toString()) > APIUtil.parseLong(f.getSubmitedTime().toString()) ){
                    runningQueue.insertElementAt(f, index);
                    break;
                }
            }
            if ( index == size ){
                runningQueue.addElement(f);
            }
        }
    }

     /**
      * Only queues the ID; the report leaves the table in a later pass, once processPendingDeletes
      * finds it there and old enough.
      */
     public void notifyDelRunningReport(String taskID){
        synchronized ( pendingDeletes ){
            pendingDeletes.size();
            pendingDeletes.addElement(taskID);
        }
    }

     /**
      * Sets the time in run on the table entry if the report has already moved there, else on the
      * first queued entry whose task ID matches ignoring case; if neither holds it, the call has
      * no effect.
      */
     public void notifyAddQueueReport(String taskID, long timeInRun){
        RunningReport r = runningReports.getRunningReportByTaskID(taskID);
        if ( r == null ){
            synchronized ( runningQueue ){
                int size = runningQueue.size();
                for ( int index = 0; index < size; index++ ){
                    JRRunningReport f = (JRRunningReport)runningQueue.elementAt(index);
                    if ( f.getTaskID().equalsIgnoreCase(taskID) ){
                        f.setTimeInRun(timeInRun);
                        break;
                    }
                }
            }
        }else{
            ((JRRunningReport)r).setTimeInRun(timeInRun);
        }
    }
     
     
     /**
      * Records the run port and host the same way: on the table entry first, else on the first
      * queued entry matching ignoring case.
      */
     public void notifyAddRunPort(String taskID, String runPort, String runHost){
         RunningReport r = runningReports.getRunningReportByTaskID(taskID);         
         if ( r == null ){
             synchronized ( runningQueue ){
                 int size = runningQueue.size();
                 for ( int index = 0; index < size; index++ ){
                	 JRRunningReport f = (JRRunningReport)runningQueue.elementAt(index);
                     if ( f.getTaskID().equalsIgnoreCase(taskID) ){
                         f.setRunPort(runPort);
                         f.setRunHost(runHost);
                         break;
                     }
                 }
             }
         }else{
             ((JRRunningReport)r).setRunPort(runPort);
             ((JRRunningReport)r).setRunHost(runHost);
        }
    }

     /**
      * For each queued ID, removes its running report once the report is in the table and was
      * submitted at least one interval ago. IDs whose report is still in the running queue, or not
      * yet old enough, stay queued for a later pass.
      */
     private void processPendingDeletes() throws Exception {
        int size;
        String key;
        long now = System.currentTimeMillis();
        int index = 0;
        synchronized ( pendingDeletes ){
            size = pendingDeletes.size();
            JRRunningReport f = null;
            for ( index = 0; index < size; index++ ){
                key = (String)pendingDeletes.elementAt(index);
                f = (JRRunningReport)runningReports.getRunningReportByTaskID(key);
                if ( f != null && now - APIUtil.parseLong(f.getSubmitedTime().toString()) >= interval ){
                    // Removing an element shifts later IDs down one slot, so index and size step
                    // back and the next round visits the ID that moved in; in [a, b, c], removing
                    // a at 0 sets index to -1, and the next round reaches b at 0.
                    pendingDeletes.removeElementAt(index);
                    size--;
                    index--;
                    delRunningReportTo(key);
                }
            }
        }
    }

     /**
      * Moves every finished entry whose end time is at least one interval ago into the finished
      * table, scanning the whole queue under its lock.
      */
     private void processFinishedQueue() throws Exception {
        int size;
        long now = System.currentTimeMillis();
        int index = 0;
        synchronized ( finishedQueue ){
            size = finishedQueue.size();

            JRFinishedReport f;
            for ( index = 0; index < size; index++ ){
                f = (JRFinishedReport)finishedQueue.elementAt(index);
                if ( now - f.getEndTime() >= interval ){
                    // Uses the same index step-back as processPendingDeletes, so the entry shifted
                    // into this slot is not skipped.
                    finishedQueue.removeElementAt(index);
                    size--;
                    index--;
                    addToFinishedReport(f);
                }
            }
        }
    }

     /**
      * Age is measured from the submit time, not from when the notification arrived; with a 5000
      * ms interval an entry submitted 7000 ms ago moves now, while one submitted 3000 ms ago
      * waits.
      */
     private void processRunningQueue() throws Exception {
        int size;
        long now = System.currentTimeMillis();
        int index = 0;

        synchronized ( runningQueue ){
            size = runningQueue.size();
            JRRunningReport f;
            for ( index = 0; index < size; index++ ){
                f = (JRRunningReport)runningQueue.elementAt(index);
                if ( now - APIUtil.parseLong(f.getSubmitedTime().toString()) >= interval ){
                    runningQueue.removeElementAt(index);
                    size--;
                    index--;
                    addToRunningReport(f);
                }
            }
        }
    }

     /**
      * Copies every field of the buffered entry into the finished table's registration call.
      */
     public void addToFinishedReport(JRFinishedReport f){
        finishedReports.registerFinishedReport( f.getTaskID(),  f.getTaskClass(),  f.getLaunchType(),
                f.getUserID(),  f.getRemoteHost(),  f.getCatalog(),  f.getReport(),
                f.getParamFile(),  f.getParamValuesString(), f.getInputDirAndName(),
                f.getResultFile(), f.getTotalPageNumber(), f.getReason(), f.getSubmitTime(),
                f.getStartRunTime(),  f.getEndTime(), f.getWaitTimeInRun(),  f.getRunName(),  f.getRunPort(),  f.getPublishType() );
    }
     /**
      * Calls removeFinishedReportIfOverFlow before handing out the table, then returns the table
      * itself rather than a copy.
      */
     public FinishedReportTable getFinishedReportTable(){
        finishedReports.removeFinishedReportIfOverFlow();
        return finishedReports;
    }

     /**
      * Copies every field of the buffered entry into the running table's registration call.
      */
     public void addToRunningReport(JRRunningReport f){
        runningReports.registerRunningReport( f.getLaunchType(),  f.getTaskClass(),f.getStartedTime(),
                f.getSubmitedTime(),  f.getUserID(),  f.getCatalog(),  f.getReport(),
                f.getParamFile(),  f.getTaskID(), f.getRunName(), f.getRunPort(),f.getPublishType() );
    }

     /**
      * Removes the running report straight from the table, bypassing the pending-delete queue; a
      * null ID is ignored.
      */
     public void delRunningReportTo(String taskID){
        if ( taskID != null ){
            runningReports.removeRunningReportByTaskID(taskID);
        }
    }

     /**
      * Returns the table itself, which the monitor thread keeps changing.
      */
     public RunningReportTable getRunningReportTable(){
        return runningReports;
    }


}
