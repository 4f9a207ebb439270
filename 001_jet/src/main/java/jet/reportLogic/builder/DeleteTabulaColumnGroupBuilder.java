/*
 * Builds an Action that deletes column groups, given as an IntVector of group indexes, from a
 * tabular and from its counterpart found through getOriginalObject. build() appends the delete for
 * the tabular first. When the counterpart is a different instance, it then appends a second delete
 * with the same groups.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

/**
 * 删除 tabular中 列组的builder
 */
public class DeleteTabulaColumnGroupBuilder extends EditingActionBuilder {
    
	/**
	 * tabular的指针
	 */
	private JetRptTabular tabular;
	//外部删除动作的otherTabular
	private JetRptTabular otherTabular;
    
	/**
	 * tabular 对象拥有的report
	 */
	private JetRptReport tabularReport;
    
	/**
	 * 要删除列所在组的索引
	 */
	private IntVector groups;
	
	/**
	 * constructor for delete
	 * @param obj
	 */
	public DeleteTabulaColumnGroupBuilder(Object orep,Object obj,IntVector groups){	
		this.tabularReport =(JetRptReport)orep;
		this.tabular =(JetRptTabular) obj;
		otherTabular = (JetRptTabular)getOriginalObject(tabularReport,tabular);
		// The IntVector is stored by reference and passed to both deletes in build(), so changes
		// made to it before build() reach both.
		this.groups = groups;
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteColumnGroup(tabular,groups);
		
		getAction().addAtomicAction(action);
		//otherTabular 可能有多个 其中一个为tabular
		if( otherTabular != tabular ){
			TabulaAction oAction = new TabulaAction();
			oAction.prepareToDeleteColumnGroup( otherTabular, groups );
		
			getAction().addAtomicAction( oAction );
		}
		return getAction();
	}
	
	
}
