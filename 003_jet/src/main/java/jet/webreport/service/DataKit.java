/*
 * Stateless static helpers that the web report tier calls with a DesignService plus a report set
 * id, a report name and an engine key, to reach a report's engines, components, columns and data.
 * Nearly every helper catches a failure of the design service and logs it at level 2 when JDLog
 * allows. It then answers with an empty array or list, null or false instead of throwing, so
 * callers must test the result. Column lists are built from a component's DisplayNameInformation
 * and share one sort rule. Values pass through DataTools both for display and for reading typed
 * input back.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.util.ReportTools;
import jet.util.TreeIterater;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DataTools;
import jet.webreport.CatalogInfo;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.Name;
import jet.webreport.service.builder.ResourceTreeBuilder;

/**
 * Data-side lookups of the web report tier: the engines of a report, the data set behind a
 * component, the catalog a report set is built on, and the conversion of values between their
 * stored form and the form a user reads and types.
 */
public final class DataKit
{
	/**
	 * Private constructor: the class has only static members.
	 */
	private DataKit()
	{
	}

	/**
	 * Keywords of the engines (main report and subreports) of the report's current view. With a
	 * subreport's key given, only that engine and the ones nested under it (their keywords start
	 * with it); the main report's key "0" or none gives all, the main report's key null first.
	 */
	public static String[] getReportEngineKeys(DesignService ds, String rptSetId, String rptName, String key)
	{
		String[] keys;
		try {
			// Any failure here yields an empty array rather than an exception.
			keys = ds.getSubEngineKeyword(rptSetId, rptName);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return new String[0];
		}
		// No keywords means no engines at all, not even the main report.
		if (keys == null)
			return new String[0];
		if (key == null || "0".equals(key)) {
			String[] all = new String[keys.length + 1];
			// The copy starts at index 1, leaving slot 0 null for the main report; keywords
			// {"a","b"} give {null,"a","b"}.
			System.arraycopy(keys, 0, all, 1, keys.length);
			return all;
		}
		// Prefix match: key "a" keeps every keyword that begins with "a", itself included; null
		// entries are skipped.
		Vector v = new Vector();
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null && keys[i].startsWith(key))
				v.add(keys[i]);
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * A designer on the catalog named by its file path, or by the id of an open report set (its
	 * catalog is taken), opened with the server's caller id. Null when the catalog cannot be read.
	 */
	public static Designer getDesigner(String catalog)
	{
		if (catalog == null)
			return null;
		String dir = null;
		String name = catalog;
		DHTMLService service = DHTMLService.getInstance();
		// The string is tried as a report set id first; with no service or design service, only
		// the file path reading remains.
		JetRptReportSet rptSet = (service == null || service.ds == null) ? null : service.ds.getReportSetById(catalog);
		// An existing file wins over an id with the same text; only when no such file exists are
		// the report set's path and catalog name used.
		if (rptSet != null && !new File(catalog).isFile()) {
			dir = rptSet.getPath();
			name = rptSet.getCatalogName();
		}
		else {
			// Otherwise the string is a catalog file path split into directory and file name; a
			// bare name such as "x.cat" has no parent, so dir is null and the method returns null.
			File f = new File(catalog);
			dir = f.getParent();
			name = f.getName();
		}
		if (dir == null || name == null)
			return null;
		try {
			return new Designer(dir, name, false);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The data sources of the catalog the API is open on, each with the business views the user
	 * may see.
	 */
	public static CatalogInfo getCatalogInfo(CatalogAPI capi, String userId)
	{
		// No API gives null, which differs from an info with an empty tree.
		if (capi == null)
			return null;
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setDataSourcesTree(new ResourceTreeBuilder().buildCatalogDSTree(capi, userId));
		return info;
	}

	/**
	 * The data sources a report uses, each with the resources of its business logic.
	 */
	public static CatalogInfo getCatalogInfo(DesignService ds, String rptSetId, String rptName, String key)
	{
		// Always returns a non-null info; what the tree holds for unknown ids is up to
		// ResourceTreeBuilder.
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setDataSourcesTree(new ResourceTreeBuilder().buildReportDSTree(rptSetId, rptName, key));
		return info;
	}

	/**
	 * The data set of the component named instName in the engine engineKey; null when the
	 * component is not found or has none.
	 */
	public static DataSet getDataSetByComponent(DesignService ds, String rptSetId, String rptName, String engineKey, String instName)
	{
		try {
			// The design service resolves the instance name within the engine; any exception it
			// throws is logged and becomes null.
			return getDataSetByJetRptObject(ds.getObjectByInstName(rptSetId, rptName, instName, engineKey));
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The data set a report object is bound to: itself when it is one, else its data container's.
	 */
	public static DataSet getDataSetByJetRptObject(JetRptObject object)
	{
		// A data set object is returned as is; any other object, null included, goes to
		// ReportTools to find its container's data set.
		if (object instanceof DataSet)
			return (DataSet) object;
		return ReportTools.getDataSet(object);
	}

	/**
	 * A stored value (raw string of its SQL type) as the user reads it under the field's pattern.
	 */
	public static String formatValue(int sqlType, int precision, int scale, String value, String format, Locale locale, String encoding)
	{
		// Without a value and a non-empty pattern there is nothing to format, so the raw string is
		// returned unchanged.
		if (value == null || format == null || format.length() == 0)
			return value;
		// The column description has an empty name and the given type, precision and scale, so the
		// string is held as a value of that SQL type before DataTools renders it with the pattern,
		// locale and encoding.
		DbValue v = DbValue.makeDbValue(new DbColDesc("", sqlType, precision, scale, 2));
		v.setValue(value);
		return DataTools.getValue(sqlType, v, format, locale, encoding);
	}

	/**
	 * A value typed under the field's pattern back in its raw form; a value that does not match
	 * the pattern is taken as already raw.
	 */
	public static String unformatValue(int sqlType, int precision, int scale, String value, String format, Locale locale, String encoding)
	{
		if (value == null || format == null || format.length() == 0)
			return value;
		try {
			// DataTools reads the input under the pattern and locale; the column description is
			// set afterwards, so the string conversion works with the type, precision and scale.
			DbValue v = DataTools.getDbValueFromInput(sqlType, format, locale, value);
			v.setColDesc(new DbColDesc("", sqlType, precision, scale, 2));
			return DataTools.parseValueToString(v, encoding);
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * The columns of a component that conditions can be made on (FieldName), ordered by display
	 * name as sortType says (0 ascending, 1 descending, else as the report lists them).
	 */
	public static List getFilterableColumns(DesignService ds, String rptSetId, String rptName, String engineKey, String compName, int sortType)
	{
		// true makes getColumns test each display name's filter permission.
		return getColumns(ds, rptSetId, rptName, engineKey, compName, sortType, true);
	}

	/**
	 * The columns a component can be sorted on, ordered as in getFilterableColumns.
	 */
	public static List getSortableColumns(DesignService ds, String rptSetId, String rptName, String engineKey, String compName, int sortType)
	{
		// false makes getColumns test the sort permission instead.
		return getColumns(ds, rptSetId, rptName, engineKey, compName, sortType, false);
	}

	/**
	 * The component's display names; when the report limits actions to them, only those allowed
	 * for the action. Entries with an empty display name are hidden.
	 */
	private static List getColumns(DesignService ds, String rptSetId, String rptName, String engineKey, String compName, int sortType, boolean filter)
	{
		List result = new ArrayList();
		DisplayNameInformation info;
		try {
			// A failure to read display names gives an empty list, the same as a component that
			// has none.
			info = ds.getDisplayNameInfomationInComponent(rptSetId, rptName, compName, engineKey);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return result;
		}
		if (info == null || info.getDisplayNames() == null)
			return result;
		// When the report does not limit actions by display name, every named entry is offered
		// whatever its filter or sort flag.
		boolean limited = info.isActionLimitedByDisplayName();
		Vector names = info.getDisplayNames();
		for (int i = 0; i < names.size(); i++) {
			DisplayName dn = (DisplayName) names.get(i);
			// filter decides which permission counts: isCanFilter for filter lists, isCanSort for
			// sort lists.
			if (limited && !(filter ? dn.isCanFilter() : dn.isCanSort()))
				continue;
			// Only an exactly empty name is hidden; a null display name still passes here.
			if ("".equals(dn.getDisplayName()))
				continue;
			// The field is keyed by the mapping name; the display name is only what the user sees.
			FieldName field = new FieldName(dn.getMappingName());
			field.setDispName(dn.getDisplayName());
			field.setSqlType(dn.getSqlType());
			List formats = dn.getDataFormat();
			// Only the first data format is taken, and only when it is a String.
			if (formats != null && formats.size() > 0 && formats.get(0) instanceof String)
				field.setFormatPattern((String) formats.get(0));
			int nameType = dn.getNameType();
			// Formula and dynamic formula names are marked FORMULA; every other name type,
			// dimensions included, counts as a DB field.
			field.setFieldType(nameType == DisplayName.NAME_TYPE_FORMULA || nameType == DisplayName.NAME_TYPE_DYNAMIC_FORMULA
					? FieldName.FORMULA : FieldName.DB_FIELD);
			result.add(field);
		}
		// A limited list keeps the report's own order unless the report asks for alphabetic order;
		// an unlimited list is always sorted as sortType says.
		if (!limited || info.isAlphabeticOrder())
			sortByDisplayName(result, sortType);
		return result;
	}

	private static void sortByDisplayName(List list, int sortType)
	{
		// Any sortType other than 0 or 1 leaves the list in its given order.
		if (sortType != 0 && sortType != 1)
			return;
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				// Both names are upper-cased so the order ignores case; a null name reads as ""
				// and so sorts first.
				return displayName(o1).toUpperCase().compareTo(displayName(o2).toUpperCase());
			}
		});
		// Descending is the stable ascending sort reversed, so names equal ignoring case also
		// swap: "Ab" before "AB" comes out "AB", "Ab".
		if (sortType == 1)
			Collections.reverse(list);
	}

	private static String displayName(Object o)
	{
		// Serves both list kinds: FieldName from the column lists and Name from
		// getDrillToDimensions; any other type fails the cast.
		String s = (o instanceof FieldName) ? ((FieldName) o).getDispName() : ((Name) o).getDisplayName();
		return s == null ? "" : s;
	}

	/**
	 * Turns the component into a business cube component, which drilling needs, unless it is one
	 * already; false when the design service does not allow it for the component or the
	 * conversion fails.
	 */
	public static boolean convertToBC(DesignService ds, String rptSetId, String rptName, String engineKey, String compName)
	{
		try {
			// A component already based on business logic counts as converted, so a repeat call
			// changes nothing and returns true.
			if (ds.isBaseOnBusinessLogic(rptSetId, rptName, engineKey, compName))
				return true;
			// The permission check comes first, so toBusinessCubeComp is only called where the
			// design service allows it.
			if (!ds.canConvertToRC(rptSetId, rptName, compName, engineKey))
				return false;
			ds.toBusinessCubeComp(rptSetId, rptName, compName, engineKey);
			return true;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return false;
		}
	}

	/**
	 * The dimensions of the component's business logic that its crosstab header fields can drill
	 * to (Name: qualified name, display name), less those the component shows, ordered by display
	 * name as sortType says (see getFilterableColumns).
	 */
	public static List getDrillToDimensions(DesignService ds, String rptSetId, String rptName, String engineKey, String compName, int sortType)
	{
		// shown collects the dimensions the component displays; result collects the drill targets
		// that are not among them.
		List shown = new ArrayList(), result = new ArrayList();
		try {
			DisplayNameInformation info = ds.getDisplayNameInfomationInComponent(rptSetId, rptName, compName, engineKey);
			Vector names = info == null ? null : info.getDisplayNames();
			for (int i = 0; names != null && i < names.size(); i++) {
				DisplayName dn = (DisplayName) names.get(i);
				if (dn.getNameType() != DisplayName.NAME_TYPE_DIMENSION)
					continue;
				// A dimension from business logic is named by its business-logic column, any other
				// by its mapping name; contains relies on Name.equals to spot repeats.
				Name name = new Name(dn.isFromBl() ? dn.getBlColumnName() : dn.getMappingName(), dn.getDisplayName());
				if (!shown.contains(name))
					shown.add(name);
			}
			// Walks the component's object tree; only crosstab header DB fields offer drill
			// targets, and every other node yields an empty iterator.
			TreeIterater fields = new TreeIterater(ds.getReport(rptSetId, rptName, engineKey).nameToObject(compName), false);
			for (Object field; (field = fields.next()) != null;) {
				Hashtable drillTo = field instanceof JetRptCTHdDBField ? ds.getAvailableDrillBLName(rptSetId, rptName, (JetRptObject) field) : null;
				for (Iterator it = drillTo == null ? Collections.EMPTY_SET.iterator() : drillTo.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					Name name = new Name(key, (String) drillTo.get(key));
					// A target already shown, or already collected from an earlier header field,
					// is skipped, so each dimension appears once.
					if (!shown.contains(name) && !result.contains(name))
						result.add(name);
				}
			}
		} catch (Exception e) {
			// A failure partway keeps what was collected so far; that partial list is still sorted
			// and returned.
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		sortByDisplayName(result, sortType);
		return result;
	}

	/**
	 * count values of the column in the component as the report shows them now, from row start
	 * on, each written under the column's pattern. The engine lists a column's values once each,
	 * so the values are distinct whatever distinct says.
	 */
	public static Collection getColumnValues(DesignService ds, String rptSetId, String rptName, String engineKey, String compName,
			FieldName field, Locale locale, String encoding, int start, int count, boolean distinct)
	{
		List result = new ArrayList();
		// A null field or a count of zero or less returns an empty list without asking the design
		// service.
		if (field == null || count <= 0)
			return result;
		try {
			// A negative start is clamped to 0.
			List list = ds.getCurrentValueListForComp(rptSetId, rptName, compName, field.getName(), Math.max(start, 0), count, engineKey);
			// [0] "0" when start was past the end, [1] the number of values, then the values
			for (int i = 2; list != null && i < list.size(); i++) {
				// A DbValue is rendered under the field's pattern; anything else, null included,
				// becomes its String.valueOf text, so a null entry reads "null".
				Object v = list.get(i);
				if (v instanceof DbValue)
					result.add(DataTools.getValue(field.getSqlType(), (DbValue) v, field.getFormatPattern(), locale, encoding));
				else
					result.add(String.valueOf(v));
			}
		} catch (Exception e) {
			// Values converted before a failure are kept and returned.
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		return result;
	}

	/**
	 * Whether a data source of the report set's catalog holds business logic.
	 */
	public static boolean hasBusinessLogic(DesignService ds, String rptSetId)
	{
		HashMap bls = new HashMap();
		try {
			// The design service fills the map; each value is read as a List of business-logic
			// names.
			ds.getAllBLNames(rptSetId, bls);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return false;
		}
		// True as soon as one data source has a non-empty list; null or empty lists count as none.
		for (Iterator it = bls.values().iterator(); it.hasNext();) {
			List names = (List) it.next();
			if (names != null && names.size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * The report (main report or subreport) that the engine engineKey runs.
	 */
	public static JetRptReport getJetRptReport(DesignService ds, String rptSetId, String rptName, String engineKey) throws JRScheduleException
	{
		return ds.getReport(rptSetId, rptName, engineKey);
	}

	/**
	 * The first DB field of the report (depth first) that shows the column of the data set
	 * dataSetName (any data set when null): the business-logic column when the data set is based
	 * on business logic, else the mapping name; names compare ignoring case. The report is looked
	 * up when not given; null when there is no such field.
	 */
	public static JetRptDBField getJetRptDBField(DesignService ds, String rptSetId, String rptName, String engineKey, String dataSetName,
			JetRptReport report, String columnName, boolean baseOnBL) throws JRScheduleException
	{
		// A caller that already holds the report passes it to skip a second lookup through the
		// design service.
		if (report == null)
			report = getJetRptReport(ds, rptSetId, rptName, engineKey);
		// A null column name matches nothing, so the tree is not searched.
		if (report == null || columnName == null)
			return null;
		return findDBField(report, dataSetName, columnName, baseOnBL);
	}

	private static JetRptDBField findDBField(JetRptObject obj, String dataSetName, String columnName, boolean baseOnBL)
	{
		// A DB field ends this search: its children, if any, are not visited.
		if (obj instanceof JetRptDBField) {
			JetRptDBField field = (JetRptDBField) obj;
			// baseOnBL decides which name is compared: the field's business-logic column or its
			// column name.
			String name = baseOnBL ? field.blColumnName.get() : field.getColumnName(null);
			if (name == null || !name.equalsIgnoreCase(columnName))
				return null;
			if (dataSetName == null)
				return field;
			DataSet set = ReportTools.getDataSet(field);
			// The data set matches by its name or, when it is a report object, by its instance
			// name; dataSetName "ds1" matches a set named "DS1".
			if (set != null && (dataSetName.equalsIgnoreCase(set.getName())
					|| (set instanceof JetRptObject && dataSetName.equalsIgnoreCase(((JetRptObject) set).getInstName()))))
				return field;
			return null;
		}
		// Depth first: children are searched in order, the first match below any child wins, and
		// children that are not JetRptObject are skipped.
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.get(i) instanceof JetRptObject) {
				JetRptDBField field = findDBField((JetRptObject) children.get(i), dataSetName, columnName, baseOnBL);
				if (field != null)
					return field;
			}
		}
		return null;
	}
}
