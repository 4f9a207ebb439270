/*
 * Builds a chart format edit: one ChartAction prepared from the chart definitions and group infos
 * given to the constructor, optionally followed by the atomic actions of a CSS style applied to
 * the same chart. The four constructors differ only in whether they switch on the style step,
 * supply a data set, or both. build reads only the stored fields, so what it queues is fixed by
 * the constructor that was used.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.css.JCSSException;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class FormatChartObjectBuilder extends EditingActionBuilder 
{
	private GroupInfo info;
	private JetRptObject chart;
	private Object atomicAction;
	private Object childAtomicAction;
	private ChartDefinition defObj_left;
	private ChartDefinition obj_left; 
	private GroupInfo defObj_right = null;
	private GroupInfo obj_right = null;
	private GroupInfo obj_addition = null;

	private JetRptReport report;
	
	// CSS style settings
	private boolean applyStyle = false;
	/**
	 * The style fields keep these defaults unless a style constructor ran, and those constructors
	 * also set applyStyle to true.
	 */
	private String styleName = "";
	private boolean mergeStyle = false;
	private boolean formatObject = false;
	private boolean ignoreVoid = false;
	
	/**
	 * A non-null data set selects the prepareToFormat overload that also takes restoreDataSet;
	 * when it is null, restoreDataSet is ignored.
	 */
	private DataSet dataSet = null;
	private boolean restoreDataSet = false;
		
	/**
	 * Plain format without style or data set; report must be a report and chart a report object, or
	 * the casts throw.
	 */
	public FormatChartObjectBuilder(
		Object report,
		Object chart,
		Object atomicAction,
		Object childAtomicAction,
		ChartDefinition defObj_left,
		ChartDefinition obj_left,
		GroupInfo defObj_right,
		GroupInfo obj_right,
		GroupInfo info,
		GroupInfo obj_addition
	) 
	{
		this.report=(JetRptReport)report;
		
		this.chart=(JetRptObject)chart;
		this.atomicAction = atomicAction;
		this.childAtomicAction = childAtomicAction;
		this.defObj_left = defObj_left;
		this.obj_left = obj_left;
		this.defObj_right = defObj_right;
		this.obj_right = obj_right;
		this.info = info;
		this.obj_addition = obj_addition;
	}
	
	/**
	 * Style variant: the chart also receives the named style, with the merge, format and ignore
	 * flags passed on to ApplyCSSStyleActionBuilder.
	 */
	public FormatChartObjectBuilder(
		Object report,
		Object chart,
		Object atomicAction,
		Object childAtomicAction,
		ChartDefinition defObj_left,
		ChartDefinition obj_left,
		GroupInfo defObj_right,
		GroupInfo obj_right,
		GroupInfo info,
		GroupInfo obj_addition,
		String styleName,
		boolean mergeStyle,
		boolean formatObject,
		boolean ignoreVoid
	) 
	{
		this.report=(JetRptReport)report;
		
		this.chart=(JetRptObject)chart;
		this.atomicAction = atomicAction;
		this.childAtomicAction = childAtomicAction;
		this.defObj_left = defObj_left;
		this.obj_left = obj_left;
		this.defObj_right = defObj_right;
		this.obj_right = obj_right;
		this.info = info;
		this.obj_addition = obj_addition;
		this.applyStyle = true;
		this.styleName = styleName;
		this.mergeStyle = mergeStyle;
		this.formatObject = formatObject;
		this.ignoreVoid = ignoreVoid;
	}
	
	/**
	 * Data set variant without a style; a null data set makes it behave like the plain
	 * constructor.
	 */
	public FormatChartObjectBuilder(
		Object report,
		Object chart,
		Object atomicAction,
		Object childAtomicAction,
		ChartDefinition defObj_left,
		ChartDefinition obj_left,
		GroupInfo defObj_right,
		GroupInfo obj_right,
		GroupInfo info,
		GroupInfo obj_addition,
		DataSet dataSet, boolean restoreDataSet
	) 
	{
		this.report=(JetRptReport)report;
		
		this.chart=(JetRptObject)chart;
		this.atomicAction = atomicAction;
		this.childAtomicAction = childAtomicAction;
		this.defObj_left = defObj_left;
		this.obj_left = obj_left;
		this.defObj_right = defObj_right;
		this.obj_right = obj_right;
		this.info = info;
		this.obj_addition = obj_addition;
		
		this.dataSet = dataSet;
		this.restoreDataSet = restoreDataSet;
	}
	
	/**
	 * Combines the style and data set variants, so both steps apply.
	 */
	public FormatChartObjectBuilder(
		Object report,
		Object chart,
		Object atomicAction,
		Object childAtomicAction,
		ChartDefinition defObj_left,
		ChartDefinition obj_left,
		GroupInfo defObj_right,
		GroupInfo obj_right,
		GroupInfo info,
		GroupInfo obj_addition,
		String styleName,
		boolean mergeStyle,
		boolean formatObject,
		boolean ignoreVoid,
		DataSet dataSet, boolean restoreDataSet
	) 
	{
		this.report=(JetRptReport)report;
		
		this.chart=(JetRptObject)chart;
		this.atomicAction = atomicAction;
		this.childAtomicAction = childAtomicAction;
		this.defObj_left = defObj_left;
		this.obj_left = obj_left;
		this.defObj_right = defObj_right;
		this.obj_right = obj_right;
		this.info = info;
		this.obj_addition = obj_addition;
		this.applyStyle = true;
		this.styleName = styleName;
		this.mergeStyle = mergeStyle;
		this.formatObject = formatObject;
		this.ignoreVoid = ignoreVoid;

		this.dataSet = dataSet;
		this.restoreDataSet = restoreDataSet;
	}

	public Action build()
	{
		ChartAction action = new ChartAction();
		if (this.dataSet != null) {
			action.prepareToFormat(report, chart, atomicAction, childAtomicAction, defObj_left, obj_left, defObj_right, obj_right, info, obj_addition, this.dataSet, this.restoreDataSet);
		} else {
			action.prepareToFormat(report, chart, atomicAction, childAtomicAction, defObj_left, obj_left, defObj_right, obj_right, info, obj_addition);
		}
		// The format action is queued first, so it always comes before any style actions in the
		// result.
		getAction().addAtomicAction(action);
		
		// apply the CSS style to the chart
		if (this.applyStyle) {
			// The style builder takes a list of objects, which here holds only the chart.
			Vector objs = new Vector(0);
			objs.add(chart);
			Action childAction = null;
			try {
				childAction = (new ApplyCSSStyleActionBuilder(report, objs, styleName, mergeStyle, formatObject, ignoreVoid)).build();
			}catch (JCSSException ex) {
				JRLog.trace(6, ex);
			}
			for (int i=0; childAction != null && i<childAction.getAtomicActionCount(); i++) {
				// Style actions are appended after the format action, in the order the style
				// builder produced them.
				getAction().appendAtomicAction(childAction.getAtomicAction(i));
			}

		}
		return getAction();
	}		
}
