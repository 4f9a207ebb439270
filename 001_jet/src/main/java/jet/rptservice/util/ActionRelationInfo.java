/*
 * Pairs a report data container with a data level, which the constants give as 0 for R1 and 1 for
 * R2.
 */
package jet.rptservice.util;

import jet.report.JetRptDataContainer;

public class ActionRelationInfo
{
	private JetRptDataContainer container;
	private int dataLevel;
	
	public static int DataLevel_R1 = 0;
	public static int DataLevel_R2 = 1;
	
	public ActionRelationInfo(JetRptDataContainer container, int dataLevel) {
		super();
		this.container = container;
		this.dataLevel = dataLevel;
	}
	
	public JetRptDataContainer getContainer() {
		return container;
	}
	
	public int getDataLevel() {
		return dataLevel;
	}
	
	
}
