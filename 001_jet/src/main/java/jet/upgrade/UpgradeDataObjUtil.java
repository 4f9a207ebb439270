/*
 * Classifies a query float by the panels and objects it holds, returning 16385, 45, 34 or 64, and
 * exposes its crosstab and chart to the data object converter.
 */
package jet.upgrade;

import java.util.Enumeration;
import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptTable;

public class UpgradeDataObjUtil {

	public static int getTemplateType(JetRptQueryFloat comp) {
		int nType = -1;
		JetRptGroupPanel grpPanel = null;
		Vector v = comp.getChildren();
		int count = v.size();
		Object child = null;
		Enumeration enm = null;
		Object obj = null;
		// Direct children are scanned in order: a table returns 16385 at once, even after a detail
		// panel has set 45, and the last group panel seen is kept for the next step.
		for (int i = 0; i < count; i++) {
			child = v.elementAt(i);
			if (child instanceof JetRptGroupPanel)
				grpPanel = (JetRptGroupPanel) child;
			else {
				if (child instanceof JetRptCompDetailPanel) {
					nType = 45;
				}
				else if (child instanceof JetRptTable) {
					nType = 16385;
					return nType;
				}
			}
		}
		if (grpPanel != null) {
			JetRptGroupPanel grpPanel2 = null;
			enm = grpPanel.getChildren().elements();
			// Walks down nested group panels, following the last group panel found at each level;
			// a detail panel at any level returns 45.
			while (true) {
				grpPanel2 = null;
				while (enm.hasMoreElements()) {
					obj = enm.nextElement();
					if (obj instanceof JetRptGroupPanel)
						grpPanel2 = (JetRptGroupPanel) obj;
					else if (obj instanceof JetRptCompDetailPanel) {
						nType = 45;
						return nType;
					}
				}
				if (grpPanel2 == null)
					break;
				enm = grpPanel2.getChildren().elements();
			}
		}
		// Reached only when nothing matched: a crosstab gives 34, otherwise a chart gives 64,
		// otherwise 45 stands. A 45 set by a direct detail panel skips these checks.
		if (nType == -1) {
			nType = 45;
			JetRptCTCrossTab jrctCrosstab = comp.getCrossTab();
			if (jrctCrosstab != null) {
				nType = 34;
				return nType;
			}
			JetRptChartPlatform chartPlatform = comp.getChartPlatform();
			if (chartPlatform != null) {
				nType = 64;
				return nType;
			}
		}
		return nType;
	}
	
	
	protected static JetRptCTCrossTab getCrosstab(JetRptQueryFloat comp) {
		return comp.getCrossTab();
	}	
	
	protected static JetRptChartPlatform getChart(JetRptQueryFloat comp) {
		return comp.getChartPlatform();
	}
}
