/*
 * Static pass-throughs to CCUtil that read a named string or int property of a JRObjectResult;
 * they add no checks or defaults of their own.
 */
package chart.util;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * Reads the properties of a chart result the same way the exporters read object properties.
 */
public class ChartProprtyManage {
	private ChartProprtyManage() {
	}

	public static String getStringPropertyByName(JRObjectResult result, String name) {
		return CCUtil.getStringPropertyByName(result, name);
	}

	public static int getIntPropertyByName(JRObjectResult result, String name) {
		return CCUtil.getIntPropertyByName(result, name);
	}
}
