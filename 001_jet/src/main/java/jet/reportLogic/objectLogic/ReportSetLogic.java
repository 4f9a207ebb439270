package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

/**
 * Creation, editing and queries on report sets, including their reports, data sets, parameters and
 * NLS content.
 */
public interface ReportSetLogic
{

	public JetRptReportSet createReportSet(JetUUniverse universe);

	public JetRptReportSet createSelfContainReportSet( JetUUniverse universe );

	public JetRptReport createReport();

	public JetRptReport addReport(JetRptReportSet reportsetEntity,
			JetRptReport reportEntity);

	public JetRptReport removeReport(JetRptReportSet reportsetEntity,
			JetRptReport reportEntity);

	public JetRptReportSet removeReportSet(JetRptReportSet reportsetEntity);

	/**
	 * Creates a data set from a model name alone. The other factory methods add a query name, a
	 * table-database path or an on-demand query.
	 */
	public JetRptDataSet createModelingDataSet(String modeName, String comment);

	public JetRptDataSet createQueryDataSet(String catalogName, String datasourceName,
			String queryName, String blName);

	public JetRptDataSet addDataSet(JetRptReportSet reportsetEntity,
			JetRptDataSet datasetEntity);

	public JetRptDataSet removeDataSet(JetRptDataSet datasetEntity);

	/**
	 * create a dataset entity for table data base
	 * 
	 * @param modeName
	 * @param comment
	 * @param hdsPath
	 * @return
	 */
	public JetRptDataSet createHDSDataSet(String modeName, String comment,
			String hdsPath);

	/**
	 * create data set according to onDemand path
	 * 
	 * @param catalogName
	 * @param datasourceName
	 * @param queryName
	 * @param blName
	 * @return
	 */
	public JetRptDataSet createOnDemandDataSet(String catalogName, String datasourceName,
			String queryName, String blName);

	public List getMappingNames(List fieldNames);

	public List getSortParameters(List sortingNames);

	/**
	 * get all Datacontainers contained in a report, including subreport.
	 * 
	 * @param reportEntity
	 * @return Datacontainers, the container should be all datacontainer object
	 *         available in report
	 */
	public Vector getDataContainers(JetRptReport reportEntity);

	/**
	 * get all Datacontainers contained in a report, including subreport.
	 * 
	 * @param reportEntity
	 * @param isAvailableReport
	 *            - if only need unselected report sets
	 * @return Datacontainers, the container should be all datacontainer object
	 *         available in report
	 */
	public Vector getDataContainers(JetRptReport reportEntity,
			boolean isAvailableReport);

	/**
	 * get all datacontainers contained in multiple report.
	 * 
	 * @param reportEntity
	 * @param _vec
	 *            - The reports in _vec
	 * @return Datacontainers
	 */
	public Vector getDataContainers(JetRptReport reportEntity, Vector _vec);

	/**
	 * get all datacontainers contained in multiple report.
	 * 
	 * @param reportEntity
	 * @param _vec
	 *            - The reports in _vec
	 * @param isAvailableReport
	 *            - if only need unselected report sets
	 * @return Datacontainers
	 */
	public Vector getDataContainers(JetRptReport reportEntity, Vector _vec,
			boolean isAvailableReport);

	public IExpression getIExpression(JetRptDataSet datasetEntity);

	/**
	 * shrink a reportset's contents: fields, parameters, etc. only keep what is
	 * necessary by these report the assumption is that at least one report will
	 * be kept.
	 * 
	 * @param rptsetEntity
	 * @param selectedRpts
	 * @return
	 */
	public JetRptReportSet shrinkReportSet(JetRptReportSet rptsetEntity,
			Vector selectedRpts);

	public List getSortParameters(JetRptReportSet rptsetEntity, List fieldNames);

	public List getSortParameters(JetRptReportSet rptsetEntity,
			List fieldNames, boolean acceptReRefs);

	/**
	 * 
	 * @param rss
	 * @throws InvalidEntityException
	 * @throws CannotFindQuery
	 * @throws JCannotFoundDatasourceException
	 */
	public void validationCheck(JetRptReportSet rss)
			throws InvalidEntityException, CannotFindQuery,
			JCannotFoundDatasourceException;

	public Hashtable getUsedParameters(JetRptReportSet rss);

	public Hashtable getUsedParameters(JetRptReportSet rss,
			boolean bIncludeParamterGroup);

	public List getParameters(JetRptReportSet rss, List names);

	/**
	 * 
	 * @param rptsetEntity
	 * @param reportNames
	 * @param rss
	 * @param iOriginalReportLayout
	 */
	public List importReports(JetRptReportSet rptsetEntity,
			String[] reportNames, JetRptReportSet rss,
			int iOriginalReportLayout);

	/**
	 * Collects NLS entries from the imported reports that clash with entries in the target set;
	 * overwriteConflictNLS then applies the chosen map.
	 */
	public Map getNLSConflictContents( JetRptReportSet rptsetEntity,
			String[] reportNames, JetRptReportSet rss, boolean isLocaleSensative );

	public void overwriteConflictNLS( JetRptReportSet rptsetEntity, Map nlsMap );

	/**
	 * 
	 * @param rptsetEntity
	 * @param reportNames
	 * @param rss
	 * @param iOriginalReportLayout
	 * @param nlsSoltMap
	 */
	public List importReports(JetRptReportSet rptsetEntity,
			String[] reportNames, JetRptReportSet rss,
			int iOriginalReportLayout, Map nlsSoltMap);

	/**
	 * Single-report form of import; it returns nothing, unlike the name-based overloads, which
	 * return a List.
	 */
	public void importReports(JetRptReportSet rptsetEntity, JetRptReport report, JetRptReportSet rss,
			int iOriginalReportLayout, Map nlsMap);

	public List getBurstingReports(JetRptReportSet reportSet);

	/**
	 * get all datacontainer of reportset's report that used by chartplatform
	 * with no correlated depth- chartplatform,name
	 * 
	 * @param reportSet
	 * @return <chartplatform,name>
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(
			JetRptReportSet reportSet);

	/**
	 * For Portlet Check if anyone of report in report set defines hyper Links
	 * 
	 * @param reportSet
	 * @return
	 */
	public boolean isPortletReportSet(JetRptReportSet reportSet);

	/**
	 * Check Can insert new Report into ReportSet
	 * 
	 * @param reportSet
	 * @return
	 */
	public boolean canInsertNewReport(JetRptReportSet reportSet);

	/**
	 * Check Can insert New Report into ReportSet
	 * 
	 * @param rptsetEntity
	 * @param importReport
	 * @return
	 */
	public boolean canInsertReport(JetRptReportSet rptsetEntity,
			JetRptReport importReport);

	/**
	 * Marks the named image as embedded in the report set.
	 */
	public void setImageEmbeded(JetRptReportSet reportSet, String imageName);
}
