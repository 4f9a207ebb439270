/*
 * Callback registered with a JCloseResourceContainer; closeResource may throw DSException.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Told when the resources (result sets, statements) it reads from are to be closed.
 */
public interface JCloseResoueceListener {

    void closeResource() throws DSException;
}
