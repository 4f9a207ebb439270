/*
 * Exposes what a scheduler needs to drive a task: the Runnable it runs on its thread, a Hashtable
 * of shared values with keyed access, the error state to check after a run, and two ways to stop
 * it.
 */
package jet.cs;

import java.util.Hashtable;

/**
 * A task that the server's scheduler runs: it has an id, a context of values that the scheduler
 * and the task share, and can be stopped.
 */
public interface TaskIntf
{
    String getId();

    /** Sets the id unless it is null or blank; returns the id in effect. */
    String setId(String id);

    /** What the scheduler's thread runs. */
    Runnable getRunnableObj();

    Hashtable getTaskContext();

    Object getValue(String key);

    void putValue(String key, Object val);

    boolean hasError();

    /** The message of the task's error, or null. */
    String getErrorMsg();

    void stopExec();

    /** Stops the task; with true also what it started and shares with others. */
    void stopExec(boolean all);
}
