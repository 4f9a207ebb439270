/*
 * Builds an Action that deletes the row at a given index from a tabular. When the counterpart
 * found through getOriginalObject is a different instance, build() also deletes the same row index
 * from it, as a second atomic action after the first.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/**
 * 删除 tabular中 一行数据的builder
 */
public class DeleteTabulaRowBuilder extends EditingActionBuilder {
    
	/**
	 * tabular的指针
	 */
	private JetRptTabular tabular,otherTabular;
	
	/**
	 * 要删除行的索引
	 */
	private int index;
	
	/**
	 * tabular所拥有的report对象
	 */
	private JetRptReport tabularReport;
    
	/**
	 * constructor for delete
	 * @param obj
	 */
	public DeleteTabulaRowBuilder(Object orep, Object obj,int i){
		this.tabularReport =(JetRptReport)orep;
		this.tabular = (JetRptTabular) obj;
		// Looked up once here, so build() compares against this stored reference; if it equals
		// tabular, only one delete is appended.
		otherTabular = (JetRptTabular)getOriginalObject(tabularReport,tabular);
		this.index = i;
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteRow(tabular,index);
		
		getAction().addAtomicAction(action);
		//otherTabular 可能有多个 其中一个为tabular
		if( otherTabular != tabular ){
			TabulaAction oAction = new TabulaAction();
			oAction.prepareToDeleteRow( otherTabular, index );
		
			getAction().addAtomicAction( oAction );
		}
		return getAction();
	}
	
	
}
