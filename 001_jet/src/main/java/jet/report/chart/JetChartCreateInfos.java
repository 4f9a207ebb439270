/*
 * Carries the inputs for creating a chart between callers through plain getters and setters: its
 * definition, data set, title and other tables, and an expression.
 */
package jet.report.chart;

import chart.ChartDefinition;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

public class JetChartCreateInfos {
	
	private ChartDefinition chartDefinition;
	private JetRptDataSet dataset;
	
	private Hashtable titles;
	private Hashtable others;
	
	private IExpression expression;
	
	/**
	 * All fields stay null until they are set.
	 */
	public JetChartCreateInfos(){
		
	}
	
	/**
	 * Stores the given tables themselves, so later changes by the caller show here; the expression
	 * stays null until setExpression.
	 */
	public JetChartCreateInfos(ChartDefinition chartDefinition,
			JetRptDataSet ds,Hashtable titles,Hashtable others){
		dataset = ds;
		this.chartDefinition = chartDefinition;
		this.titles = titles;
		this.others = others;		
	}

	public JetRptDataSet getDataset() {
		return dataset;
	}

	public void setDataset(JetRptDataSet dataset) {
		this.dataset = dataset;
	}

	public ChartDefinition getChartDefinition() {
		return chartDefinition;
	}

	public void setChartDefinition(ChartDefinition chartDefinition) {
		this.chartDefinition = chartDefinition;
	}

	public Hashtable getOthers() {
		return others;
	}

	public void setOthers(Hashtable others) {
		this.others = others;
	}

	public Hashtable getTitles() {
		return titles;
	}

	public void setTitles(Hashtable titles) {
		this.titles = titles;
	}

	public IExpression getExpression() {
		return expression;
	}

	public void setExpression(IExpression expression) {
		this.expression = expression;
	}
}
