/*
 * Queries about JDBC driver capabilities, each keyed by the driver's reported name and version, so
 * that an implementation can give different versions of one driver different answers.
 */
package com.mirevo.common.api;

/**
 * What is known of a JDBC driver, by the name and version it reports: the fetch size to use and
 * whether it supports pushing down the maximum rows and the maximum duration of a query and
 * cancelling a running statement.
 */
public interface JdbcDriversConfig {
	public int getFetchSize(String driverName, String driverVersion);

	public boolean isSupportMaxDuration(String driverName, String driverVersion);

	public boolean isSupportMaxRows(String driverName, String driverVersion);

	public boolean isSupportCancelQueryStatement(String driverName, String driverVersion);
}
