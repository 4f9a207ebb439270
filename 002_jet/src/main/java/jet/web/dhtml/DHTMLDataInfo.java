package jet.web.dhtml;

import chart.ChartDefinition;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Many methods here share a name and differ only by argument count. Adding or removing an argument
 * can silently select another overload rather than fail to compile.
 */
public abstract interface DHTMLDataInfo
{
    public abstract String[][] getColNamesForConditionFormat(String paramString1, String paramString2, String paramString3, String paramString4)
            throws JRScheduleException;

    public abstract String[] getSortDataSets(String paramString1, String paramString2, String paramString3);

    public abstract String[] getSortComponents(String paramString1, String paramString2, String paramString3)
            throws JRScheduleException;

    public abstract String[][] getSortColumns(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
            throws JRScheduleException;

    public abstract String[] getFilterDataSets(String paramString1, String paramString2, String paramString3);

    public abstract String[] getFilterComponents(String paramString1, String paramString2, String paramString3)
            throws JRScheduleException;

    public abstract String[][] getFilterColumns(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
            throws JRScheduleException;

    /**
     * These three methods return int and take a caller-supplied List.
     * getComponentDisplayAndRealValues below instead returns a List and takes none.
     */
    public abstract int getDatasetColumnValues(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, int paramInt2, List paramList);

    public abstract int getComponentColumnValues(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, int paramInt2, List paramList);

    public abstract int getDatasetDisplayAndRealValues(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, int paramInt2, List paramList, String paramString7, Locale paramLocale);

    public abstract List getComponentDisplayAndRealValues(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, int paramInt2, String paramString7, Locale paramLocale, boolean paramBoolean);

    /**
     * getDisplayPattern and getInputPattern here take a boolean before the Locale. The
     * seven-argument forms further down take no boolean, so argument count picks the overload.
     */
    public abstract String getDisplayPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean, Locale paramLocale)
            throws JRScheduleException;

    public abstract String getInputPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean, Locale paramLocale)
            throws JRScheduleException;

    /**
     * Both value conversions declare ParseException as well as JRScheduleException, so callers
     * must handle both.
     */
    public abstract String getDisplayValueByReal(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, Locale paramLocale, boolean paramBoolean)
            throws ParseException, JRScheduleException;

    /**
     * Every implementation must keep the spelling getDisplayAndRealValueByInpput exactly.
     */
    public abstract Vector getDisplayAndRealValueByInpput(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, Locale paramLocale, boolean paramBoolean1, boolean paramBoolean2)
            throws ParseException, JRScheduleException;

    public abstract String[] getResetComponents(String paramString1, String paramString2);

    public abstract ChartDefinition getChartDefinition(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

    public abstract Vector getChartGroupInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

    public abstract String[][] getSortConditions(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

    public abstract Vector getFilterConditions(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean);

    public abstract String getTopNCompName(String paramString1, String paramString2, String paramString3, String paramString4);

    public abstract int getTopNType(String paramString1, String paramString2, String paramString3, String paramString4);

    public abstract String[] getBusinessCubeNames(String paramString1, String paramString2);

    public abstract String getComponentTypeByInstName(String paramString1, String paramString2, String paramString3, String paramString4)
            throws JRScheduleException;

    public abstract String[] getCrossTabDimensionInstName(String paramString1, String paramString2, String paramString3, String paramString4)
            throws JRScheduleException;

    public abstract String[] getDetailReportDataSourceNames(String paramString1, String paramString2, String paramString3, String paramString4);

    public abstract String getDisplayNameByInstName(String paramString1, String paramString2, String paramString3, String paramString4)
            throws JRScheduleException;

    public abstract List getLinkPathInfo(String paramString1, String paramString2, String paramString3);

    /**
     * Pattern accessors come in three overload families: int and Locale; a leading String, int and
     * Locale; and long String lists. Only the String-list family declares JRScheduleException.
     */
    public abstract void setDisplayPattern(int paramInt, String paramString, Locale paramLocale);

    public abstract String getDisplayPattern(int paramInt, Locale paramLocale);

    public abstract void setInputPattern(int paramInt, String paramString, Locale paramLocale);

    public abstract String getInputPattern(int paramInt, Locale paramLocale);

    public abstract void setDisplayPattern(String paramString1, int paramInt, String paramString2, Locale paramLocale);

    public abstract String getDisplayPattern(String paramString1, int paramInt, Locale paramLocale);

    public abstract void setInputPattern(String paramString1, int paramInt, String paramString2, Locale paramLocale);

    public abstract String getInputPattern(String paramString1, int paramInt, Locale paramLocale);

    public abstract void setDisplayPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, Locale paramLocale)
            throws JRScheduleException;

    public abstract String getDisplayPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, Locale paramLocale)
            throws JRScheduleException;

    public abstract void setInputPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, Locale paramLocale)
            throws JRScheduleException;

    public abstract String getInputPattern(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, Locale paramLocale)
            throws JRScheduleException;

    public abstract String getFilterableElement(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);

    public abstract Map getChartDefinitionInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

    /**
     * This declares plain Exception, as does getAllAvailableBLColNamesForRsd below.
     */
    public abstract String getDataSetName(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
            throws Exception;

    public abstract String[] getAllAvailableBLColNamesForRsd(String paramString1, String paramString2, String paramString3, String paramString4)
            throws Exception;

}
