/*
 * Answers each capability query by looking up the matching driver entry afresh and reading one
 * setting from it. No result is cached, so every call walks the loaded entries again.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The driver settings of bin/JdbcDriversConfig.properties as DriverLoader reads them. A driver
 * matches an entry when its name equals the entry's DriverName (case ignored) and its version
 * starts with the entry's Version; the first matching entry is used. An unknown driver gets
 * fetch size 0 and no push-down or cancel support.
 */
public class JRJdbcDriversConfig implements JdbcDriversConfig {

	/**
	 * Returns null when there is no loader or no name, so each public method falls back to its
	 * default. Entries are tried in list order.
	 */
	private DriverInfo find(String driverName, String driverVersion) {
		DriverLoader loader = DriverLoader.getInstance();
		if (loader == null || driverName == null)
			return null;
		ArrayList infos = loader.getDriverInfos();
		for (int i = 0; i < infos.size(); i++) {
			DriverInfo info = (DriverInfo) infos.get(i);
			String name = firstValue(info.getDriverName());
			String version = firstValue(info.getVersion());
			if (name == null || !name.trim().equalsIgnoreCase(driverName.trim()))
				continue;
			if (version == null || driverVersion == null
				|| driverVersion.trim().toLowerCase().startsWith(version.trim().toLowerCase()))
				return info;
		}
		return null;
	}

	/**
	 * Yields the value the map's iterator gives first, or null for a null or empty map.
	 */
	private static String firstValue(HashMap map) {
		if (map == null)
			return null;
		Iterator values = map.values().iterator();
		return values.hasNext() ? (String) values.next() : null;
	}

	public int getFetchSize(String driverName, String driverVersion) {
		DriverInfo info = find(driverName, driverVersion);
		return info == null ? 0 : info.getFetchSize();
	}

	public boolean isSupportMaxDuration(String driverName, String driverVersion) {
		DriverInfo info = find(driverName, driverVersion);
		return info != null && info.isSupportMaxDuration();
	}

	public boolean isSupportMaxRows(String driverName, String driverVersion) {
		DriverInfo info = find(driverName, driverVersion);
		return info != null && info.isSupportMaxRows();
	}

	public boolean isSupportCancelQueryStatement(String driverName, String driverVersion) {
		DriverInfo info = find(driverName, driverVersion);
		return info != null && info.isSupportCancelQueryStatement();
	}
}
