/*
 * Builds an Action that deletes the column at a given index from a tabular. In build(), the
 * counterpart tabular found by getOriginalObject in the constructor gets the same delete as a
 * second atomic action, unless it is the very same instance.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/**
 * 删除 tabular中 一列数据的builder
 */
public class DeleteTabulaColumnBuilder extends EditingActionBuilder {
    
	/**
	 * tabular的指针
	 */
	private JetRptTabular tabular;
	private JetRptTabular otherTabular;
    
    
	/**
	 * 要删除列的索引
	 */
	private int index;
	
	/**
	 * tabular 对象拥有的report
	 */
	private JetRptReport tabularReport;
    
	/**
	 * constructor for delete
	 * @param obj
	 */
	public DeleteTabulaColumnBuilder(Object orep, Object obj,int i){
		this.tabularReport = (JetRptReport)orep;
		this.tabular = (JetRptTabular) obj;
		// Resolved once at construction. build() uses the same index for both tabulars, so index 2
		// deletes column 2 in each.
		otherTabular = (JetRptTabular)getOriginalObject( tabularReport, tabular );
		this.index = i;
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteColumn( tabular, index );
		
		// The tabular's own delete is appended first, so it always precedes the counterpart's
		// delete in the Action.
		getAction().addAtomicAction(action);
		//otherTabular 可能有多个 其中一个为tabular
		if( otherTabular != tabular ){
			TabulaAction oAction = new TabulaAction();
			oAction.prepareToDeleteColumn( otherTabular, index );
		
			getAction().addAtomicAction( oAction );
		}
		return getAction();
	}
	
	
}
