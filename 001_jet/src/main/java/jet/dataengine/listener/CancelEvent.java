/*
 * Event type passed to JCancelListener.cancel to request a stop.
 */
package jet.dataengine.listener;

/**
 * Asks a query, task or engine to stop; the source names who asks (or why).
 */
public class CancelEvent extends Event {

    public CancelEvent(Object source) {
        super(source);
    }
}
