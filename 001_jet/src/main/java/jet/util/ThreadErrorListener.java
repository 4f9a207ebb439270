/*
 * Callback through which a worker thread reports the exception that stopped it.
 */
package jet.util;

/**
 * Told of an exception that ended the work of a thread.
 */
public interface ThreadErrorListener {
    public void ThreadException(Thread thread, Throwable e);
}
