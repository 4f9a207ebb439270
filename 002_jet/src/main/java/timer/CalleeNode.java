/*
 * Holds one callee queued on a Timer. fire wakes it on a new thread or the calling thread, and run
 * puts callees that want repeated waking back in the queue.
 */
package timer;

class CalleeNode
implements Runnable
{
    long firedAt;

    long wakeTime;
    Timer timer;
    TimerCallee callee;

    CalleeNode(Timer timer, TimerCallee callee)
    {
        this.timer = timer;
        this.callee = callee;
        // The wake time is read once here, and Timer orders its queue by this stored value.
        this.wakeTime = callee.getWakenTime();
    }

    void fire(long now)
    {
        firedAt = now;

        if (timer.threadEnabled)
        {
            Thread thread = new Thread(this);
            thread.start();
        }
        else
        {
            run();
        }
    }

    public void run()
    {
        callee.wakeUp(firedAt);

        if (callee.isMultipleWaken())
        {
            timer.addCallee(callee);
        }
    }
}
