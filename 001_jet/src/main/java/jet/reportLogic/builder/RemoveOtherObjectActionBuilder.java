/*
 * Queues removal of one report object through an OtherObjectAction. The constructor picks the
 * object's numeric code from a fixed chain of type tests. It throws ActionBuilderException for any
 * other type, before the report and object fields are set. build removes the object from its
 * parent. When that parent is a JetRptParaReplaceElement, build instead removes the replace
 * element from its own parent, still using the code chosen for the original object.
 */
package jet.reportLogic.builder;

import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveOtherObjectActionBuilder extends RemovingActionBuilder {
	private JetRptReport report;
	private JetRptObject object;
	private AtomicAction action;
	/**
	 * Fixed in the constructor from the object's type; stays tied to the passed object even when
	 * build switches to its replace element.
	 */
	private int objectCode;

	public RemoveOtherObjectActionBuilder(Object report, Object obj) {
		// The first matching test wins, so if one listed type extends another, the earlier test
		// decides the code. This chain lists no JetRptSectionObject or JetRptChartLabel branch,
		// and tests JetRptGTBox before JetRptLine.
		if (obj instanceof JetRptTextField)
			objectCode = 37;
		else if (obj instanceof JetRptDBField)
			objectCode = 26;
		else if (obj instanceof JetRptSystemField)
			objectCode = 30;
		else if (obj instanceof JetRptNewTable)
			objectCode = 23;
		else if (obj instanceof JetRptCTCrossTab)
			objectCode = 22;
		else if (obj instanceof JetRptChartPlatform)
			objectCode = 24;
		else if (obj instanceof JetRptTabular)
			objectCode = 25;
		else if (obj instanceof JetRptParagraph)
			objectCode = 35;
		else if (obj instanceof JetRptArcShape)
			objectCode = 39;
		else if (obj instanceof JetRptGTBox)
			objectCode = 40;
		else if (obj instanceof JetRptLine)
			objectCode = 41;
		else if (obj instanceof JetRptOvalShape)
			objectCode = 42;
		else if (obj instanceof JetRptRoundBoxShape)
			objectCode = 43;
		else if (obj instanceof JetRptPicture)
			objectCode = 45;
		else if (obj instanceof JetRptMap)
			objectCode = 46;
		else if (obj instanceof JetRptTextBox)
			objectCode = 50;
		else if (obj instanceof JetRptForm)
			objectCode = 51;
		else if (obj instanceof JetRptMultiValueContainer)
			objectCode = 52;
		else if (obj instanceof JetRptDHTMLView)
			objectCode = 54;
		else if (obj instanceof JetRptCategoryNode)
			objectCode = 55;
		else if (obj instanceof JetRptBLNameNode)
			objectCode = 56;
		else if(obj instanceof JetRptGroupControlImg)
			objectCode = 53;
		else if(obj instanceof JRObjectTemplate)
			objectCode  = 67;
		else if (obj instanceof JetGuideline)
			objectCode = 49;
		else
			throw new ActionBuilderException(new ClassCastException());

		// Reached only when a code was found; a rejected object leaves no builder.
		this.report = (JetRptReport) report;
		this.object = (JetRptObject) obj;
	}

	public Action build() {
		// build overwrites the object field, so a later call starts from the replace element
		// rather than the original object.
		if (this.object.getParent() instanceof JetRptParaReplaceElement) {
			this.object = (JetRptObject) this.object.getParent();
			this.action = new OtherObjectAction();
			((OtherObjectAction) this.action).prepareToRemove(this.objectCode, this.report, this.object.getParent(), this.object);
			getAction().addAtomicAction(this.action);
		} else {
			this.action = new OtherObjectAction();
			((OtherObjectAction) this.action).prepareToRemove(this.objectCode, this.report, this.object.getParent(), this.object);
			getAction().addAtomicAction(this.action);
		}

		return getAction();
	}
}
