/*
 * Declares the report-level operations offered on a JetRptReport. These cover named views and the
 * current view, and collecting fields, formulas, parameters, datasets, subreports, forms and web
 * controls. They also cover finding the report that holds an object, bursting schemas, and chart
 * data-container bindings. Only signatures are given, so the behaviour of each call, including its
 * result on an empty report or an unknown name, is set by the implementing class. Several lookups
 * come as overloads that add boolean flags or extra arguments to the same query.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.ReadFailureException;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public interface ReportLogic
{

	/**
	 * Views are addressed by name here and in getView, but by object in addView and removeView,
	 * which both return a JetRptView.
	 */
	public void setCurrentView(JetRptReport reportEntity, String name);

	public JetRptView getView(JetRptReport reportEntity, String name);

	public JetRptView getCurrentView(JetRptReport reportEntity);

	public JetRptView addView(JetRptReport reportEntity, JetRptView view);

	public JetRptView removeView(JetRptReport reportEntity, JetRptView view);

	public JetRptView createView();

	public List getMappingFields(JetRptReport reportEntity);

	public List getAllUsedResourceNames( JetRptReport reportEntity );

	public List getDbFields(JetRptReport reportEntity);

	public List getDbFieldResources(JetRptReport reportEntity);

	public List getFmlNames(JetRptReport reportEntity);

	public Hashtable getParameters(JetRptReport reportEntity);

	/**
	 * The overload below extends this one with bIncludeGroupFilter, the same flag that the second
	 * getQueryParameters form takes.
	 */
	public Hashtable getParameters(JetRptReport reportEntity,
			boolean bIncludeParamterGroup);

	public Hashtable getParameters(JetRptReport reportEntity,
			boolean bIncludeParamterGroup, boolean bIncludeGroupFilter);

	/**
	 * get parameters used in queries
	 * 
	 * @param reportEntity
	 * @return
	 */
	public Hashtable getQueryParameters(JetRptReport reportEntity);

	/**
	 * get parameters used in queries
	 * 
	 * @param reportEntity
	 * @param bIncludeGroupFilter
	 * @return
	 */
	public Hashtable getQueryParameters(JetRptReport reportEntity,
			boolean bIncludeGroupFilter);

	public List getUsedDataSet( JetRptReport reportEntity );

	public List getAllSubReport(JetRptReport reportEntity);

	public List getAllLinkReport(JetRptReport reportEntity);

	public List getAllDetailReport(JetRptReport reportEntity);

	public List getAllRptDBFields(JetRptReport reportEntity);

	public Vector getDirRefResouceNames(JetRptReport reportEntity);

	public Vector getDirRefRptDbNames(JetRptReport reportEntity);

	public List getAllForms( JetRptReport reportEntity );

	public List getAllRptFieldsNotInForm( JetRptReport reportEntity );

	/**
	 * Web controls can be gathered from a single form or from a whole report, the latter through
	 * the overload below.
	 */
	public List getAllWebControlsInForm( JetRptForm form );

	public List getAllWebControlsInForm( JetRptReport reportEntity );

	public List getAllWebControlsNotInForm( JetRptReport reportEntity );

	/**
	 * Each of these lookups resolves a report from an arbitrary JetRptObject rather than from a
	 * report entity.
	 */
	public JetRptReport getSubOrLinkReport(JetRptObject object);

	public JetRptReport getReport(JetRptObject object);

	public boolean hasRecSecInSubReport( JetRptReport reportEntity );

	public Hashtable getDividedAvailableGroupFields( JetRptReport reportEntity );

	public Vector getAvailableFieldsForGroupParameter( JetRptReport reportEntity );

	public Vector getAvailableGroupFields( JetRptReport reportEntity );

	public boolean isSecurity(JetRptReport reportEntity);

	public JetRptReport getRootReport( JetRptObject baseObject );

	public JetRptReport deepDupReportWithName(JetRptReport reportEntity);

	/**
	 * get used fonts of a report
	 * 
	 * @param reportEntity
	 * @return
	 */
	public Stack getFontNames(JetRptReport reportEntity)
			throws ReadFailureException;

	/**
	 * return value parameter names
	 * 
	 * @param report
	 * @return
	 */
	public Vector getRtnVlParamNames(JetRptReport report);

	/**
	 * Bursting schemas are listed as an array or looked up by name; addBurstingSchema and
	 * removeBurstingSchema each return a BurstingSchema.
	 */
	public BurstingSchema[] getBurstingSchemas(JetRptReport baseObject);

	public BurstingSchema getBurstingSchema(JetRptReport baseObject, String name);

	public boolean isBurstingReport(JetRptReport baseObject);

	public BurstingSchema addBurstingSchema(JetRptReport baseObject,
			BurstingSchema schema);

	public BurstingSchema removeBurstingSchema(JetRptReport baseObject,
			BurstingSchema schema);

	/**
	 * get all datacontainer of report that used by chartplatform with correlated
	 * depth
	 * 
	 * @param baseObject
	 *            :report
	 * @param chartPlatform
	 *            :chartplatform
	 * @return Vector:subreports, cubematrix, crosstab, page, etc
	 */
	public Vector getBindChartDataContainerList(JetRptReport baseObject,
			JetRptChartPlatform chartPlatform);

    /**
     * This overload takes a chart definition, two GroupInfo values, a multiValue flag, a prompt
     * dataset, a condition expression and three Vectors, and returns a Vector like the
     * two-argument form.
     */
    public Vector getBindChartDataContainerList(JetRptReport report, JetObject object, ChartDefinition def, GroupInfo groupInfo1, GroupInfo groupInfo2,
            boolean multiValue, JetRptDataSet dataSetPrompt, IExpression condition, Vector vecContainer, Vector vecName, Vector vecMultiDimention);

	/**
	 * get all datacontainer of report that used by chartplatform with no
	 * correlated depth - chartplatform,name
	 * 
	 * @param baseObject
	 *            :report
	 * @return <chartplatform,name>
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(
			JetRptReport baseObject);

	/**
	 * For Portlet Mode check if report defines hyper link fields
	 */
	public boolean isPortletReport(JetRptReport baseObject);

	public java.util.List getDatacontainerUsedSpecialDateSet(
			JetRptReport subreport);

	/**
	 * Like isSecurity, this answers a yes-or-no question about a report's security settings.
	 */
	public boolean hasPageLevelSecurity(JetRptReport report);

}
