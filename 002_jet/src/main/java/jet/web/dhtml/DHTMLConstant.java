/*
 * Holds only static constants and no state. The string values are exact tokens, so any code that
 * compares against them depends on case: parameter keys, operators and data types are lower case,
 * while the logic words are upper case and the component type names are capitalised.
 */
package jet.web.dhtml;

/**
 * Names and values shared by the DHTML request handlers: request parameter keys, sort orders,
 * filter operators and logic, field data types, component type lists and toolbar item ids.
 */
public class DHTMLConstant {
	/** prefix of the element ids written to the page */
	public static final String DHTML_PREFIX = "jro_";

	// request parameter keys of a sort or filter action
	public static final String URI_COMPONENT = "component";
	public static final String URI_COLUMN = "column";
	public static final String URI_OPERATE = "operate";
	public static final String URI_VALUE = "value";
	public static final String URI_IS_INPUT = "isinput";
	public static final String URI_LOGIC = "logic";
	public static final String URI_ORDER = "order";
	public static final String URI_ISDATASET = "isdataset";
	public static final String URI_SUBREPORTKEY = "subreportkey";
	public static final String URI_FILTERCLEAR = "filterclear";
	public static final String URI_TOPN_VALUE = "topnvalue";
	public static final String URI_IS_TOPN = "istopn";

	// request parameter keys of a search action
	public static final String ISALL = "isall";
	/**
	 * Search keys, unlike the ones above, carry no URI_ prefix in their constant names.
	 */
	public static final String ISCONTENT = "iscontent";
	public static final String ISMATCH_CASE = "ismatchcase";
	public static final String ISWHOLE_WORD = "iswholeword";
	public static final String ISUP = "isup";
	public static final String ISRANGEALL = "israngeall";
	public static final String COLUMN_NAME = "columnname";
	public static final String VALUE_RANGE_NAME = "valuerangename";
	public static final String VALUE_NAME = "valuename";
	public static final String CONTENT = "content";
	public static final String REFRESH_ARRAY = "refresharray";

	public static final String CROSSTAB_EXPAND_PROPERTY = "crosstabexpand";
	/** the value of CROSSTAB_EXPAND_PROPERTY that marks an expanded member */
	public static final String CROSSTAB_EXPANDED = "expanded";

	/** filter value that stands for a list of values rather than one value */
	public static final String ISVALUELIST = "isvaluelist";
	/** subreport key sent for a filter on the main report */
	public static final String FILTER_MAIN_REPORT_KEY = "mainreport";

	/**
	 * Names of the parameters that carry the browser's current time and the catalog and report
	 * version numbers.
	 */
	public static final String CURRENT_BROWSER_TIME = "currentBrowserTime";
	public static final String CATALOG_VER_NUM = "catalogVersion";
	public static final String REPORT_VER_NUM = "reportVersion";

	// sort orders, as the sort requests send them (SortWebAction turns "ASCENDING" into "true")
	public static final String ASCENDING = "true";
	/**
	 * The orders are the strings "true" and "false"; Boolean.valueOf reads ASCENDING as true and
	 * DESCENDING as false.
	 */
	public static final String DESCENDING = "false";

	// filter operators, named as FilterToolkit reads them
	public static final String EQUALS = "eq";
	/**
	 * Each operator is a short lower-case token; "leq" and "geq" are the inclusive forms of "lt"
	 * and "gt".
	 */
	public static final String NOT_EQUALS = "neq";
	public static final String LESS_THAN = "lt";
	public static final String LESS_THAN_EQUALS = "leq";
	public static final String MORE_THAN = "gt";
	public static final String MORE_THAN_EQUALS = "geq";

	// filter logic
	public static final String AND = "AND";
	public static final String OR = "OR";
	/**
	 * The third logic word beside AND and OR; all three are upper case.
	 */
	public static final String END = "END";

	// field data types
	public static final String TYPE_STRING = "string";
	/**
	 * Data type names are lower case; date, time and datetime are three separate values.
	 */
	public static final String TYPE_NUMBER = "number";
	public static final String TYPE_DATE = "date";
	public static final String TYPE_TIME = "time";
	public static final String TYPE_DATETIME = "datetime";
	public static final String TYPE_BOOLEAN = "boolean";

	// component types, as RptToolkit matches them
	public static final String[] canDoSortComponentTypes_fromContextMenu = {"CrossTab", "Chart", "NewTable", "Table", "GroupPanel", "DetailPanel"};
	/**
	 * The same list as canDoSortComponentTypes_fromContextMenu, minus DetailPanel.
	 */
	public static final String[] canDoTopNComponentTypes_fromContextMenu = {"CrossTab", "Chart", "NewTable", "Table", "GroupPanel"};
	/**
	 * Unlike the two lists above, this one includes group headers and footers and leaves out
	 * CrossTab and Chart.
	 */
	public static final String[] canDoSearchByValueComponentTypes = {"NewTable", "Table", "GroupPanel", "GroupHeader", "GroupFooter", "DetailPanel"};

	// toolbar item ids (see DHTMLConfigImpl.getFeatureMap)
	public static final int[] SIMPLE_VIEW_TOOLBAR = {2, 3, 4, 5, 6, 9, 22};
	/**
	 * Its ids are the first five of SIMPLE_VIEW_TOOLBAR, in the same order.
	 */
	public static final int[] PAGE_CONTROL_TOOLBAR = {2, 3, 4, 5, 6};

	/** ops after which the report set counts as modified */
	public static final int[] OP_CAN_MODIFIED_REPORT = {12, 15, 25, 27, 47, 48};

	/** first of the op codes that DHTMLUtil.getActionOpName names */
	public static final int UNKNOWN_OP = -1;
}
