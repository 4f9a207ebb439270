/*
 * Thread started by its constructor that, every check cycle until stopRun, asks the task manager
 * to check on-demand durations first and then active task durations.
 */
package jet.server.jrc;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * <p>超时检测线程。在TaskTimeout到时后，将Task(含Ondemand Task)从内存中移去</p>
 */

class DurationCheckingThread extends Thread {
    /**
     * Check cycle from the settings, times 1000 to get milliseconds; for example, 30 gives 30,000
     * ms.
     */
    long checkCycleMillis = 1000L * ServerEnv.getTimeoutsCheckCycle();
    private boolean stopped = false;
    private JRTaskManager taskManager = null;

    public DurationCheckingThread(JRTaskManager taskManager) {
        this.taskManager = taskManager;
        this.start();
    }

    public void run() {
        checkDuration();
    }

    public void checkDuration() {
        while (!stopped) {
            //为on-demand report运行线程启动checkOndemandDuration
            taskManager.checkOndemandDuration();
            taskManager.checkActiveTaskDuration();
            // An interrupt during the sleep is logged, and the next check starts without waiting.
            try {
                sleep(checkCycleMillis);
            }
            catch(Exception e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void stopRun() {
        stopped = true;
    }
}
