package jet.server.intf.dhtml;

import chart.ChartDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Remote view over a report's DHTML data, used for sorting, filtering, charts and value patterns;
 * each call names the session, report set, report and engine key so the server can resolve
 * that report's state.
 */
public interface RemoteDHTMLDataInfo extends Remote {
    public String[] getSortDataSets(String rptSetId, String rptName,String engineKey) throws RemoteException;
	public String[] getSortComponents(String rptSetId, String rptName,String engineKey) throws JRScheduleException,RemoteException;
    /**
     * Each inner array describes one sortable column of the named component or data set.
     */
    public String[][] getSortColumns(String sessionId, String rptSetId,String rptName, String engineKey, String compName, boolean alphabetic)
            throws  JRScheduleException,RemoteException;
    public String[] getFilterDataSets(String rptSetId, String rptName,String engineKey) throws RemoteException;
    public String[] getFilterComponents(String rptSetId, String rptName,String engineKey) throws JRScheduleException,RemoteException;
    public String[][] getFilterColumns(String sessionId, String rptSetId,String rptName, String engineKey, String compName, boolean aggregationOnly)
            throws JRScheduleException,RemoteException;
    /**
     * Fills the caller's result list with up to count values starting at start and
     * returns an int count. Over RMI the list argument is serialized, so a remote caller does not
     * see what is added to it.
     */
    public int getDatasetColumnValues(String sessionId, String rptSetId,String rptName, String engineKey, String dataSetName,
            String columnName, int start, int count, List result) throws RemoteException;
    /**
     * Same paging contract as getDatasetColumnValues, but the values are read through the named
     * component rather than the data set alone.
     */
    public int getComponentColumnValues(String sessionId, String rptSetId,String rptName, String engineKey, String compName,
            String columnName, int start, int count, List result)throws RemoteException;
    /**
     * Pairs each real value with its display form under the given displayPattern and locale.
     */
    public int getDatasetDisplayAndRealValues(String sessionId, String rptSetId,String rptName,
			String engineKey, String dataSetName, String columnName,
			int start, int count, List result, String displayPattern, Locale locale)throws RemoteException;
	public String getDataSetName(String sessionId,String rptSetId,String rptName,String engineKey,String blName) throws Exception,RemoteException;
    public String[] getAllAvailableBLColNamesForRsd( String rptSetId,String rptName,String dataSetName,String rsName) throws Exception,RemoteException;
	/**
	 * Unlike the dataset variant, this returns the value pairs as a List instead of filling a
	 * passed-in list.
	 */
	public List getComponentDisplayAndRealValues(String sessionId, String rptSetId,String rptName,
			String engineKey, String compName, String columnName,
			int start, int count, String displayPattern, Locale locale, boolean includeNull)throws RemoteException;

	/**
	 * compName names the component whose chart definition is wanted.
	 */
	public ChartDefinition getChartDefinition(String sessionId, String rptSetId,String rptName, String engineKey,String compName)throws RemoteException;

    public Vector getChartGroupInfo(String sessionId, String rptSetId,String rptName, String engineKey,String compName)throws RemoteException;

	public String getFilterableElement(String sessionId, String rptSetId,String rptName, String engineKey,String instName,String columnName)throws RemoteException;
    public Map getChartDefinitionInfo(String sessionId,String rptSetId,String rptName,String engineKey,String compName)throws RemoteException;

    /**
     * Both the display and input pattern lookups throw JRScheduleException when the component or
     * column cannot be resolved against the report.
     */
    public String getDisplayPattern(String sessionId, String rptSetId,String rptName, String engineKey, String compName,
            String columnName, boolean byBLName,Locale locale) throws JRScheduleException,RemoteException;
    public String getInputPattern(String sessionId, String rptSetId,String rptName, String engineKey, String compName,
            String columnName, boolean byBLName,Locale locale) throws JRScheduleException,RemoteException;

    /**
     * The overloads keyed only by sqlType, or by scope plus sqlType, read patterns per
     * column type instead of per component column.
     */
    public String getDisplayPattern(int sqlType,Locale locale) throws RemoteException;
    public String getDisplayPattern(String scope,int sqlType,Locale locale) throws RemoteException;
    public String getDisplayPattern(String sessionId, String rptSetId,String rptName, String engineKey,
            String compName, String columnName, Locale locale) throws JRScheduleException,RemoteException;
    public String getInputPattern(int sqlType,Locale locale) throws RemoteException;
    public String getInputPattern(String scope,int sqlType,Locale locale) throws RemoteException;
    public String getInputPattern(String sessionId, String rptSetId,String rptName, String engineKey,
            String compName, String columnName, Locale locale) throws JRScheduleException,RemoteException;
    /**
     * The setters mirror the getters, so a pattern written with one overload should be read back
     * with the overload that has the same key shape.
     */
    public void setDisplayPattern(int sqlType,String pattern,Locale locale) throws RemoteException;

    public void setDisplayPattern(String scope,int sqlType,String pattern,Locale locale) throws RemoteException;
    public void setDisplayPattern(String sessionId, String rptSetId,String rptName, String engineKey,
            String compName, String columnName, String pattern, Locale locale) throws JRScheduleException,RemoteException;
    public void setInputPattern(int sqlType,String pattern,Locale locale) throws RemoteException;
    public void setInputPattern(String scope,int sqlType,String pattern,Locale locale) throws RemoteException;
    public void setInputPattern(String sessionId, String rptSetId,String rptName, String engineKey,
            String compName, String columnName, String pattern,Locale locale) throws JRScheduleException,RemoteException;
    /**
     * Turns a real value into its display form and throws ParseException when the value does not
     * match the pattern.
     */
    public String getDisplayValueByReal(String sessionId, String rptSetId,String rptName, String engineKey, String compName,
            String columnName, String displayPattern, String realValue, Locale locale,
            boolean byBLName) throws ParseException, JRScheduleException,RemoteException;
    /**
     * Goes the other way, from typed input to display and real values.
     */
    public Vector getDisplayAndRealValueByInpput(String sessionId, String rptSetId,String rptName, String engineKey, String compName,
            String columnName, String displayPattern, String inputPattern, String input, Locale locale,
            boolean byBLName,boolean emptyAsNull) throws ParseException, JRScheduleException,RemoteException;
    // dhtml topn
    public String[] getResetComponents(String rptSetId,String rptName) throws RemoteException;
    public int getTopNType(String instName, String sessionId,String rptSetId,String rptName) throws RemoteException;

    public String getTopNCompName(String instName,String sessionId,String rptSetId,String rptName) throws RemoteException;

    /**
     * 获取打开指定报表的所有BusinessCube名称
     * @param rptSetId String
     * @param rptName String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getBusinessCubeNames(String rptSetId, String rptName) throws RemoteException;
    /**
     * 指定报表的instname获取ComponentType
     * @param rptSetId String
     * @param rptName String
     * @param engineKey String
     * @param compName String
     * @return String
     * @throws JRScheduleException
     * @throws RemoteException
     */
    public String getComponentTypeByInstName(String rptSetId,String rptName,
            String engineKey,String compName)throws JRScheduleException, RemoteException;
    /**
     * 获取指定报表指定CrossTab中的Dimension的以Internal值放入数组返回
     * @param rptSetId String
     * @param rptName String
     * @param engineKey String
     * @param compName String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getCrossTabDimensionInstName(String rptSetId,
                                                 String rptName, String engineKey,
                                                 String compName) throws
            RemoteException, JRScheduleException;
    /**
     * 获取一个子报表所有可用的Datasource（某个modelType）
     * @param rptSetId String
     * @param rptName String
     * @param dataSourceName String
     * @param queryName String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getDetailReportDataSourceNames(String rptSetId,
                                                   String rptName,
                                                   String dataSourceName,
                                                   String queryName) throws
            RemoteException;
    /**
     * 获取指定Component的DisplayName
     * @param rptSetId String
     * @param rptName String
     * @param engineKey String
     * @param instName String
     * @return String
     * @throws JRScheduleException
     * @throws RemoteException
     */
    public String getDisplayNameByInstName(String rptSetId, String rptName,
                                           String engineKey, String instName) throws
            JRScheduleException, RemoteException;
        /**
         * Returns the filter conditions currently set on the component compName.
         */
        public Vector getFilterConditions(String sessionId, String rptSetId,String rptName, String engineKey,String compName,boolean byBLName)throws RemoteException;
        public List getLinkPathInfo(String sessionId,String rptSetId,String rptName)throws RemoteException;
        /**
         * Returns the current sort conditions as rows of strings, one row per condition.
         */
        public String[][] getSortConditions(String sessionId, String rptSetId,String rptName, String engineKey,String compName)throws RemoteException;
        /**
         * Lists the column names that conditional formatting on the named component can refer to.
         */
        public String[][] getColNamesForConditionFormat(String rptSetId, String rptName,String engineKey, String compName)throws RemoteException, JRScheduleException;
}
