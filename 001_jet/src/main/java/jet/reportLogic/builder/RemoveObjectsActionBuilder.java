/*
 * Queues one removal per object in a vector of report objects. The constructor runs every object
 * through getObjectCode, so an unsupported type throws ActionBuilderException before any action is
 * built. build then checks each object's parent. When that parent is a JetRptParaReplaceElement,
 * the replace element is deleted from its own parent through a ParagraphAction. Otherwise an
 * OtherObjectAction removes the object from its parent, tagged with the code from getObjectCode.
 * All atomic actions go into the single action from getAction(), in vector order.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartLabel;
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
import jet.report.JetRptSectionObject;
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
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class RemoveObjectsActionBuilder extends RemovingActionBuilder {
	private JetRptReport report;
	private Vector objects;
	private JetRptObject object;
	/**
	 * Holds the most recently queued atomic action; build resets it and overwrites it for each
	 * object.
	 */
	private AtomicAction currentAction;

	public RemoveObjectsActionBuilder(Object report, Vector objs) {
		this.report = (JetRptReport) report;
		this.objects = objs;
		int size = objs.size();
		// fails early on unsupported object types
		for (int i = 0; i < size; i++)
			getObjectCode(objs.get(i));
	}

	public Action build() {
		this.currentAction = null;
		// An empty vector yields the action with nothing added.
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			this.object = (JetRptObject) this.objects.get(i);
			// An object inside a paragraph replace element is not removed by itself; the enclosing
			// element is removed instead, so the paragraph loses the whole element.
			if (this.object.getParent() instanceof JetRptParaReplaceElement) {
				this.object = (JetRptObject) this.object.getParent();
				this.currentAction = new ParagraphAction();
				((ParagraphAction) this.currentAction).prepareToDeleteReplaceElement(this.object.getParent(), this.object);
				getAction().addAtomicAction(this.currentAction);
			} else {
				this.currentAction = new OtherObjectAction();
				((OtherObjectAction) this.currentAction).prepareToRemove(getObjectCode(this.object), this.report,
						this.object.getParent(), this.object);
				getAction().addAtomicAction(this.currentAction);
			}
		}

		return getAction();
	}

	/**
	 * Maps an object to the numeric code passed to OtherObjectAction.prepareToRemove. The tests
	 * run top to bottom and the first instanceof match wins, so if one listed type extends
	 * another, the one tested earlier decides the code; moving a branch can change the result.
	 */
	private int getObjectCode(Object obj) {
		if (obj instanceof JetRptTextField)
			return 37;
		else if (obj instanceof JetRptDBField)
			return 26;
		else if (obj instanceof JetRptSystemField)
			return 30;
		else if (obj instanceof JetRptNewTable)
			return 23;
		else if (obj instanceof JetRptCTCrossTab)
			return 22;
		else if (obj instanceof JetRptChartPlatform)
			return 24;
		else if (obj instanceof JetRptTabular)
			return 25;
		else if (obj instanceof JetRptParagraph)
			return 35;
		else if (obj instanceof JetRptSectionObject)
			return 19;
		else if (obj instanceof JetRptArcShape)
			return 39;
		else if (obj instanceof JetRptLine)
			return 41;
		else if (obj instanceof JetRptGTBox)
			return 40;
		else if (obj instanceof JetRptOvalShape)
			return 42;
		else if (obj instanceof JetRptRoundBoxShape)
			return 43;
		else if (obj instanceof JetRptChartLabel)
			return 38;
		else if (obj instanceof JetRptPicture)
			return 45;
		else if (obj instanceof JetRptMap)
			return 46;
		else if (obj instanceof JetRptTextBox)
			return 50;
		else if (obj instanceof JetRptForm)
			return 51;
		else if (obj instanceof JetRptMultiValueContainer)
			return 52;
		else if (obj instanceof JetRptDHTMLView)
			return 54;
		else if (obj instanceof JetRptCategoryNode)
			return 55;
		else if (obj instanceof JetRptBLNameNode)
			return 56;
		else if(obj instanceof JetRptGroupControlImg)
			return 53;
		else if(obj instanceof JRObjectTemplate)
			return 67;
		else if (obj instanceof JetGuideline)
			return 49;

		// A null or any type not listed ends here; the ClassCastException is wrapped, not thrown
		// directly.
		throw new ActionBuilderException(new ClassCastException());
	}
}
