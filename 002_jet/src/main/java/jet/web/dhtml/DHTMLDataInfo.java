/*
 * Declares data lookups behind the DHTML dialogs: sortable and filterable datasets, components and
 * columns, column value lists, display and input patterns, chart definitions, and sort and filter
 * conditions. Most calls are keyed by rptSetId, rptName and engineKey, with sessionId leading
 * where session state is involved. Many methods declare JRScheduleException, and the value
 * conversions also declare ParseException.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

public abstract interface DHTMLDataInfo
{
    public abstract String[][] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKey, String compName)
            throws JRScheduleException;

    public abstract String[] getSortDataSets(String rptSetId, String rptName, String engineKey);

    public abstract String[] getSortComponents(String rptSetId, String rptName, String engineKey)
            throws JRScheduleException;

    /**
     * The alphabetic flag is the only difference from the filter column lookup, which takes
     * aggregationOnly in the same position.
     */
    public abstract String[][] getSortColumns(String sessionId, String rptSetId, String rptName, String engineKey, String compName, boolean alphabetic)
            throws JRScheduleException;

    public abstract String[] getFilterDataSets(String rptSetId, String rptName, String engineKey);

    public abstract String[] getFilterComponents(String rptSetId, String rptName, String engineKey)
            throws JRScheduleException;

    public abstract String[][] getFilterColumns(String sessionId, String rptSetId, String rptName, String engineKey, String compName, boolean aggregationOnly)
            throws JRScheduleException;

    /**
     * These take start, count and a caller-supplied List and return an int.
     * getComponentDisplayAndRealValues, by contrast, returns its List.
     */
    public abstract int getDatasetColumnValues(String sessionId, String rptSetId, String rptName, String engineKey, String dataSetName, String columnName, int start, int count, List result);

    public abstract int getComponentColumnValues(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, int start, int count, List result);

    public abstract int getDatasetDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey, String dataSetName, String columnName, int start, int count, List result, String displayPattern, Locale locale);

    /**
     * Adds includeNull, and takes no result parameter.
     */
    public abstract List getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, int start, int count, String displayPattern, Locale locale, boolean includeNull);

    /**
     * This overload adds a byBLName flag. The seven-argument getDisplayPattern further down omits
     * it.
     */
    public abstract String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, boolean byBLName, Locale locale)
            throws JRScheduleException;

    public abstract String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, boolean byBLName, Locale locale)
            throws JRScheduleException;

    public abstract String getDisplayValueByReal(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, String displayPattern, String realValue, Locale locale, boolean byBLName)
            throws ParseException, JRScheduleException;

    /**
     * Takes both patterns, the raw input and an emptyAsNull flag, and returns a Vector. It
     * declares ParseException as well as JRScheduleException.
     */
    public abstract Vector getDisplayAndRealValueByInpput(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, String displayPattern, String inputPattern, String input, Locale locale, boolean byBLName, boolean emptyAsNull)
            throws ParseException, JRScheduleException;

    public abstract String[] getResetComponents(String rptSetId, String rptName);

    public abstract ChartDefinition getChartDefinition(String sessionId, String rptSetId, String rptName, String engineKey, String compName);

    public abstract Vector getChartGroupInfo(String sessionId, String rptSetId, String rptName, String engineKey, String compName);

    public abstract String[][] getSortConditions(String sessionId, String rptSetId, String rptName, String engineKey, String compName);

    public abstract Vector getFilterConditions(String sessionId, String rptSetId, String rptName, String engineKey, String compName, boolean byBLName);

    /**
     * instName comes first here and in getTopNType, ahead of sessionId, unlike the other
     * session-keyed methods.
     */
    public abstract String getTopNCompName(String instName, String sessionId, String rptSetId, String rptName);

    public abstract int getTopNType(String instName, String sessionId, String rptSetId, String rptName);

    public abstract String[] getBusinessCubeNames(String rptSetId, String rptName);

    public abstract String getComponentTypeByInstName(String rptSetId, String rptName, String engineKey, String compName)
            throws JRScheduleException;

    public abstract String[] getCrossTabDimensionInstName(String rptSetId, String rptName, String engineKey, String compName)
            throws JRScheduleException;

    public abstract String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String dataSourceName, String queryName);

    public abstract String getDisplayNameByInstName(String rptSetId, String rptName, String engineKey, String instName)
            throws JRScheduleException;

    public abstract List getLinkPathInfo(String sessionId, String rptSetId, String rptName);

    /**
     * The pattern methods come in three families: keyed by sqlType and Locale, the same with a
     * leading scope String, and per column with full keys. Java tells (int, String, Locale) apart
     * from (String, int, String, Locale) by arity and types.
     */
    public abstract void setDisplayPattern(int sqlType, String pattern, Locale locale);

    public abstract String getDisplayPattern(int sqlType, Locale locale);

    public abstract void setInputPattern(int sqlType, String pattern, Locale locale);

    public abstract String getInputPattern(int sqlType, Locale locale);

    public abstract void setDisplayPattern(String scope, int sqlType, String pattern, Locale locale);

    public abstract String getDisplayPattern(String scope, int sqlType, Locale locale);

    public abstract void setInputPattern(String scope, int sqlType, String pattern, Locale locale);

    public abstract String getInputPattern(String scope, int sqlType, Locale locale);

    /**
     * Only the per-column pattern setters and getters declare JRScheduleException.
     */
    public abstract void setDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, String pattern, Locale locale)
            throws JRScheduleException;

    public abstract String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, Locale locale)
            throws JRScheduleException;

    public abstract void setInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, String pattern, Locale locale)
            throws JRScheduleException;

    public abstract String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName, String columnName, Locale locale)
            throws JRScheduleException;

    public abstract String getFilterableElement(String sessionId, String rptSetId, String rptName, String engineKey, String instName, String columnName);

    public abstract Map getChartDefinitionInfo(String sessionId, String rptSetId, String rptName, String engineKey, String compName);

    /**
     * Declares plain Exception, as does getAllAvailableBLColNamesForRsd.
     */
    public abstract String getDataSetName(String sessionId, String rptSetId, String rptName, String engineKey, String blName)
            throws Exception;

    public abstract String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String dataSetName, String rsName)
            throws Exception;

}
