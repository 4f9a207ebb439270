/*
 * Implemented by cancellable work; cancel receives the request and may fail.
 */
package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Something that can be cancelled while it runs.
 */
public interface JCancelListener {

    void cancel(CancelEvent cancelEvent) throws DSException;
}
