/*
 * Decides whether a report chart can be bound to an enclosing section or new table, and whether an
 * inheriting chart's category and series line up with the group path around it. The public
 * isBoundable overloads send section and new-table containers to isBoundableToContainer or
 * isBoundableForDefinition. Those check the data set, the filter expression and the value names,
 * build a ChartInfo, and then run one of three structural tests: matchesNestedGroups for summary
 * values, or matchesDetailFields or isContainerMatch for detail values. These tests walk group
 * panels breadth-first, compare each group with the chart's settings through matchesGroupInfo and
 * its equality helpers, and tick off value names found as DB fields through markMatchedFields.
 * canGoToDetail, resetGoToDetail and setSameLevel instead compare lower-cased group keys through
 * matchesGroupPath, and getResourceNamesForRLFilter lists the plain columns a chart definition
 * uses.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * implementation of ChartComponentLogic
 * 
 */
class ChartComponentLogicImpl extends DataContainerLogicImpl implements
		ChartComponentLogic {

	/**
	 * Only reports the computed answer and leaves the chart unchanged; resetGoToDetail is the
	 * variant that stores the same answer in the chart's gotoDetail property.
	 */
	public boolean canGoToDetail(JetRptChartPlatform chart) {
		return computeCanGoToDetail(chart);
	}

	/**
	 * Overwrites gotoDetail in both directions, so a chart that stops inheriting data or whose
	 * group path no longer matches is switched back to false.
	 */
	public void resetGoToDetail(JetRptChartPlatform chart) {
		chart.gotoDetail.set(computeCanGoToDetail(chart));
	}

	/**
	 * A chart that does not inherit data is never drillable; an inheriting chart is drillable when
	 * its series and category keys fit the group path of the container it is placed in.
	 */
	private boolean computeCanGoToDetail(JetRptChartPlatform chart) {
		if (chart.dataInherit.get()) {
			ChartDefinition def = chart.getChartDefinition();
			return matchesGroupPath(def, (JetObject) chart
					.getParent());
		} else {
			return false;
		}
	}

	/**
	 * Only ever sets level to true, and only when the chart inherits data, its definition is not a
	 * detail chart, the group path matches, and the nearest enclosing group's key equals the
	 * category; in every other case the flag is left as it was.
	 */
	public void setSameLevel(JetRptChartPlatform chart, JetObject testContainer) {
		JetRptGroupPanel gp;
		if (chart.dataInherit.get()) {
			ChartDefinition def = chart.getChartDefinition();
			// Detail definitions return before any group lookup, so their level flag is never
			// touched here.
			if (def.isDetail()) {
				return;
			} else if (matchesGroupPath(def, testContainer)) {
				// The search starts at the test container's parent, so a test container that is
				// itself a group panel is not returned as its own enclosing group.
				gp = findEnclosingGroupPanel((JetRptObject) testContainer);
				// The chart is marked same-level only when the enclosing group's column (its key,
				// as the group path above is matched) equals the chart category, ignoring case.
				if (gp != null
						&& getKey(gp).equalsIgnoreCase(
								def.getCategory())) {
					chart.level.set(true);
				}
			}
		}
	}

	/**
	 * Walks up the parent chain recursively, skipping obj itself, and returns the first ancestor
	 * that is a group panel but not a JetRptReport; it returns null once a parent is null.
	 */
	private JetRptGroupPanel findEnclosingGroupPanel(JetRptObject obj) {
		if (obj == null)
			return null;
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent != null && parent instanceof JetRptGroupPanel
				&& !(parent instanceof JetRptReport))
			return (JetRptGroupPanel) parent;
		else
			return findEnclosingGroupPanel(parent);
	}

	/**
	 * Return true if the data source specified in {@link ChartDefinition} have
	 * the same group path with the given test container.
	 */
	private boolean matchesGroupPath(ChartDefinition def, JetObject testContainer) {
		// Chart keys are [series, category], lower-cased and without empty entries; for example
		// series "Region" and category "Year" give ["region","year"], and a chart with only a
		// category gives ["year"].
		List chartKeys = getDefinitionKeys(def);
		List containerKeys = getGroupPathKeys(testContainer);

		// The two sizes bound the prefix comparison below, so keys beyond the shorter list are not
		// compared.
		int chartLevel = chartKeys.size();
		int containerLevel = containerKeys.size();

		// if testContainer is section header or footer
		if (testContainer instanceof JetRptSectionHeader
				|| testContainer instanceof JetRptSectionFooter) {
			// In a section header or footer, a grouped container rejects a chart with no keys;
			// otherwise only the common prefix must agree, so an ungrouped container accepts any
			// chart.
			if (containerKeys.size() > 0 && chartKeys.size() == 0)
				return false;
			else {
				// Example: container keys ["region"] and chart keys ["region","year"] compare only
				// index 0, which matches, so the result is true.
				for (int i = 0; i < Math.min(chartLevel, containerLevel); i++) {
					if (!containerKeys.get(i).equals(chartKeys.get(i)))
						return false;
				}
				return true;
			}
		}
		// if testContainer is group header and footer
		else if (testContainer instanceof JetRptGroupHeaderPanel
				|| testContainer instanceof JetRptGroupFooterPanel) {
			// In a group header or footer, the chart must name at least a category or a series,
			// because the group context always implies a grouped chart.
			if (chartKeys.size() == 0) {
				return false;
			} else if (chartKeys.size() == 1) {
				// With a single key the chart matches when that key is the container's first or
				// second group; for example container ["region","year"] and chart ["year"] fail at
				// index 0 but match at index 1.
				String category = (String) chartKeys.get(0);
				if (containerKeys.get(0).equals(category)) {
					return true;
				} else {
					if (containerKeys.size() > 1
							&& containerKeys.get(1).equals(category)) {
						return true;
					} else {
						return false;
					}
				}
			} else if (chartKeys.size() == 2) {
				// Two chart keys are compared against the container keys shifted by one, so at
				// least three container keys are needed; for example container
				// ["country","region","year"] and chart ["region","year"] compare "region" with
				// index 1 and "year" with index 2 and succeed.
				if (containerKeys.size() < 3)
					return false;
				else {
					for (int i = 0; i < Math.min(chartLevel, containerLevel); i++) {
						if (!containerKeys.get(i + 1).equals(chartKeys.get(i)))
							return false;
					}
					return true;
				}
			} else {
				// getDefinitionKeys adds at most two keys, so this branch is reached only for
				// sizes it cannot produce and simply rejects.
				return false;
			}
		} else {
			// Containers other than section or group headers and footers, such as detail panels,
			// are never a group-path match.
			return false;
		}
	}

	private List getGroupPathKeys(JetObject testContainer) {
		// First all group keys declared on the enclosing section or new table are collected, then
		// the group panels actually nesting the container, which together trim the list to the
		// part that applies at this depth.
		List grpPathNames = collectAncestorGroupNames(testContainer);
		Vector grpNames = collectGroupPanelNames(testContainer);
		// When the container sits in no group panel, the whole section-level list is returned
		// unchanged.
		if (grpNames.size() == 0) {
			return grpPathNames;
		} else if (grpNames.size() > grpPathNames.size()) {
			return null;
		} else {
			// Drops the first (depth - 1) keys; for example section groups
			// ["country","region","year"] with the container nested inside two group panels give
			// subList(1, 3), which is ["region","year"]; the result is a view backed by the
			// collected Vector.
			grpPathNames = grpPathNames.subList(grpNames.size() - 1,
					grpPathNames.size());
			return grpPathNames;
		}
	}

	/**
	 * Collects the keys of the group panels enclosing testContainer, outermost
	 * first, up to the nearest section, table or non-inheriting data container.
	 */
	private Vector collectGroupPanelNames(JetObject testContainer) {
		Vector grpNames = new Vector();
		JetObject temp = testContainer;
		while (temp != null) {
			if ((temp instanceof JetRptGroupPanel)
					&& !(temp instanceof JetRptReportPanel)) {
				// Inserting at index 0 while walking upward leaves the outermost group first,
				// matching the order of the section-level key list.
				grpNames.add(0, getKey((JetRptGroupPanel) temp));
			}
			// The boundary test runs after moving up, so the starting object is always inspected,
			// while the section, table or non-inheriting container that ends the walk is not.
			temp = (JetObject) temp.getParent();
			if (temp instanceof JetRptSectionObject
					|| temp instanceof JetRptNewTable
					|| temp instanceof JetRptTable
					|| (temp instanceof JetRptDataContainer && !((JetRptDataContainer) temp).dataInherit
							.get()))
				break;
		}
		return grpNames;
	}

	/**
	 * Builds the chart's side of the group-path comparison: series before category, each
	 * lower-cased, so the result holds zero, one or two keys and lines up with the lower-cased
	 * keys from getKey.
	 */
	private Vector getDefinitionKeys(ChartDefinition def) {
		Vector v = new Vector();
		String category = def.getCategory();
		String series = def.getSeries();
		if (series != null && !series.equals("")) {
			v.add(series.toLowerCase());
		}
		if (category != null && !category.equals("")) {
			v.add(category.toLowerCase());
		}
		return v;
	}

	/**
	 * Collects the keys of all group panels of the nearest section or new
	 * table enclosing testContainer. The search stops at a data container that
	 * does not inherit its data.
	 * 
	 * @param testContainer
	 *            the given container
	 * @return group panel keys
	 */
	private Vector collectAncestorGroupNames(JetObject testContainer) {
		Vector retGroupNames = new Vector();
		JetObject parent = testContainer;
		while (parent != null) {
			// The walk moves to the parent before testing, so testContainer itself is never taken
			// as the section or table whose groups are read.
			parent = (JetObject) parent.getParent();
			if (parent instanceof JetRptSectionObject) {
				// Keys are appended in the order getGroupPanels returns them, and the loop stops
				// at the first section or new table found.
				Vector v = ((JetRptSectionObject) parent).getGroupPanels();
				for (int i = 0; i < v.size(); i++) {
					retGroupNames.add(getKey((JetRptGroupPanel) v.get(i)));
				}
				break;
			} else if (parent instanceof JetRptNewTable) {
				Vector v = ((JetRptNewTable) parent).getGroupPanels();
				for (int i = 0; i < v.size(); i++) {
					retGroupNames.add(getKey((JetRptGroupPanel) v.get(i)));
				}
				break;
			} else if (parent instanceof JetRptDataContainer) {
				boolean inherit = ((JetRptDataContainer) parent).dataInherit
						.get();
				// Group keys are added only in the two branches that also stop the walk, so
				// reaching a non-inheriting data container first yields an empty list.
				if (!inherit)
					break;
			}
		}
		return retGroupNames;
	}

	private String getKey(JetRptGroupPanel gp) {
		// The key depends on the type of the group's data container: type 2 uses blColumnName,
		// every other type uses groupBy, and both are lower-cased so they compare with
		// getDefinitionKeys output.
		JetRptDataContainer container = ReportTools.getDataContainer(gp, true);
		if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
				container) == 2) {
			return gp.blColumnName.get().toLowerCase();
		} else {
			return gp.groupBy.get().toLowerCase();
		}
	}

	private boolean isBoundableToContainer(JetRptChartPlatform chart,
			boolean chartDataInherit, JetRptDataContainer container,
			boolean changeInheritDataSet) {
		// Only sections and new tables carry the group structure the checks below inspect; any
		// other container is rejected at once.
		if (!(container instanceof JetRptNewTable)
				&& !(container instanceof JetRptSectionObject))
			return false;
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// check the data set
		DataSet ds = logic.getUsedDataSet(container);
		// An inheriting chart skips this test because it uses the container's data set; a
		// non-inheriting chart must use the very same DataSet object, compared by identity.
		if (!chartDataInherit && ds != logic.getUsedDataSet(chart))
			return false;
		IExpression expression;
		try {
			// Failing to build either filter expression makes the chart unboundable instead of
			// passing the ConditionException on to the caller.
			expression = logic.getIExpression(container);
		} catch (ConditionException e) {
			return false;
		}
		IExpression expDef;
		try {
			expDef = logic.getIExpression(chart);
		} catch (ConditionException e) {
			return false;
		}
		// The expressions may differ only when the chart inherits and has no filter of its own; in
		// every other case the container's and chart's expressions must have equal text.
		if (!(chartDataInherit && expDef == null) && !isSameExpression(expression, expDef))
			return false;
		ChartInfo chartInfo = new ChartInfo(chart);
		String[] names = chartInfo.getRangeNames();
		// Without at least one value name there is nothing to look up, so the chart is rejected
		// before the summary test.
		if (names.length <= 0)
				return false;
		// Only the first value name decides whether the chart plots summaries; the rest are
		// assumed to be of the same kind.
		chartInfo.setValueSummary(ds.getResourceByName(names[0]) instanceof JetUSummary);
		// After setValueSummary, this is false only for non-summary values with a select-all
		// category, which are checked against the whole container by isContainerMatch below.
		if (chartInfo.isSummaryAllowed()) {
			Object parent = null;
			// In a section the chart's direct parent is its placement; in a new table it is the
			// nearest table row ancestor, such as a table header or group footer.
			if (container instanceof JetRptSectionObject) {
				parent = chart.getParent();
			} else {
				parent = ObjectLogicFactory
						.getBasicComponentLogic()
						.getAncestorComponentByClass(
								chart,
								new Class[] { JetRptTableRowObject.class });
			}
			JetRptGroupPanel firstGroupPanel = null;
			Vector children = null;
			// The top-level group is the first group panel among the section page's children or
			// the new table's children, in child order.
			if (container instanceof JetRptSectionObject) {
				children = ((JetRptSectionObject) container).getPage()
						.getChildren();
			} else if (container instanceof JetRptNewTable) {
				children = ((JetRptNewTable) container).getChildren();
			}
			for (Iterator it = children.iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof JetRptGroupPanel) {
					firstGroupPanel = (JetRptGroupPanel) child;
					break;
				}
			}
			if (firstGroupPanel == null)
				return false;
			// An inheriting chart with summary values is treated as non-inheriting for the rest of
			// this call when any group in the top-level tree has a special function; the chart's
			// own setting is not changed.
			if (chartDataInherit) {
				if (chartInfo.isValueSummary())
					chartDataInherit = !containsSpecialFunction(firstGroupPanel);
			}
			// When the caller is changing the inherit setting and the chart is treated as not
			// inheriting, it may only sit in a section or table header or footer or a page header
			// or footer.
			if (changeInheritDataSet && !chartDataInherit) {
				if (!(parent instanceof JetRptSectionHeader)
						&& !(parent instanceof JetRptSectionFooter)
						&& !(parent instanceof JetRptTableHeader)
						&& !(parent instanceof JetRptTableFooter)
						&& !(parent instanceof JetRptSectionPageHeader)
						&& !(parent instanceof JetRptSectionPageFooter)) {
					return false;
				}
			}
			JetRptGroupPanel gp = null;
			// Non-inheriting charts, and charts outside group headers and footers, are compared
			// from the top-level group; an inheriting chart inside a group header or footer is
			// compared from the first group panel among the children of its placement's parent,
			// which stays null when there is none.
			if (!chartDataInherit
					|| !(parent instanceof JetRptGroupHeaderPanel
							|| parent instanceof JetRptGroupFooterPanel
							|| parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter)) {
				gp = firstGroupPanel;
			} else {
				Vector allChildren = ((JetObject) parent).getParent()
						.getChildren();
				for (Iterator it = allChildren.iterator(); it.hasNext();) {
					Object child = it.next();
					if (child instanceof JetRptGroupPanel) {
						gp = (JetRptGroupPanel) child;
						break;
					}
				}
			}
			// Detail values need either inheritance or select-all category and series, since a
			// restricted top-N selection cannot be reproduced from detail rows.
			if (!chartInfo.isValueSummary()) {
				if (chartDataInherit
						|| (chartInfo.isCategorySelectAll() && chartInfo
								.isSeriesSelectAll())) {
					// The last argument is true when the chart has no filter expression of its
					// own, which enables the column-name shortcut in isColumnNameMatch.
					return matchesDetailFields(ds, chartInfo, gp,
							chartDataInherit, expDef == null);
				} else
					return false;
			} else {
				// Summary values are compared with the nested group panels and the fields in their
				// headers and footers.
				return matchesNestedGroups(ds, chartInfo, gp,
						chartDataInherit, expDef == null);
			}
		} else {
			// Non-summary values with a select-all category are searched for anywhere in the
			// container's detail sections, under the same inherit-or-select-all rule.
			if (chartDataInherit
					|| (chartInfo.isCategorySelectAll() && chartInfo
							.isSeriesSelectAll())) {
				return isContainerMatch(ds, chartInfo, container,
						chartDataInherit);
			} else
				return false;
		}
	}

	/**
	 * Follows the same steps as isBoundableToContainer, but takes the definition, group infos,
	 * inherit flag, data set and expression from the caller instead of reading them from a placed
	 * chart, and uses target as the chart's placement.
	 */
	private boolean isBoundableForDefinition(JetObject target,
			ChartDefinition def, GroupInfo categoryGrpInfo,
			GroupInfo seriesGrpInfo, boolean defDataInherit,
			JetRptDataSet dataSet, IExpression defExpression,
			Vector defSortInfos, Vector defCategorySortInfos,
			Vector defSeriesSortInfos, JetRptDataContainer container,
			boolean changeInheritDataSet) {
		if (!(container instanceof JetRptNewTable)
				&& !(container instanceof JetRptSectionObject))
			return false;
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// check the data set
		DataSet ds = logic.getUsedDataSet(container);
		// Unlike the chart-based check, the data set must be the identical object even when the
		// definition inherits data.
		if (ds != dataSet)
			return false;
		IExpression expression;
		try {
			expression = logic.getIExpression(container);
		} catch (ConditionException e) {
			return false;
		}
		// Same rule as for a placed chart: the expressions may differ only for an inheriting
		// definition with no expression of its own.
		if (!(defDataInherit && defExpression == null) && !isSameExpression(expression, defExpression))
			return false;
		ChartInfo chartInfo = new ChartInfo(def, categoryGrpInfo,
				seriesGrpInfo, defDataInherit);
		String[] names = chartInfo.getRangeNames();
		if (names.length <= 0)
				return false;
		// As in the chart-based check, the first value name alone decides between summary and
		// detail handling.
		chartInfo.setValueSummary(ds.getResourceByName(names[0]) instanceof JetUSummary);
		if (chartInfo.isSummaryAllowed()) {
			JetObject parent = null;
			if (container instanceof JetRptSectionObject) {
				// In a section the target itself is treated as the placement; in a new table its
				// nearest table row ancestor is used.
				parent = target;
			} else {
				parent = ObjectLogicFactory
						.getBasicComponentLogic()
						.getAncestorComponentByClass(
								target,
								new Class[] { JetRptTableRowObject.class });
			}
			JetRptGroupPanel firstGroupPanel = null;
			Vector children = null;
			if (container instanceof JetRptSectionObject) {
				children = ((JetRptSectionObject) container).getPage()
						.getChildren();
			} else if (container instanceof JetRptNewTable) {
				children = ((JetRptNewTable) container).getChildren();
			}
			for (Iterator it = children.iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof JetRptGroupPanel) {
					firstGroupPanel = (JetRptGroupPanel) child;
					break;
				}
			}
			if (firstGroupPanel == null)
				return false;
			// This local override makes an inheriting definition with summary values behave as
			// non-inheriting when the top-level group tree holds a special function.
			if (defDataInherit) {
				if (chartInfo.isValueSummary())
					defDataInherit = !containsSpecialFunction(firstGroupPanel);
			}
			if (changeInheritDataSet && !defDataInherit) {
				if (!(parent instanceof JetRptSectionHeader)
						&& !(parent instanceof JetRptSectionFooter)
						&& !(parent instanceof JetRptTableHeader)
						&& !(parent instanceof JetRptTableFooter)
						&& !(parent instanceof JetRptSectionPageHeader)
						&& !(parent instanceof JetRptSectionPageFooter)) {
					return false;
				}
			}
			JetRptGroupPanel gp = null;
			// The starting group is chosen as for a placed chart: the top-level group, or the
			// first group panel among the children of a group header's or footer's parent when the
			// definition inherits.
			if (!defDataInherit
					|| !(parent instanceof JetRptGroupHeaderPanel
							|| parent instanceof JetRptGroupFooterPanel
							|| parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter)) {
				gp = firstGroupPanel;
			} else {
				Vector allChildren = parent.getParent()
						.getChildren();
				for (Iterator it = allChildren.iterator(); it.hasNext();) {
					Object child = it.next();
					if (child instanceof JetRptGroupPanel) {
						gp = (JetRptGroupPanel) child;
						break;
					}
				}
			}
			if (!chartInfo.isValueSummary()) {
				if (defDataInherit
						|| (chartInfo.isCategorySelectAll() && chartInfo
								.isSeriesSelectAll())) {
					return matchesDetailFields(dataSet, chartInfo, gp,
							defDataInherit, defExpression == null);
				} else
					return false;
			} else {
				// defExpression == null carries whether the definition has no filter of its own
				// into the column-name shortcut.
				return matchesNestedGroups(dataSet, chartInfo, gp,
						defDataInherit, defExpression == null);
			}
		} else {
			if (defDataInherit
					|| (chartInfo.isCategorySelectAll() && chartInfo
							.isSeriesSelectAll())) {
				return isContainerMatch(dataSet, chartInfo, container,
						defDataInherit);
			} else
				return false;
		}
	}

	/**
	 * Checks whether the chart's category and series groups match the group
	 * panels nested below the given top-level group panel, and whether every
	 * value field of the chart is placed in their group headers or footers.
	 */
	private boolean matchesNestedGroups(DataSet dataSet, ChartInfo info,
			JetRptGroupPanel topLevelGroupPanel, boolean changeInheritDataSet,
			boolean nullExpression) {
		// A missing starting group, for example when no group panel was found beside a group
		// header, fails at once.
		if (topLevelGroupPanel == null)
			return false;
		// Charts using any value type from the fixed set checked by isMultiDimentional are never
		// bound to nested groups.
		if (info.isMultiDimentional()) {
			return false;
		}
		// secondGroupPanel records the group order: 0 means series on the top group and category
		// below it, 1 means category on top and series below. Despite their names, specialFunction
		// ends up recording the category-group match and groupBySatisfied the series-group match.
		int secondGroupPanel = 0;
		boolean boundableFields = false;
		boolean groupBySatisfied = false;
		JetRptGroupPanel secondLevelGroupPanel = null;
		// A chart with a series needs a second group directly inside the top group; the first
		// group panel among its children is used.
		if (info.hasSeriesName) {
			Vector children = topLevelGroupPanel.getChildren();
			for (Iterator it = children.iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof JetRptGroupPanel) {
					secondLevelGroupPanel = (JetRptGroupPanel) child;
					break;
				}
			}
			if (secondLevelGroupPanel == null) {
				return false;
			}
		} else {
			// Without a series there is no series group to match, so that requirement counts as
			// met.
			groupBySatisfied = true;
		}
		String[] names = info.getRangeNames();
		if (names == null)
			return false;
		boolean specialFunction = false;
		// The shortcut is used only for an inheriting chart with no expression of its own, and it
		// settles both group requirements by group-by names alone.
		if (isColumnNameMatch(info, topLevelGroupPanel, changeInheritDataSet,
				nullExpression)) {
			groupBySatisfied = true;
			specialFunction = true;
		} else {
			CategorySeriesInfo categoryInfo = info.getCategoryInfo();
			if (categoryInfo == null || categoryInfo.name == null)
				return false;
			CategorySeriesInfo seriesInfo = info.getSeriesInfo();
			// The series is tried on the top group first; if it fails, the category must match the
			// top group instead and the series is then expected on the second group, so a top
			// group "year" that equals the category and a second group "region" that equals the
			// series is accepted.
			if (info.hasSeriesName) {
				groupBySatisfied = matchesGroupInfo(topLevelGroupPanel,
						seriesInfo, dataSet);
				if (!groupBySatisfied) {
					specialFunction = matchesGroupInfo(topLevelGroupPanel,
							categoryInfo, dataSet);
					if (!specialFunction) {
						return false;
					}
					secondGroupPanel = 1;
				}
			} else {
				specialFunction = matchesGroupInfo(topLevelGroupPanel,
						categoryInfo, dataSet);
			}
			// The second group is checked for whichever of category or series the top group did
			// not take.
			if (info.hasSeriesName) {
				if (secondGroupPanel == 0) {
					specialFunction = matchesGroupInfo(secondLevelGroupPanel,
							categoryInfo, dataSet);
				} else {
					groupBySatisfied = matchesGroupInfo(secondLevelGroupPanel,
							seriesInfo, dataSet);
				}
			}
		}
		if (!specialFunction || !groupBySatisfied)
			return false;
		// fields[i] becomes true once names[i] is found as a DB field in a group header or footer
		// below the matched groups.
		boolean[] fields = new boolean[names.length];
		// The search starts at the children of the innermost matched group: the second group when
		// there is a series, otherwise the top group.
		Vector root = info.hasSeriesName ? secondLevelGroupPanel.getChildren()
				: topLevelGroupPanel.getChildren();
		Vector children = new Vector();
		children.add(root);
		// The queue holds child vectors and is processed breadth-first; a null child vector is
		// skipped rather than failing.
		while (children.size() > 0) {
			Vector child = (Vector) children.remove(0);
			if (child == null)
				continue;
			for (Iterator it = child.iterator(); it.hasNext();) {
				Object object = it.next();
				if (object instanceof JetRptGroupHeaderPanel
						|| object instanceof JetRptGroupFooterPanel
						|| object instanceof JetRptTableGroupHeader
						|| object instanceof JetRptTableGroupFooter) {
					Vector grandChildren = ((JetRptSection) object)
							.getChildren();
					if (grandChildren == null)
						continue;
					markMatchedFields(dataSet, names, fields, grandChildren);
				} else if (object instanceof JetRptGroupPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) object;
					// Any nested group whose selectN reports isChangeByOther, that has a non-zero
					// select type with selectN other than -1, whose groupType is 2, or that
					// carries a group filter disqualifies the whole binding.
					if (group.selectN.isChangeByOther()
							|| (group.selectType.intValue() != 0 && group.selectN
									.get() != -1)
							|| group.groupType.get() == 2
							|| hasGroupFilter(group)) {
						return false;
					}
				}
				// Only group panels, sections, new tables and page panels are descended into, so
				// fields are read from the direct children of headers and footers and nowhere
				// deeper.
				if (object instanceof JetRptGroupPanel
						|| object instanceof JetRptSectionObject
						|| object instanceof JetRptNewTable
						|| object instanceof JetRptSectionPagePanel) {
					children.add(((JetObject) object).getChildren());
				}
			}
		}
		// The result is true only when every value name was found; an empty names array would give
		// true.
		boolean any = true;
		for (int i = 0; any && i < fields.length; i++) {
			any = any && fields[i];
		}
		return any;
	}

	/**
	 * For each DB field, marks the first still-unmarked name that refers to the same resource, so
	 * each field satisfies at most one name and two value names for the same column need two
	 * fields.
	 */
	private void markMatchedFields(DataSet dataSet, String[] names,
			boolean[] fields, Vector grandChildren) {
		for (Iterator it2 = grandChildren.iterator(); it2.hasNext();) {
			Object grandChild = null;
			grandChild = it2.next();
			if (grandChild instanceof JetRptDBField) {
				String columnName = ((JetRptDBField) grandChild).columnName
						.get();
				boolean matchedBefore = true;
				boolean found = false;
				for (int i = 0; i < names.length; i++) {
					if (columnName == null)
						break;
					// matchedBefore stays true only while every name passed so far was already
					// marked, so once a field fails to match while all names are marked, the rest
					// of this child list is skipped.
					matchedBefore = matchedBefore && fields[i];
					if (!fields[i]
							&& isSameResource(dataSet, columnName, names[i])) {
						fields[i] = true;
						found = true;
						break;
					}
				}
				if (!found && matchedBefore) {
					break;
				}
			} else if (grandChild instanceof JetRptTableCell) {
				// DB fields inside a table cell are matched against the names in the same
				// first-free manner, and a break there leaves only the current cell.
				Vector cellChildren = ((JetRptTableCell) grandChild)
						.getChildren();
				for (int m = 0; m < cellChildren.size(); m++) {
					if (cellChildren.get(m) instanceof JetRptDBField) {
						String columnName = ((JetRptDBField) cellChildren.get(m)).columnName
								.get();
						boolean matchedBefore = true;
						boolean found = false;
						for (int i = 0; i < names.length; i++) {
							if (columnName == null)
								break;
							if (!fields[i]
									&& isSameResource(dataSet, columnName,
											names[i])) {
								fields[i] = true;
								found = true;
								break;
							}
						}
						if (!found && matchedBefore) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Names are equal when identical, when equal ignoring case, or when both resolve in the data
	 * set to summaries with the same group-by field, field name, function and special-function
	 * key; each of these compares ignoring case, and null equals only null.
	 */
	private boolean isSameResource(DataSet dataSet, String left, String right) {
		if (left == right)
			return true;
		if (dataSet == null || left == null || right == null)
			return false;
		if (left.equalsIgnoreCase(right))
			return true;
		Object leftEntity = dataSet.getResourceByName(left);
		Object rightEntity = dataSet.getResourceByName(right);
		// Two different names that do not both resolve to summaries are never treated as the same
		// resource.
		if (leftEntity instanceof JetUSummary) {
			if (rightEntity instanceof JetUSummary) {
				String leftGroupName = ((JetUSummary) leftEntity)
						.getGroupByFld();
				String leftFieldName = ((JetUSummary) leftEntity).fldName.get();
				String leftFunctionName = ((JetUSummary) leftEntity).function
						.get();
				String leftSpecFuncKey = ((JetUSummary) leftEntity)
						.getSpecFuncKey();
				String rightGroupName = ((JetUSummary) rightEntity)
						.getGroupByFld();
				String rightFieldName = ((JetUSummary) rightEntity).fldName
						.get();
				String rightFunctionName = ((JetUSummary) rightEntity).function
						.get();
				String rightSpecFuncKey = ((JetUSummary) rightEntity)
						.getSpecFuncKey();
				return (leftGroupName == rightGroupName || (leftGroupName != null
						&& rightGroupName != null && leftGroupName
						.equalsIgnoreCase(rightGroupName)))
						&& (leftFieldName == rightFieldName
								|| (leftFieldName != null
										&& rightFieldName != null && leftFieldName
										.equalsIgnoreCase(rightFieldName)))
						&& (leftFunctionName == rightFunctionName
								|| (leftFunctionName != null
										&& rightFunctionName != null && leftFunctionName
										.equalsIgnoreCase(rightFunctionName)))
						&& (leftSpecFuncKey == rightSpecFuncKey || (leftSpecFuncKey != null
								&& rightSpecFuncKey != null && leftSpecFuncKey
								.equalsIgnoreCase(rightSpecFuncKey)));
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads the group panel's current settings as a GroupInfo and compares them with the chart's
	 * category or series settings in a fixed order, returning false at the first mismatch.
	 */
	private boolean matchesGroupInfo(JetRptGroupPanel groupPanel,
			CategorySeriesInfo testedGroupInfo, DataSet dataSet) {
		GroupInfo groupInfo = null;
		groupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(
				groupPanel, dataSet);
		if (!isGroupByEqual(groupPanel, testedGroupInfo))
			return false;
		if (!isAdvOptionEqual(testedGroupInfo.getAdvOption(), groupInfo
				.getAdvOption()))
			return false;
		// The specified-option comparison is skipped for a select-all category or series, since
		// that option does not affect which values are shown.
		if (!testedGroupInfo.isSelectTypeAll()) {
			if (!isSpecOptionEqual(testedGroupInfo.getSpecOption(), groupInfo
					.getSpecOption()))
				return false;
		}
		if (!isSpecialFunctionEqual(testedGroupInfo.getSpecialFunction(),
				groupPanel.getSpecialFunction()))
			return false;
		// A group with a filter child is rejected even when all of its settings match.
		if (hasGroupFilter(groupPanel))
			return false;
		// A CategorySeriesInfo without a GroupInfo reports sort type -2 here.
		if (groupInfo.getSortType() != testedGroupInfo.getSortType())
			return false;
		if (!isSortInfosEqual(testedGroupInfo.getSortInfos(), groupInfo
				.getSortInfos()))
			return false;
		return true;
	}

	/**
	 * Only direct children of the group panel are checked for a JetRptGroupFilter.
	 */
	private boolean hasGroupFilter(JetRptGroupPanel groupPanel) {
		boolean filterExists = false;
		Vector children = groupPanel.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof JetRptGroupFilter) {
				filterExists = true;
				break;
			}
		}
		return filterExists;
	}

	/**
	 * Two options match when both are null or both have the same other-name, with null read as
	 * empty and case ignored, and the same specified descriptions in the same order.
	 */
	private boolean isSpecOptionEqual(SpecifieldOption left,
			SpecifieldOption right) {
		if (left == right)
			return true;
		if (left == null || right == null)
			return false;
		String leftOther = left.getOtherName();
		if (leftOther == null)
			leftOther = "";
		String rightOther = right.getOtherName();
		if (rightOther == null)
			rightOther = "";
		if (!leftOther.equalsIgnoreCase(rightOther))
			return false;
		return isSpecDescsEqual(left.getSpecifieldDescs(), right
				.getSpecifieldDescs());
	}

	/**
	 * The descriptions are compared pairwise by position, so the same entries in a different order
	 * do not match.
	 */
	private boolean isSpecDescsEqual(Vector leftDescs, Vector rightDescs) {
		if (leftDescs == rightDescs)
			return true;
		if (leftDescs == null || rightDescs == null)
			return false;
		if (leftDescs.size() != rightDescs.size())
			return false;
		for (int i = 0; i < leftDescs.size(); i++) {
			if (!isSpecDescEqual((SpecifieldDesc) leftDescs.get(i),
					(SpecifieldDesc) rightDescs.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * The group names compare ignoring case and the operators with !=; the operand vectors must be
	 * the same object, both null, or equal element by element under Vector.equals.
	 */
	private boolean isSpecDescEqual(SpecifieldDesc left, SpecifieldDesc right) {
		if (!left.getGroupName().equalsIgnoreCase(right.getGroupName()))
			return false;
		if (left.getOperator() != right.getOperator())
			return false;
		Vector leftOperands = left.getOperands();
		Vector rightOperands = right.getOperands();
		if (leftOperands == rightOperands)
			return true;
		if (leftOperands == null || rightOperands == null)
			return false;
		return leftOperands.equals(rightOperands);
	}

	/**
	 * The sort infos are compared pairwise by position, so lists of different lengths or orders do
	 * not match.
	 */
	private boolean isSortInfosEqual(Vector vecSortInfos, Vector chartSortInfos) {
		if (vecSortInfos == chartSortInfos)
			return true;
		if (vecSortInfos == null || chartSortInfos == null)
			return false;
		if (vecSortInfos.size() != chartSortInfos.size())
			return false;
		for (int i = 0; i < vecSortInfos.size(); i++) {
			if (!isSortInfoEqual((SortInfo) vecSortInfos.get(i),
					(SortInfo) chartSortInfos.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sort type, field name (ignoring case) and branch (null read as empty, ignoring case) must
	 * all agree.
	 */
	private boolean isSortInfoEqual(SortInfo left, SortInfo right) {
		if (left == right) {
			return true;
		}
		if (left == null || right == null) {
			return false;
		}
		if (left.getSortType() != right.getSortType()) {
			return false;
		}
		String leftBranch = left.getBranch();
		if (leftBranch == null) {
			leftBranch = "";
		}
		String rightBranch = right.getBranch();
		if (rightBranch == null) {
			rightBranch = "";
		}
		return left.getFieldName().equalsIgnoreCase(right.getFieldName())
				&& leftBranch.equalsIgnoreCase(rightBranch);
	}

	private boolean isAdvOptionEqual(AdvanceOption left, AdvanceOption right) {
		if (left == right)
			return true;
		if (left == null || right == null)
			return false;
		String leftOtherName = left.getOtherName();
		if (leftOtherName == null)
			leftOtherName = "";
		String leftSelType = left.getSelectType();
		// A null select type, or a selectN of -1, is normalised to the first SELECTTYPE name, so
		// an option with type "Top" and selectN -1 equals one with a null type and selectN -1.
		if (leftSelType == null || left.getSelectN() == -1)
			leftSelType = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
		String rightSelType = right.getSelectType();
		if (rightSelType == null || right.getSelectN() == -1)
			rightSelType = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
		String rightOtherName = right.getOtherName();
		if (rightOtherName == null)
			rightOtherName = "";
		// After normalising, the selectN values must still be equal and the other-names must match
		// ignoring case.
		return leftSelType.equalsIgnoreCase(rightSelType)
				&& left.getSelectN() == right.getSelectN()
				&& leftOtherName.equalsIgnoreCase(rightOtherName);
	}

	/**
	 * Two null functions match, one null does not, and otherwise SpecialFunction.equals decides.
	 */
	private boolean isSpecialFunctionEqual(SpecialFunction left,
			SpecialFunction right) {
		if (left == right)
			return true;
		if (left == null || right == null)
			return false;
		return left.equals(right);
	}

	/**
	 * Uses the panel's groupBy directly, not blColumnName as getKey does, and compares it with the
	 * tested name ignoring case; two null values are treated as equal.
	 */
	private boolean isGroupByEqual(JetRptGroupPanel groupPanel,
			CategorySeriesInfo testedGroupInfo) {
		String groupByLeft = groupPanel.groupBy.get();
		String groupByRight = testedGroupInfo.name;
		if (groupByLeft == groupByRight)
			return true;
		if (groupByLeft == null || groupByRight == null)
			return false;
		return groupByLeft.equalsIgnoreCase(groupByRight);
	}

	/**
	 * Gives a name-only match for an inheriting chart with no expression of its own and no
	 * advanced options, special function or restricted selection, as the group settings then
	 * cannot differ in effect. With a series, the first group must group by the series and its
	 * first nested group by the category; without one, the first group must group by the category.
	 */
	private boolean isColumnNameMatch(ChartInfo info,
			JetRptGroupPanel firstGroupPanel, boolean changeInheritDataSet,
			boolean nullExpression) {
		if (!changeInheritDataSet || !nullExpression || firstGroupPanel == null)
			return false;
		if (info == null)
			return false;
		CategorySeriesInfo seriesInfo = null;
		CategorySeriesInfo categoryInfo = null;
		boolean hasSeries = info.hasSeriesName;
		seriesInfo = info.getSeriesInfo();
		categoryInfo = info.getCategoryInfo();
		if (info.isAdvancedOptions() || categoryInfo.getSpecialFunction() != null
				|| !info.isCategorySelectAll())
			return false;
		JetRptGroupPanel seriesGrp = null;
		if (hasSeries) {
			if (info.hasSeriesAdvancedOptions()
					|| seriesInfo.getSpecialFunction() != null
					|| !info.isSeriesSelectAll())
				return false;
			if (!isGroupByEqual(firstGroupPanel, seriesInfo))
				return false;
			for (Iterator it = firstGroupPanel.getChildren().iterator(); it
					.hasNext();) {
				Object child = it.next();
				if (child instanceof JetRptGroupPanel) {
					seriesGrp = (JetRptGroupPanel) child;
					break;
				}
			}
			if (seriesGrp == null)
				return false;
			if (!isGroupByEqual(seriesGrp, categoryInfo))
				return false;
		} else {
			if (!isGroupByEqual(firstGroupPanel, categoryInfo))
				return false;
		}
		// The innermost matched group must have no nested group panel of its own, since extra
		// grouping levels would split the chart's values further.
		boolean hasMoreGrps = false;
		Vector children = hasSeries ? seriesGrp.getChildren()
				: firstGroupPanel.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof JetRptGroupPanel) {
				hasMoreGrps = true;
				break;
			}
		}
		return !hasMoreGrps;
	}

	/**
	 * Checks the panel's own special function, then recurses into each of its direct child group
	 * panels, so any level of nesting is reached through the recursion.
	 */
	private boolean containsSpecialFunction(JetRptGroupPanel topLevelGroupPanel) {
		if (topLevelGroupPanel.getSpecialFunction() != null)
			return true;
		Vector children = new Vector();
		children.add(topLevelGroupPanel.getChildren());
		while (children.size() > 0) {
			Vector child = (Vector) children.remove(0);
			for (Iterator it = child.iterator(); it.hasNext();) {
				Object object = it.next();
				if (object instanceof JetRptGroupPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) object;
					if (containsSpecialFunction(group)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks that a chart with detail values can read its category and value fields from the
	 * detail sections under the given group, after confirming the group structure fits the chart.
	 */
	private boolean matchesDetailFields(DataSet dataSet, ChartInfo info,
			JetRptGroupPanel topLevelGroupPanel,
			boolean changeInheritDataSet, boolean nullExpression) {
		if (topLevelGroupPanel == null)
			return false;
		boolean specialFunction = false;
		// The group check passes through the name-only shortcut, through matchesGroupInfo on the
		// top group when summaries are allowed, or without any test when they are not.
		if (isColumnNameMatch(info, topLevelGroupPanel, changeInheritDataSet,
				nullExpression)) {
			specialFunction = true;
		} else if (info.isSummaryAllowed()) {
			CategorySeriesInfo categoryInfo = info.getCategoryInfo();
			if (categoryInfo == null)
				return false;
			// When the chart does not inherit and its category selection is restricted,
			// matchesGroupInfo is not called and specialFunction stays false, so the method
			// returns false.
			if (!(!changeInheritDataSet && !categoryInfo.isSelectTypeAll())) {
				specialFunction = matchesGroupInfo(topLevelGroupPanel,
						categoryInfo, dataSet);
			}
		} else {
			specialFunction = true;
		}
		if (!specialFunction)
			return false;
		String[] names = info.getRangeNames();
		// The required names are the category followed by the value names, with exact duplicates
		// dropped; category "Region" with values ["Sales","Region"] gives ["Region","Sales"].
		String categoryName = info.getCategoryInfo().getName();
		ArrayList columnNames = new ArrayList();
		columnNames.add(categoryName);
		for (int i = 0; i < names.length; i++) {
			if (columnNames.contains(names[i]))
				continue;
			columnNames.add(names[i]);
		}
		String[] fldNames = (String[]) columnNames.toArray(new String[0]);
		boolean[] fields = new boolean[fldNames.length];
		ArrayList children = new ArrayList();
		children.add(topLevelGroupPanel.getChildren());
		while (children.size() > 0) {
			Vector child = (Vector) children.remove(0);
			if (child == null)
				continue;
			for (Iterator it = child.iterator(); it.hasNext();) {
				Object object = it.next();
				// Only detail panels and table detail rows are searched for fields, unlike
				// matchesNestedGroups, which reads headers and footers.
				if (object instanceof JetRptDetailPanel
						|| object instanceof JetRptTableDetail) {
					Vector grandChildren = ((JetRptObject) object)
							.getChildren();
					if (grandChildren == null)
						continue;
					markMatchedFields(dataSet, fldNames, fields, grandChildren);
				} else if (object instanceof JetRptGroupPanel) {
					// The same nested-group restrictions as in matchesNestedGroups apply: a
					// limited selection, groupType 2 or a group filter anywhere below rejects the
					// binding.
					JetRptGroupPanel group = (JetRptGroupPanel) object;
					if (group.selectN.isChangeByOther()
							|| (group.selectType.intValue() != 0 && group.selectN
									.get() != -1)
							|| group.groupType.get() == 2
							|| hasGroupFilter(group)) {
						return false;
					}
				}
				if (object instanceof JetRptGroupPanel
						|| object instanceof JetRptSectionObject
						|| object instanceof JetRptNewTable
						|| object instanceof JetRptSectionPagePanel) {
					children.add(((JetObject) object).getChildren());
				}
			}
		}
		// The result is true only when every required name was found as a DB field in a detail
		// section.
		boolean any = info.isSummaryAllowed() ? specialFunction : true;
		for (int i = 0; any && i < fields.length; i++) {
			any = any && fields[i];
		}
		return any;
	}

	/**
	 * Searches the whole container, starting with the container itself, for detail fields covering
	 * the category and every value name, and, when summaries are allowed, for a group panel
	 * matching the chart's category.
	 */
	private boolean isContainerMatch(DataSet dataSet, ChartInfo info,
			JetContainable datasource, boolean changeInheritDataSet) {
		if (datasource == null
				|| !(datasource instanceof JetRptGroupPanel
						|| datasource instanceof JetRptSectionObject
						|| datasource instanceof JetRptNewTable || datasource instanceof JetRptSectionPagePanel))
			return false;
		String[] names = info.getRangeNames();
		String categoryName = info.getCategoryInfo().getName();
		ArrayList columnNames = new ArrayList();
		columnNames.add(categoryName);
		for (int i = 0; i < names.length; i++) {
			if (columnNames.contains(names[i]))
				continue;
			columnNames.add(names[i]);
		}
		String[] fldNames = (String[]) columnNames.toArray(new String[0]);
		boolean[] fields = new boolean[fldNames.length];
		boolean specialFunction = false;
		Vector initialRoot = new Vector();
		// The container is wrapped in a one-element vector so the breadth-first loop handles it
		// like any other child and queues its children.
		initialRoot.add(datasource);
		Vector children = new Vector();
		children.add(initialRoot);
		while (children.size() > 0) {
			Vector child = (Vector) children.remove(0);
			if (child == null)
				continue;
			for (Iterator it = child.iterator(); it.hasNext();) {
				Object object = it.next();
				if (object instanceof JetRptDetailPanel
						|| object instanceof JetRptTableDetail) {
					Vector grandChildren = ((JetRptObject) object)
							.getChildren();
					if (grandChildren == null)
						continue;
					markMatchedFields(dataSet, fldNames, fields, grandChildren);
				} else if (object instanceof JetRptGroupPanel
						&& info.isSummaryAllowed() && !specialFunction) {
					CategorySeriesInfo categoryInfo = info.getCategoryInfo();
					if (categoryInfo == null)
						return false;
					// A non-inheriting chart with a restricted category selection fails outright,
					// since no group can reproduce that selection.
					if (!changeInheritDataSet && !categoryInfo.isSelectTypeAll())
						return false;
					specialFunction = matchesGroupInfo(
							(JetRptGroupPanel) object, categoryInfo, dataSet);
				}
				if (object instanceof JetRptGroupPanel
						|| object instanceof JetRptSectionObject
						|| object instanceof JetRptNewTable
						|| object instanceof JetRptSectionPagePanel) {
					children.add(((JetObject) object).getChildren());
				}
			}
		}
		// When summaries are allowed, a group must also have matched; in every case each required
		// name must have been found.
		boolean any = info.isSummaryAllowed() ? specialFunction : true;
		for (int i = 0; any && i < fields.length; i++) {
			any = any && fields[i];
		}
		return any;
	}

	private boolean isCrosstabBoundable(JetRptChartPlatform chart,
			JetRptCrosstab crosstab) {
		return false;
	}

	private boolean isCrosstabBoundableForDefinition(JetObject target,
			ChartDefinition def, GroupInfo categoryGrpInfo,
			GroupInfo seriesGrpInfo, boolean defDataInherit,
			JetRptDataSet dataSet, JetRptCrosstab crosstab) {
		return false;
	}

	/**
	 * Two expressions match when they are the same object or both null, or when their expression
	 * strings are equal; an error while rendering either string counts as a mismatch.
	 */
	private boolean isSameExpression(IExpression expression, IExpression expDef) {
		if (expression == expDef)
			return true;
		if (expression == null || expDef == null)
			return false;
		try {
			return expression.toExpString().equals(expDef.toExpString());
		} catch (ConditionException e) {
			return false;
		}
	}

	/**
	 * Holds the parts of a chart definition the binding checks compare: value names, value types,
	 * category and series settings, and two flags set through setValueSummary. Both flags start as
	 * true until setValueSummary is called.
	 */
	private class ChartInfo {

		/**
		 * The definition's indexed value names; the binding checks look up the first of them to
		 * decide summary handling.
		 */
		private final String[] rangeNames;

		/**
		 * The inherit flag as passed to the constructor; later local overrides in the binding
		 * checks do not change it.
		 */
		private final boolean inheritDataSet;

		private final CategorySeriesInfo categoryInfo;

		private final boolean advancedOptions;

		private final CategorySeriesInfo seriesInfo;

		private final boolean seriesAdvancedOptions;

		private final boolean hasSeriesName;

		private boolean valueSummary = true;

		private boolean summaryAllowed = true;

		private final int[] valueTypes;

		private final int[] seriesValueTypes;

		private ChartInfo(ChartDefinition def, GroupInfo categoryInfo,
				GroupInfo seriesInfo, boolean inheritDataSet) {
			this.inheritDataSet = inheritDataSet;
			// Each Y1 dataset key is converted from its string form to a map type and then to the
			// first index of its built-in type; the keys are visited in the map's key-set order.
			Map y1map = def.getY1Datasets();
			int y1Size = y1map.size();
			Object[] y1keyArray = y1map.keySet().toArray();
			valueTypes = new int[y1Size];
			for (int i = 0; i < y1Size; i++) {
				int mapType = ChartPropertyValues
						.mapTypeFromStrToInt((String) y1keyArray[i]);
				int[] buildMapType = ChartTypeInfo.getIndexOfBuildInTypes(mapType);
				valueTypes[i] = buildMapType[0];
			}
			Map y2map = def.getY2Datasets();
			Object[] y2keyArray = y2map.keySet().toArray();
			int y2Size = y2map.size();
			seriesValueTypes = new int[y2Size];
			for (int i = 0; i < y2Size; i++) {
				int mapType = ChartPropertyValues
						.mapTypeFromStrToInt((String) y2keyArray[i]);
				int[] buildMapType = ChartTypeInfo.getIndexOfBuildInTypes(mapType);
				seriesValueTypes[i] = buildMapType[0];
			}
			// Both infos are always created here, so hasSeriesName depends only on whether the
			// definition's series name is null.
			this.categoryInfo = new CategorySeriesInfo(def.getCategory(),
					categoryInfo);
			// hasAdvancedOptions reads the category GroupInfo directly, so a non-null category
			// GroupInfo is needed; the series GroupInfo is read only when a series name exists.
			this.advancedOptions = hasAdvancedOptions(categoryInfo);
			this.seriesInfo = new CategorySeriesInfo(def.getSeries(), seriesInfo);
			this.hasSeriesName = (this.seriesInfo != null && this.seriesInfo.name != null);
			if (hasSeriesName) {
				this.seriesAdvancedOptions = hasAdvancedOptions(seriesInfo);
			} else {
				this.seriesAdvancedOptions = false;
			}
			this.rangeNames = def.getIndexedValueNames();
		}

		/**
		 * Reads the placed chart's definition, category and series group infos, and its current
		 * inherit setting from the data container logic.
		 */
		private ChartInfo(JetRptChartPlatform chart) {
			this(chart.getDefinition(), chart.getCategoryGropInfo(), chart
					.getSeriesGropInfo(), ObjectLogicFactory
					.getDataContainerLogic().isInheritDataSet(chart));
		}

		/**
		 * Returns true at the first sign of a customised group: any sort type other than 0, any
		 * sort infos, kept others, a parameter supplying selectN, or a selectN other than -1.
		 */
		private final boolean hasAdvancedOptions(GroupInfo groupInfo) {
			// any sorting, sort infos, kept others or top-N selection counts
			if (groupInfo.getSortType() != 0) {
				return true;
			}
			Vector sortInfos = groupInfo.getSortInfos();
			if (sortInfos != null && sortInfos.size() > 0) {
				return true;
			}
			AdvanceOption adv = groupInfo.getAdvOption();
			if (adv != null) {
				if (adv.isKeepOthers())
					return true;
				if (adv.getParameterNameForSelectN() != null
						&& adv.getParameterNameForSelectN().length() > 0)
					return true;
				if (adv.getSelectN() != -1)
					return true;
			}
			return false;
		}

		public boolean isCategorySelectAll() {
			return categoryInfo == null ? true : this.categoryInfo
					.isSelectTypeAll();
		}

		/**
		 * Plain values with a select-all category disallow summaries, while a restricted category
		 * selection or summary values allow them; for example a detail value with a top-N category
		 * sets summaryAllowed to true.
		 */
		public void setValueSummary(boolean valueSummary) {
			this.valueSummary = valueSummary;
			if (!this.valueSummary) {
				this.summaryAllowed = !isCategorySelectAll();
			} else {
				this.summaryAllowed = true;
			}

		}

		private String[] getRangeNames() {
			return rangeNames;
		}

		CategorySeriesInfo getCategoryInfo() {
			return categoryInfo;
		}

		CategorySeriesInfo getSeriesInfo() {
			return seriesInfo;
		}

		private boolean isSummaryAllowed() {
			return this.summaryAllowed;
		}

		private boolean isValueSummary() {
			return this.valueSummary;
		}

		private boolean isAdvancedOptions() {
			return this.advancedOptions;
		}

		private boolean hasSeriesAdvancedOptions() {
			return seriesAdvancedOptions;
		}

		boolean isSeriesSelectAll() {
			return seriesInfo == null ? true : this.seriesInfo.isSelectTypeAll();
		}

		/**
		 * Looks for any of the given types among both the Y1 and the Y2 value types and returns
		 * true on the first hit.
		 */
		private boolean hasAnyType(int[] types) {
			for (int i = 0; i < valueTypes.length; i++) {
				for (int j = 0; j < types.length; j++) {
					if (valueTypes[i] == types[j])
						return true;
				}
			}
			for (int i = 0; i < seriesValueTypes.length; i++) {
				for (int j = 0; j < types.length; j++) {
					if (seriesValueTypes[i] == types[j])
						return true;
				}
			}
			return false;
		}

		/**
		 * Checks the value types against the fixed set 9, 10 and 8.
		 */
		protected boolean isMultiDimentional() {
			return hasAnyType(new int[] { 9, 10, 8 });
		}

		protected boolean isInheritDataSetOriginally() {
			return inheritDataSet;
		}
	}

	/**
	 * Pairs a category or series name with its GroupInfo; without a GroupInfo every option getter
	 * returns null.
	 */
	private class CategorySeriesInfo {

		private final String name;

		/**
		 * Supplies the advance option, specified option, sort infos, sort type
		 * and special function.
		 */
		private final GroupInfo groupInfo;

		private final boolean selectTypeAll;

		/**
		 * selectTypeAll is true when there is no advance option, when selectN is -1, or when the
		 * select type equals the first SELECTTYPE name.
		 */
		private CategorySeriesInfo(String name, GroupInfo groupInfo) {
			this.name = name;
			this.groupInfo = groupInfo;
			AdvanceOption adv = getAdvOption();
			this.selectTypeAll = adv == null
					|| adv.getSelectN() == -1
					|| adv.getSelectType().equals(
							EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
		}

		private String getName() {
			return name;
		}

		private AdvanceOption getAdvOption() {
			return groupInfo == null ? null : groupInfo.getAdvOption();
		}

		private SpecifieldOption getSpecOption() {
			return groupInfo == null ? null : groupInfo.getSpecOption();
		}

		private Vector getSortInfos() {
			return groupInfo == null ? null : groupInfo.getSortInfos();
		}

		private SpecialFunction getSpecialFunction() {
			return groupInfo == null ? null : groupInfo.getSpecialFunction();
		}

		private boolean isSelectTypeAll() {
			return selectTypeAll;
		}

		/**
		 * -2 stands in the sort-type comparison for a missing GroupInfo.
		 */
		private int getSortType() {
			return groupInfo == null ? -2
					: groupInfo.getSortType();
		}
	}

	/**
	 * The inherit flag is read once here and passed on, so the lower checks may override it
	 * locally without affecting the chart. Sources other than crosstabs, sections and new tables
	 * return false.
	 */
	public boolean isBoundable(JetRptChartPlatform chart, JetRptDataContainer source,
			boolean changeInheritDataSet) {
		boolean chartDataInherit = ObjectLogicFactory.getDataContainerLogic()
				.isInheritDataSet(chart);
		boolean boundable = false;
		if (source instanceof JetRptCrosstab) {
			// A crosstab placed inside a section or new table is rejected before any
			// crosstab-specific check.
			JetObject obj = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(source, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
			if (obj != null)
				return false;
			boundable = isCrosstabBoundable(chart,
					(JetRptCrosstab) source);
		} else if (source instanceof JetRptSectionObject
				|| source instanceof JetRptNewTable) {
			boundable = isBoundableToContainer(chart, chartDataInherit, source,
					changeInheritDataSet);
		}
		return boundable;
	}

	/**
	 * Same routing as the chart-based overload, but for a definition described by its parts; the
	 * crosstab path receives neither the expression nor the change flag.
	 */
	public boolean isBoundable(JetObject target, ChartDefinition def,
			GroupInfo categoryGrpInfo, GroupInfo seriesGrpInfo,
			boolean defDataInherit, JetRptDataSet dataSet,
			IExpression expression, Vector defSortInfos,
			Vector defCategorySortInfos, Vector defSeriesSortInfos,
			JetRptDataContainer container, boolean changeInheritDataSet) {
		boolean boundable = false;
		if (container instanceof JetRptCrosstab) {
			JetObject obj = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(container, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
			if (obj != null)
				return false;
			boundable = isCrosstabBoundableForDefinition(target, def,
					categoryGrpInfo, seriesGrpInfo, defDataInherit, dataSet,
					(JetRptCrosstab) container);
		} else if (container instanceof JetRptSectionObject
				|| container instanceof JetRptNewTable) {
			boundable = isBoundableForDefinition(target, def, categoryGrpInfo,
					seriesGrpInfo, defDataInherit, dataSet, expression,
					defSortInfos, defCategorySortInfos, defSeriesSortInfos,
					container, changeInheritDataSet);
		}
		return boundable;
	}

	public List getResourceNamesForRLFilter(DataSet dataSet,
			ChartDefinition def) {
		// Collects the category, series and value names of the definition, leaving out a null
		// category or series.
		Vector cols = new Vector();
		String name = def.getCategory();
		if (name != null)
			cols.add(name);
		name = def.getSeries();
		if (name != null)
			cols.add(name);
		String[] names = def.getIndexedValueNames();
		for (int i = 0; i < names.length; i++) {
			cols.add(names[i]);
		}
		// The names are sorted into resource kinds against the data set's universe, data source
		// and query, with the definition's isBVData flag passed along.
		Hashtable hash = ResourceTool.classfyResourceNames(dataSet
				.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet
				.getQueryName(), def.isBVData(), cols);
		Vector names2 = new Vector();
		// Only DB fields, formulas and parameters are kept, upper-cased and without duplicates, in
		// that order.
		addUpperNames(names2, (Vector) hash
				.get(ResourceTool.DBFIELD));
		addUpperNames(names2, (Vector) hash
				.get(ResourceTool.FORMULA));
		addUpperNames(names2, (Vector) hash
				.get(ResourceTool.PARAMETER));
		JetUResourceEntity resource;
		// Iterating from the end keeps removals from shifting entries not yet visited; each name
		// is unique, so remove(name) drops exactly the current entry.
		for (int i = names2.size() - 1; i >= 0; i--) {
			name = (String) names2.get(i);
			resource = (JetUResourceEntity) dataSet
					.getResourceByName(name);
			if (resource instanceof JetUSummary)
				names2.remove(name);
			else if (resource instanceof JetUFormula) {
				int formuType = ReportTools.getFormulaType(dataSet
						.getCurrentUniverse(), dataSet.getDataSourceName(),
						(JetUFormula) resource);
				// Formulas of types 105, 101, 102 and 103 are removed along with summaries and
				// parameters, leaving the remaining DB fields and formulas.
				if (formuType == 105 || formuType == 101
						|| formuType == 102 || formuType == 103)
					names2.remove(name);
			} else if (resource instanceof JetUParameter) {
				names2.remove(name);
			}
		}
		return names2;
	}

	/**
	 * Upper-cases each source name and appends it only when not already present, so the
	 * destination keeps first-seen order without repeats; src must not be null.
	 */
	private void addUpperNames(List dest, List src) {
		String name;
		for (int i = 0; i < src.size(); i++) {
			name = ((String) src.get(i)).toUpperCase();
			// skip names that are already present
			if (!dest.contains(name))
				dest.add(name);
		}
	}

}
