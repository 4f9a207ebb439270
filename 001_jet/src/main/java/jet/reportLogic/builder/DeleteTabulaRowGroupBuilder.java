/*
 * Builds an Action that deletes row groups, listed by index in an IntVector, from a tabular.
 * build() appends the delete for the tabular and then, only when the counterpart from
 * getOriginalObject is a different instance, the same delete for the counterpart.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

/**
 * 删除 tabular中 行组的builder
 */
public class DeleteTabulaRowGroupBuilder extends EditingActionBuilder {
    
	/**
	 * 要删除行所在组的索引
	 */
	private IntVector groups;
	
	/**
	 * tabular的指针
	 */
	private JetRptTabular tabular,otherTabular;
	
	/**
	 * tabular 对象拥有的report
	 */
	private JetRptReport tabularReport;
    
	/**
	 * constructor for delete
	 * @param obj
	 */
	public DeleteTabulaRowGroupBuilder(Object orep,Object obj,IntVector groups) {	
		this.tabularReport =(JetRptReport)orep;
		this.tabular =(JetRptTabular)obj;
		otherTabular = (JetRptTabular)getOriginalObject(tabularReport,tabular);
		// The IntVector is kept by reference, so both deletes built later receive the very same
		// group list.
		this.groups = groups;
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteRowGroup(tabular,groups);
		
		getAction().addAtomicAction(action);
		
		//otherTabular 可能有多个 其中一个为tabular
		if( otherTabular != tabular ){
			// Same groups as the first delete, so group 1 removed from the tabular is also removed
			// from its counterpart.
			TabulaAction oAction = new TabulaAction();
			oAction.prepareToDeleteRowGroup( otherTabular, groups );
		
			getAction().addAtomicAction( oAction );
		}
		
		return getAction();
	}
	
	
}
