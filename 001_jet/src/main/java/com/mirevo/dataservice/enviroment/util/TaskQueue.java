/*
 * Blocking first-in, first-out handoff between producer threads, which call produce, and consumer
 * threads, which call consume. One private lock object guards the item list and both counters, and
 * every method synchronizes on it. A consumer waits only while the list is empty and at least one
 * registered producer remains. Once removeProducer or stopProduce brings the count to zero,
 * consume on an empty queue returns null.
 */
package com.mirevo.dataservice.enviroment.util;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private final LinkedList items = new LinkedList();
    private final Object lock = new Object();
    private int producerCount = 0;
    // number of consumers currently waiting for an item
    private int consumerCount = 0;

    public void addProducer() {
        synchronized(this.lock) {
            ++this.producerCount;
        }
    }

    public void removeProducer() {
        synchronized(this.lock) {
            --this.producerCount;
            this.lock.notifyAll();
        }
    }

    public void stopProduce() {
        synchronized(this.lock) {
            this.producerCount = 0;
            this.lock.notifyAll();
        }
    }

    public void produce(Object obj) {
        // Null is refused because consume and extract return null to mean no item.
        if(obj == null) {
            throw new IllegalArgumentException();
        } else {
            synchronized(this.lock) {
                this.items.addLast(obj);
                // One item can satisfy only one waiter, so notify wakes a single consumer, and the
                // call is skipped when none wait.
                if(this.consumerCount > 0) {
                    this.lock.notify();
                }

            }
        }
    }

    public Object consume() throws InterruptedException {
        // Clears the interrupt flag and fails fast even if an item is ready.
        if(Thread.interrupted()) {
            throw new InterruptedException();
        } else {
            synchronized(this.lock) {
                Object obj = this.extract();
                if(obj != null) {
                    return obj;
                } else {
                    try {
                        ++this.consumerCount;

                        // Rechecks after each wakeup, since another consumer may have taken the
                        // item first.
                        while(this.items.isEmpty() && this.producerCount > 0) {
                            this.lock.wait();
                        }

                        --this.consumerCount;
                        return this.extract();
                    } catch (InterruptedException e) {
                        // Undo the increment so an interrupted thread is not counted as waiting.
                        --this.consumerCount;
                        throw e;
                    }
                }
            }
        }
    }

    public Object consume(long timeout) throws InterruptedException {
        if(Thread.interrupted()) {
            throw new InterruptedException();
        } else {
            synchronized(this.lock) {
                Object ret = this.extract();
                if(ret != null) {
                    return ret;
                } else {
                    try {
                        long remaining = timeout;
                        long start = timeout <= 0L?0L:System.currentTimeMillis();
                        ++this.consumerCount;

                        while(this.items.isEmpty() && this.producerCount > 0 && remaining > 0L) {
                            this.lock.wait(remaining);
                            // wait may return early, so the time left comes from the clock: a
                            // timeout of 500 with a wakeup after 200 ms leaves 300 for the next
                            // wait.
                            remaining = timeout - (System.currentTimeMillis() - start);
                        }

                        --this.consumerCount;
                        return this.extract();
                    } catch (InterruptedException e) {
                        --this.consumerCount;
                        throw e;
                    }
                }
            }
        }
    }

    public List extractAll() {
        synchronized(this.lock) {
            // Copy and clear under one lock hold, so no item produced in between is lost or
            // returned twice.
            LinkedList ret = new LinkedList(this.items);
            this.items.clear();
            return ret;
        }
    }

    public void clear() {
        synchronized(this.lock) {
            this.items.clear();
        }
    }

    public boolean isEmpty() {
        synchronized(this.lock) {
            return this.items.isEmpty();
        }
    }

    public Object extract() {
        synchronized(this.lock) {
            return this.items.isEmpty()?null:this.items.removeFirst();
        }
    }
}
