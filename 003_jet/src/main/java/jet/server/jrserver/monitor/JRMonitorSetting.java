/*
 * Holds the monitor settings. Each getter returns a value from an in-memory cache or, when none is
 * cached, the ServerEnv default. Each setter reloads the server properties file, sets one key,
 * saves the file and records the value in the cache. Some setters also push the new value into the
 * live finished-report table.
 */
package jet.server.jrserver.monitor;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.MonitorSetting;
import jet.server.log.ServiceLogger;

public class JRMonitorSetting implements MonitorSetting {
	/**
	 * This single instance is reloaded from the file before every change, so keys written
	 * elsewhere since the last save are kept.
	 */
	private ExProperties savedProperties = new ExProperties();

	/**
	 * The cache starts empty and is filled only by this instance's setters. Until a setter
	 * succeeds, every getter returns the ServerEnv default.
	 */
	private Properties cache = new Properties();

	JRMonitorService monitorService = null;

	public JRMonitorSetting(JRMonitorService monitorService) {
		this.monitorService = monitorService;
	}

	public long getClusterMonitorRefreshInterval() {
		// A missing or blank cached value falls back to the default. Cached values come from
		// String.valueOf, so they are always numeric.
		String temp = (String) cache.get("monitor.cluster.refresh.interval");

		if (temp != null && temp.trim().length() > 0)
			return APIUtil.parseLong(temp);
		return ServerEnv.getClusterMonitorRefreshInterval();
	}

	public long getMonitorRefreshInterval() {
		String temp = (String) cache.get("monitor.refresh.interval");

		if (temp != null && temp.trim().length() > 0)
			return APIUtil.parseLong(temp);
		return ServerEnv.getMonitorRefreshInterval();
	}

	public long getMonitorOverTimeRunning() {
		String temp = (String) cache.get("monitor.overtime.running");

		if (temp != null && temp.trim().length() > 0)
			return APIUtil.parseLong(temp);
		return ServerEnv.getMonitorOverTimeRunning();
	}

	public int getMonitorMaxNumberSaveReport() {
		String temp = (String) cache.get("monitor.maxnumber.savereport");

		if (temp != null && temp.trim().length() > 0)
			return Integer.parseInt(temp);
		return ServerEnv.getMonitorMaxNumberSaveReport();
	}

	public int getMonitorNumberSaveReport() {
		String temp = (String) cache.get("monitor.number.savereport");

		if (temp != null && temp.trim().length() > 0)
			return Integer.parseInt(temp);
		return ServerEnv.getMonitorNumberSaveReport();
	}

	public int getMonitorMaxMinuteSaveReport() {
		String temp = (String) cache.get("monitor.maxminute.savereport");

		if (temp != null && temp.trim().length() > 0)
			return Integer.parseInt(temp);
		return ServerEnv.getMonitorMaxMinuteSaveReport();
	}

	public void setClusterMonitorRefreshInterval(long interval) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			savedProperties.setProperty("monitor.cluster.refresh.interval",
					interval);

			// Here the cache is updated before the save. If saving throws, the getter still
			// returns the new value even though the file was not written. The other setters save
			// first, so a failed save leaves their cache unchanged.
			cache.put("monitor.cluster.refresh.interval", String
					.valueOf(interval));

			savedProperties.save(ServerEnv.getServPropName(), null);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMonitorRefreshInterval(long interval) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			savedProperties.setProperty("monitor.refresh.interval", interval);
			savedProperties.save(ServerEnv.getServPropName(), null);

			cache.put("monitor.refresh.interval", String.valueOf(interval));

		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMonitorOverTimeRunning(long interval) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			savedProperties.setProperty("monitor.overtime.running", interval);
			savedProperties.save(ServerEnv.getServPropName(), null);

			cache.put("monitor.overtime.running", String.valueOf(interval));
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMonitorNumberSaveReport(int count) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			savedProperties.setProperty("monitor.number.savereport", count);
			// The live table limit changes before the save, so it stays in effect even if saving
			// the file fails.
			monitorService.getFinishedReportTable().setMaxSaveNumber(count);
			savedProperties.save(ServerEnv.getServPropName(), null);

			cache.put("monitor.number.savereport", String.valueOf(count));
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMonitorMaxNumberSaveReport(int count) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			savedProperties.setProperty("monitor.maxnumber.savereport", count);
			savedProperties.save(ServerEnv.getServPropName(), null);
			cache
					.put("monitor.maxnumber.savereport", String.valueOf(count));
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMonitorMaxMinuteSaveReport(int minutes) {
		try {
			// here we save the properties
			savedProperties.load(ServerEnv.getServPropName());
			// The minutes are stored as a string. The other setters pass the number itself.
			savedProperties.setProperty("monitor.maxminute.savereport", Integer
					.toString(minutes));
			// The minutes are converted to milliseconds with long arithmetic to avoid int
			// overflow. For example, 5 minutes becomes 300000 ms.
			monitorService.getFinishedReportTable()
					.setMaxKeepTime(minutes * 60L * 1000L);
			savedProperties.save(ServerEnv.getServPropName(), null);

			cache.put("monitor.maxminute.savereport", String.valueOf(minutes));
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}


}
