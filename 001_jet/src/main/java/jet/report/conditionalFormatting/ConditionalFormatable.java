/*
 * Lets a report object take part in conditional formatting. It says whether it has a format list,
 * hands out and replaces that list, keeps a temporary list and a crosstab info vector aside, names
 * its report and dataset, and finds a property by conditional-format control name.
 */
package jet.report.conditionalFormatting;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public interface ConditionalFormatable
{
    public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector vCFInfo);
    public Vector getTempSaveConditionalFormatInfoVectorForCrosstab();

	public boolean hasConditionalFormat();
	public JetRptConditionalFormatList getConditionalFormatList();
	public void setConditionalFormatList(JetRptConditionalFormatList conditionList);
	public boolean canDoConditionalFormatting();
	public JetRptReport getRptReport();
	public JetRptDataSet getDataSet();

	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list);
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList();
    public JetProperty getPropertyByCFControlName(String controlName);


}
