/*
 * Runs TaskWork items on worker threads that take them from a shared TaskQueue. A worker holds
 * each task until its haveEnoughResource returns true, runs it, then wakes one other waiting
 * worker. A worker leaves through releaseWorker whenever the pool holds more than maxThreads of
 * them, which is how lowering the limit or shutting down shrinks the pool. Most public methods
 * require the RUNNING state.
 */
package com.mirevo.dataservice.enviroment;

import com.mirevo.dataservice.enviroment.util.TaskQueue;

import java.util.Iterator;
import java.util.LinkedList;

public class ThreadPool {
    private final int STATE_CREATED = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_STOPPING = 2;
    private final int STATE_STOPPED = 3;

    private int state = STATE_CREATED;

    private int maxThreads; // worker thread number
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * Guarded by this pool's monitor, which every method that touches the list after construction
     * holds.
     */
    private final LinkedList workers = new LinkedList();
    /**
     * Counts workers blocked waiting for resources. It is changed only while holding lock, so
     * notify is sent only when a worker can receive it.
     */
    private int waitingCount = 0;
    private final Object lock = new Object();

    private class Worker extends Thread {
        // Cleared to make the worker stop taking new tasks.
        volatile boolean running = false;

        public Worker() {
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                try {
                    TaskWork work = (TaskWork) taskQueue.consume();
                    // A null task or a cleared running flag ends this worker, after it passes a
                    // wake-up to one resource waiter so that waiter does not stay blocked.
                    if (work == null || !running) {
                        synchronized (lock) {
                            if (waitingCount > 0)
                                lock.notify();
                        }
                        releaseWorker(this);
                        return;
                    }
                    synchronized (lock) {
                        ++waitingCount;
                        // Rechecks after every wake-up, because the notify may come from a
                        // finished task that freed nothing this task needs.
                        while (running && !work.haveEnoughResource())
                            lock.wait();
                        --waitingCount;
                    }
                    if (!running) {
                        synchronized (lock) {
                            if (waitingCount > 0)
                                lock.notify();
                        }
                        releaseWorker(this);
                        return;
                    }
                    work.run();
                    work.processException();
                } catch (InterruptedException ex) {
                    // The loop condition decides whether to go on.
                } catch (RuntimeException ex) {
                    // The worker goes on with the next task unless it is
                    // released below.
                } catch (Throwable ex) {
                    // Notify other waiting Worker to wake up to fix possible
                    // resource contention.
                    synchronized (lock) {
                        if (waitingCount > 0)
                            lock.notify();
                    }

                    // If the pool keeps this worker, the error is rethrown and ends the thread
                    // while it is still in workers.
                    if (releaseWorker(this))
                        return;
                    else
                        throw ex;
                }

                // Notify other waiting Worker to wake up to fix possible
                // resource contention.
                synchronized (lock) {
                    if (waitingCount > 0)
                        lock.notify();
                }

                // Lets surplus workers leave after a task. For example, with 5 workers and
                // maxThreads lowered to 3, the next two workers to finish return here.
                if (releaseWorker(this))
                    return;
            }
        }
    }


    public ThreadPool(int maxThreads) {
        if (maxThreads < 1) {
            throw new IllegalArgumentException();
        }
        this.maxThreads = maxThreads;

        // Registers with the queue as a producer; stopProduce in shutdown and interruptAll is the
        // matching call.
        taskQueue.addProducer();
        for (int i = 0; i < maxThreads; i++) {
            spawnWorker();
        }
        state = STATE_RUNNING;
    }

    /**
     * Raising the limit starts no thread here; execute adds workers on its next call. Lowering the
     * limit lets extra workers leave as they finish tasks.
     */
    public synchronized void setMaxNumOfThreads(int maxThreads) {
        if (maxThreads < 1) {
            throw new IllegalArgumentException();
        }
        checkState(STATE_RUNNING);
        this.maxThreads = maxThreads;
    }

    public synchronized int getMaxNumOfThreads() {
        checkState(STATE_RUNNING);
        return maxThreads;
    }

    public synchronized int getCurrentNumOfThreads() {
        return workers.size();
    }

    public synchronized void execute(TaskWork work) {
        checkState(STATE_RUNNING);
        if (workers.size() < maxThreads) {
            for (int i = workers.size(); i <= maxThreads; ++i)
                spawnWorker();
        }
        taskQueue.produce(work);
    }

    /**
     * Clears each worker's flag and interrupts it, which ends any wait in lock.wait with
     * InterruptedException. The state becomes STOPPED without waiting for the threads to exit.
     */
    public synchronized void interruptAll() {
        checkState(STATE_RUNNING);
        state = STATE_STOPPING;
        taskQueue.stopProduce();

        for (Iterator it = workers.iterator(); it.hasNext(); ) {
            Worker w = (Worker) it.next();
            w.running = false;
            w.interrupt();
        }

        taskQueue.clear();
        state = STATE_STOPPED;
    }

    // This method will have problem if some worker never goes back.
    public synchronized void shutdown() throws InterruptedException {
        checkState(STATE_RUNNING);

        state = STATE_STOPPING;
        // A limit of 0 makes releaseWorker remove every worker that calls it, so the wait loop
        // below can end.
        maxThreads = 0;

        for (Iterator it = workers.iterator(); it.hasNext(); )
            ((Worker) it.next()).running = false;

        // Wakes workers waiting for resources so they see the cleared flag and leave.
        synchronized (lock) {
            lock.notifyAll();
        }

        taskQueue.stopProduce();

        // wait releases this monitor so workers can enter the synchronized releaseWorker, whose
        // notify wakes this loop to check again.
        while (!workers.isEmpty())
            wait();

        state = STATE_STOPPED;
    }

    private void checkState(int expectedState) {
        if (state != expectedState)
            throw new IllegalStateException();
    }

    private void spawnWorker() {
        Worker w = new Worker();
        workers.add(w);
        w.start();
    }

    private synchronized boolean releaseWorker(Worker w) {
        boolean releaseIt = workers.size() > maxThreads;
        if (releaseIt)
            workers.remove(w);
        // Wakes shutdown when it is waiting for the worker list to empty.
        notify();
        return releaseIt;
    }
}
