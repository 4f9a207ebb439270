/*
 * Reads JdbcDriversConfig.properties from ReportEnv.binPath once, groups its lines into per-driver
 * records and builds a list of DriverInfo from them. getInstance runs loadConfigFile on its first
 * call. loadConfigFile turns each DriverName_ line into a new seven-row String array and hands the
 * valid records to buildDriverInfos, which merges repeated settings and fills driverInfos. The
 * singleton stays null when the file is missing, cannot be read or yields no valid record.
 */
package com.mirevo.common.impl;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jet.ReportEnv;

public class DriverLoader{

	private ArrayList driverInfos = null;
	private static DriverLoader instance = null;
	private static boolean initialized = false;
	private String binPath = "";

	private DriverLoader () {
		this.driverInfos = new ArrayList();
		binPath = ReportEnv.binPath+"JdbcDriversConfig.properties";
	}

	public static DriverLoader getInstance () {
		if (!initialized) {
			DriverLoader driverLoader = new DriverLoader();
			if (driverLoader.loadConfigFile()) {
				instance = driverLoader;
			}
			// Set even when loading fails, so after a failed load every later call returns null
			// without reading the file again.
			initialized = true;
		}
		return instance;
	}

	public ArrayList getDriverInfos () {
		return this.driverInfos;
	}

	private boolean loadConfigFile () {
		if (!new File(binPath).exists()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "Load " + "JdbcDriverConfig" + ".properties: File no found!");
			}
			return false;
		}
		try {
			ArrayList driverArrs = new ArrayList();
			// Current record: rows 0 to 6 are DriverName, Vendor, Version, setFetchSize,
			// supportMaxRowPushDown, supportMaxDurPushDown and supportCancelQueryStatement; column
			// 1 holds the property key and column 2 its value.
			String[][] instance = (String[][]) null;
			FileReader fileReader = new FileReader(binPath);
			BufferedReader reader = new BufferedReader(fileReader);
			String line = null;
			int equalMarkIndex = 0;
			while ((line = reader.readLine()) != null) {
				String value = "";
				String key = "";
				// Lines without '=' are skipped; the key and value are split at the first '=' and
				// trimmed.
				equalMarkIndex = line.indexOf('=');
				if (equalMarkIndex == -1) {
					continue;
				}
				key = line.substring(0, equalMarkIndex).trim();
				value = line.substring(equalMarkIndex + 1).trim();

				// A DriverName_ line closes the previous record and starts a new one. The marker
				// is searched in the whole line, so a key commented out with '#' still starts a
				// record.
				if (line.indexOf("DriverName_") != -1) {
					if ((driverArrs.size() >= 0) && (instance != null)) {
						boolean mustStore = true;
						// A record is kept only if its DriverName, Vendor and Version rows each
						// have a non-empty key that does not start with '#' and a non-empty value;
						// the other rows may keep their defaults.
						for (int i = 0; i < 3; i++) {
							if ((instance[i][1].startsWith("#")) ||
							    (instance[i][1].equals("")) ||
							    (instance[i][2].equals(""))) {
								mustStore = false;
								break;
							}
						}
						if (mustStore) {
							driverArrs.add(instance);
						}
					}
					instance =  new String[][]{new String[] {"DriverName", "", ""},
					                           new String[] {"Vendor", "", ""},
					                           new String[] {"Version", "", ""},
					                           new String[] {"setFetchSize", "", "0"},
					                           new String[] {"supportMaxRowPushDown", "", ""},
					                           new String[] {"supportMaxDurPushDown", "", ""},
											   new String[] {"supportCancelQueryStatement", "", ""}};
					instance[0][1] = key;
					instance[0][2] = value;
					continue;
				}
				if (line.indexOf("Vendor_") != -1) {
					instance[1][1] = key;
					instance[1][2] = value;
					continue;
				}
				if (line.indexOf("Version_") != -1) {
					instance[2][1] = key;
					instance[2][2] = value;
					continue;
				}
				if (line.indexOf("setFetchSize_") != -1) {
					instance[3][1] = key;
					// A key starting with '#' marks a commented-out setting, so the default is
					// stored instead of the line's value.
					if (key.substring(0, 1).equalsIgnoreCase("#")) {
						instance[3][2] = "0";
						continue;
					}
					instance[3][2] = value;
					continue;
				}
				if (line.indexOf("supportMaxRowPushDown_") != -1) {
					instance[4][1] = key;
					if (key.substring(0, 1).equalsIgnoreCase("#")) {
						instance[4][2] = "false";
						continue;
					}
					instance[4][2] = value;
					continue;
				}
				if (line.indexOf("supportMaxDurPushDown_") != -1) {
					instance[5][1] = key;
					if (key.substring(0, 1).equalsIgnoreCase("#")) {
						instance[5][2] = "false";
						continue;
					}
					instance[5][2] = value;
					continue;
				}
				if (line.indexOf("supportCancelQueryStatement_") != -1) {
					instance[6][1] = key;
					if (key.substring(0, 1).equalsIgnoreCase("#")) {
						instance[6][2] = "false";
						continue;
					}
					instance[6][2] = value;
				}
			}
			fileReader.close();
			// The last record has no following DriverName_ line to close it, so it is checked and
			// stored here.
			if (instance != null) {
				boolean mustStore = true;
				for (int i = 0; i < 3; i++) {
					if ((instance[i][1].startsWith("#")) ||
					    (instance[i][1].equals("")) ||
					    (instance[i][2].equals(""))) {
						mustStore = false;
						break;
					}
				}
				if (mustStore) {
					driverArrs.add(instance);
				}
			}
			if (driverArrs.size() <= 0) {
				return false;
			}
			buildDriverInfos(driverArrs);
			if (this.driverInfos.size() <= 0) {
				return false;
			}
			return true;
		}
		catch (IOException ioex) {
		}
		return false;
	}

	/**
	 * Runs two merging passes over the records in file order, then creates one DriverInfo per
	 * record. It walks from the last record to the first, so driverInfos ends up in reverse file
	 * order.
	 */
	private void buildDriverInfos (ArrayList driverArrs) {
		if (this.driverInfos == null) {
			this.driverInfos = new ArrayList();
		}

		int i = 0;
		// First pass: for rows 0 to 5, a later record's non-empty value overwrites the value of
		// every earlier record with the same key, ignoring case. For example, DriverName_1=a
		// followed later by DriverName_1=b leaves both records with b. The cancel row is not
		// merged.
		for (i = driverArrs.size() - 1; i >= 0; i--) {
			String[][] instance_i = (String[][]) driverArrs.get(i);
			for (int j = i - 1; j >= 0; j--) {
				String[][] instance_j = (String[][]) driverArrs.get(j);
				for (int k = 0; k < 6; k++) {
					if ((instance_j[k][1].equalsIgnoreCase(instance_i[k][1])) && (instance_i[k][2].length() > 0)) {
						instance_j[k][2] = instance_i[k][2];
					}
				}
			}
		}

		for (i = driverArrs.size() - 1; i >= 0; i--) {
			String mainKeyValue = "";
			String[][] instance_i = (String[][]) driverArrs.get(i);
			// Second pass: records are matched by name[vendor+version], for example ora[acme+9].
			// Earlier matching records take this record's fetch size and both push-down flags.
			mainKeyValue = instance_i[0][2] + "[" + instance_i[1][2] + "+" + instance_i[2][2] + "]";
			for (int j = i - 1; j >= 0; j--) {
				String[][] instance_j = (String[][]) driverArrs.get(j);
				if ((instance_j[0][2] + "[" + instance_j[1][2] + "+" + instance_j[2][2] + "]").equalsIgnoreCase(
						mainKeyValue)) {
					instance_j[3][2] = instance_i[3][2];
					instance_j[4][2] = instance_i[4][2];
					instance_j[5][2] = instance_i[5][2];
				}
			}

			HashMap supportDriverName = new HashMap();
			HashMap supportVendor = new HashMap();
			HashMap supportVersion = new HashMap();
			int supportFetchSize = -1;
			boolean supportMaxDuration = false;
			boolean supportMaxRows = false;
			boolean supportCancelQueryStatement = false;
			supportDriverName.put(instance_i[0][1], instance_i[0][2]);
			supportVendor.put(instance_i[1][1], instance_i[1][2]);
			supportVersion.put(instance_i[2][1], instance_i[2][2]);
			try {
				// If the fetch size is not a number, the flags below are never read and stay
				// false, and the fetch size becomes 0. The log shows -1, the value it holds at
				// that point.
				supportFetchSize = Integer.valueOf(instance_i[3][2]).intValue();
				supportMaxDuration = instance_i[5][2].equalsIgnoreCase("true");

				supportMaxRows = instance_i[4][2].equalsIgnoreCase("true");
				supportCancelQueryStatement= instance_i[6][2].equalsIgnoreCase("true");
			}
			catch (NumberFormatException nb) {
				if (JRLog.isTrace(4)) {
					JRLog.trace(4, "Create DriverInfo: FetchSize =" + supportFetchSize +
					            " is illegal!");
				}
				supportFetchSize = 0;
			}

			DriverInfo driverInfo = new DriverInfo(supportDriverName, supportVendor, supportVersion, supportFetchSize, supportMaxDuration,supportMaxRows,supportCancelQueryStatement);

			this.driverInfos.add(driverInfo);
		}
	}
}
