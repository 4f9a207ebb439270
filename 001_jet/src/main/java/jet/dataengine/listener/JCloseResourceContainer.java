/*
 * Registry of JCloseResoueceListener callbacks; adding a listener may throw DSException, while
 * removing one cannot.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Holds resources and tells its listeners when they are closed.
 */
public interface JCloseResourceContainer {

    void addCloseResourceListener(JCloseResoueceListener listener) throws DSException;

    void removeCloseResourceListener(JCloseResoueceListener listener);
}
