package com.mirevo.dataservice.schedule;

/**
 * Listens to the events of a scheduled data service task.
 */
public interface JEventListener {
}
