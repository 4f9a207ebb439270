/*
 * Lets a queue's consumer pass each item it takes to code that processes it; that code may throw.
 */
package jet.server.db;

/**
 * Handles the data that a daemon thread of AbstractDataTable takes from its queue.
 */
public interface DataHandler {

    public void dataHandle(Object data) throws Exception;
}
