/*
 * Callback that a row pool notifies once it has finished fetching its rows.
 */
package com.mirevo.dataservice.relational.swap;

/**
 * Told when a pool of rows has fetched all its rows.
 */
public interface RowDataPoolListener {

    void fetchDataCompleted();
}
