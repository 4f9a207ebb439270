/*
 * Adapts a RemoteDHTMLDataInfo so it can be used wherever a DHTMLDataInfo is expected. Each call
 * is passed straight through to the remote object with its arguments unchanged. Every method has
 * the same shape: call the single delegate held in remoteInfo, and on RemoteException log it
 * through ServiceLogger and return a fallback instead of rethrowing. The fallback is null for
 * object and array results, 0 for int results, and nothing for the setters, so callers must treat
 * those values as a possible failure. Apart from the delegate reference no state is kept, and the
 * methods need no particular call order.
 */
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
 * Each method catches only RemoteException. Anything else the delegate throws, including the
 * declared JRScheduleException, ParseException or Exception, reaches the caller unchanged.
 */
public class JRDHTMLDataInfo implements DHTMLDataInfo{
	/**
	 * The sole delegate for every method. It is set once by the constructor and never reassigned
	 * afterwards.
	 */
	private RemoteDHTMLDataInfo remoteInfo = null;
	/**
	 * There is no null check here. A null argument surfaces as a NullPointerException on the first
	 * method call, and the catch blocks below do not handle that exception.
	 */
	public JRDHTMLDataInfo(RemoteDHTMLDataInfo regRmtInfo) {
		remoteInfo = regRmtInfo;
	}
	/**
	 * Returns null when the remote call fails, so a caller cannot tell a transport failure from a
	 * remote answer that was itself null.
	 */
	public String[] getSortDataSets(String rptSetId, String rptName,
			String engineKey) {
		try {
			return remoteInfo.getSortDataSets(rptSetId, rptName, engineKey);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Follows the same pass-through as getSortDataSets. A JRScheduleException from the delegate is
	 * not caught and propagates to the caller.
	 */
	public String[] getSortComponents(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException {
		try {
			return remoteInfo.getSortComponents(rptSetId, rptName, engineKey);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * The alphabetic flag is forwarded untouched, so any ordering of the returned rows is decided
	 * by the delegate.
	 */
	public String[][] getSortColumns(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, boolean alphabetic)
			throws JRScheduleException {
		try
		{
			return remoteInfo.getSortColumns(sessionId, rptSetId, rptName, engineKey, compName, alphabetic);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * The filter lookups mirror the sort lookups above, and each falls back to null on
	 * RemoteException.
	 */
	public String[] getFilterDataSets(String rptSetId, String rptName,
			String engineKey) {
		try {
			return remoteInfo.getFilterDataSets(rptSetId, rptName, engineKey);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getFilterComponents(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException {
		try {
			return remoteInfo.getFilterComponents(rptSetId, rptName, engineKey);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * aggregationOnly is forwarded as given. On failure the result is null rather than an empty
	 * array, so callers iterating it must check for null first.
	 */
	public String[][] getFilterColumns(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, boolean aggregationOnly) throws JRScheduleException  {
		try
		{
			return remoteInfo.getFilterColumns(sessionId, rptSetId, rptName, engineKey, compName, aggregationOnly);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * start and count are passed on without any range check, so validating them is left to the
	 * delegate.
	 */
	public int getDatasetColumnValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String dataSetName,
			String columnName, int start, int count, List result) {
		try
		{
			return remoteInfo.getDatasetColumnValues(sessionId, rptSetId, rptName, engineKey, dataSetName, columnName, start, count, result);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// A failed call returns 0, which looks the same as a successful lookup that found no
		// values. The caller's result may also have been left unfilled by the failure.
		return 0;
	}
	/**
	 * Works like getDatasetColumnValues but is keyed by component name instead of data set name. A
	 * failed call likewise yields 0.
	 */
	public int getComponentColumnValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, int start, int count, List result) {
		try
		{
			return remoteInfo.getComponentColumnValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, result);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * displayPattern and locale reach the delegate unchanged. On RemoteException the method
	 * returns 0, the same as its two column-value siblings.
	 */
	public int getDatasetDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey, String dataSetName, String columnName, int start,
    		int count, List result, String displayPattern, Locale locale)
	{
		try
		{
			return remoteInfo.getDatasetDisplayAndRealValues(sessionId, rptSetId, rptName, engineKey, dataSetName, columnName, start, count, result, displayPattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * The method declares throws Exception, yet a RemoteException is still swallowed here and
	 * turned into null. Only other exceptions escape to the caller.
	 */
	public String getDataSetName(String sessionId, String rptSetId, String rptName, String engineKey, String blName) throws Exception
	{
		try {
			return remoteInfo.getDataSetName(sessionId, rptSetId, rptName, engineKey, blName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Unlike most lookups here, this one takes no sessionId or engineKey. Report set, report, data
	 * set and rsName alone identify the target.
	 */
	public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName,
				String dataSetName, String rsName) throws Exception
	{
		try
		{
			return remoteInfo.getAllAvailableBLColNamesForRsd(rptSetId, rptName, dataSetName, rsName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Returns a list instead of filling one supplied by the caller. It yields null on failure, so
	 * callers must null-check it before iterating.
	 */
	public List getComponentDisplayAndRealValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, int start, int count, String displayPattern, Locale locale, boolean includeNull)
	{
		try
		{
			return remoteInfo.getComponentDisplayAndRealValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, displayPattern, locale,includeNull);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Yields null when the remote call fails, so chart-rendering callers need a path for a missing
	 * definition.
	 */
	public ChartDefinition getChartDefinition(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName) {
		try
		{
			return remoteInfo.getChartDefinition(sessionId, rptSetId, rptName, engineKey, compName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns the delegate's Vector as is, or null on RemoteException.
	 */
	public Vector getChartGroupInfo(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName) {
		try
		{
			return remoteInfo.getChartGroupInfo(sessionId, rptSetId, rptName, engineKey, compName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * instName and columnName are forwarded unchanged, and null signals either a failure or a null
	 * remote answer.
	 */
	public String getFilterableElement(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String instName, String columnName) {
		try
		{
			return remoteInfo.getFilterableElement(sessionId, rptSetId, rptName, engineKey, instName, columnName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Uses the same key set as getChartDefinition but returns a Map from the delegate, or null on
	 * failure.
	 */
	public Map getChartDefinitionInfo(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName)
	{
		try
		{
			return remoteInfo.getChartDefinitionInfo(sessionId, rptSetId, rptName, engineKey, compName);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * This is the first of four getDisplayPattern overloads and resolves the pattern by component
	 * column with a byBLName flag. The others key by SQL type, by scope plus SQL type, or by
	 * column without the flag.
	 */
	public String getDisplayPattern(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName, String columnName, boolean byBLName, Locale locale)
			throws JRScheduleException {
		try {
			return remoteInfo.getDisplayPattern(sessionId, rptSetId, rptName, engineKey,compName, columnName,byBLName, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Serves as the input-side counterpart of the byBLName display-pattern lookup, with the same
	 * null fallback.
	 */
	public String getInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, boolean byBLName, Locale locale) throws JRScheduleException {
		try {
			return remoteInfo.getInputPattern(sessionId, rptSetId, rptName, engineKey, compName,
					columnName, byBLName, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * sqlType is handed over as a raw int with no check that it names a known type.
	 */
	public String getDisplayPattern(int sqlType, Locale locale)
	{
		try {
			return remoteInfo.getDisplayPattern(sqlType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * scope is forwarded untouched, so choosing between scoped and unscoped patterns is up to the
	 * delegate.
	 */
	public String getDisplayPattern(String scope, int sqlType, Locale locale)
	{
		try {
			return remoteInfo.getDisplayPattern(scope, sqlType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDisplayPattern(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName, String columnName, Locale locale) throws JRScheduleException
	{
		try {
			return remoteInfo.getDisplayPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * Like the other pattern getters, it returns null on failure, so callers cannot tell a failed
	 * call from a type that has no pattern.
	 */
	public String getInputPattern(int sqlType, Locale locale)
	{
		try {
			return remoteInfo.getInputPattern(sqlType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getInputPattern(String scope, int sqlType, Locale locale) {
		try {
			return remoteInfo.getInputPattern(scope, sqlType, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, Locale locale) throws JRScheduleException {
		try {
			return remoteInfo.getInputPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Setters return nothing, so a RemoteException leaves the caller with no sign that the pattern
	 * was not stored. Only the log records the failure.
	 */
	public void setDisplayPattern(int sqlType, String pattern,
			Locale locale)
	{
		try
		{
			remoteInfo.setDisplayPattern(sqlType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setDisplayPattern(String scope, int sqlType,
			String pattern, Locale locale)
	{
		try
		{
			remoteInfo.setDisplayPattern(scope, sqlType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A JRScheduleException from the delegate propagates, but a RemoteException is logged and the
	 * method returns normally as if it had succeeded.
	 */
	public void setDisplayPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, String pattern, Locale locale) throws JRScheduleException
	{
		try {
			remoteInfo.setDisplayPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, pattern, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setInputPattern(int sqlType, String pattern,
			Locale locale) {
		try
		{
			remoteInfo.setInputPattern(sqlType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setInputPattern(String scope, int sqlType,
			String pattern, Locale locale) {
		try
		{
			remoteInfo.setInputPattern(scope, sqlType, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Has the same failure handling as the matching setDisplayPattern overload, and a lost update
	 * is visible only in the log.
	 */
	public void setInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, String pattern, Locale locale)
			throws JRScheduleException {
		try
		{
			remoteInfo.setInputPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, pattern, locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A ParseException from converting realValue is not caught here and reaches the caller. Only
	 * transport failures become null.
	 */
	public String getDisplayValueByReal(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			String displayPattern, String realValue, Locale locale,
			boolean byBLName) throws ParseException,
			JRScheduleException {
		try {
			return remoteInfo.getDisplayValueByReal(sessionId, rptSetId, rptName, engineKey, compName,
					columnName, displayPattern, realValue, locale, byBLName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The name must stay spelled exactly as written, because it has to match both the implemented
	 * interface and the delegate method. emptyAsNull is forwarded unchanged.
	 */
	public Vector getDisplayAndRealValueByInpput(String sessionId,
			String rptSetId, String rptName, String engineKey, String compName,
			String columnName, String displayPattern, String inputPattern, String input,
			Locale locale, boolean byBLName, boolean emptyAsNull) throws ParseException,
			JRScheduleException {
		try {
			return remoteInfo.getDisplayAndRealValueByInpput(sessionId, rptSetId, rptName, engineKey, compName,
					columnName, displayPattern, inputPattern, input, locale, byBLName, emptyAsNull);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Takes only the report set and report name, and returns null on RemoteException.
	 */
	public String[] getResetComponents(String rptSetId, String rptName) {
		try {
			return remoteInfo.getResetComponents(rptSetId, rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getTopNCompName(String instName, String sessionId, String rptSetId, String rptName) {
		try {
			return remoteInfo.getTopNCompName(instName, sessionId, rptSetId, rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Returns 0 on failure, which callers cannot distinguish from a remote answer of 0.
	 */
	public int getTopNType(String instName, String sessionId, String rptSetId, String rptName) {
		try {
			return remoteInfo.getTopNType(instName, sessionId, rptSetId, rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * The cube names come straight from the delegate, or null when the call fails.
	 */
	public String[] getBusinessCubeNames(String rptSetId, String rptName) {
		try {
			return remoteInfo.getBusinessCubeNames(rptSetId,rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getComponentTypeByInstName(String rptSetId, String rptName,
			String engineKey, String compName) throws JRScheduleException {
		try {
			return remoteInfo.getComponentTypeByInstName( rptSetId,  rptName,
					 engineKey,  compName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * A JRScheduleException propagates to the caller, while a RemoteException is logged and
	 * becomes null.
	 */
	public String[] getCrossTabDimensionInstName(String rptSetId, String rptName,
			String engineKey, String compName) throws JRScheduleException {
		try {
			return remoteInfo.getCrossTabDimensionInstName( rptSetId,  rptName,
					 engineKey,  compName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String dataSourceName, String queryName) {
		try {
			return remoteInfo.getDetailReportDataSourceNames(rptSetId, rptName, dataSourceName, queryName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getDisplayNameByInstName(String rptSetId, String rptName,
			String engineKey, String instName) throws JRScheduleException {
		try {
			return remoteInfo.getDisplayNameByInstName(rptSetId, rptName,
					 engineKey, instName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * byBLName is passed through, and a failed call yields null rather than an empty Vector.
	 */
	public Vector getFilterConditions(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, boolean byBLName)
	{
		try {
			return remoteInfo.getFilterConditions(sessionId, rptSetId, rptName, engineKey, compName, byBLName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Identifies the report by session, report set and report name only. It returns null on
	 * failure.
	 */
	public List getLinkPathInfo(String sessionId, String rptSetId,
			String rptName)
	{
		try {
			return remoteInfo.getLinkPathInfo( sessionId,  rptSetId,
					 rptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * Returns the delegate's two-dimensional array unchanged, or null when the remote call fails.
	 */
	public String[][] getSortConditions(String sessionId,
			String rptSetId, String rptName, String engineKey, String compName) {
		try {
			return remoteInfo.getSortConditions( sessionId,
					 rptSetId,  rptName,  engineKey,  compName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * The declared JRScheduleException propagates, but a transport failure is logged and yields
	 * null, so callers must handle both outcomes.
	 */
	public String[][] getColNamesForConditionFormat(String rptSetId,
			String rptName, String engineKey, String compName)
			throws JRScheduleException {
		try {
			return remoteInfo.getColNamesForConditionFormat(rptSetId, rptName,
					engineKey, compName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
}
