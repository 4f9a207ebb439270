/*
 * Creates and caches one JdbcDriversConfig per class name, taken from the driver_config system
 * property or a default name. It returns null when DriverLoader has no loaded configuration or
 * when creation fails.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Hashtable;

public class DriverConfigFactory {
	private static Hashtable configCache = new Hashtable(2);

	public DriverConfigFactory () {
	}

	public static JdbcDriversConfig getJdbcDriversConfig () {
		try {
			String clsName = (String) System.getProperties().get("driver_config");
			if ((clsName == null) || (clsName.trim().length() == 0)) {
				clsName = "com.mirevo.common.impl.JRJdbcDriversConfig";
			}
			Object config = configCache.get(clsName);
			// A cached config is returned even when DriverLoader is null; otherwise nothing is
			// created and null comes back.
			if ((config == null) && (DriverLoader.getInstance() != null)) {
				Class cls = Class.forName(clsName);
				config = cls.newInstance();
				configCache.put(clsName, config);
			}
			return (JdbcDriversConfig) config;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
