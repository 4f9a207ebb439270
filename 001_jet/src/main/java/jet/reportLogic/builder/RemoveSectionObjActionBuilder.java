/*
 * Queues removal of one section object from its parent as a single OtherObjectAction. It uses the
 * fixed code 19, which RemoveObjectsActionBuilder's getObjectCode also returns for a
 * JetRptSectionObject.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveSectionObjActionBuilder extends RemovingActionBuilder{
	private JetRptReport report;
	private JetRptSectionObject sectionObject;

	public RemoveSectionObjActionBuilder(Object report,Object sectionObject){
		this.report = (JetRptReport)report;
		this.sectionObject = (JetRptSectionObject)sectionObject;
	}
	
	public Action build() {
		// The parent is read when build runs, not in the constructor.
		OtherObjectAction atomicAction = new OtherObjectAction();
		atomicAction.prepareToRemove(19,this.report,
									 this.sectionObject.getParent(),this.sectionObject);
		getAction().addAtomicAction(atomicAction);
		
		return getAction();
	}
}
