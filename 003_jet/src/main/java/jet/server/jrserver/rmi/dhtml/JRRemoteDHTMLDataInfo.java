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
 * Exports a DHTMLDataInfo over RMI. Every remote method hands its arguments to the wrapped
 * delegate unchanged and returns its result as is, so behaviour, validation and results all come
 * from the delegate. This class adds only the RMI export and the RemoteException in each
 * signature.
 */
public class JRRemoteDHTMLDataInfo extends UnicastRemoteObject implements
		RemoteDHTMLDataInfo {
	private DHTMLDataInfo delegate = null;

	public JRRemoteDHTMLDataInfo(DHTMLDataInfo delegate) throws RemoteException {
		// Exports this object on the port ServerEnv reports, parsed by CSUtil.parseInt with 0 as
		// the fallback. Port 0 lets RMI pick any free port, so a missing or unparsable setting
		// still exports the object but on a port that changes between runs. Export happens in the
		// superclass constructor, before the delegate is assigned.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// The delegate is never checked for null. A null passed here only surfaces later, as an
		// exception on the first remote call.
		this.delegate = delegate;
	}

	public String[] getSortDataSets(String clientAddress, String user,
			String password) throws RemoteException {
		return this.delegate.getSortDataSets(clientAddress, user, password);
	}

	public String[] getSortComponents(String clientAddress, String user,
			String password) throws JRScheduleException, RemoteException {
		return this.delegate.getSortComponents(clientAddress, user, password);
	}

	public String[][] getSortColumns(String clientAddress, String user,
			String password, String name, String componentType, boolean isSqlDs)
			throws JRScheduleException, RemoteException {
		return this.delegate.getSortColumns(clientAddress, user, password,
				name, componentType, isSqlDs);
	}

	public String[] getFilterDataSets(String clientAddress, String user,
			String password) throws RemoteException {
		return this.delegate.getFilterDataSets(clientAddress, user, password);
	}

	public String[] getFilterComponents(String clientAddress, String user,
			String password) throws JRScheduleException, RemoteException {
		return this.delegate.getFilterComponents(clientAddress, user, password);
	}

	public String[][] getFilterColumns(String clientAddress, String user,
			String password, String componentName, String dataSetName,
			boolean isSqlDs) throws JRScheduleException, RemoteException {
		return this.delegate.getFilterColumns(clientAddress, user, password,
				componentName, dataSetName, isSqlDs);
	}

	/**
	 * The result list is a parameter, so over RMI the server fills a deserialized copy and the
	 * caller's list is left unchanged. Only the returned int reaches the client.
	 */
	public int getDatasetColumnValues(String clientAddress, String user,
			String password, String dataSetName, String columnName,
			String filter, int start, int size, List result)
			throws RemoteException {
		return this.delegate.getDatasetColumnValues(clientAddress, user,
				password, dataSetName, columnName, filter, start, size, result);
	}

	/**
	 * Same as getDatasetColumnValues: entries added to result stay on the server side of the call,
	 * and only the int return value goes back.
	 */
	public int getComponentColumnValues(String clientAddress, String user,
			String password, String dataSetName, String columnName,
			String filter, int start, int size, List result)
			throws RemoteException {
		return this.delegate.getComponentColumnValues(clientAddress, user,
				password, dataSetName, columnName, filter, start, size, result);
	}

	/**
	 * Like the other paged value lookups, filling result has no effect on the remote caller's
	 * list. Only the int return value crosses back.
	 */
	public int getDatasetDisplayAndRealValues(String clientAddress, String user,
			String password, String dataSetName, String columnName,
			String filter, int start, int size, List result, String elementName,
			Locale locale) throws RemoteException {
		return this.delegate.getDatasetDisplayAndRealValues(clientAddress,
				user, password, dataSetName, columnName, filter, start, size,
				result, elementName, locale);
	}

	/**
	 * Declares both Exception and RemoteException, so callers must handle the broad Exception
	 * whatever the delegate throws.
	 */
	public String getDataSetName(String clientAddress, String user,
			String password, String dataSetName, String blTypeName)
			throws Exception, RemoteException {
		return this.delegate.getDataSetName(clientAddress, user, password,
				dataSetName, blTypeName);
	}

	public String[] getAllAvailableBLColNamesForRsd(String clientAddress,
			String user, String password, String dataSetName) throws Exception,
			RemoteException {
		return this.delegate.getAllAvailableBLColNamesForRsd(clientAddress,
				user, password, dataSetName);
	}

	/**
	 * Unlike the dataset variant, this overload returns the values as a List. This is the form
	 * whose contents actually reach a remote caller.
	 */
	public List getComponentDisplayAndRealValues(String clientAddress,
			String user, String password, String dataSetName,
			String columnName, String filter, int start, int size,
			String elementName, Locale locale, boolean isSqlDs)
			throws RemoteException {
		return this.delegate.getComponentDisplayAndRealValues(clientAddress,
				user, password, dataSetName, columnName, filter, start, size,
				elementName, locale, isSqlDs);
	}

	/**
	 * Here the parameter order is password, then user, unlike the sort and filter methods, which
	 * take user, then password. The call passes them on in the same order, so callers must match
	 * each signature exactly.
	 */
	public ChartDefinition getChartDefinition(String clientAddress,
			String password, String user, String name, String dataSetName)
			throws RemoteException {
		return this.delegate.getChartDefinition(clientAddress, password, user,
				name, dataSetName);
	}

	/**
	 * Takes password before user, like getChartDefinition.
	 */
	public Vector getChartGroupInfo(String clientAddress, String password,
			String user, String groupName, String dataSet)
			throws RemoteException {
		return this.delegate.getChartGroupInfo(clientAddress, password, user,
				groupName, dataSet);
	}

	public String getFilterableElement(String clientAddress, String user,
			String password, String filter, String name, String type)
			throws RemoteException {
		return this.delegate.getFilterableElement(clientAddress, user,
				password, filter, name, type);
	}

	public Map getChartDefinitionInfo(String clientAddress, String password,
			String user, String name, String dataSetName) throws RemoteException {
		return this.delegate.getChartDefinitionInfo(clientAddress, password,
				user, name, dataSetName);
	}

	public String getDisplayPattern(String clientAddress, String user,
			String password, String dataSetName, String columnName, String name,
			boolean isSqlDs, Locale locale) throws JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayPattern(clientAddress, user, password,
				dataSetName, columnName, name, isSqlDs, locale);
	}

	public String getInputPattern(String clientAddress, String user,
			String password, String dataSetName, String columnName, String name,
			boolean isSqlDs, Locale locale) throws JRScheduleException,
			RemoteException {
		return this.delegate.getInputPattern(clientAddress, user, password,
				dataSetName, columnName, name, isSqlDs, locale);
	}

	/**
	 * This overload and the other axis-index pattern methods take no client address or
	 * credentials. They go to the delegate with only the index and locale.
	 */
	public String getDisplayPattern(int rowAxe, Locale locale)
			throws RemoteException {
		return this.delegate.getDisplayPattern(rowAxe, locale);
	}

	public String getDisplayPattern(String colName, int colAxe, Locale locale)
			throws RemoteException {
		return this.delegate.getDisplayPattern(colName, colAxe, locale);
	}

	public String getDisplayPattern(String clientAddress, String user,
			String password, String dataSetName, String colName, String name,
			Locale locale) throws JRScheduleException, RemoteException {
		return this.delegate.getDisplayPattern(clientAddress, user, password,
				dataSetName, colName, name, locale);
	}

	public String getInputPattern(int rowAxe, Locale locale)
			throws RemoteException {
		return this.delegate.getInputPattern(rowAxe, locale);
	}

	public String getInputPattern(String colName, int colAxe, Locale locale)
			throws RemoteException {
		return this.delegate.getInputPattern(colName, colAxe, locale);
	}

	public String getInputPattern(String clientAddress, String user,
			String password, String dataSetName, String colName, String name,
			Locale locale) throws JRScheduleException, RemoteException {
		return this.delegate.getInputPattern(clientAddress, user, password,
				dataSetName, colName, name, locale);
	}

	/**
	 * Setter with no credentials. Any caller holding this remote reference reaches the delegate's
	 * setter directly.
	 */
	public void setDisplayPattern(int rowAxe, String pattern, Locale locale)
			throws RemoteException {
		this.delegate.setDisplayPattern(rowAxe, pattern, locale);
	}

	public void setDisplayPattern(String colName, int colAxe, String pattern,
			Locale locale) throws RemoteException {
		this.delegate.setDisplayPattern(colName, colAxe, pattern, locale);
	}

	public void setDisplayPattern(String clientAddress, String user,
			String password, String dataSetName, String colName, String name,
			String pattern, Locale locale) throws JRScheduleException,
			RemoteException {
		this.delegate.setDisplayPattern(clientAddress, user, password,
				dataSetName, colName, name, pattern, locale);
	}

	public void setInputPattern(int rowAxe, String pattern, Locale locale)
			throws RemoteException {
		this.delegate.setInputPattern(rowAxe, pattern, locale);
	}

	public void setInputPattern(String colName, int colAxe, String pattern,
			Locale locale) throws RemoteException {
		this.delegate.setInputPattern(colName, colAxe, pattern, locale);
	}

	public void setInputPattern(String clientAddress, String user,
			String password, String dataSetName, String colName, String name,
			String pattern, Locale locale) throws JRScheduleException,
			RemoteException {
		this.delegate.setInputPattern(clientAddress, user, password,
				dataSetName, colName, name, pattern, locale);
	}

	/**
	 * isSqlDs is a String here, while other methods take a boolean. It is passed through
	 * untouched.
	 */
	public String getDisplayValueByReal(String clientAddress, String user,
			String password, String dataSetName, String isSqlDs, String colName,
			String elementName, String elementValue, Locale locale,
			boolean isBtValue) throws ParseException, JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayValueByReal(clientAddress, user,
				password, dataSetName, isSqlDs, colName, elementName,
				elementValue, locale, isBtValue);
	}

	/**
	 * The spelling "Inpput" is part of the remote interface and the delegate method name. Renaming
	 * it would break the RemoteDHTMLDataInfo contract.
	 */
	public Vector getDisplayAndRealValueByInpput(String clientAddress,
			String user, String password, String dataSetName, String isSqlDs,
			String colName, String elementName, String elementValue,
			String inputValue, Locale locale, boolean isBtValue,
			boolean strictness) throws ParseException, JRScheduleException,
			RemoteException {
		return this.delegate.getDisplayAndRealValueByInpput(clientAddress,
				user, password, dataSetName, isSqlDs, colName, elementName,
				elementValue, inputValue, locale, isBtValue, strictness);
	}

	/**
	 * Takes only clientAddress and password, with no user.
	 */
	public String[] getResetComponents(String clientAddress, String password)
			throws RemoteException {
		return this.delegate.getResetComponents(clientAddress, password);
	}

	public String getTopNCompName(String clientAddress, String password,
			String user, String componentName) throws RemoteException {
		return this.delegate.getTopNCompName(clientAddress, password, user,
				componentName);
	}

	public int getTopNType(String clientAddress, String password, String user,
			String componentName) throws RemoteException {
		return this.delegate.getTopNType(clientAddress, password, user,
				componentName);
	}

	/**
	 * Like getResetComponents, takes no user argument.
	 */
	public String[] getBusinessCubeNames(String clientAddress, String password)
			throws RemoteException {
		return this.delegate.getBusinessCubeNames(clientAddress, password);
	}

	public String getComponentTypeByInstName(String clientAddress,
			String password, String user, String instanceName)
			throws JRScheduleException, RemoteException {
		return this.delegate.getComponentTypeByInstName(clientAddress,
				password, user, instanceName);
	}

	public String[] getCrossTabDimensionInstName(String clientAddress,
			String password, String user, String instanceName)
			throws RemoteException, JRScheduleException {
		return this.delegate.getCrossTabDimensionInstName(clientAddress,
				password, user, instanceName);
	}

	public String[] getDetailReportDataSourceNames(String clientAddress,
			String password, String user, String instanceName)
			throws RemoteException {
		return this.delegate.getDetailReportDataSourceNames(clientAddress,
				password, user, instanceName);
	}

	public String getDisplayNameByInstName(String clientAddress,
			String password, String user, String instanceName)
			throws JRScheduleException, RemoteException {
		return this.delegate.getDisplayNameByInstName(clientAddress, password,
				user, instanceName);
	}

	public Vector getFilterConditions(String clientAddress, String password,
			String user, String dataSetName, String columnName,
			boolean isPivotTable) throws RemoteException {
		return this.delegate.getFilterConditions(clientAddress, password, user,
				dataSetName, columnName, isPivotTable);
	}

	public List getLinkPathInfo(String clientAddress, String password,
			String user) throws RemoteException {
		return this.delegate.getLinkPathInfo(clientAddress, password, user);
	}

	public String[][] getSortConditions(String clientAddress, String password,
			String user, String dataSetName, String columnName)
			throws RemoteException {
		return this.delegate.getSortConditions(clientAddress, password, user,
				dataSetName, columnName);
	}

	public String[][] getColNamesForConditionFormat(String clientAddress,
			String password, String user, String componentName)
			throws RemoteException, JRScheduleException {
		return this.delegate.getColNamesForConditionFormat(clientAddress,
				password, user, componentName);
	}
}
