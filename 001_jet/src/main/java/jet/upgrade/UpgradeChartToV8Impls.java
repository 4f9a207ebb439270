/*
 * Upgrade step that passes a chart platform object to JetRptChartConvertTool.convert and returns
 * null for any other input.
 */
package jet.upgrade;

import jet.report.JetRptChartPlatform;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartConvertTool;

public class UpgradeChartToV8Impls implements UpgradeRpt{

	@Override
	public JetRptObject upgrade(JetRptObject v7Object) {
		if(v7Object instanceof JetRptChartPlatform){
			return JetRptChartConvertTool.convert((JetRptChartPlatform)v7Object);
		}
		return null;
	}

}
