/*
 * Answers questions about chart enumeration properties by component id, using one shared,
 * statically created instance each of the platform, paper, legend and label components. A lookup
 * goes from id to component, then from property name to its JetEnumeration, then from key to
 * integer or, through an inverted copy of the table, from integer to key.
 */
package jet.report.chart;

import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class ToolForXML {
	private static JetRptChartPlatform platform;
	private static JetRptChartPaper paper;
	private static JetRptChartLegend legend;
	private static JetRptChartLabel label;

	static {
		platform = new JetRptChartPlatform();
		paper = new JetRptChartPaper();
		legend = new JetRptChartLegend();
		label = new JetRptChartLabel();
	}
	
	public ToolForXML()
	{
	}

	/**
	 * True only when the named property exists on the component and is a JetEnumeration.
	 */
	public static boolean isChartEnumerationProperty(int chartComponentId, String propertyName)
	{
		Object propertyObj;
		JetObject jetObj = componentById(chartComponentId);

		propertyObj = jetObj.getProperties().get(propertyName);
		return (propertyObj instanceof JetEnumeration);
	}

	/**
	 * Returns the integer stored for propertyKey, or null when the key is absent.
	 */
	public static Integer getChartEnumerationValue(int chartComponentId, String propertyName, String propertyKey)
	{
		JetEnumeration jetProperty;
		Hashtable enumValues;
		JetObject jetObj = componentById(chartComponentId);

		jetProperty = (JetEnumeration) jetObj.getProperties().get(propertyName);
		enumValues = jetProperty.getEnumerationSet();
		return (Integer) enumValues.get(propertyKey);
	}

	/**
	 * Builds a fresh inverted copy of the enumeration table on each call, then looks up the key
	 * for propertyValue.
	 */
	public static String getChartEnumerationKey(int chartComponentId, String propertyName, Integer propertyValue)
	{
		JetEnumeration jetProperty;
		Hashtable enumValues, invertEnumValues;
		JetObject jetObj = componentById(chartComponentId);

		jetProperty = (JetEnumeration) jetObj.getProperties().get(propertyName);
		enumValues = jetProperty.getEnumerationSet();
		invertEnumValues = new Hashtable();
		invertInto(enumValues, invertEnumValues);
		return (String) invertEnumValues.get(propertyValue);
	}

	/**
	 * Ids 69 to 72 map to the four shared components; any other id gives null.
	 */
	private static JetObject componentById(int i)
	{
		JetRptChartComponent jetObj = null;
		switch (i)
		{
			case 72:
				jetObj = paper;
				break;

			case 71:
				jetObj = platform;
				break;

			case 70:
				jetObj = legend;
				break;

			case 69:
				jetObj = label;
				break;
		}
		return jetObj;
	}

	// Fills hashtable1 with the values of hashtable mapped back to their keys.
	private static void invertInto(Hashtable hashtable, Hashtable hashtable1)
	{
		Object obj = null;
		// If two keys share a value, the key iterated last wins, and Hashtable iteration order is
		// unspecified.
		for (Object obj1 : hashtable.keySet())
			hashtable1.put(hashtable.get(obj1), obj1);

	}
}
