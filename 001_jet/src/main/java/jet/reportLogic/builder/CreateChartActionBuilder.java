/*
 * Queues a single ChartAction that will create a new chart from a chart definition plus optional
 * group, dataset-directory and flag settings. Unlike the converting builders, build() only
 * prepares the chart action and adds it.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * This class provides methods for building a series actions
 * in order to create a new chart
 */
public class CreateChartActionBuilder extends CreatingActionBuilder {
	private ChartDefinition chartDefinition;
	private String datasetDir;
	private boolean fillProperties;
	private boolean createFlag;
	private GroupInfo groupInfo;
	private GroupInfo browserGroupInfo;
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition){
		// The shorter constructors delegate to the six-argument one, defaulting both group infos
		// and the dataset directory to null and both flags to false.
		this(chartDefinition, null, null, null, false, false);
	}
	public CreateChartActionBuilder(ChartDefinition chartDefinition, GroupInfo groupInfo, 
					GroupInfo browserGroupInfo, String datasetDir, boolean fillProperties){
		this(chartDefinition, groupInfo, browserGroupInfo, datasetDir, fillProperties, false);
	}
	public CreateChartActionBuilder(ChartDefinition chartDefinition, GroupInfo groupInfo, 
					GroupInfo browserGroupInfo, String datasetDir, boolean fillProperties, boolean createFlag){
		this.chartDefinition = chartDefinition;
		this.datasetDir = datasetDir;
		this.fillProperties = fillProperties;
		this.groupInfo = groupInfo;
		this.browserGroupInfo = browserGroupInfo;
		this.createFlag = createFlag;
	}
	public Action build(){
		ChartAction action = new ChartAction();
		// All six stored values, including createFlag, are handed to ChartAction unchanged.
		action.prepareToCreate(chartDefinition, groupInfo, browserGroupInfo, datasetDir, fillProperties, createFlag);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
