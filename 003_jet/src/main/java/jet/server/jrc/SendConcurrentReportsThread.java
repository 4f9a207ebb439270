/*
 * Batches report notifications: callers move a pending counter up or down, and this thread, which
 * starts itself, checks it every half second. When the counter is nonzero, it calls the task
 * manager's sendConcurrentReports once and resets the counter.
 */
package jet.server.jrc;

import jet.server.log.ServiceLogger;

/**
 * Periodically asks the task manager to send concurrent reports when some are pending.
 */
class SendConcurrentReportsThread extends Thread
{


    /**
     * Any nonzero value triggers a send, including a negative one left by extra decreaseReports
     * calls.
     */
    private int pending = 0;
    private boolean stopped = false;
    private JRTaskManager taskManager = null;
    private Object lock = new Object();

    /**
     * Creates and starts the thread.
     * @param taskManager the task manager to notify
     */
    public SendConcurrentReportsThread(JRTaskManager taskManager)
    {
        this.taskManager = taskManager;
        this.start();
    }


    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                ServiceLogger.logError(e, 3);
            }
            // stopRun takes effect within one sleep period.
            if (stopped)
            {
                return;
            }

            // The send runs while the lock is held, so increaseReports and decreaseReports wait
            // for it, and no change is lost to the reset.
            synchronized (lock)
            {
                if (pending != 0)
                {
                    taskManager.sendConcurrentReports();
                    pending = 0;
                }
            }
        }
    }

    public void increaseReports()
    {
        synchronized (lock)
        {
            pending++;
        }
    }


    public void decreaseReports()
    {
        synchronized (lock)
        {
            pending--;
        }
    }



    public void stopRun()
    {
        stopped = true;
    }

    public void clearMem()
    {
        taskManager = null;
    }


}
