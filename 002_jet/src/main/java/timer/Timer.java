/*
 * Runs a high-priority thread that wakes TimerCallee objects once their wake times pass. addCallee
 * keeps the callees vector sorted by wake time and notifies the loop. run waits on the monitor
 * until the head node is due, then removes and fires it while still holding the lock. removeCallee
 * and destroy also notify, so the loop rechecks the queue and the destroyed flag.
 */
package timer;

import java.util.Vector;

import jet.log.JRLogger;

public class Timer
extends Thread
{
    Vector callees;
    private boolean destroyed = false;
    /**
     * When false, callees run on the timer thread inside the lock, so a slow wakeUp delays every
     * later callee.
     */
    boolean threadEnabled = true;
    private static JRLogger logger
            = JRLogger.getLogger(Timer.class.getName());

    public Timer(boolean daemon)
    {
        callees = new Vector();
        setPriority(Thread.MAX_PRIORITY);
        setDaemon(daemon);
        // The thread starts here in the constructor, before any callee has been added.
        start();
    }

    public void setThreadEnable(boolean enable)
    {
        this.threadEnabled = enable;
    }

    public synchronized void addCallee(TimerCallee callee)
    {
        CalleeNode node = new CalleeNode(this, callee);
        /*
        * Try and queue based on time. The smaller the wakeTime the earlier it
        * is fired.
        */
        int size = callees.size();
        int i = 0;
        for (i = 0; i < size; i++)
        {
            CalleeNode v = (CalleeNode) callees.elementAt(i);
            // Strict greater-than places a new node after existing nodes with the same wake time,
            // so ties fire in insertion order. For example, with wake times 5, 10, 10, a new 10
            // finds no larger entry and is appended at index 3.
            if (v.wakeTime > node.wakeTime)
            {
                callees.insertElementAt(node, i);
                break;
            }
        }
        if (i == size)
        {
            callees.addElement(node);
        }

        this.notify();
    }

    public synchronized void removeCallee(TimerCallee callee)
    {
        // Walking backwards means a removal never shifts indexes that are still to be checked, and
        // every node for this callee is removed.
        for (int i = callees.size() - 1; i >= 0; i--)
        {
            if (callee == ((CalleeNode) callees.elementAt(i)).callee)
            {
                callees.removeElementAt(i);
            }
        }
        this.notify();
    }

    public synchronized void destroy()
    {
        callees.removeAllElements();
        destroyed = true;

        this.notify();
    }

    public void run()
    {
        while (!destroyed)
        {
            CalleeNode next = null;
            long now = System.currentTimeMillis();
            synchronized (this)
            {
                try
                {
                    if (callees.size() > 0)
                    {
                        next = (CalleeNode) callees.elementAt(0);
                        if (next.wakeTime <= now)
                        {
                            callees.removeElementAt(0);
                            next.fire(now);
                        }
                        else
                        {
                            // A notify from addCallee ends this timed wait early, so a newly
                            // queued callee that is due sooner is seen.
                            this.wait(next.wakeTime - now);
                        }
                    }
                    else
                    {
                        this.wait();
                    }
                }
                catch (InterruptedException ex)
                {
                    if (logger.isErrorEnabled())
                    {
                        logger.error("", ex);
                    }
                }
            }
            this.yield();
        }
    }
}
