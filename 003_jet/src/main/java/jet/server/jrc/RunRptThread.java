package jet.server.jrc;

import java.util.Date;

import jet.server.jrserver.JROndemandReportManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.ViewRptTask;

/**
 * A thread to run the report task in a thread
 */
class RunRptThread extends Thread {
  private boolean finished = false;
  private ViewRptTask task;
  RunAndViewTermLsn termListener = null;
  private Throwable failure = null;
  private boolean sendEmail = false;
  private JRTaskManager taskManager = null;
  private MonitorThread monitorThread = null;
  private Object lock = null;

  /**
   * @param sendEmail the sendEmail to set
   */
  public synchronized void setSendEmail(boolean sendEmail) {
    this.sendEmail = sendEmail;
  }

  public RunRptThread(JRTaskManager taskManager, ViewRptTask task) {
    this.task = task;
    this.taskManager = taskManager;
    termListener = taskManager.ravtLsn;

    lock = new Object();
  }

  public void setMonitorObject(Object lock) {
    this.lock = lock;
  }

  @Override
  public void run() {
    runReport();
  }

  private void runReport() {
    JROndemandReportManager ondemandMan = taskManager.ondemandManager;
    JROndemandReportManager lrptMan = taskManager.lrptMan;

    Date time = new Date();
    // A single monitor thread is shared through the task manager, created by the first runner that
    // finds none.
    if (monitorThread == null) { // in monitor thread mode
      if (taskManager.getMonitorRunning() != null) { // get the mon thread
        monitorThread = taskManager.getMonitorRunning();
      } else { // create one
        monitorThread = new MonitorThread();
        taskManager.setMonitorRunning(monitorThread);
      }
    }

    String rstName = (String) task.getValue("rstName");
    String ondemandID = task.getOndemandID();
    String message = null;
    try { // use this catch to gov the finally block
      try { // catch task running excepion to gov the finally block
        // Any Throwable is caught so the cleanup below always runs and the failure is kept for
        // getFailure.
        task.runReport(); 
      } catch (Throwable ex) {
        failure = ex;
        message = ex.getMessage();
        ServiceLogger.logError(ex);
      }
    } finally {
      try { // catch exception to avoid thread unclean exit
        // 1>get error message
        if (message == null && task.hasError()) {
          message = task.getErrorMsg();
        }

        // 2>record error
        if (message != null) {
          ondemandMan.setOndemandErrorMessage(ondemandID, message);
          lrptMan.setErrorMessage(rstName, message);
        }

        // 3>if need then email
        try {
          if (sendEmail) { 
            task.sendEmail(false);
          }
        } catch (Throwable ex) {
          // do not break here!!!
          ServiceLogger.logError(ex);
        }
      } catch (Exception ex) {
        ServiceLogger.logError(ex, 3);
      } finally { // ending process work
        termListener.terminated(task);
        // The large report entry is removed so viewing of the result stops once the run has ended.
        lrptMan.removeLargeReport(rstName, false); // stop view on result
        task.setStatus("Running Completed");
        task = null;
        // finished is set under the monitor object, which may be one shared through
        // setMonitorObject, and waiters on it are woken; isFinished reads it under this thread's
        // own lock instead.
        synchronized (lock) {
          finished = true;
          lock.notifyAll();
        }
      }
    }
  }

  // execution thread methods for monitor
  synchronized boolean isFinished() {
    return finished;
  }

  synchronized Throwable getFailure() {
    return failure;
  }

}
