/*
 * Lists chart type names and each type's subtype names, which setSubTypes sets per type;
 * combination types are set at once as one four-level String array.
 */
package jet.webreport;

/**
 * Contract of the server's ChartTypeInfo, as its implementations (ChartTypeInfoImpl) hold it and its callers use it.
 */
public interface ChartTypeInfo
{
	public String[] getChartTypeNames();

	public String[] getSubTypeNames(String type);

	public void setSubTypes(String type, String[] subTypes);

	public void setAvailableCombTypes(String[][][][] combTypes);
}
