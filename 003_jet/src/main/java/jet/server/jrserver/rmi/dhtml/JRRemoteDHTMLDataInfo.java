/*
 * Makes a DHTMLDataInfo instance callable over Java RMI. Constructing the wrapper exports it at
 * once on the port from the server's fixed RMI port setting. From then on, each remote method
 * passes its arguments, unchanged and in the same order, to the matching method of the wrapped
 * instance and returns that method's result. The wrapped instance is the only state and is set
 * once, so no call order is needed after construction. Most calls share rptSetId, rptName and
 * engineKey and fall into groups: sort and filter metadata, paged column values, display and input
 * patterns at three levels of scope, chart information and component names.
 */
package jet.server.jrserver.rmi.dhtml;

import chart.ChartDefinition;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLDataInfo;
import jet.web.dhtml.DHTMLDataInfo;

/**
 * Extending UnicastRemoteObject means the superclass constructor exports each new instance, and
 * RMI clients reach it through the methods of RemoteDHTMLDataInfo.
 */
public class JRRemoteDHTMLDataInfo extends UnicastRemoteObject implements
		RemoteDHTMLDataInfo {
	/**
	 * Set once in the constructor and read by every method; a null delegate makes each call throw
	 * NullPointerException.
	 */
	private DHTMLDataInfo delegate = null;

	public JRRemoteDHTMLDataInfo(DHTMLDataInfo delegate) throws RemoteException {
		// CSUtil.parseInt turns the configured fixed-port string into an int, with 0 as its second
		// argument, and UnicastRemoteObject exports on that port. A port of 0 lets the RMI runtime
		// pick any free port. If export fails, this constructor throws RemoteException and no
		// instance is created.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	/**
	 * Sort metadata comes from three methods: data set names and component names keyed by report
	 * and engineKey, then per-component columns from getSortColumns. The filter methods below have
	 * the same shape.
	 */
	public String[] getSortDataSets(String rptSetId, String rptName,
			String engineKey) throws RemoteException {
		return this.delegate.getSortDataSets(rptSetId, rptName, engineKey);
	}

	public String[] getSortComponents(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException, RemoteException {
		return this.delegate.getSortComponents(rptSetId, rptName, engineKey);
	}

	/**
	 * Adds sessionId and compName to the keys above and returns a two-dimensional array; the
	 * alphabetic flag is forwarded untouched, so any ordering it selects is the delegate's.
	 */
	public String[][] getSortColumns(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, boolean alphabetic)
			throws JRScheduleException, RemoteException {
		return this.delegate.getSortColumns(sessionId, rptSetId, rptName,
				engineKey, compName, alphabetic);
	}

	public String[] getFilterDataSets(String rptSetId, String rptName,
			String engineKey) throws RemoteException {
		return this.delegate.getFilterDataSets(rptSetId, rptName, engineKey);
	}

	public String[] getFilterComponents(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException, RemoteException {
		return this.delegate.getFilterComponents(rptSetId, rptName, engineKey);
	}

	/**
	 * Same argument list as getSortColumns, with aggregationOnly in place of alphabetic, forwarded
	 * without interpretation.
	 */
	public String[][] getFilterColumns(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			boolean aggregationOnly) throws JRScheduleException, RemoteException {
		return this.delegate.getFilterColumns(sessionId, rptSetId, rptName,
				engineKey, compName, aggregationOnly);
	}

	/**
	 * start, count and the caller's result list go to the delegate as given, with no range check
	 * here; the int returned is whatever the delegate returns.
	 */
	public int getDatasetColumnValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String dataSetName,
			String columnName, int start, int count, List result)
			throws RemoteException {
		return this.delegate.getDatasetColumnValues(sessionId, rptSetId,
				rptName, engineKey, dataSetName, columnName, start, count, result);
	}

	/**
	 * Same paging arguments as getDatasetColumnValues, but keyed by compName instead of
	 * dataSetName.
	 */
	public int getComponentColumnValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			String columnName, int start, int count, List result)
			throws RemoteException {
		return this.delegate.getComponentColumnValues(sessionId, rptSetId,
				rptName, engineKey, compName, columnName, start, count, result);
	}

	public int getDatasetDisplayAndRealValues(String sessionId, String rptSetId,
			String rptName, String engineKey, String dataSetName,
			String columnName, int start, int count, List result, String displayPattern,
			Locale locale) throws RemoteException {
		return this.delegate.getDatasetDisplayAndRealValues(sessionId,
				rptSetId, rptName, engineKey, dataSetName, columnName, start, count,
				result, displayPattern, locale);
	}

	/**
	 * Declares plain Exception, so any checked exception from the delegate reaches the caller;
	 * because Exception is a superclass of RemoteException, the extra RemoteException clause adds
	 * nothing callers must catch.
	 */
	public String getDataSetName(String sessionId, String rptSetId,
			String rptName, String engineKey, String blName)
			throws Exception, RemoteException {
		return this.delegate.getDataSetName(sessionId, rptSetId, rptName,
				engineKey, blName);
	}

	public String[] getAllAvailableBLColNamesForRsd(String rptSetId,
			String rptName, String dataSetName, String rsName) throws Exception,
			RemoteException {
		return this.delegate.getAllAvailableBLColNamesForRsd(rptSetId,
				rptName, dataSetName, rsName);
	}

	/**
	 * Unlike the dataset variant above, this takes no result list and instead returns the
	 * delegate's List; over RMI that List and every element in it must be serializable for the
	 * reply to be sent.
	 */
	public List getComponentDisplayAndRealValues(String sessionId,
			String rptSetId, String rptName, String engineKey,
			String compName, String columnName, int start, int count,
			String displayPattern, Locale locale, boolean includeNull)
			throws RemoteException {
		return this.delegate.getComponentDisplayAndRealValues(sessionId,
				rptSetId, rptName, engineKey, compName, columnName, start, count,
				displayPattern, locale, includeNull);
	}

	/**
	 * The ChartDefinition crosses the RMI boundary, so it must be Serializable or a remote object,
	 * or the call fails during marshalling.
	 */
	public ChartDefinition getChartDefinition(String sessionId,
			String rptSetId, String rptName, String engineKey, String compName)
			throws RemoteException {
		return this.delegate.getChartDefinition(sessionId, rptSetId, rptName,
				engineKey, compName);
	}

	public Vector getChartGroupInfo(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName)
			throws RemoteException {
		return this.delegate.getChartGroupInfo(sessionId, rptSetId, rptName,
				engineKey, compName);
	}

	public String getFilterableElement(String sessionId, String rptSetId,
			String rptName, String engineKey, String instName, String columnName)
			throws RemoteException {
		return this.delegate.getFilterableElement(sessionId, rptSetId,
				rptName, engineKey, instName, columnName);
	}

	public Map getChartDefinitionInfo(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName) throws RemoteException {
		return this.delegate.getChartDefinitionInfo(sessionId, rptSetId,
				rptName, engineKey, compName);
	}

	/**
	 * Each column-level pattern getter has two overloads: this eight-argument form with byBLName,
	 * and a seven-argument form below without it. Java picks by argument count, and each reaches
	 * the delegate overload of the same shape.
	 */
	public String getDisplayPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			boolean byBLName, Locale locale) throws JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, byBLName, locale);
	}

	public String getInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			boolean byBLName, Locale locale) throws JRScheduleException,
			RemoteException {
		return this.delegate.getInputPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, byBLName, locale);
	}

	/**
	 * The overloads keyed by sqlType (and scope) go to the delegate with only those and the
	 * locale.
	 */
	public String getDisplayPattern(int sqlType, Locale locale)
			throws RemoteException {
		return this.delegate.getDisplayPattern(sqlType, locale);
	}

	/**
	 * Together with the int-only and per-column forms, this gives three levels at which a pattern
	 * is read, and the setters below mirror all three.
	 */
	public String getDisplayPattern(String scope, int sqlType, Locale locale)
			throws RemoteException {
		return this.delegate.getDisplayPattern(scope, sqlType, locale);
	}

	public String getDisplayPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			Locale locale) throws JRScheduleException, RemoteException {
		return this.delegate.getDisplayPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, locale);
	}

	public String getInputPattern(int sqlType, Locale locale)
			throws RemoteException {
		return this.delegate.getInputPattern(sqlType, locale);
	}

	public String getInputPattern(String scope, int sqlType, Locale locale)
			throws RemoteException {
		return this.delegate.getInputPattern(scope, sqlType, locale);
	}

	public String getInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			Locale locale) throws JRScheduleException, RemoteException {
		return this.delegate.getInputPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, locale);
	}

	/**
	 * Setter keyed only by sqlType. Any caller holding this remote reference reaches the delegate's
	 * setter directly.
	 */
	public void setDisplayPattern(int sqlType, String pattern, Locale locale)
			throws RemoteException {
		this.delegate.setDisplayPattern(sqlType, pattern, locale);
	}

	/**
	 * Each setter uses the same key as a matching getter: sqlType alone; scope and sqlType; or the
	 * full session, report, component and column path. None returns a value.
	 */
	public void setDisplayPattern(String scope, int sqlType, String pattern,
			Locale locale) throws RemoteException {
		this.delegate.setDisplayPattern(scope, sqlType, pattern, locale);
	}

	/**
	 * Among the setters, only the per-column ones declare JRScheduleException, matching their
	 * getters.
	 */
	public void setDisplayPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			String pattern, Locale locale) throws JRScheduleException,
			RemoteException {
		this.delegate.setDisplayPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, pattern, locale);
	}

	public void setInputPattern(int sqlType, String pattern, Locale locale)
			throws RemoteException {
		this.delegate.setInputPattern(sqlType, pattern, locale);
	}

	public void setInputPattern(String scope, int sqlType, String pattern,
			Locale locale) throws RemoteException {
		this.delegate.setInputPattern(scope, sqlType, pattern, locale);
	}

	public void setInputPattern(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			String pattern, Locale locale) throws JRScheduleException,
			RemoteException {
		this.delegate.setInputPattern(sessionId, rptSetId, rptName,
				engineKey, compName, columnName, pattern, locale);
	}

	/**
	 * ParseException and JRScheduleException from the delegate reach the caller. Arguments are
	 * positional, so compName, columnName, displayPattern and realValue must be supplied in this
	 * order; being all Strings, a swap still compiles.
	 */
	public String getDisplayValueByReal(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName, String columnName,
			String displayPattern, String realValue, Locale locale,
			boolean byBLName) throws ParseException, JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayValueByReal(sessionId, rptSetId,
				rptName, engineKey, compName, columnName, displayPattern,
				realValue, locale, byBLName);
	}

	/**
	 * Nine Strings in a row, from sessionId to input, are forwarded positionally, so transposed
	 * arguments compile and reach the delegate unnoticed; byBLName and emptyAsNull are passed on
	 * as given.
	 */
	public Vector getDisplayAndRealValueByInpput(String sessionId,
			String rptSetId, String rptName, String engineKey, String compName,
			String columnName, String displayPattern, String inputPattern,
			String input, Locale locale, boolean byBLName,
			boolean emptyAsNull) throws ParseException, JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayAndRealValueByInpput(sessionId,
				rptSetId, rptName, engineKey, compName, columnName, displayPattern,
				inputPattern, input, locale, byBLName, emptyAsNull);
	}

	/**
	 * Takes only rptSetId and rptName, with no sessionId.
	 */
	public String[] getResetComponents(String rptSetId, String rptName)
			throws RemoteException {
		return this.delegate.getResetComponents(rptSetId, rptName);
	}

	/**
	 * Here instName comes first and sessionId second, unlike getSortColumns and similar methods
	 * that start with sessionId; getTopNType below uses the same order.
	 */
	public String getTopNCompName(String instName, String sessionId,
			String rptSetId, String rptName) throws RemoteException {
		return this.delegate.getTopNCompName(instName, sessionId, rptSetId,
				rptName);
	}

	public int getTopNType(String instName, String sessionId, String rptSetId,
			String rptName) throws RemoteException {
		return this.delegate.getTopNType(instName, sessionId, rptSetId,
				rptName);
	}

	/**
	 * Like getResetComponents, takes no sessionId.
	 */
	public String[] getBusinessCubeNames(String rptSetId, String rptName)
			throws RemoteException {
		return this.delegate.getBusinessCubeNames(rptSetId, rptName);
	}

	public String getComponentTypeByInstName(String rptSetId,
			String rptName, String engineKey, String compName)
			throws JRScheduleException, RemoteException {
		return this.delegate.getComponentTypeByInstName(rptSetId,
				rptName, engineKey, compName);
	}

	public String[] getCrossTabDimensionInstName(String rptSetId,
			String rptName, String engineKey, String compName)
			throws RemoteException, JRScheduleException {
		return this.delegate.getCrossTabDimensionInstName(rptSetId,
				rptName, engineKey, compName);
	}

	public String[] getDetailReportDataSourceNames(String rptSetId,
			String rptName, String dataSourceName, String queryName)
			throws RemoteException {
		return this.delegate.getDetailReportDataSourceNames(rptSetId,
				rptName, dataSourceName, queryName);
	}

	public String getDisplayNameByInstName(String rptSetId,
			String rptName, String engineKey, String instName)
			throws JRScheduleException, RemoteException {
		return this.delegate.getDisplayNameByInstName(rptSetId, rptName,
				engineKey, instName);
	}

	public Vector getFilterConditions(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName,
			boolean byBLName) throws RemoteException {
		return this.delegate.getFilterConditions(sessionId, rptSetId, rptName,
				engineKey, compName, byBLName);
	}

	/**
	 * The only call here taking exactly sessionId, rptSetId and rptName, with no engineKey or
	 * component.
	 */
	public List getLinkPathInfo(String sessionId, String rptSetId,
			String rptName) throws RemoteException {
		return this.delegate.getLinkPathInfo(sessionId, rptSetId, rptName);
	}

	public String[][] getSortConditions(String sessionId, String rptSetId,
			String rptName, String engineKey, String compName)
			throws RemoteException {
		return this.delegate.getSortConditions(sessionId, rptSetId, rptName,
				engineKey, compName);
	}

	/**
	 * Takes no sessionId, unlike getSortConditions just above, and lets JRScheduleException from
	 * the delegate through.
	 */
	public String[][] getColNamesForConditionFormat(String rptSetId,
			String rptName, String engineKey, String compName)
			throws RemoteException, JRScheduleException {
		return this.delegate.getColNamesForConditionFormat(rptSetId,
				rptName, engineKey, compName);
	}
}
