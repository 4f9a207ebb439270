/*
 * Event raised for a query, optionally carrying the Throwable it failed with; the one-argument
 * constructor leaves the error null.
 */
package jet.dataengine.listener;

public class QueryEvent extends Event {
    private final Throwable error;

    public QueryEvent(Object source, Throwable error) {
        super(source);
        this.error = error;
    }

    public QueryEvent(Object source) {
        super(source);
        this.error = null;
    }

    public Throwable getError() {
        return this.error;
    }
}
