/*
 * All three methods are static and return copies of fixed private tables.
 */
package jet.webreport;

/**
 * The component types (class names without their "JetRpt" prefix, as ComponentKit names them)
 * that the web report offers for filtering, sorting and drilling.
 */
public abstract class ComponentTypes
{
	/** Data components, and the group panels whose header and footer stand for their group. */
	private static final String[] FILTER_TYPES = {"CTCrossTab", "ChartPlatform", "NewTable", "Table",
		"SectionObject", "Tabular", "GroupPanel", "GroupHeaderPanel", "GroupFooterPanel"};

	/**
	 * Sorting also covers DetailPanel, which filtering does not.
	 */
	private static final String[] SORT_TYPES = {"CTCrossTab", "ChartPlatform", "NewTable", "Table",
		"SectionObject", "Tabular", "GroupPanel", "GroupHeaderPanel", "GroupFooterPanel", "DetailPanel"};

	/** Drilling moves along the dimensions of a crosstab or a chart. */
	private static final String[] DRILL_TYPES = {"CTCrossTab", "ChartPlatform"};

	public static String[] canFilterTypes()
	{
		// clone gives each caller its own array, so changing the result leaves the table unchanged
		// for later callers.
		return FILTER_TYPES.clone();
	}

	public static String[] canSortTypes()
	{
		return SORT_TYPES.clone();
	}

	public static String[] canDrillTypes()
	{
		return DRILL_TYPES.clone();
	}
}
