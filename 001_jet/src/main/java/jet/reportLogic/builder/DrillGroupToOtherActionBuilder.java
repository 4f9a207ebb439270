/*
 * Turns dragging a group onto another field into one composite Action made of two queued steps.
 * The constructor converts the IExpression into a JetFilterExpression up front, and build then
 * picks a path by the group's type. A group inside a table is drilled through a TableAction on its
 * owning table, while any other group panel goes through a GroupPanelAction. Either way, a
 * DataContainerFilterAction then sets the drill filter on the nearest data container, and the
 * group change is always queued before the filter.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class DrillGroupToOtherActionBuilder extends DrillingActionBuilder 
{
	//参数
	private JetRptReport report;
	private JetRptGroupPanel groupPanel;
	private String fieldName;
	private String drillName;
	private JetFilterExpression filter;
	
	/**
	 * 拖动分组到其他字段时调整条件这个动作
	 * @param report
	 * @param groupPanel
	 * @param fieldName
	 * @param drillName
	 * @param expression
	 * @throws ConditionException 
	 */
	public DrillGroupToOtherActionBuilder(Object report, Object groupPanel, 
			String fieldName, String drillName, IExpression expression) throws ConditionException 
	{
		// Passes drill type 10, which getDrillType reports for this builder.
		super(10);
		this.report = (JetRptReport)report;
		this.groupPanel = (JetRptGroupPanel)groupPanel;
		this.fieldName = fieldName;
		this.drillName = drillName;
		CvIExpression cv = new CvIExpression();
		// Conversion happens here, so a condition that cannot be converted fails with
		// ConditionException at construction rather than during build.
		this.filter = cv.cvIExpresstion(expression);
	}

	public Action build() {
		
		JetRptDataContainer dataContainer = null;
		if( groupPanel instanceof JetRptTableGroup){
			TableAction tableAction = new TableAction();
			JetRptNewTable table = this.findTable(this.groupPanel);
			tableAction.prepareToDrillGroup(table, this.groupPanel, this.fieldName, this.drillName);
			this.getAction().addAtomicAction(tableAction);
			
			DataContainerFilterAction filterAction = new DataContainerFilterAction();
			try{
				filterAction.prepareToSetDrillFilter(table, this.filter);
			}catch (ActionException e) {
				throw new ActionBuilderException(e);
			}
			this.getAction().addAtomicAction(filterAction);
		}else{
			GroupPanelAction groupPanelAction = new GroupPanelAction();
			groupPanelAction.prepareToDrillToOther(this.groupPanel, this.fieldName, this.drillName);
			this.getAction().addAtomicAction(groupPanelAction);
			
			DataContainerFilterAction filterAction = new DataContainerFilterAction();
			try{
				// For a group outside a table, the filter goes to the closest enclosing section or
				// table, found by findContainer.
				filterAction.prepareToSetDrillFilter(this.findContainer(this.groupPanel), this.filter);
			}catch (ActionException e) {
				throw new ActionBuilderException(e);
			}
			this.getAction().addAtomicAction(filterAction);
		}
		return this.getAction();
	}

	private JetRptDataContainer findContainer(JetRptObject obj){
		JetRptObject objItr = obj;
		// Walks up parents until the first section object or table; the cast assumes one of them
		// is an ancestor.
		while( !(objItr instanceof JetRptSectionObject) 
				&& !(objItr instanceof JetRptNewTable) ){
			objItr =  (JetRptObject) objItr.getParent();
		}
		return (JetRptDataContainer) objItr;
	}

	private JetRptNewTable findTable( JetRptObject obj){
		JetRptObject objItr =  obj ;
		while( !(objItr instanceof JetRptNewTable) ){
			objItr =  (JetRptObject) objItr.getParent();
		}
		return  (JetRptNewTable)objItr;
	}
	
}
