/*
 * Base class for tasks that ThreadPool runs: the pool checks haveEnoughResource before calling run
 * and calls processException after it. Exceptions passed to addException are kept in a list.
 */
package com.mirevo.dataservice.enviroment;

import java.util.LinkedList;
import java.util.List;

public abstract class TaskWork implements Runnable {
    private LinkedList exceptions;

    public TaskWork() {
        exceptions = new LinkedList();
    }

    public boolean haveEnoughResource() {
        return true;
    }

    public void addException(Exception e) {
        exceptions.add(e);
    }

    public List getExceptions() {
        return exceptions;
    }

    public void processException() {

    }

}
