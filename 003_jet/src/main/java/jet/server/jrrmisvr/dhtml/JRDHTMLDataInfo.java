package jet.server.jrrmisvr.dhtml;

import chart.ChartDefinition;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;
import jet.server.intf.dhtml.RemoteDHTMLDataInfo;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLDataInfo;

/**
 * Adapts the remote RMI interface to the local DHTMLDataInfo contract. Every method forwards to
 * the same-named remote call with its arguments unchanged, and a RemoteException is logged and
 * swallowed, never rethrown. Callers therefore see a transport failure only as the fallback value:
 * null for object and array results, 0 for int results, and no effect for void setters.
 */
public class JRDHTMLDataInfo implements DHTMLDataInfo{
	/**
	 * Set only by the constructor and never reassigned, so all calls on one instance go to the
	 * same remote object.
	 */
	private RemoteDHTMLDataInfo remoteInfo = null;
	/**
	 * The remote reference is stored as given and never checked. A null argument makes every
	 * method throw NullPointerException, because only RemoteException is caught.
	 */
	public JRDHTMLDataInfo(RemoteDHTMLDataInfo regRmtInfo) {
		remoteInfo = regRmtInfo;
	}
	public String[] getSortDataSets(String rptName, String instName,
			String type) {
		try {
			return remoteInfo.getSortDataSets(rptName, instName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Null here means the remote call failed. It cannot be told apart from a null the server
		// itself returned, so callers must treat null as "no data" in either case.
		return null;
	}

	/**
	 * Declares JRScheduleException, which passes through uncaught from the remote call. Only
	 * RemoteException is turned into the null fallback.
	 */
	public String[] getSortComponents(String rptName, String datasetName,
			String type) throws JRScheduleException {
		try {
			return remoteInfo.getSortComponents(rptName, datasetName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[][] getSortColumns(String rptName, String datasetName,
			String componentName, String type, String filePath, boolean hasDetailDataset)
			throws JRScheduleException {
		try
		{
			return remoteInfo.getSortColumns(rptName, datasetName, componentName, type, filePath, hasDetailDataset);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getFilterDataSets(String rptName, String instName,
			String type) {
		try {
			return remoteInfo.getFilterDataSets(rptName, instName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getFilterComponents(String rptName, String instName,
			String type) throws JRScheduleException {
		try {
			return remoteInfo.getFilterComponents(rptName, instName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[][] getFilterColumns(String rptName, String datasetName,
			String componentInstName, String type, String filePath, boolean hasDetailDataset) throws JRScheduleException  {
		try
		{
			return remoteInfo.getFilterColumns(rptName, datasetName, componentInstName, type, filePath, hasDetailDataset);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public int getDatasetColumnValues(String rptName, String datasetName,
			String dataSourceName, String tableName, String colName,
			String colType, int currPage, int type, List valList) {
		try
		{
			return remoteInfo.getDatasetColumnValues(rptName, datasetName, dataSourceName, tableName, colName, colType, currPage, type, valList);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// A failed call returns 0, which looks the same as a successful lookup that found no
		// values. The caller's valList may also have been left unfilled by the failure.
		return 0;
	}
	public int getComponentColumnValues(String rptName, String datasetName,
			String zone, String filteElement, String componentInstName,
			String componentColumn, int currentPage, int type, List filterValues) {
		try
		{
			return remoteInfo.getComponentColumnValues(rptName, datasetName, zone, filteElement, componentInstName, componentColumn, currentPage, type, filterValues);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	public int getDatasetDisplayAndRealValues(String rptName, String datasetName, String dataSourceName, String tableName, String colName, String colType, int currentPage,
    		int type, List filterValues, String pattern, Locale locale)
	{
		try
		{
			return remoteInfo.getDatasetDisplayAndRealValues(rptName, datasetName, dataSourceName, tableName, colName, colType, currentPage, type, filterValues, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * The declared Exception propagates from the remote call unless it is a RemoteException, which
	 * is logged and yields null.
	 */
	public String getDataSetName(String rptName, String colName, String colType, String filePath, String filterValue) throws Exception
	{
		try {
			return remoteInfo.getDataSetName(rptName, colName, colType, filePath, filterValue);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getAllAvailableBLColNamesForRsd(String rptName, String datasetName,
				String componentName, String componentInstName) throws Exception
	{
		try
		{
			return remoteInfo.getAllAvailableBLColNamesForRsd(rptName, datasetName, componentName, componentInstName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * On failure the result is null, not an empty list, so callers that iterate the result must
	 * check for null first.
	 */
	public List getComponentDisplayAndRealValues(String rptName, String datasetName,
			String zone, String filteElement, String componentInstName,
			String componentColumn, int currentPage, int type, String pattern, Locale locale, boolean isDtlFilter)
	{
		try
		{
			return remoteInfo.getComponentDisplayAndRealValues(rptName, datasetName, zone, filteElement, componentInstName, componentColumn, currentPage, type, pattern, locale,isDtlFilter);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public ChartDefinition getChartDefinition(String reportName,
			String zone, String componentName, String instName,
			String columnName) {
		try
		{
			return remoteInfo.getChartDefinition(reportName, zone, componentName, instName, columnName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getChartGroupInfo(String reportName,
			String zone, String componentName, String instName,
			String columnName) {
		try
		{
			return remoteInfo.getChartGroupInfo(reportName, zone, componentName, instName, columnName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getFilterableElement(String reportName,
			String zone, String componentName, String instName,
			String columnName, String isDetailFilter) {
		try
		{
			return remoteInfo.getFilterableElement(reportName, zone, componentName, instName, columnName, isDetailFilter);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Map getChartDefinitionInfo(String reportName,
			String zone, String componentName, String instName,
			String columnName)
	{
		try
		{
			return remoteInfo.getChartDefinitionInfo(reportName, zone, componentName, instName, columnName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getDisplayPattern(String reportName,
			String zone, String componentName, String instName,
			String dataType, String fmt, boolean isInPlace, Locale locale)
			throws JRScheduleException {
		try {
			return remoteInfo.getDisplayPattern(reportName, zone, componentName, instName,dataType, fmt,isInPlace, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getInputPattern(String reportName, String zone,
			String componentName, String dimension, String dataType,
			String instName, boolean isSummaryTopN, Locale locale) throws JRScheduleException {
		try {
			return remoteInfo.getInputPattern(reportName, zone, componentName, dimension, dataType,
					instName, isSummaryTopN, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * The overloads of getDisplayPattern and getInputPattern differ only in their parameter lists.
	 * Each one maps one-to-one onto the remote overload with the same signature, so adding a
	 * variant requires a matching remote method.
	 */
	public String getDisplayPattern(int zoneType, Locale locale)
	{
		try {
			return remoteInfo.getDisplayPattern(zoneType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getDisplayPattern(String type, int zoneType, Locale locale)
	{
		try {
			return remoteInfo.getDisplayPattern(type, zoneType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDisplayPattern(String rptName,
			String zone, String componentName, String instName,
			String dataType, String fmt, Locale locale) throws JRScheduleException
	{
		try {
			return remoteInfo.getDisplayPattern(rptName, zone, componentName, instName, dataType, fmt, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	public String getInputPattern(int zoneType, Locale locale)
	{
		try {
			return remoteInfo.getInputPattern(zoneType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getInputPattern(String type, int zoneType, Locale locale) {
		try {
			return remoteInfo.getInputPattern(type, zoneType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getInputPattern(String rptName, String zone,
			String componentName, String instName, String dataType,
			String fmt, Locale locale) throws JRScheduleException {
		try {
			return remoteInfo.getInputPattern(rptName, zone, componentName, instName, dataType, fmt, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Setters report nothing on a transport failure. After a RemoteException the pattern may or
	 * may not have been stored on the server, and the caller cannot tell which.
	 */
	public void setDisplayPattern(int componentType, String pattern,
			Locale locale)
	{
		try
		{
			remoteInfo.setDisplayPattern(componentType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setDisplayPattern(String type, int componentType,
			String pattern, Locale locale)
	{
		try
		{
			remoteInfo.setDisplayPattern(type, componentType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setDisplayPattern(String rptName, String zone,
			String componentName, String pattern, String dataType,
			String instName, String strPattern, Locale locale) throws JRScheduleException
	{
		try {
			remoteInfo.setDisplayPattern(rptName, zone, componentName, pattern, dataType, instName, strPattern, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setInputPattern(int componentType, String pattern,
			Locale locale) {
		try
		{
			remoteInfo.setInputPattern(componentType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setInputPattern(String type, int componentType,
			String pattern, Locale locale) {
		try
		{
			remoteInfo.setInputPattern(type, componentType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setInputPattern(String rptName, String zone,
			String componentName, String pattern, String dataType,
			String instName, String strPattern, Locale locale)
			throws JRScheduleException {
		try
		{
			remoteInfo.setInputPattern(rptName, zone, componentName, pattern, dataType, instName, strPattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * ParseException and JRScheduleException from the remote side reach the caller. Only the
	 * RemoteException path collapses to null.
	 */
	public String getDisplayValueByReal(String rptName, String zone,
			String type, String dimension, String dataType, String sDisplay,
			String selectedRealValue, String sInput, Locale locale,
			boolean isSummaryFilter) throws ParseException,
			JRScheduleException {
		try {
			return remoteInfo.getDisplayValueByReal(rptName, zone, type, dimension, dataType,
					sDisplay, selectedRealValue, sInput, locale, isSummaryFilter);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getDisplayAndRealValueByInpput(String rptName,
			String zone, String type, String dimension, String dataType,
			String frmTp, String sDisplay, String sInput, String sPattern,
			Locale locale, boolean isSumFilter, boolean isEditable) throws ParseException,
			JRScheduleException {
		try {
			return remoteInfo.getDisplayAndRealValueByInpput(rptName, zone, type, dimension, dataType,
					frmTp, sDisplay, sInput, sPattern, locale, isSumFilter, isEditable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String[] getResetComponents(String strXPath, String rptName) {
		try {
			return remoteInfo.getResetComponents(strXPath, rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getTopNCompName(String zone, String rptName, String filterString, String displayName) {
		try {
			return remoteInfo.getTopNCompName(zone, rptName, filterString, displayName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * A transport failure returns 0. Callers cannot separate this from a genuine type value of 0,
	 * if the server uses one.
	 */
	public int getTopNType(String zone, String filterString, String filterString2, String filterString3) {
		try {
			return remoteInfo.getTopNType(zone, filterString, filterString2, filterString3);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// The 0 fallback applies only when the call fails. It does not stand for any particular
		// TopN type.
		return 0;
	}
	
	public String[] getBusinessCubeNames(String strPath, String rptName) {
		try {
			return remoteInfo.getBusinessCubeNames(strPath,rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getComponentTypeByInstName(String rptName, String dsName,
			String componentName, String instName) throws JRScheduleException {
		try {
			return remoteInfo.getComponentTypeByInstName( rptName,  dsName,
					 componentName,  instName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getCrossTabDimensionInstName(String rptName, String dsName,
			String componentName, String instName) throws JRScheduleException {
		try {
			return remoteInfo.getCrossTabDimensionInstName( rptName,  dsName,
					 componentName,  instName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getDetailReportDataSourceNames(String rptName, String componentName, String componentInstName, String type) {
		try {
			return remoteInfo.getDetailReportDataSourceNames(rptName, componentName, componentInstName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getDisplayNameByInstName(String rptName, String dsName,
			String componentName, String instName) throws JRScheduleException {
		try {
			return remoteInfo.getDisplayNameByInstName(rptName, dsName,
					 componentName, instName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Null on failure. Callers cannot tell it apart from a server reply that has no filter
	 * conditions.
	 */
	public Vector getFilterConditions(String zone, String dataSetName,
			String componentName, String dimension, String filePath, boolean isDetailReport)
	{
		try {
			return remoteInfo.getFilterConditions(zone, dataSetName, componentName, dimension, filePath, isDetailReport);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getLinkPathInfo(String rptName, String zone,
			String dimension)
	{
		try {
			return remoteInfo.getLinkPathInfo( rptName,  zone,
					 dimension);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * Returns the remote two-dimensional array as received, or null if the call failed.
	 */
	public String[][] getSortConditions(String rptName,
			String strXPath, String strType, String filePath, String dimension) {
		try {
			return remoteInfo.getSortConditions( rptName,
					 strXPath,  strType,  filePath,  dimension);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	public String[][] getColNamesForConditionFormat(String rptName,
			String dsName, String filePath, String dimension)
			throws JRScheduleException {
		try {
			return remoteInfo.getColNamesForConditionFormat(rptName, dsName,
					filePath, dimension);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
}
