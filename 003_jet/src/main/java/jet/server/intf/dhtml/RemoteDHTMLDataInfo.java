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
 * each call names the report file, parameter file and locale so the server can resolve that
 * report's state.
 */
public interface RemoteDHTMLDataInfo extends Remote {
    public String[] getSortDataSets(String fileName, String paramFile,String locale) throws RemoteException;
	public String[] getSortComponents(String fileName, String paramFile,String locale) throws JRScheduleException,RemoteException;
    /**
     * Each inner array describes one sortable column of the named component or data set;
     * isAllDataSource widens the lookup beyond the single data set.
     */
    public String[][] getSortColumns(String fileName, String paramFile,String locale, String componentName, String dataSetName, boolean isAllDataSource)
            throws  JRScheduleException,RemoteException;
    public String[] getFilterDataSets(String fileName, String paramFile,String locale) throws RemoteException;
    public String[] getFilterComponents(String fileName, String paramFile,String locale) throws JRScheduleException,RemoteException;
    public String[][] getFilterColumns(String fileName, String paramFile,String locale, String componentName, String dataSetName, boolean isAllDataSource)
            throws JRScheduleException,RemoteException;
    /**
     * Fills the caller's columnValues list with up to maxRows values starting at startRow and
     * returns an int count. Over RMI the list argument is serialized, so a remote caller does not
     * see what is added to it.
     */
    public int getDatasetColumnValues(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, int startRow, int maxRows, List columnValues) throws RemoteException;
    /**
     * Same paging contract as getDatasetColumnValues, but the values are read through the named
     * component rather than the data set alone.
     */
    public int getComponentColumnValues(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, int startRow, int maxRows, List columnValues)throws RemoteException;
    /**
     * Pairs each real value with its display form under the given pattern and currentLocale; the
     * locale string and the Locale object are separate arguments.
     */
    public int getDatasetDisplayAndRealValues(String pageName, String fileName,String locale,
			String paramFile, String dataSetName, String colName,
			int startRow, int maxRows, List columnValues, String pattern, Locale currentLocale)throws RemoteException;
	public String getDataSetName(String pageName,String paramFile,String fileName,String type,String compName) throws Exception,RemoteException;
    public String[] getAllAvailableBLColNamesForRsd( String pageName,String paramFile,String fileName,String dataSetName) throws Exception,RemoteException;
	/**
	 * Unlike the dataset variant, this returns the value pairs as a List instead of filling a
	 * passed-in list.
	 */
	public List getComponentDisplayAndRealValues(String fileName, String pageName,String locale,
			String paramFile, String compName, String colName,
			int startRow, int maxRows, String pattern, Locale currentLocale, boolean isAllDataSources)throws RemoteException;

	/**
	 * filterColumn picks the column whose chart definition is wanted for the named element.
	 */
	public ChartDefinition getChartDefinition(String fileName, String paramFile,String locale, String name,String filterColumn)throws RemoteException;

    public Vector getChartGroupInfo(String fileName, String paramFile,String locale, String name,String filterColumn)throws RemoteException;

	/**
	 * isNamed is passed as a String, not a boolean.
	 */
	public String getFilterableElement(String fileName, String paramFile,String locale, String name,String filterColumn,String isNamed)throws RemoteException;
    public Map getChartDefinitionInfo(String fileName,String paramFile,String locale,String name,String filterColumn)throws RemoteException;

    /**
     * Both the display and input pattern lookups throw JRScheduleException when the component or
     * column cannot be resolved against the report.
     */
    public String getDisplayPattern(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, boolean isAllDataSource,Locale currentLocale) throws JRScheduleException,RemoteException;
    public String getInputPattern(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, boolean isAllDataSource,Locale currentLocale) throws JRScheduleException,RemoteException;

    /**
     * The overloads keyed only by columnType, or by file name plus columnType, read patterns per
     * column type instead of per component column.
     */
    public String getDisplayPattern(int columnType,Locale currentLocale) throws RemoteException;
    public String getDisplayPattern(String fileName,int columnType,Locale currentLocale) throws RemoteException;
    public String getDisplayPattern(String fileName, String paramFile,String locale, String componentName,
            String pattern, String columnName, Locale currentLocale) throws JRScheduleException,RemoteException;
    public String getInputPattern(int columnType,Locale currentLocale) throws RemoteException;
    public String getInputPattern(String fileName,int columnType,Locale currentLocale) throws RemoteException;
    public String getInputPattern(String fileName, String paramFile,String locale, String componentName,
            String pattern, String columnName, Locale currentLocale) throws JRScheduleException,RemoteException;
    /**
     * The setters mirror the getters, so a pattern written with one overload should be read back
     * with the overload that has the same key shape.
     */
    public void setDisplayPattern(int columnType,String pattern,Locale currentLocale) throws RemoteException;

    public void setDisplayPattern(String fileName,int columnType,String pattern,Locale currentLocale) throws RemoteException;
    public void setDisplayPattern(String fileName, String paramFile,String locale, String componentName,
            String pattern, String columnName, String displayPattern, Locale currentLocale) throws JRScheduleException,RemoteException;
    public void setInputPattern(int columnType,String pattern,Locale currentLocale) throws RemoteException;
    public void setInputPattern(String fileName,int columnType,String pattern,Locale currentLocale) throws RemoteException;
    public void setInputPattern(String fileName, String paramFile,String locale, String componentName,
            String pattern, String columnName, String inputPattern,Locale currentLocale) throws JRScheduleException,RemoteException;
    /**
     * Turns a real value into its display form and throws ParseException when the value does not
     * match the pattern.
     */
    public String getDisplayValueByReal(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, String realValue, String pattern, Locale currentLocale,
            boolean isAllDataSource) throws ParseException, JRScheduleException,RemoteException;
    /**
     * Goes the other way, from typed input to display and real values; displayValueSorted tells
     * the server whether the display values are already in sorted order.
     */
    public Vector getDisplayAndRealValueByInpput(String fileName, String paramFile,String locale, String componentName, String dataSetName,
            String columnName, String displayValue, String pattern, String inputPattern, Locale currentLocale,
            boolean isAllDataSource,boolean displayValueSorted) throws ParseException, JRScheduleException,RemoteException;
    // dhtml topn
    public String[] getResetComponents(String rptName,String paramFilePath) throws RemoteException;
    /**
     * The parameter is spelled local here but carries the locale string, as in the other calls.
     */
    public int getTopNType(String rptName, String paramFilePath,String local,String topnName) throws RemoteException;

    public String getTopNCompName(String rptName,String paramFilePath,String local,String instNameInternal) throws RemoteException;

    /**
     * 获取打开指定报表的所有BusinessCube名称
     * @param fileName String
     * @param paramFile String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getBusinessCubeNames(String fileName, String paramFile) throws RemoteException;
    /**
     * 指定报表的instname获取ComponentType
     * @param fileName String
     * @param paramFile String
     * @param local String
     * @param instName String
     * @return String
     * @throws JRScheduleException
     * @throws RemoteException
     */
    public String getComponentTypeByInstName(String fileName,String paramFile,
            String local,String instName)throws JRScheduleException, RemoteException;
    /**
     * 获取指定报表指定CrossTab中的Dimension的以Internal值放入数组返回
     * @param fileName String
     * @param paramFile String
     * @param locale String
     * @param componentName String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getCrossTabDimensionInstName(String fileName,
                                                 String paramFile, String locale,
                                                 String componentName) throws
            RemoteException, JRScheduleException;
    /**
     * 获取一个子报表所有可用的Datasource（某个modelType）
     * @param fileName String
     * @param paramFile String
     * @param locale String
     * @param componentinstname String
     * @return String[]
     * @throws RemoteException
     */
    public String[] getDetailReportDataSourceNames(String fileName,
                                                   String paramFile,
                                                   String locale,
                                                   String componentinstname) throws
            RemoteException;
    /**
     * 获取指定Component的DisplayName
     * @param fileName String
     * @param paramFile String
     * @param locale String
     * @param instName String
     * @return String
     * @throws JRScheduleException
     * @throws RemoteException
     */
    public String getDisplayNameByInstName(String fileName, String paramFile,
                                           String locale, String instName) throws
            JRScheduleException, RemoteException;
        /**
         * Returns the filter conditions currently set on the component for filterColumn.
         */
        public Vector getFilterConditions(String fileName, String paramFile,String locale, String componentName,String filterColumn,boolean isAllDataSource)throws RemoteException;
        public List getLinkPathInfo(String fileName,String paramFile,String locale)throws RemoteException;
        /**
         * Returns the current sort conditions as rows of strings, one row per condition.
         */
        public String[][] getSortConditions(String fileName, String paramFile,String locale, String componentName,String filterColumn)throws RemoteException;
        /**
         * Lists the column names that conditional formatting on the named component can refer to.
         */
        public String[][] getColNamesForConditionFormat(String fileName, String paramFile,String locale, String componentName)throws RemoteException, JRScheduleException;
}
