/*
 * Replaces an existing cross tab, chart or table in a report with a new table described by a
 * TableInfo. The new table inherits the old object's position, place in its parent, dataset,
 * data-inherit setting and the three filter expressions. build() first creates the table and
 * copies position, x and y. It then queues insertion, property edits and filter settings, and
 * queues removal of the old object last, returning the accumulated action.
 */
package jet.reportLogic.builder;

import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ConvertToTableActionBuilder extends ConvertingActionBuilder {
	private JetRptReport report;
	private JRObjectTemplate template;
	private int objectType; //type of the converted object: crosstab (22), table (23) or chart (24)
	private TableInfo tableInfo;
	
	/**
	 * An unsupported template kind throws an ActionBuilderException wrapping a ClassCastException.
	 * The report argument is cast first and fails on its own if it has the wrong type.
	 */
	public ConvertToTableActionBuilder(Object report, Object template, TableInfo tableInfo){
		this.report = (JetRptReport)report;
		//template must be either of type JetRptCTCrossTab, JetRptChartPlatform, or JetRptNewTable
		if(template instanceof JetRptCTCrossTab)
			this.objectType = 22;
		else if(template instanceof JetRptChartPlatform)
			this.objectType = 24;
		else if(template instanceof JetRptNewTable)
			this.objectType = 23;
		else 
			throw new ActionBuilderException(new ClassCastException());
		this.template = (JRObjectTemplate)template;
		
		this.tableInfo = tableInfo;
	}
	public Action build(){
		//create table
		TableAction tableAction = new TableAction();
		tableAction.prepareToCreate(tableInfo);
		// The table action is created immediately and is not added to the returned action. Only
		// the later insert action brings the table into the document.
		tableAction.create();
		JetRptNewTable table = (JetRptNewTable)tableAction.getCreation();

		//fill table with properties of template
		fillProperties(template, table);
		//insert table to doc
		OtherObjectAction insertAction = new OtherObjectAction();
		// The insert type is always 23 for a table, and the table takes the template's index under
		// the same parent.
		insertAction.prepareToInsert(23,
									report, template.getParent(), table, template.getIndexInChildren());
		getAction().addAtomicAction(insertAction);

		//dataset
		JetProperty datasetProp = ((JetRptDataContainer)template).dataSet;	
		// These casts assume every accepted template is a JetRptDataContainer. If one is not, the
		// exception comes after the insert is queued.
		JetProperty viewInheritProp = ((JetRptDataContainer)template).dataInherit;
		//filter expression
		JetFilterExpression filterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
														.getJetFilterExpression((JetRptDataContainer)template);
		// All three filter expressions are read from the template through the shared
		// data-container logic before any filter action is prepared.
		JetFilterExpression browserFilterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
														.getBrowserJetFilterExpression((JetRptDataContainer)template,
															4098);
		JetFilterExpression drillFilterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
														.getDrillJetFilterExpression((JetRptDataContainer)template);
		//the current view
		JetRptView curView = report.getCurrentViewObject();
		//set dataset
		PropertyAction datasetAction = new PropertyAction();
		// The dataset and data-inherit values are transferred as unit strings under the current
		// view.
		datasetAction.prepareToEditProperty(curView, table, datasetProp.getName(),
															datasetProp.toUnitString(), datasetProp.isChangeByOther());
		getAction().addAtomicAction(datasetAction);

		PropertyAction viewInheritAction = new PropertyAction();
		viewInheritAction.prepareToEditProperty(curView, table, viewInheritProp.getName(),
														viewInheritProp.toUnitString(), viewInheritProp.isChangeByOther());
		getAction().addAtomicAction(viewInheritAction);

		//set filter
		DataContainerFilterAction filterAction = new DataContainerFilterAction();
		try{
			filterAction.prepareToSet(table, filterExpression);
			getAction().addAtomicAction(filterAction);
		}catch(ActionException ae){
			// A filter that cannot be prepared stops build() with an ActionBuilderException.
			// Actions added before that point are left in place.
			throw new ActionBuilderException(ae);
		}
		
		//set browser filter
		DataContainerFilterAction browserFilterAction = new DataContainerFilterAction();
		try{
			browserFilterAction.prepareToSetBrowserFilter(table, browserFilterExpression);
			getAction().addAtomicAction(browserFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//set drill filter
		DataContainerFilterAction drillFilterAction = new DataContainerFilterAction();
		try{
			drillFilterAction.prepareToSetDrillFilter(table, drillFilterExpression);
			getAction().addAtomicAction(drillFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//then remove current object
		OtherObjectAction removeAction = new OtherObjectAction();
		// objectType is the template's code from the constructor, so removing a table-to-table
		// conversion uses 23 for both insert and remove.
		removeAction.prepareToRemove(objectType, report, template.getParent(), template);
		getAction().addAtomicAction(removeAction);
		return getAction();
	}
}
