/*
 * A container bound to one data source name, which it keeps as a named property. It reports that
 * it cannot be browsed. Its index map gives its one property, DataSourceName, position 0.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptReportUFormulaSet extends JetRptContainer {
  @Override
  public String getInstancePrefix() {
    return "ReportUFormulaSet";
  }

	private JetString dataSourceName = new JetString(this, "DataSourceName");

	public JetRptReportUFormulaSet() {
		super();
	}

	public JetRptReportUFormulaSet(String inDataSourceName)
	{
		super();
		dataSourceName.set(inDataSourceName);
	}

	public String getDataSourceName()
	{
		return dataSourceName.get();
	}

	public boolean canBeBrowse(){
		return false;
	}

	/**
	 * This map is static, so every instance returns the same map.
	 */
	private static final HashMap indecialMap = new HashMap(1);
	static{
		int cnumber = 0;
		indecialMap.put("DataSourceName", new Integer(cnumber++));
	}

	public HashMap getIndecialMap() {
		return indecialMap;
	}
}
