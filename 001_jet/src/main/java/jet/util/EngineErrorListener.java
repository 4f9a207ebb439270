/*
 * Extends ThreadErrorListener with error reports that carry a type and a status, and with a way to
 * pass collected errors to another listener.
 */
package jet.util;

/**
 * Collects the errors of a report engine run: type tells the kind of error, status describes
 * what the engine was doing.
 */
public interface EngineErrorListener extends ThreadErrorListener {
    public void noteError(Thread thread, Throwable e, int type, String status);

    /**
     * Hands what this listener has collected on to receiver.
     */
    public void notifyReceiver(EngineErrorListener receiver);
}
