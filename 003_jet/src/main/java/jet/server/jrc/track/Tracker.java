/*
 * Periodically logs report queue and task counts. getInstance() creates the shared instance and
 * starts a thread whose run() calls dump() every dumpInterval milliseconds while the static
 * running flag is true. Until init() supplies the queue controller, queue and cluster service,
 * dump() logs only the TaskStatus counts. In long format it also adds each non-admin cluster
 * member's counts through collectFromMembers(). The MBean methods change the interval and stop or
 * restart the thread.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;

public class Tracker implements TrackerMBean, Runnable {
  private static volatile boolean running = true;
  private static volatile long dumpInterval = 10000L;
  private static long sequenceId = 0;
  private static Tracker instance = null;

  private TaskStatus taskStatus = null;
  private Map activeReports = Collections.synchronizedMap(new HashMap());

  private ThreadQueueController queueController;
  private Queue queue;
  private boolean longFormat;
  private ClusterService clusterService;
  private int activeTotal = 0;
  private int hostTotal = 0;
  private int waitTotal = 0;

  @Override
  public long getDumpInterval() {
    return Tracker.dumpInterval;
  }

  @Override
  public void setDumpInterval(long AInterval) {
    // Values below one second are raised to 1000, e.g. 200 becomes 1000, so the loop never sleeps
    // for less.
    if (AInterval < 1000)
      AInterval = 1000;
    Tracker.dumpInterval = AInterval;
  }

  @Override
  public void setDump(boolean ADump) {
    // A thread is started only when dumping was off and an instance exists; turning dumping on
    // while it is already running starts nothing, so this path never adds a second loop.
    if (ADump && !running && instance != null) {
      Thread LThread = new Thread(instance, "DumpThread");
      LThread.start();
    }
    running = ADump;
  }

  @Override
  public boolean isDump() {
    return running;
  }

  public Tracker() {
    super();
    taskStatus = new TaskStatus();
    // Long.getLong falls back to 60000 when the property is absent or not a number; the setter
    // then applies the 1000 floor.
    setDumpInterval(Long.getLong("jreport.dump_interval", 60000L).longValue());
  }

  public void dump() {
    if (!ServiceLogger.isLoggable(6, 6)) return;

    if (null != queueController) {
      int LActiveCount = queueController.getActiveReportsCount();
      int LHost = queue.size();
      int LWaitCount = queueController.getWaitReportsCount();
      // Totals are reset to the local counts on every dump, so remote counts added by
      // collectFromMembers() do not pile up across dumps.
      activeTotal = LActiveCount;
      hostTotal = LHost;
      waitTotal = LWaitCount;

      if (longFormat) {
        collectFromMembers();
        ServiceLogger.logDump(5600161, new Object[] {
          String.valueOf(activeTotal),
          String.valueOf(waitTotal),
          String.valueOf(hostTotal),
          LActiveCount + "(normalRunning:" + queueController.getNormalRunningReportsCount() + ", acceleratedRunning:" + queueController.getAcceleratedRunningReportsCount() + ")",
          LWaitCount + "(normalWaiting:" + queueController.getNormalWaitingReportsCount() + ", readyWaiting:" + queueController.getReadyWaitingReportsCount() + ")",
          String.valueOf(LHost),
          "" + taskStatus.getRunningOnDemandReports(),
          "" + taskStatus.getQueuingOnDemandReports(),
          "" + taskStatus.getWaitingOnDemandReports(),
          "" + taskStatus.getRunningScheduleReports(),
          "" + taskStatus.getQueuingScheduleReports(),
          "" + taskStatus.getWaitingScheduleReports()
          }, 6);
      } else {
        ServiceLogger.logDump(5600160, new Object[] {
          LActiveCount + "(normalRunning:" + queueController.getNormalRunningReportsCount() + ", acceleratedRunning:" + queueController.getAcceleratedRunningReportsCount() + ")",
          LWaitCount + "(normalWaiting:" + queueController.getNormalWaitingReportsCount() + ", readyWaiting:" + queueController.getReadyWaitingReportsCount() + ")",
          String.valueOf(LHost),
          "" + taskStatus.getRunningOnDemandReports(),
          "" + taskStatus.getQueuingOnDemandReports(),
          "" + taskStatus.getWaitingOnDemandReports(),
          "" + taskStatus.getRunningScheduleReports(),
          "" + taskStatus.getQueuingScheduleReports(),
          "" + taskStatus.getWaitingScheduleReports()
          }, 6);
      }
    } else {
      ServiceLogger.logDump(5600159, new Object[] {
        "" + taskStatus.getRunningOnDemandReports(),
        "" + taskStatus.getQueuingOnDemandReports(),
        "" + taskStatus.getWaitingOnDemandReports(),
        "" + taskStatus.getRunningScheduleReports(),
        "" + taskStatus.getQueuingScheduleReports(),
        "" + taskStatus.getWaitingScheduleReports()
      }, 6);
    }
  }

  // adds the counts of the non-admin cluster members; a negative count marks the totals as incomplete
  private void collectFromMembers() {
    Member[] requestServers;
    try {
      // If the members cannot be listed, the error is logged and the totals stay at the local
      // counts.
      requestServers = clusterService.getAllMembers();
    }
    catch (ClusterException LException) {
      ServiceLogger.logError(LException, 2);
      return;
    }
    boolean complete = true;
    for (int i = 0; i < requestServers.length; i++) {
      if (!requestServers[i].isAdmin()) {
        try {
          MemberMonitor LMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(
              requestServers[i].getHost(), Integer.parseInt(requestServers[i].getPort()), "MemberMonitor");
          int[] LResult = LMonitor.getActiveAndWaiting();
          // A negative active or waiting count is left out and marks the totals incomplete, while
          // the host count at index 1 is always added. Example: local active 3 and a member
          // returning {2, 1, -1} give active 5, host raised by 1, waiting unchanged, and the
          // incomplete notice logged.
          if (LResult[0] < 0) complete = false;
          else
            activeTotal += LResult[0];
          hostTotal += LResult[1];
          if (LResult[2] < 0) complete = false;
          else
            waitTotal += LResult[2];
        }
        catch (Exception e) {
          // A member that cannot be reached, or whose port does not parse, is logged and skipped
          // without marking the totals incomplete.
          ServiceLogger.logError(e, 2);
        }
      }
    }
    if ((!complete) && (ServiceLogger.isLoggable(6, 6)))
      ServiceLogger.logDump(6600240, 6);
  }

  public void init(ThreadQueueController AQueueController, Queue AQueue, boolean ALongFormat, ClusterService AClusterService) {
    queueController = AQueueController;
    queue = AQueue;
    longFormat = ALongFormat;
    clusterService = AClusterService;
  }

  public void release() {
    // Stops the dump loop after its current sleep, and clearing instance lets getInstance() build
    // a fresh Tracker. Because running is static and now false, the thread getInstance() starts
    // then exits at once until setDump(true) is called.
    setDump(false);
    taskStatus.release();
    taskStatus = null;
    instance = null;
    queueController = null;
    queue = null;
    clusterService = null;
  }

  @Override
  public void run() {
    while (running) {
      dump();
      try {
        Thread.sleep(dumpInterval);
      }
      catch (InterruptedException LException) {
        // An interrupt only ends the current sleep, and the loop goes on while running is true.
        ServiceLogger.logError(LException, 3);
      }
    }
  }

  public void registerToMBeanServer() {
  }

  public TaskStatus getTaskStatus() {
    return taskStatus;
  }

  public static synchronized Tracker getInstance() {
    if (instance == null) {
      instance = new Tracker();
      Thread LThread = new Thread(instance, "DumpThread");
      LThread.start();
    }
    return instance;
  }

  public static synchronized long getSequenceId() {
    // Pre-increment under the class lock, so the first id is 1 and no two callers get the same id.
    return ++sequenceId;
  }

  public static void dump(String AMessage) {
    ServiceLogger.logDump(AMessage);
  }

  public static void dump(String AMessage, int AType) {
    ServiceLogger.logDump(AMessage, AType);
  }

  public static void dump(int AMessageId, Object[] AParams, int AType) {
    ServiceLogger.logDump(AMessageId, AParams, AType);
  }
}
