/*
 * Wraps a TaskIntf so it can run on a thread, recording submit, start and end times, status flags
 * and an error id. It also notifies registered start and termination listeners. run resets the
 * flags, may write a ".act" restore file, fires the start listeners, runs the task's runnable and
 * always reaches afterRun through finally. afterRun sets the end time and status, fires the
 * termination listeners once per run (guarded by closed) and deletes the restore file.
 * beforeStopLaunch reuses afterRun, so a task stopped from outside still reports termination.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.server.log.ServiceLogger;

/**
 * 可启动对象，封装了一个具体任务（实现TaskIntf的类），其一般的结构为： Runnable = TaskIntf + TerminationListener (1)Runnable负责执行具体逻辑，在完成所有动作后，通知监视者（TerminationListener)，
 * 可做进一步处理 (2)该类要能够确保在其异常退出时也可以通知监视者（TerminationListener)
 */

public class LaunchableObj implements Launchable, TerminationListener
{

    /**
     * Error codes held in errorId; within this class only setCanceled assigns one (CANCEL_ERROR),
     * and every other code arrives through setError.
     */
    public static final int NO_ERROR = 0;
    public static final int RUNTIME_ERROR = 1;
    public static final int TIMEOUT_ERROR = 2;
    public static final int CANCEL_ERROR = 3;
    public static final int ACTIVED_ERROR = 4;
    public static final int DISABLED_ERROR = 5;
    public static final int UNKNOWN_ERROR = -1;

    private boolean performed = false;
    private boolean runtimeError = false;
    private boolean timeIsOut = false;
    private boolean canceled = false;

    private boolean active = false;
    /**
     * Set by afterRun and cleared at the start of run, so termination is reported once per run
     * even when both run's finally block and beforeStopLaunch call afterRun.
     */
    private boolean closed = false;

    private String uid = null;
    private long submitTime = 0L; // 任务提交时间
    private long startTime = 0L; // 运行开始时间
    private long endTime = 0L; // 运行结束时间

    private int errorId = NO_ERROR;

    private String message = "";
    private long timeoutValue = 0;

    private TaskIntf task = null;

    private Vector terminationListeners = new Vector();
    private Vector startListeners = new Vector();

    // launch type: 0, 1 or 8
    private int launchType = 0;

    public LaunchableObj(TaskIntf task, long timeoutValue)
    {
        this.task = task;
        this.timeoutValue = timeoutValue;
    }

    public void addTerminationListener(TerminationListener l)
    {
        // Duplicates are skipped by the equals-based contains, so a listener is notified at most
        // once per event.
        if (!terminationListeners.contains(l))
            terminationListeners.addElement(l);
    }

    public void removeTerminationListener(TerminationListener l)
    {
        terminationListeners.removeElement(l);
    }

    public void addStartListener(StartListener l)
    {
        if (!startListeners.contains(l))
            startListeners.addElement(l);
    }

    public void removeStartListener(StartListener l)
    {
        startListeners.removeElement(l);
    }

    public int getLaunchType()
    {
        return this.launchType;
    }

    public void setLaunchType(int launchType)
    {
        // Any value other than 1 or 8 is stored as 0; for example 5 becomes 0.
        if (launchType == 1 || launchType == 8)
        {
            this.launchType = launchType;
        }
        else
        {
            this.launchType = 0;
        }
    }

    public void setPerformed()
    {
        performed = true;
    }

    public void setRuntimeErrorHappened()
    {
        runtimeError = true;
    }

    public void setTimeIsOut()
    {
        timeIsOut = true;
    }

    public void setCanceled()
    {
        canceled = true;
        setError(CANCEL_ERROR);
    }

    public void setMessage(String s)
    {
        // null clears the text, and anything else is appended with a newline, so "a" then "b"
        // gives "a\nb\n".
        if (s == null)
            this.message = "";
        else
            this.message += s + "\n";
    }

    public String getMessage()
    {
        return message;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
    
    public long getSubmitTime()
    {
        return submitTime;
    }
    
    public void setSubmitTime(long time)
    {
        this.submitTime = time;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long time)
    {
        startTime = time;
    }

    public void setEndTime(long time)
    {
        endTime = time;
    }

    public void setActive()
    {
        active = true;
    }

    public void setInactive()
    {
        active = false;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isPerformed()
    {
        return performed;
    }

    public void setError(int errorId)
    {
        this.errorId = errorId;
    }

    public int getErrorId()
    {
        return this.errorId;
    }

    public boolean hasError()
    {
        // Depends only on errorId; runtimeError and timeIsOut do not change it.
        return errorId != NO_ERROR;
    }

    public boolean isChainPerformed()
    {
        return performed;
    }

    public long getTimeoutValue()
    {
        return this.timeoutValue;
    }

    public void beforeStopLaunch(Thread taskThread)
    {
        // Reports termination before the thread is stopped; if run's finally block later calls
        // afterRun, closed prevents a second notification.
        afterRun();
    }

    public TaskIntf getTask()
    {
        return this.task;
    }

    public String toString()
    {
        return "" + this.getClass().getName() + "@" + this.hashCode() + ":UID=" + this.uid + ":Task=" + this.task;
    }

    public void run()
    {
        // Reset so afterRun can fire the termination listeners again when the same object is run
        // more than once.
        closed = false;
        try
        {
            task.getId();
            this.setStartTime(System.currentTimeMillis());
            this.setActive();

            timeIsOut = false;
            canceled = false;
            performed = false;
            runtimeError = false;

            // Stays true, marking a runtime error, unless the task's runnable returns normally and
            // the run was not canceled.
            boolean sign = true;
            if (task != null)
            {
                // With restore-from-file on, the task's properties go to realmsPath/<active
                // realm>/schedule/<task hashCode>.act before it runs. afterRun deletes the same
                // path, so the file exists only while the task runs.
                if (jet.server.ServerEnv.isRestoreFromFile())
                {
                    try
                    {
                        String dir = jet.server.ServerEnv.realmsPath;
                        // A separator is added only when realmsPath lacks one, so "/r" becomes
                        // "/r/" while "/r/" stays as it is.
                        if (!dir.endsWith(CSUtil.fileSep))
                        {
                            dir += CSUtil.fileSep;
                        }
                        dir += jet.server.ServerEnv.getActiveRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep;
                        File dirFile = new File(dir);
                        if (!dirFile.exists())
                            dirFile.mkdirs();
                        String fileName = dir + task.hashCode() + ".act";
                        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName, false)));
                        // The task must implement CustomTaskIntf; a failed cast or write is
                        // caught, logged with code 3610001, and the task still runs.
                        Properties prop = new Properties();
                        ((CustomTaskIntf) task).toProperties(prop);
                        pw.println(CSUtil.makeNoHeadQuery(prop));
                        pw.close();
                    }
                    catch (Exception ex)
                    {
                        ServiceLogger.logError(3610001, ex.getMessage(), 3);
                    }
                }
                this.notifyStartedListeners();
                task.getRunnableObj().run();
                // A canceled run returns without touching runtimeError, leaving it false from the
                // reset above, and finally still calls afterRun.
                if (canceled)
                {
                    return;
                }
                sign = false;
            }
            else
            {
                // A null task is not run and is recorded as a runtime error with a resource
                // message.
                message = JCliResource.getMessage("CS_ERR_50");
            }
            this.runtimeError = sign;
        }
        catch (Throwable e)
        {
            // Any throwable, including one from a start listener, becomes a runtime error, and its
            // stack trace replaces the earlier message.
            this.runtimeError = true;
            message = SchdTools.getStackTraceString(e);
        }
        finally
        {
            afterRun();
        }
    }

    protected void afterRun()
    {
        if (!closed)
        {
            closed = true;
            this.setEndTime(System.currentTimeMillis());
            this.setInactive();
            this.setPerformed();
            this.notifyTerminationListeners();
        }
        // Runs on every call, even when closed skipped the notification; the delete result is
        // ignored.
        if (jet.server.ServerEnv.isRestoreFromFile())
        {
            try
            {
                String dir = jet.server.ServerEnv.realmsPath;
                if (!dir.endsWith(CSUtil.fileSep))
                {
                    dir += CSUtil.fileSep;
                }
                dir += jet.server.ServerEnv.getActiveRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep + task.hashCode() + ".act";
                File fileName = new File(dir);
                fileName.delete();
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(3610002, ex.getMessage(), 3);
            }
        }
    }

    public void notifyTerminationListeners()
    {
        fireTerminationListeners(this);
    }

    private void fireTerminationListeners(Object sender)
    {
        TerminationListener l = null;
        // Walks from the last registered listener to the first, so a listener that removes itself
        // during its callback does not cause another to be skipped. Each failure is logged and the
        // loop goes on.
        for (int i = terminationListeners.size() - 1; i >= 0; i--)
        {
            l = (TerminationListener) terminationListeners.elementAt(i);
            try
            {
                l.terminated(sender);
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
        }
    }

    public void notifyStartedListeners()
    {
        fireStartListeners(this);
    }

    private void fireStartListeners(Object sender)
    {
        StartListener l = null;
        // Same reverse order, but exceptions are not caught here. They leave run's try block, so
        // the task is not run and the object ends as a runtime error.
        for (int i = startListeners.size() - 1; i >= 0; i--)
        {
            l = (StartListener) startListeners.elementAt(i);
            l.started(sender);
        }
    }

    public void terminated(Object sender)
    {
        // Takes no action for any sender.
        if (sender == null)
            return;
        else if (sender instanceof Launchable)
            return;
    }
}
