/*
 * Builds an undoable removal for a group panel: one GroupPanelAction removes the given panel, and
 * when getOriginalObject maps it to a different panel, a second one removes that counterpart too,
 * both carrying the same withOriginal flag.
 */
package jet.reportLogic.builder;

import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportset.JetRptReport;

public class RemoveGroupPanelActionBuilder extends RemovingActionBuilder{
	private JetRptReport report;
	private JetRptGroupPanel panel,originalPanel;
	private boolean withOriginal;
	
	public RemoveGroupPanelActionBuilder(Object report,Object groupPanel,boolean withOriginal){
		this.report    = (JetRptReport)report;
		this.panel     = (JetRptGroupPanel)groupPanel;
		this.originalPanel = (JetRptGroupPanel)getOriginalObject(this.report,this.panel);
		this.withOriginal = withOriginal;
	}
	
	public Action build() {
		GroupPanelAction atomicAction = new GroupPanelAction();
		atomicAction.prepareToRemove(panel,withOriginal);
		getAction().addAtomicAction(atomicAction);
		
		// Reference comparison: if the lookup returns the panel itself, only one removal is
		// queued.
		if(originalPanel != panel){
			atomicAction = new GroupPanelAction();
			atomicAction.prepareToRemove(originalPanel,withOriginal);
			getAction().addAtomicAction(atomicAction);
		}
		
		return getAction();
	}
}
