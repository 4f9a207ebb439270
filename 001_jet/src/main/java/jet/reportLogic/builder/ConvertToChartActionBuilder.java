/*
 * Replaces an existing cross tab, chart or table in a report with a new chart built from a chart
 * definition and optional group settings. The constructor records the kind of object being
 * replaced and the inputs for chart creation. build() creates the chart and copies position, x and
 * y from the old object. It then queues an insert in the old object's slot, copies of the dataset
 * and data-inherit properties for the current view, and the normal, browser and drill filters. The
 * removal of the old object comes last, and the accumulated action is returned.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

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
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ConvertToChartActionBuilder extends ConvertingActionBuilder {
	private JetRptReport report;
	private JRObjectTemplate template;
	private int objectType; //type of the converted object: crosstab (22), table (23) or chart (24)
	
	/**
	 * The chart definition, group infos, dataset directory and flag are only stored here and
	 * passed unchanged to ChartAction.prepareToCreate.
	 */
	private ChartDefinition chartDefinition;
	private String datasetDir;
	/**
	 * This boolean shares its name with the inherited fillProperties method. Java keeps fields and
	 * methods apart, so the call in build() still reaches the method.
	 */
	private boolean fillProperties;
	private GroupInfo groupInfo;
	private GroupInfo browserGroupInfo;
	
	public ConvertToChartActionBuilder(Object report, Object template, ChartDefinition chartDefinition, 
					GroupInfo groupInfo, GroupInfo browserGroupInfo,String datasetDir, boolean fillProperties){
		// If the template is not a cross tab, chart or table, the constructor throws an
		// ActionBuilderException wrapping a ClassCastException. A non-report first argument fails
		// earlier with a plain ClassCastException.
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
		
		this.chartDefinition = chartDefinition;
		this.datasetDir = datasetDir;
		this.fillProperties = fillProperties;
		this.groupInfo = groupInfo;
		this.browserGroupInfo = browserGroupInfo;
	}
	public Action build(){
		//create chart
		ChartAction chartAction = new ChartAction();
		chartAction.prepareToCreate(chartDefinition, groupInfo, browserGroupInfo,
										datasetDir, fillProperties);
		// The chart is created directly rather than queued. The insert queued below is what adds
		// it to the document.
		chartAction.create();
		JetRptChartPlatform chart = (JetRptChartPlatform)chartAction.getCreation();
		
		//fill chart with properties of template
		fillProperties(template, chart);
		
		//insert chart to doc
		OtherObjectAction insertAction = new OtherObjectAction();
		// Code 24 marks the inserted object as a chart. Reusing the template's index keeps the
		// chart where the old object sat.
		insertAction.prepareToInsert(24,
									report, template.getParent(), chart, template.getIndexInChildren());
		getAction().addAtomicAction(insertAction);
		
		//dataset
		JetProperty datasetProp = ((JetRptDataContainer)template).dataSet;	
		// The template must also be a JetRptDataContainer for these casts to succeed. A failure
		// here happens after the insert is already queued.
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
		// Each property edit reproduces the template's value on the chart under the same property
		// name, including whether it is changed by another object.
		datasetAction.prepareToEditProperty(curView, chart, datasetProp.getName(),
											datasetProp.toUnitString(), datasetProp.isChangeByOther());
		getAction().addAtomicAction(datasetAction);
		
		PropertyAction viewInheritAction = new PropertyAction();
		viewInheritAction.prepareToEditProperty(curView, chart, viewInheritProp.getName(),
												viewInheritProp.toUnitString(), viewInheritProp.isChangeByOther());
		getAction().addAtomicAction(viewInheritAction);
		
		
		//set filter
		DataContainerFilterAction filterAction = new DataContainerFilterAction();
		try{
			filterAction.prepareToSet(chart, filterExpression);
			getAction().addAtomicAction(filterAction);
		}catch(ActionException ae){
			// An ActionException from any filter preparation is rethrown as
			// ActionBuilderException, ending build(). Earlier atomic actions remain queued.
			throw new ActionBuilderException(ae);
		}
		
		//set browser filter
		DataContainerFilterAction browserFilterAction = new DataContainerFilterAction();
		try{
			browserFilterAction.prepareToSetBrowserFilter(chart, browserFilterExpression);
			getAction().addAtomicAction(browserFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//set drill filter
		DataContainerFilterAction drillFilterAction = new DataContainerFilterAction();
		try{
			drillFilterAction.prepareToSetDrillFilter(chart, drillFilterExpression);
			getAction().addAtomicAction(drillFilterAction);
		}catch(ActionException ae){
			throw new ActionBuilderException(ae);
		}
		
		//then remove current object
		OtherObjectAction removeAction = new OtherObjectAction();
		// The stored objectType describes the template being removed, not the chart.
		removeAction.prepareToRemove(objectType, report, template.getParent(), template);
		getAction().addAtomicAction(removeAction);
		return getAction();
	}
}
