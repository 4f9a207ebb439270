package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.util.IntKeyHashtable;

/**
 * Checks whether report objects, crosstab fields and charts still match the fields of a data set,
 * for example after the data set changes.
 */
public interface ResourceLogic {
	/**
	 * Category index
	 */
	final static public int CHART_CATEGORY = 0;

	/**
	 * Series index
	 */
	final static public int CHART_SERIES = 1;

	/**
	 * Show Value index
	 */
	final static public int CHART_SHOWVALUE = 2;

	/**
	 * check whether an object's resource defined in reportset
	 * 
	 * @param object
	 *            base object
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(JetRptObject object, JetRptDataSet ds);


	/**
	 * 
	 * @param info
	 *            DisplayFieldInfo base display field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(DisplayFieldInfo info, JetRptDataSet ds);

	/**
	 * 
	 * @param info
	 *            GroupInfo base group info
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(GroupInfo info, JetRptDataSet ds);
	
	/**
	 * 
	 * @param info
	 *            CrossTab Horizontal display field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTHdFldInfo info, JetRptDataSet ds);
	/**
	 * 
	 * @param info
	 *            CrossTab special field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTSpecialFldInfo info, JetRptDataSet ds);

	/**
	 * 
	 * @param info
	 *            CrossTab summary field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTSumFldInfo info, JetRptDataSet ds);
	
	
	
	/**
	 * check whether a JetRptChartPlatform's fields is defined in reportset
	 * 
	 * @param chartPlatform
	 *            JetRptChartPlatform
	 * @param ds
	 *            DataSet
	 * @return <code>IntKeyHashtable</code>
	 */
	public IntKeyHashtable checkDataMatch(JetRptChartPlatform chartPlatform, DataSet ds);


	/**
	 * check the whether the ChartDefinition's sort parameter and count-over parameter is available in Reportset,
	 * using the chart platform's data inheritance setting
	 * @param chartPlatform
	 * @param chartDef
	 * @param ds
	 * @return<code>IntKeyHashtable</code>
	 * 	it means the sort parameter and count-over parameter is available in Reportset
	 */
	public IntKeyHashtable isDataMatch(JetRptChartPlatform chartPlatform, ChartDefinition chartDef, JetRptDataSet ds);
	
	/**
	 * check the whether the ChartDefinition's sort parameter and count-over parameter is available in Reportset
	 * @param chartPlatform
	 * @param chartDef
	 * @param ds
	 * @param isInheritance
	 * @return<code>IntKeyHashtable</code>
	 * 	it means the sort parameter and count-over parameter is available in Reportset
	 */
	public IntKeyHashtable isDataMatch(JetRptChartPlatform chartPlatform, ChartDefinition chartDef, JetRptDataSet ds, boolean isInheritance);
}
