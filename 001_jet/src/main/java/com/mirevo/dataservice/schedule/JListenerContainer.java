/*
 * Registers and unregisters the event listeners of a scheduled task; either call may fail with
 * DSException.
 */
package com.mirevo.dataservice.schedule;

import jet.dataengine.api.DSException;

/**
 * Holds the event listeners of a scheduled data service task.
 */
public interface JListenerContainer {

    void addListener(JEventListener listener) throws DSException;

    void removeListener(JEventListener listener) throws DSException;
}
