/*
 * Replaces an existing cross tab, chart or table in a report with a new cross tab that takes over
 * the old object's slot, position, data binding and filters. The constructor records which kind of
 * object is being replaced. build() creates the cross tab and copies position, x and y onto it. It
 * then queues, in order, an insert at the old object's index, two property edits, three filter
 * settings and finally the removal of the old object, and returns the accumulated action.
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
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ConvertToCTActionBuilder extends ConvertingActionBuilder {
	private JetRptReport report;
	private JRObjectTemplate template;
	private int objectType; //type of the converted object: crosstab (22), table (23) or chart (24)
	private CrosstableInfo crosstabInfo;
	/**
	 * The report is cast before the template is checked, so a non-report argument fails with a
	 * plain ClassCastException. Any template other than the three listed kinds throws an
	 * ActionBuilderException that wraps a ClassCastException.
	 */
	public ConvertToCTActionBuilder(Object report, Object template, CrosstableInfo crosstabInfo){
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
		this.crosstabInfo = crosstabInfo;
	}
	public Action build(){
		//create cross tab
		CrosstableAction ctabAction = new CrosstableAction();
		ctabAction.prepareToCreate(crosstabInfo);
		// The creation action is run here and never passed to addAtomicAction, so only the later
		// insert places the cross tab in the document.
		ctabAction.create();
		JetRptCTCrossTab ctab = (JetRptCTCrossTab)ctabAction.getCreation();
		
		//fill ctab with properties of template
		fillProperties(template, ctab);
		
		//insert ctab to doc
		OtherObjectAction insertAction = new OtherObjectAction();
		// The type code 22 is fixed because the inserted object is always a cross tab. The
		// template's parent and index put the new object in the template's position among its
		// siblings.
		insertAction.prepareToInsert(22,
									report, template.getParent(), ctab, template.getIndexInChildren());
		getAction().addAtomicAction(insertAction);
		
		//dataset
		JetProperty datasetProp = ((JetRptDataContainer)template).dataSet;	
		// These casts require the template to also be a JetRptDataContainer. Otherwise a
		// ClassCastException leaves build() after the insert has already been queued.
		JetProperty viewInheritProp = ((JetRptDataContainer)template).dataInherit;
		//filter expression
		JetFilterExpression filterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
												.getJetFilterExpression((JetRptDataContainer)template);
		JetFilterExpression browserFilterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
												.getBrowserJetFilterExpression((JetRptDataContainer)template,
												4098);
		JetFilterExpression drillFilterExpression = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
												.getDrillJetFilterExpression((JetRptDataContainer)template);
		//the current view
		JetRptView curView = report.getCurrentViewObject();
		//set dataset
		PropertyAction datasetAction = new PropertyAction();
		// The template's dataset value is copied by property name and unit string onto the cross
		// tab, scoped to the report's current view.
		datasetAction.prepareToEditProperty(curView, ctab, datasetProp.getName(),
											datasetProp.toUnitString(), datasetProp.isChangeByOther());
		getAction().addAtomicAction(datasetAction);
		
		PropertyAction viewInheritAction = new PropertyAction();
		viewInheritAction.prepareToEditProperty(curView, ctab, viewInheritProp.getName(),
												viewInheritProp.toUnitString(), viewInheritProp.isChangeByOther());
		getAction().addAtomicAction(viewInheritAction);
		
		
		//set filter
		DataContainerFilterAction filterAction = new DataContainerFilterAction();
		try{
			filterAction.prepareToSet(ctab, filterExpression);
			getAction().addAtomicAction(filterAction);
		}catch(ActionException ae){
			// A failure while preparing any of the three filters aborts build() with an
			// ActionBuilderException. Atomic actions queued before it stay added.
			throw new ActionBuilderException(ae);
		}
		
		//set browser filter
		DataContainerFilterAction browserFilterAction = new DataContainerFilterAction();
		try{
			browserFilterAction.prepareToSetBrowserFilter(ctab, browserFilterExpression);
			getAction().addAtomicAction(browserFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//set drill filter
		DataContainerFilterAction drillFilterAction = new DataContainerFilterAction();
		try{
			drillFilterAction.prepareToSetDrillFilter(ctab, drillFilterExpression);
			getAction().addAtomicAction(drillFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//then remove current object
		OtherObjectAction removeAction = new OtherObjectAction();
		// Removal uses the type code chosen in the constructor, which describes the template
		// rather than the new cross tab. It is queued last, after every step that reads from the
		// template.
		removeAction.prepareToRemove(objectType, report, template.getParent(), template);
		getAction().addAtomicAction(removeAction);
		return getAction();
	}
}
