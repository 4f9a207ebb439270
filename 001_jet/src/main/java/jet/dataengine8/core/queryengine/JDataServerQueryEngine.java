/*
 * Adds to JQueryEngine the listener registration and the fetch timing accessors of an engine that
 * is run as a Runnable.
 */
package jet.dataengine8.core.queryengine;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JQueryListener;

/**
 * A query engine that runs in its own thread against a data server and tells its listeners when
 * it fails; it keeps when the data was fetched and how long reading took.
 */
public interface JDataServerQueryEngine extends JQueryEngine, Runnable {

    void addListener(JQueryListener l) throws DSException;

    void removeListener(JQueryListener l) throws DSException;

    /**
     * Returns a long whose unit the interface does not fix.
     */
    long getIoTime();

    Date getFetchTime();

    Date getFetchDate();
}
