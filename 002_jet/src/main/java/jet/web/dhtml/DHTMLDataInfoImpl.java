/*
 * Answers the DHTML page's questions about a running report by delegating almost everything to the
 * design service reached through service.ds, and by converting database values through DataTools
 * with the report's encoding. One instance is shared per DHTMLService, so the two pattern tables
 * are shared by every session that uses it, and asking for a different service drops them.
 * Failures are handled in two ways: some methods let JRScheduleException through, while others log
 * it when JDLog.isError(2) holds and return an empty array, null or -1. Every value read goes
 * through fillValues, which skips the two header entries of the design service's list.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.webreport.beans.FieldName;
import jet.webreport.service.DataKit;

/**
 * The data a DHTML page asks about a running report: the components and columns that can be
 * sorted or filtered, the values of a column, and the patterns values are shown and typed in.
 * Most methods take the session, the report set, the report, the engine (subreport) key and the
 * component, in that order; the column values come from the design service.
 * <p>
 * Patterns: a column shows its values in the format of its field in the report; a pattern set
 * for the column through setDisplayPattern/setInputPattern wins over it, and a pattern set for a
 * SQL type (and locale) is used for columns that have none.
 */
public class DHTMLDataInfoImpl implements DHTMLDataInfo
{
	/**
	 * Shared instance; getInstance replaces it, patterns and all, whenever it is asked for a
	 * different service.
	 */
	private static DHTMLDataInfoImpl instance = null;

	/**
	 * Supplies the design service, the report encoding, the report sheets and the subreport keys.
	 */
	private DHTMLService service;

	/** pattern keyed by DataTools.getKey(sqlType, locale), optionally prefixed with a scope */
	private Hashtable displayPatterns = new Hashtable();
	/**
	 * Holds the same three key forms as displayPatterns, side by side in one table: the type key,
	 * scope + '|' + type key, and the column key built by columnKey.
	 */
	private Hashtable inputPatterns = new Hashtable();

	private DHTMLDataInfoImpl(DHTMLService service)
	{
		this.service = service;
	}

	/**
	 * Synchronized so that two threads cannot both see null and each build an instance.
	 */
	public static synchronized DHTMLDataInfo getInstance(DHTMLService service)
	{
		// Compares by identity: an equal but different service object still builds a new instance
		// and loses every stored pattern.
		if (instance == null || instance.service != service)
			instance = new DHTMLDataInfoImpl(service);
		return instance;
	}

	/**
	 * Reads service.ds on every call rather than keeping it, so each query uses whatever design
	 * service the service holds at that moment.
	 */
	private DesignService designService()
	{
		return service.ds;
	}

	public String[][] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKey, String compName)
			throws JRScheduleException
	{
		// Not caught here: a JRScheduleException from DisplayNames reaches the caller.
		return DisplayNames.getColNamesForConditionFormat(rptSetId, rptName, engineKey, compName);
	}

	public String[] getSortDataSets(String rptSetId, String rptName, String engineKey)
	{
		// Sort and filter data sets come from the same list; neither call narrows it further.
		return getUsedDataSets(rptSetId, rptName, engineKey);
	}

	public String[] getFilterDataSets(String rptSetId, String rptName, String engineKey)
	{
		return getUsedDataSets(rptSetId, rptName, engineKey);
	}

	private String[] getUsedDataSets(String rptSetId, String rptName, String engineKey)
	{
		try {
			return designService().getUsedDataSets(rptSetId, rptName, engineKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			// An empty array stands for failure as well as for a report without data sets, so the
			// caller cannot tell the two apart.
			return new String[0];
		}
	}

	/**
	 * The components of the report (or subreport) that have a column to sort on: its data
	 * containers, then its groups (outer ones first), which sort their rows too.
	 */
	public String[] getSortComponents(String rptSetId, String rptName, String engineKey) throws JRScheduleException
	{
		return getComponents(rptSetId, rptName, engineKey, false);
	}

	/**
	 * The components of the report (or subreport) that have a column to filter on.
	 */
	public String[] getFilterComponents(String rptSetId, String rptName, String engineKey) throws JRScheduleException
	{
		return getComponents(rptSetId, rptName, engineKey, true);
	}

	private String[] getComponents(String rptSetId, String rptName, String engineKey, boolean filter)
			throws JRScheduleException
	{
		// Copied into an ArrayList because Arrays.asList has a fixed size and addGroups appends to
		// it.
		List names = new ArrayList(Arrays.asList(designService().getAllDataContainerNames(rptSetId, rptName, engineKey)));
		// Only the sort list gets the group panels; filter candidates are the data containers
		// alone.
		if (!filter)
			addGroups(designService().getReport(rptSetId, rptName, engineKey), names);
		// Candidates keep this order, containers first and then groups in tree order, and the loop
		// below only drops entries, never reorders them.
		String[] comps = (String[]) names.toArray(new String[names.size()]);
		List result = new ArrayList();
		for (int i = 0; i < comps.length; i++) {
			// Each candidate costs one DataKit call; -1 goes as the last argument, as
			// getSortColumns passes when not alphabetic.
			List cols = filter ? DataKit.getFilterableColumns(designService(), rptSetId, rptName, engineKey, comps[i], -1)
					: DataKit.getSortableColumns(designService(), rptSetId, rptName, engineKey, comps[i], -1);
			if (cols.size() > 0)
				result.add(comps[i]);
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Walks the tree parent first, so an outer group is added before the groups inside it;
	 * children that are not JetRptObject are skipped, and a null child list ends the branch.
	 */
	private static void addGroups(JetRptObject obj, List names)
	{
		if (obj instanceof JetRptGroupPanel)
			names.add(obj.getInstName());
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.get(i) instanceof JetRptObject)
				addGroups((JetRptObject) children.get(i), names);
	}

	/**
	 * Rows {column, display name} of the columns the component can be sorted on.
	 */
	public String[][] getSortColumns(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			boolean alphabetic) throws JRScheduleException
	{
		// alphabetic only switches DataKit's last argument between 0 and -1.
		List cols = DataKit.getSortableColumns(designService(), rptSetId, rptName, engineKey, compName, alphabetic ? 0 : -1);
		// One row per FieldName, in the order DataKit returns them.
		String[][] result = new String[cols.size()][];
		for (int i = 0; i < result.length; i++) {
			FieldName f = (FieldName) cols.get(i);
			result[i] = new String[] {f.getName(), f.getDispName()};
		}
		return result;
	}

	/**
	 * Rows {column, display name, business view column} of the columns a filter of the component
	 * can be made on; with aggregationOnly, only its aggregations.
	 */
	public String[][] getFilterColumns(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			boolean aggregationOnly) throws JRScheduleException
	{
		String[] names = designService().getMappingNamesInComponentForFilter(rptSetId, rptName, compName, aggregationOnly, engineKey);
		// A null name array comes back as null, not as an empty array.
		if (names == null)
			return null;
		String[][] result = new String[names.length][];
		for (int i = 0; i < names.length; i++) {
			DisplayName dn = findDisplayName(rptSetId, rptName, engineKey, compName, names[i], false);
			// A missing DisplayName or an empty display name falls back to the column name; for
			// example a column CustID whose display name is empty gives {CustID, CustID, its
			// business view column}.
			String label = dn == null || dn.getDisplayName() == null || dn.getDisplayName().length() == 0 ? names[i]
					: dn.getDisplayName();
			// The business view column is null when no DisplayName matches the mapping name.
			result[i] = new String[] {names[i], label, dn == null ? null : dn.getBlColumnName()};
		}
		return result;
	}

	/**
	 * Puts the real values of the data set's column, from start on, into result.
	 * @return the number of values the data set has so far, -1 when they cannot be read
	 */
	public int getDatasetColumnValues(String sessionId, String rptSetId, String rptName, String engineKey, String dataSetName,
			String columnName, int start, int count, List result)
	{
		// The three flags after the patterns are includeNull, dataSet and pairs: here no nulls,
		// read from the data set, plain values.
		return fillValues(sessionId, rptSetId, rptName, engineKey, dataSetName, columnName, start, count, result, null, null,
				false, true, false);
	}

	/**
	 * Puts the real values of the component's column, from start on, into result.
	 * @return the number of values the component has so far, -1 when they cannot be read
	 */
	public int getComponentColumnValues(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, int start, int count, List result)
	{
		// Same as above, but read from the component's current values.
		return fillValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, result, null, null,
				false, false, false);
	}

	/**
	 * Puts pairs {display value, real value} of the data set's column into result.
	 */
	public int getDatasetDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey,
			String dataSetName, String columnName, int start, int count, List result, String displayPattern, Locale locale)
	{
		return fillValues(sessionId, rptSetId, rptName, engineKey, dataSetName, columnName, start, count, result,
				displayPattern, locale, false, true, true);
	}

	/**
	 * Puts pairs {display value, real value} of the component's column into result.
	 * @param includeNull whether a null value is listed too
	 * @return the number of values the component has so far, -1 when they cannot be read
	 */
	public int getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey,
			String compName, String columnName, int start, int count, List result, String displayPattern, Locale locale,
			boolean includeNull)
	{
		// Pairs from the component's current values, with includeNull passed through.
		return fillValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, result,
				displayPattern, locale, includeNull, false, true);
	}

	/**
	 * A page of pairs {display value, real value} of the component's column: [0] the start the page
	 * begins at (as text; a start past the last value moves back to the last page), [1] the
	 * pairs.
	 */
	public List getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName, String engineKey,
			String compName, String columnName, int start, int count, String displayPattern, Locale locale,
			boolean includeNull)
	{
		Vector pairs = new Vector();
		int total = fillValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, pairs,
				displayPattern, locale, includeNull, false, true);
		// Retries once when a page past the end came back empty: with total 25, count 10 and start
		// 30, start becomes max(0, 25 - 10) = 15 and values 15 to 24 are read. A failed read (-1),
		// a total of 0, or a start of 0 or less is not retried.
		if (pairs.size() == 0 && total > 0 && start > 0) {
			start = Math.max(0, total - count);
			fillValues(sessionId, rptSetId, rptName, engineKey, compName, columnName, start, count, pairs,
					displayPattern, locale, includeNull, false, true);
		}
		List result = new ArrayList();
		// A negative start is reported as 0, matching the clamp fillValues applies when reading.
		result.add(String.valueOf(Math.max(start, 0)));
		result.add(pairs);
		return result;
	}

	private int fillValues(String sessionId, String rptSetId, String rptName, String engineKey, String container,
			String columnName, int start, int count, List result, String displayPattern, Locale locale,
			boolean includeNull, boolean dataSet, boolean pairs)
	{
		// A count of 0 or less returns 0 without calling the design service.
		if (count <= 0)
			return 0;
		List list;
		try {
			// A negative start reads from 0; only the component path passes includeNull, so the
			// data set path has no such choice.
			list = dataSet ? designService().getValueListForDataset(rptSetId, rptName, container, columnName, Math.max(start, 0), count, engineKey)
					: designService().getCurrentValueListForComp(rptSetId, rptName, container, columnName, Math.max(start, 0), count,
							includeNull, engineKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			// Errors are logged and answered with -1, the same answer as an unusable list below.
			return -1;
		}
		// A list without both header entries counts as unreadable.
		if (list == null || list.size() < 2)
			return -1;
		// [0] the query flag, [1] the number of values read so far, then the values from start on
		String encoding = service.getRptEncoding(sessionId, rptSetId, rptName);
		// A null locale formats in the JVM default locale.
		Locale loc = locale == null ? Locale.getDefault() : locale;
		for (int i = 2; i < list.size(); i++) {
			Object v = list.get(i);
			String real;
			String display;
			if (v instanceof DbValue) {
				DbValue dv = (DbValue) v;
				// A SQL null becomes the text NULL in both forms and is never formatted, so
				// displayPattern does not apply to it.
				real = dv.isNull() ? "NULL" : DataTools.parseValueToString(dv, encoding);
				display = dv.isNull() ? "NULL" : DataTools.getValue(dv.getSqlType(), dv, displayPattern, loc, encoding);
			} else {
				// A value of any other type gives the same String.valueOf text as both display and
				// real value.
				real = display = String.valueOf(v);
			}
			// Pairs are {display, real}; plain mode adds only the real text.
			result.add(pairs ? (Object) new String[] {display, real} : real);
		}
		try {
			// The header count, for example "120", is the result; when it is not a number the size
			// of result is returned, which also counts any entries the caller had put in it
			// before.
			return Integer.parseInt((String) list.get(1));
		} catch (NumberFormatException e) {
			return result.size();
		}
	}

	/**
	 * The pattern the column's values are shown in; "" when it has none.
	 * @param byBLName the column is named by its business view column
	 */
	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, boolean byBLName, Locale locale) throws JRScheduleException
	{
		// The key includes the session, so a column pattern set in one session does not affect
		// another; a null locale is keyed as the default one.
		String p = (String) displayPatterns.get(columnKey(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale));
		if (p != null)
			return p;
		DisplayName dn = findDisplayName(rptSetId, rptName, engineKey, compName, columnName, byBLName);
		// With no DisplayName the SQL type is unknown, so no type pattern is tried and the answer
		// is empty.
		if (dn == null)
			return "";
		List formats = dn.getDataFormat();
		// Only the first data format entry counts, and only when it is a non-empty String.
		if (formats != null && formats.size() > 0 && formats.get(0) instanceof String
				&& ((String) formats.get(0)).length() > 0)
			return (String) formats.get(0);
		// Uses the unscoped type pattern; scoped patterns are never consulted here.
		p = getDisplayPattern(dn.getSqlType(), locale);
		return p == null ? "" : p;
	}

	/**
	 * The pattern the user types the column's values in; the display pattern when none is set.
	 */
	public String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, boolean byBLName, Locale locale) throws JRScheduleException
	{
		// Order: the column's input key, then the input pattern of its SQL type, then the whole
		// display chain; so a type input pattern beats the field's own format, which is reached
		// only through the display chain.
		String p = (String) inputPatterns.get(columnKey(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale));
		if (p != null)
			return p;
		DisplayName dn = findDisplayName(rptSetId, rptName, engineKey, compName, columnName, byBLName);
		if (dn != null) {
			p = getInputPattern(dn.getSqlType(), locale);
			if (p != null)
				return p;
		}
		return getDisplayPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, byBLName, locale);
	}

	/**
	 * The value as the user reads it: realValue (stored form) shown in displayPattern.
	 */
	public String getDisplayValueByReal(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, String displayPattern, String realValue, Locale locale, boolean byBLName)
			throws ParseException, JRScheduleException
	{
		// A null real value returns null before any lookup.
		if (realValue == null)
			return null;
		int sqlType = getSqlType(rptSetId, rptName, engineKey, compName, columnName, byBLName);
		String encoding = service.getRptEncoding(sessionId, rptSetId, rptName);
		// The real text is read with no pattern and with locale as given, even null; only the
		// formatting step below swaps in the default locale.
		DbValue v = DataTools.getDbValueFromInput(sqlType, null, locale, realValue);
		return DataTools.getValue(sqlType, v, displayPattern, locale == null ? Locale.getDefault() : locale, encoding);
	}

	/**
	 * The typed value read in inputPattern: one row {display value, real value}.
	 */
	public Vector getDisplayAndRealValueByInpput(String sessionId, String rptSetId, String rptName, String engineKey,
			String compName, String columnName, String displayPattern, String inputPattern, String input, Locale locale,
			boolean byBLName, boolean emptyAsNull) throws ParseException, JRScheduleException
	{
		// With emptyAsNull, a null or empty input gives the single row {NULL, NULL} without
		// reading the report; without it, the input goes to the parser as it is.
		Vector result = new Vector();
		if (emptyAsNull && (input == null || input.length() == 0)) {
			result.add(new String[] {"NULL", "NULL"});
			return result;
		}
		int sqlType = getSqlType(rptSetId, rptName, engineKey, compName, columnName, byBLName);
		String encoding = service.getRptEncoding(sessionId, rptSetId, rptName);
		Locale loc = locale == null ? Locale.getDefault() : locale;
		// The typed text is parsed once, and both the real and the display text are rebuilt from
		// the parsed value rather than copied from input.
		DbValue v = DataTools.getDbValueFromInput(sqlType, inputPattern, loc, input);
		String real = DataTools.parseValueToString(v, encoding);
		String display = DataTools.getValue(sqlType, v, displayPattern, loc, encoding);
		result.add(new String[] {display, real});
		return result;
	}

	private int getSqlType(String rptSetId, String rptName, String engineKey, String compName, String columnName,
			boolean byBLName) throws JRScheduleException
	{
		// The DisplayName's type is preferred; only when none matches is the design service asked,
		// with columnName passed as given even when byBLName is true.
		DisplayName dn = findDisplayName(rptSetId, rptName, engineKey, compName, columnName, byBLName);
		if (dn != null)
			return dn.getSqlType();
		return designService().getResourceSqlTypeForComp(rptSetId, rptName, compName, columnName, engineKey);
	}

	private DisplayName findDisplayName(String rptSetId, String rptName, String engineKey, String compName,
			String columnName, boolean byBLName) throws JRScheduleException
	{
		// A null column name returns null without asking the design service.
		if (columnName == null)
			return null;
		DisplayNameInformation info = designService().getDisplayNameInfomationInComponent(rptSetId, rptName, compName, engineKey);
		Vector names = info == null ? null : info.getDisplayNames();
		for (int i = 0; names != null && i < names.size(); i++) {
			DisplayName dn = (DisplayName) names.get(i);
			// The first entry whose business view column or mapping name equals the column exactly
			// wins; a DisplayName without that name never matches.
			if (columnName.equals(byBLName ? dn.getBlColumnName() : dn.getMappingName()))
				return dn;
		}
		return null;
	}

	/**
	 * Goes subreport by subreport and collects the data containers that canReset allows, keeping
	 * first-seen order and listing a name shared by several subreports once. An error is logged
	 * and stops the loop, but the names collected so far are still returned.
	 */
	public String[] getResetComponents(String rptSetId, String rptName)
	{
		List result = new ArrayList();
		try {
			String[] keys = service.getSubReportKeys(rptSetId, rptName);
			for (int k = 0; keys != null && k < keys.length; k++) {
				String[] comps = designService().getAllDataContainerNames(rptSetId, rptName, keys[k]);
				for (int i = 0; comps != null && i < comps.length; i++)
					if (designService().canReset(rptSetId, rptName, comps[i], keys[k]) && !result.contains(comps[i]))
						result.add(comps[i]);
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * The definition of the chart component; null when the component is no chart.
	 */
	public ChartDefinition getChartDefinition(String sessionId, String rptSetId, String rptName, String engineKey,
			String compName)
	{
		// A lookup failure and a component that is not a chart both return null.
		JetRptObject obj = getComponent(rptSetId, rptName, engineKey, compName);
		if (obj instanceof jet.report.chart.JetRptChartPlatform)
			return ((jet.report.chart.JetRptChartPlatform) obj).getChartDefinition();
		return null;
	}

	private JetRptObject getComponent(String rptSetId, String rptName, String engineKey, String compName)
	{
		try {
			// Logs a JRScheduleException and returns null instead, so callers see the same thing
			// as a missing component.
			return designService().getObjectByInstName(rptSetId, rptName, compName, engineKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The grouping of the chart component: [0] its category group info, [1] its series group
	 * info (jet.reportLogic.objectInfo.GroupInfo, null where it has none); null when the
	 * component is no chart.
	 */
	public Vector getChartGroupInfo(String sessionId, String rptSetId, String rptName, String engineKey, String compName)
	{
		JetRptObject obj = getComponent(rptSetId, rptName, engineKey, compName);
		if (!(obj instanceof jet.report.chart.JetRptChartPlatform))
			return null;
		jet.report.chart.JetRptChartPlatform chart = (jet.report.chart.JetRptChartPlatform) obj;
		// Always two entries, category first and series second, either of which may be null.
		Vector result = new Vector();
		result.add(chart.getCategoryGropInfo());
		result.add(chart.getSeriesGropInfo());
		return result;
	}

	public String[][] getSortConditions(String sessionId, String rptSetId, String rptName, String engineKey, String compName)
	{
		try {
			// Errors are logged and answered with null.
			return RptToolkit.getSortConditions(designService(), sessionId, rptSetId, rptName, engineKey, compName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	public Vector getFilterConditions(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			boolean byBLName)
	{
		return RptToolkit.getFilterConditions(designService(), sessionId, rptSetId, rptName, engineKey, compName);
	}

	/**
	 * The component of the report (set) whose results the named object shows.
	 */
	public String getTopNCompName(String instName, String sessionId, String rptSetId, String rptName)
	{
		return service.getTopNCompName(instName, sessionId, rptSetId, rptName);
	}

	/**
	 * The top N selection type (0 to 3) of the component getTopNCompName finds for the object;
	 * -1 when there is none.
	 */
	public int getTopNType(String instName, String sessionId, String rptSetId, String rptName)
	{
		// Steps: find the top-N component's name, then the open sheet, then the result object
		// shown for instName and its template, then walk up the template's parents to the
		// component of that name. For instance a text Text1 inside Group2, with Group2 as the
		// top-N component, reaches Group2 in one step. A null at any step, or a walk that runs out
		// of parents, gives -1.
		String compName = getTopNCompName(instName, sessionId, rptSetId, rptName);
		DHTMLRptSheet sheet = compName == null ? null : service.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		jet.datastream.JRObjectResult result = sheet == null ? null : sheet.getRstObj(instName);
		Object target = result == null ? null : result.getTemplate();
		// compName is non-null whenever target is set, since the sheet is fetched only for a
		// non-null name, so the equals call never meets a null receiver.
		while (target instanceof JetRptObject && !compName.equals(((JetRptObject) target).getInstName()))
			target = ((JetRptObject) target).getParent();
		return target instanceof JetRptObject ? designService().getSelectTypeIntValue((JetRptObject) target) : -1;
	}

	/**
	 * The business cubes (business logic) the data sets of the report are built on.
	 */
	public String[] getBusinessCubeNames(String rptSetId, String rptName)
	{
		try {
			Vector names = designService().getReportUsedRCName(rptSetId, rptName, null);
			// A null list becomes an empty array, while an error gives null.
			return names == null ? new String[0] : (String[]) names.toArray(new String[names.size()]);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	public String getComponentTypeByInstName(String rptSetId, String rptName, String engineKey, String compName)
			throws JRScheduleException
	{
		// Unlike getComponent, this lets a JRScheduleException reach the caller.
		JetRptObject obj = designService().getObjectByInstName(rptSetId, rptName, compName, engineKey);
		// The fully qualified class name of the object, or null when no object has that name.
		return obj == null ? null : obj.getClass().getName();
	}

	/**
	 * The instance names of the dimension (header DB) fields of the crosstab component; null when
	 * the component is no crosstab.
	 */
	public String[] getCrossTabDimensionInstName(String rptSetId, String rptName, String engineKey, String compName)
			throws JRScheduleException
	{
		JetRptObject obj = designService().getObjectByInstName(rptSetId, rptName, compName, engineKey);
		if (!(obj instanceof jet.report.JetRptCTCrossTab))
			return null;
		List names = new ArrayList();
		// collectDimensions adds header DB fields without looking inside them and recurses into
		// every other child, in child order.
		collectDimensions(obj, names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static void collectDimensions(JetRptObject obj, List names)
	{
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof jet.report.JetRptCTHdDBField)
				names.add(((JetRptObject) child).getInstName());
			else if (child instanceof JetRptObject)
				collectDimensions((JetRptObject) child, names);
		}
	}

	public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String dataSourceName, String queryName)
	{
		try {
			return designService().getDetailReportDataSourceNames(rptSetId, rptName, dataSourceName, queryName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The display name of the column a DB field shows, as its data set names it; the column name
	 * when the data set gives it none, null when the object is no DB field.
	 */
	public String getDisplayNameByInstName(String rptSetId, String rptName, String engineKey, String instName)
			throws JRScheduleException
	{
		JetRptObject obj = designService().getObjectByInstName(rptSetId, rptName, instName, engineKey);
		if (!(obj instanceof JetRptDBField))
			return null;
		// The column comes from the field itself; its display name is then looked up among the
		// display names of the data set the field belongs to, not those of a component.
		String column = ((JetRptDBField) obj).getColumnName(null);
		jet.reportset.DataSet dataSet = DataKit.getDataSetByJetRptObject(obj);
		DisplayNameInformation info = dataSet == null ? null
				: designService().getDisplayNameInfomationInDataSet(rptSetId, rptName, dataSet.getName(), engineKey);
		Vector names = info == null ? null : info.getDisplayNames();
		for (int i = 0; names != null && i < names.size(); i++) {
			DisplayName dn = (DisplayName) names.get(i);
			// Matches on mapping name only; an empty display name is passed over and the search
			// goes on.
			if (column.equals(dn.getMappingName()) && dn.getDisplayName() != null && dn.getDisplayName().length() > 0)
				return dn.getDisplayName();
		}
		return column;
	}

	/**
	 * The drill path of the report sheet in the master/detail chain; null when the sheet is not
	 * open.
	 */
	public List getLinkPathInfo(String sessionId, String rptSetId, String rptName)
	{
		DHTMLRptSheet sheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		return sheet == null ? null : sheet.getLinkChain();
	}

	public void setDisplayPattern(int sqlType, String pattern, Locale locale)
	{
		// A null locale is turned into the default one before the key is built, so setting with
		// null and reading with Locale.getDefault() meet the same entry.
		put(displayPatterns, DataTools.getKey(sqlType, locale(locale)), pattern);
	}

	public String getDisplayPattern(int sqlType, Locale locale)
	{
		return (String) displayPatterns.get(DataTools.getKey(sqlType, locale(locale)));
	}

	public void setInputPattern(int sqlType, String pattern, Locale locale)
	{
		put(inputPatterns, DataTools.getKey(sqlType, locale(locale)), pattern);
	}

	public String getInputPattern(int sqlType, Locale locale)
	{
		return (String) inputPatterns.get(DataTools.getKey(sqlType, locale(locale)));
	}

	/**
	 * A pattern for a SQL type within a scope (a session, for example); the scope falls back to
	 * the pattern of the type.
	 */
	public void setDisplayPattern(String scope, int sqlType, String pattern, Locale locale)
	{
		// A null scope becomes the text null in the key, so it acts as a scope of its own, not as
		// the unscoped entry.
		put(displayPatterns, scope + '|' + DataTools.getKey(sqlType, locale(locale)), pattern);
	}

	public String getDisplayPattern(String scope, int sqlType, Locale locale)
	{
		// Falls back to the unscoped type pattern when the scope has none; the fallback goes no
		// further.
		String p = (String) displayPatterns.get(scope + '|' + DataTools.getKey(sqlType, locale(locale)));
		return p != null ? p : getDisplayPattern(sqlType, locale);
	}

	public void setInputPattern(String scope, int sqlType, String pattern, Locale locale)
	{
		put(inputPatterns, scope + '|' + DataTools.getKey(sqlType, locale(locale)), pattern);
	}

	public String getInputPattern(String scope, int sqlType, Locale locale)
	{
		String p = (String) inputPatterns.get(scope + '|' + DataTools.getKey(sqlType, locale(locale)));
		return p != null ? p : getInputPattern(sqlType, locale);
	}

	/**
	 * Sets the pattern of one column; a null pattern removes it.
	 */
	public void setDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, String pattern, Locale locale)
	{
		// Stored under the key getDisplayPattern reads first, so a null pattern here hands the
		// column back to its field format and type pattern.
		put(displayPatterns, columnKey(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale), pattern);
	}

	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, Locale locale) throws JRScheduleException
	{
		// Looks the column up by mapping name, since byBLName is false.
		return getDisplayPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, false, locale);
	}

	public void setInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, String pattern, Locale locale)
	{
		put(inputPatterns, columnKey(sessionId, rptSetId, rptName, engineKey, compName, columnName, locale), pattern);
	}

	public String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, Locale locale) throws JRScheduleException
	{
		return getInputPattern(sessionId, rptSetId, rptName, engineKey, compName, columnName, false, locale);
	}

	/**
	 * Joins the seven parts with '|'; null parts appear as the text null and the locale as its
	 * toString, for example S1|set|rpt|null|Table1|Amount|en_US.
	 */
	private static String columnKey(String sessionId, String rptSetId, String rptName, String engineKey, String compName,
			String columnName, Locale locale)
	{
		return sessionId + '|' + rptSetId + '|' + rptName + '|' + engineKey + '|' + compName + '|' + columnName + '|'
				+ locale(locale);
	}

	private static Locale locale(Locale locale)
	{
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * Removes on null because Hashtable throws NullPointerException for a null value.
	 */
	private static void put(Hashtable patterns, String key, String pattern)
	{
		if (pattern == null)
			patterns.remove(key);
		else
			patterns.put(key, pattern);
	}

	/**
	 * The section or table a filter on the object's column is made in: the first of them the
	 * object lies in. Null when the object lies in a crosstab or directly in the report, where the
	 * DHTML page offers no filter.
	 */
	public String getFilterableElement(String sessionId, String rptSetId, String rptName, String engineKey,
			String instName, String columnName)
	{
		// A failed lookup leaves target null, which ends the walk at once and returns null.
		Object target = getComponent(rptSetId, rptName, engineKey, instName);
		while (target instanceof JetRptObject && !(target instanceof jet.report.JetRptSectionObject)
				&& !(target instanceof jet.report.table.JetRptNewTable) && !(target instanceof jet.report.JetRptCTCrossTab)
				&& !(target instanceof JetRptReport))
			target = ((JetRptObject) target).getParent();
		// The walk also stops when a parent is missing, and then the answer is null.
		if (target instanceof jet.report.JetRptSectionObject || target instanceof jet.report.table.JetRptNewTable)
			return ((JetRptObject) target).getInstName();
		return null;
	}

	/**
	 * The definition of the chart component in the form the chart wizard sends it (and
	 * DHTMLAssembler.getChartDefinition reads it): "X" the category, "Z" the series, "isDetail",
	 * "pa"/"sa" the types on the primary/secondary axis in their order, and "pa_"/"sa_" + type the
	 * value fields of each type. Null when the component is no chart.
	 */
	public Map getChartDefinitionInfo(String sessionId, String rptSetId, String rptName, String engineKey, String compName)
	{
		ChartDefinition cd = getChartDefinition(sessionId, rptSetId, rptName, engineKey, compName);
		if (cd == null)
			return null;
		Hashtable info = new Hashtable();
		// Category and series are only put when present, since a Hashtable cannot hold null.
		if (cd.getCategory() != null)
			info.put("X", cd.getCategory());
		if (cd.getSeries() != null)
			info.put("Z", cd.getSeries());
		// isDetail travels as the text true or false.
		info.put("isDetail", String.valueOf(cd.isDetail()));
		List primary = new ArrayList();
		List secondary = new ArrayList();
		List sequence = cd.getChartDatasetSequence();
		for (int i = 0; sequence != null && i < sequence.size(); i++) {
			String type = (String) sequence.get(i);
			// A type counts as secondary only when it is in the Y2 map and not in the Y1 map. For
			// sequence [Bar, Line] with Y1 {Bar: [Sales]} and Y2 {Line: [Profit]}, pa is [Bar], sa
			// is [Line], pa_Bar is [Sales] and sa_Line is [Profit]; a type in neither map goes
			// under pa with an empty array.
			boolean y2 = cd.getY2Datasets().containsKey(type) && !cd.getY1Datasets().containsKey(type);
			List values = (List) (y2 ? cd.getY2Datasets() : cd.getY1Datasets()).get(type);
			(y2 ? secondary : primary).add(type);
			info.put((y2 ? "sa_" : "pa_") + type, values == null ? new String[0]
					: (String[]) values.toArray(new String[values.size()]));
		}
		info.put("pa", (String[]) primary.toArray(new String[primary.size()]));
		info.put("sa", (String[]) secondary.toArray(new String[secondary.size()]));
		return info;
	}

	public String getDataSetName(String sessionId, String rptSetId, String rptName, String engineKey, String blName)
			throws Exception
	{
		// Exceptions from the design service reach the caller unchanged.
		return designService().getDataSetName(rptSetId, rptName, engineKey, blName);
	}

	public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String dataSetName, String rsName)
			throws Exception
	{
		return designService().getAllAvailableBLColNamesForRsd(rptSetId, rptName, dataSetName, rsName);
	}

	/**
	 * The format of the first DB field of the report that shows the mapping; null when there is
	 * none.
	 */
	public String getFistDBFieldFormatByMappingName(String rptSetId, String rptName, String mappingName)
			throws JRScheduleException
	{
		JetRptReport report = designService().getReport(rptSetId, rptName, null);
		JetRptDBField field = report == null ? null : DataTools.getDBFiledByMappingName(report, mappingName);
		return field == null ? null : field.format.get();
	}
}
