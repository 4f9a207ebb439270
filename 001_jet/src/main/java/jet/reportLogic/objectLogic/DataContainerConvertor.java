/*
 * Converts report data containers so that their fields point at business-logic names instead of
 * universe mapping names. For one container, the business logic of its data set's query is looked
 * up, and its nodes are grouped by element type into a map keyed by Integer. A check pass then
 * walks the container tree and verifies that every referenced column, summary, formula and group
 * can be resolved in that map. Only if the check passes does a convert pass rewrite the
 * properties, setting each BL column and clearing the original name. The node map is built fresh
 * for each call and is passed through both passes; the convert methods do not re-verify, so they
 * must follow a successful check.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Keeps no per-conversion state in fields; the node map travels as a method argument, and a single
 * shared instance is handed out by getConvertInstant.
 */
public class DataContainerConvertor {

	/**
	 * Obtained once, when the instance is built, and used by every check and convert step for
	 * container types, the used data set, and mapping-name queries.
	 */
	DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
	private static DataContainerConvertor instance = null;
	
	/**
	 * Lazily creates the one shared instance; synchronized so that concurrent first calls still
	 * create only one.
	 */
	public static synchronized DataContainerConvertor getConvertInstant(){
		if (instance == null) {
			instance = new DataContainerConvertor();
		}
		return instance;
	}
	
	/**
	 * Runs the whole pipeline for one container and a given BL. The container's properties are
	 * touched only after checkAggregates returns true, so any earlier return leaves the report
	 * unchanged.
	 */
	protected boolean doConvertDataContainer(JetRptDataContainer aDataContainer,
			DataSet dataSet, JBusinessLogic bl) {
		if (bl == null)
			return false;// incorrect conversion

		// check data inherit
		if (aDataContainer.dataInherit.get()) {
			// A container with dataInherit set is rejected on its own; such containers are
			// converted only from a parent's convertChildren walk.
			JRLog.error(3, 3210512);
			return false;
		}

		// collect measure nodes, dimension nodes, category nodes from BL
		Hashtable ih = new Hashtable();
		// After this call the map holds Vectors under the keys 4, 5 and 7 (each key only if such
		// nodes exist), with nested categories flattened into them.
		collectNodes(bl, ih);

		// check aggregates
		if (!checkAggregates(aDataContainer, ih)) {
			return false;
		}

		// doConvert
		return convertContainer(aDataContainer, dataSet, ih);

	}

	/**
	 * Public entry for a single container. Types 2 and 0 are reported as success without any
	 * change. Otherwise the data set and BL are resolved, the conversion runs, and on success the
	 * data set is tagged with the BL name.
	 */
	public boolean doConvertDataContainer(JetRptDataContainer aDataContainer) {

		int dType = dataContainerLogic.getDataContainerType(aDataContainer);
		// data container types 2 and 0 need no conversion
		if (dType == 2
				|| dType == 0) {
			return true;
		}

		DataSet dataSet = dataContainerLogic
				.getUsedDataSet(aDataContainer);
		// This BL is only read after success, and success requires a non-null BL because the inner
		// call returns false for null.
		JBusinessLogic bl = getBusinessLogic(dataSet);

		// doConvert
		JRLog.trace(4, 4210500);
		boolean result = doConvertDataContainer(aDataContainer, dataSet,
				getBusinessLogic(dataSet));
		JRLog.trace(4, 4210599);

		// after convert success
		if (result == true) {
			// The data set is tagged only on success, so a failed check leaves both the container
			// and its data set as they were.
			dataSet.setBlName(bl.getName());
		}

		return result;
	}

	/**
	 * Gathers the JetRptDataContainer objects under the report and converts each one
	 * independently; one failure does not stop the rest.
	 */
	public int doConvertDataContainerInReport(JetRptReport aReport) {
		List list = new Vector();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(aReport,
						JetRptDataContainer.class, list);

		int containerCount = 0;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			JetRptDataContainer currC = (JetRptDataContainer) list.get(i);
			if (doConvertDataContainer(currC) == true) {
				containerCount++;
			}
		}
		// Counts successes, which include the types 2 and 0 that needed no conversion.
		return containerCount;

	}

	/**
	 * Performs the same gate checks as the protected doConvertDataContainer but stops before
	 * conversion, so only logging happens here.
	 */
	protected boolean isCanConvertDataContainer(
			JetRptDataContainer theContainer, JBusinessLogic theBL) {
		if (theBL == null)
			return false;// incorrect conversion

		// check data inherit
		if (theContainer.dataInherit.get()) {
			JRLog.error(3, 3210512);
			return false;
		}

		// collect measure nodes, dimension nodes, category nodes from BL
		Hashtable h = new Hashtable();
		collectNodes(theBL, h);

		// check aggregates
		return checkAggregates(theContainer, h);
	}

	/**
	 * Unlike doConvertDataContainer, which returns true for type 2, this check logs an error and
	 * answers false for it; type 0 still answers true.
	 */
	public boolean isCanConvertDataContainer(JetRptDataContainer theContainer) {

		int dType = dataContainerLogic.getDataContainerType(theContainer);
		if (dType == 2) {
			JRLog.error(3, 3210511);
			return false;
		}
		if (dType == 0) {
			return true;
		}

		DataSet dataSet = dataContainerLogic
				.getUsedDataSet(theContainer);
		return isCanConvertDataContainer(theContainer, getBusinessLogic(dataSet));

	}

	/**
	 * Finds the queriable named by the data set's data source and query name in the current
	 * universe and asks it for its BL. Four queriable kinds are handled. Null is returned, with a
	 * log entry, when the data set is null, when the kind is some other one, or when a handled
	 * kind has no BL.
	 */
	private synchronized JBusinessLogic getBusinessLogic(DataSet dataSet) {
		JBusinessLogic bl = null;
		if (dataSet == null) {
			JRLog.error(3, 3210508);
		} else {

			boolean isCorrectDsType = false;

			JetUQueriable query = dataSet.getCurrentUniverse().getQueriableByResourceName(dataSet
					.getDataSourceName(), dataSet.getQueryName());
			if (query instanceof JetUQuery) {
				bl = ((JetUQuery) query).getBL();
				isCorrectDsType = true;
			}
            else if (query instanceof JetUUserDataSource) {
                bl = ((JetUUserDataSource) query).getBL();
                isCorrectDsType = true;
            }
			else if(query instanceof JetUFileQuery)
			{
				bl = ((JetUFileQuery)query).getBL();
				isCorrectDsType = true;
			}
			else if(query instanceof JetUProcedure)
			{
				bl = ((JetUProcedure)query).getBL();
				isCorrectDsType = true;
			}
			else {
				JRLog.error(3, 3210509);
			}

			// Separates "handled kind without a BL" from "other kind", which was already logged in
			// the else branch above.
			if (bl == null && isCorrectDsType)
				JRLog.error(3, 3210510);
		}
		return bl;
	}

	/**
	 * Get dimensions, category, measures from business logic
	 */
	private synchronized void collectNodes(CategoryInfo theCat, Map theMap) {
		// Depth-first walk. Type 3 children are cast to CategoryInfo and descended into, and types
		// 4, 5 and 7 are appended in tree order to the Vector for their type. Example: children [A
		// type 4, sub-category type 3 holding M type 5, U type 7] give {4:[A], 5:[M], 7:[U]}. A
		// null category returns quietly.
		if (theCat == null)
			return;
		BLNode[] blChilds=theCat.getBLChildren();
		int n = blChilds.length;
		for (int i = 0; i < n; i++) {
			BLNode child = blChilds[i];
			int type = blChilds[i].getElementType();
			Vector vec;
			switch (type) {
			case 3:
				collectNodes((CategoryInfo) child, theMap);
				break;
			case 4:
			case 5:
			case 7:
				// Get-or-create: the put is needed for a newly created Vector and is harmless for
				// an existing one.
				vec = (Vector) theMap.get(new Integer(type));
				if (vec == null) {
					vec = new Vector();
				}
				vec.add(child);
				theMap.put(new Integer(type), vec);
				break;
			default:
				// do nothing
			}
		}
	}
	
	/*
	 * check aggregates by hasmap from business logic, true: checking ok, false:
	 * checking failed
	 */
	private boolean checkAggregates(JetRptDataContainer theContainer, Map theMap) {
		// Gathers the mapping names that the container uses. Names bound through other mechanisms
		// are removed, and the rest are checked as summaries, formulas or parameters. The method
		// then dispatches on the container kind. The first instanceof branch that matches wins, so
		// the order matters for any class that fits several branches.
		Vector parameters = DataContainerInfoFactory.newInstance()
				.createDataContainerInfo(theContainer, true, true)
				.getMappingNames(true);

		// Drops the names reached through parameter mappings, changed-by-other properties,
		// I-expressions, sub-links and joins, so that checkSummaries sees only the names bound
		// directly.
		removeChangedNames(theContainer, parameters);
		DataSet dataSet = dataContainerLogic
				.getUsedDataSet(theContainer);
		
		if (!checkSummaries(parameters, dataSet, theContainer)) {
			return false;
		}

		if (theContainer instanceof JetRptCTCrossTab)
			return checkCrossTab((JetRptCTCrossTab) theContainer, dataSet, theMap);
		else if (theContainer instanceof JetRptSubReport)
			return checkSubReport((JetRptSubReport) theContainer, theMap);
		else if (theContainer instanceof JetRptSectionObject)
			return checkSectionObject((JetRptSectionObject) theContainer,
					theMap);
		else if (theContainer instanceof JetRptChartComponent)
			return checkChart((JetRptChartComponent) theContainer, theMap);
		else if (theContainer instanceof JetRptNewTable)
			return checkTable((JetRptNewTable) theContainer, theMap);
		else if (theContainer instanceof JetRptMap)
			return false;
		else {
			// A generic container must pass both the check on its own columns and the recursive
			// check of its children.
			if (checkDetailColumns(theContainer, dataSet, theMap)) {
				return checkDetailJoin(theContainer, dataSet, theMap, false);
			}
		}

		// Reached only when checkDetailColumns failed in the generic branch.
		return false;
	}

	/**
	 * Walks only the direct children and stops at the first failure. Filter expressions used for
	 * browse or drill are skipped, and other filter expressions are checked like detail objects.
	 * Aggregate fields are skipped. Header fields need a type-4 match, and aggregate infos need a
	 * type-5 measure with the same name and function.
	 */
	private boolean checkCrossTab(JetRptCTCrossTab theCT, DataSet dataSet,
			Map theMap) {
		List childs = theCT.getChildren();
		boolean result = true;
		// check for each field
		for (int i = 0; i < childs.size() && result == true; i++) {
			JetObject child = (JetObject) childs.get(i);
			// for detail objects, check detail records
			if (child instanceof JetRptTypedFilterExpression) {
				JetRptTypedFilterExpression fe = (JetRptTypedFilterExpression) child;
				if (fe.isBrowserUsedType() || fe.isDrillUsedType()) {
					continue;
				}
				result &= checkDetailColumns(child, dataSet, theMap);
			} else if (child instanceof JetRptCTAggField) {
				continue;
			} else if (child instanceof JetRptCTHdDBField) {
				result = getColumnName(((JetRptCTHdDBField) child).columnName
						.get(), theMap) != null;
			} else if (child instanceof JetRptCTAggInfo) {
				result = getMeasureName(((JetRptCTAggInfo) child).field.get(),
						((JetRptCTAggInfo) child).aggFunc.get(), theMap) != null;
			} else {
				result = checkDetailColumns(child, dataSet, theMap);
			}
		}

		return result;
	}

	/**
	 * Accepts every subreport without inspecting it.
	 */
	private boolean checkSubReport(JetRptSubReport theSR, Map theMap) {
		return true;
	}

	private boolean checkChart(JetRptChartComponent theChart, Map theMap) {
		// The unchecked cast throws ClassCastException unless the chart is a JetRptChartPlatform.
		ChartDefinition definition = ((JetRptChartPlatform) theChart)
				.getChartDefinition();
		boolean result = true;
		// The category and the series are checked only when set, and each must resolve through the
		// type-4 list.
		if (result && definition.getCategory() != null)
			result &= getColumnName(definition.getCategory(), theMap) != null;
		if (result && definition.getSeries() != null)
			result &= getColumnName(definition.getSeries(), theMap) != null;
		if (result) {
			DataSet dataSet = dataContainerLogic.getUsedDataSet(theChart);
			// Short-circuit &&: the Y2 datasets are checked only if Y1 passed.
			result = checkColumns(dataSet, definition.getY1Datasets(), theMap)
					&& checkColumns(dataSet, definition.getY2Datasets(), theMap);
		}
		return result;
	}

	/**
	 * Here theMap is a chart dataset map whose values are lists of mapping names, and theCols is
	 * the node map. A summary must match a type-5 measure with the same function. Any other name
	 * must have a numeric SQL type and resolve through the type-7 list; a non-numeric column fails
	 * the whole check. An empty dataset map passes.
	 */
	private boolean checkColumns(DataSet theDS, Map theMap, Map theCols) {

		Iterator iter = theMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			List currVec = (List) entry.getValue();
			for (int i = 0; i < currVec.size(); i++) {
				String curr = (String) currVec.get(i);
				JetUResourceEntity entity = (JetUResourceEntity) theDS
						.getResourceByName(curr);
				if (entity instanceof JetUSummary) {
					String fun = ((JetUSummary) entity).getFunction();
					if (getMeasureName(((JetUSummary) entity).getFieldName(),
							fun, theCols) == null) {
						return false;
					}
					continue;
				}
				int sqlType = entity.getColDesc().getSqlType();
				if (isSupportedType(sqlType)) {
					if (getUniverseName(curr, theCols) == null) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Every group panel is checked before the detail walk. fromSM is true here, so data-inheriting
	 * charts inside the section object fail.
	 */
	private boolean checkSectionObject(JetRptSectionObject theSO, Map theMap) {
		Vector panels = theSO.getGroupPanels();
		int n = panels.size();
		DataSet dataSet = dataContainerLogic.getUsedDataSet(theSO);
		for (int i = 0; i < n; i++) {
			JetRptGroupPanel currPanel = (JetRptGroupPanel) panels.get(i);
			if (!checkGroupPanel(currPanel, dataSet, theMap)) {
				return false;
			}
		}
		return checkDetailJoin(theSO, dataSet, theMap, true);
	}

	/**
	 * Same as checkSectionObject except that fromSM is false, so data-inheriting charts in tables
	 * are not rejected for that reason.
	 */
	private boolean checkTable(JetRptNewTable theTable, Map theMap) {
		Vector panels = theTable.getGroupPanels();
		int n = panels.size();
		DataSet dataSet = dataContainerLogic.getUsedDataSet(theTable);
		for (int i = 0; i < n; i++) {
			JetRptGroupPanel currPanel = (JetRptGroupPanel) panels.get(i);
			if (!checkGroupPanel(currPanel, dataSet, theMap)) {
				return false;
			}
		}
		return checkDetailJoin(theTable, dataSet, theMap, false);
	}

	private boolean checkGroupPanel(JetRptGroupPanel thePanel, DataSet dataSet,
			Map theMap) {
		// The group-by name must not be a parameter, the panel must have no special function, and
		// the name must resolve through the type-4 list.
		String mn = thePanel.groupBy.get();
		JetUResourceEntity entity = (JetUResourceEntity) dataSet
				.getResourceByName(mn);
		if (entity instanceof JetUParameter) {
			JRLog.error(3, 3210500, mn);
			return false;
		}

		// Both forms of special function are rejected: a non-null object or a specFunc value other
		// than -1.
		if (thePanel.getSpecialFunction() != null
				|| thePanel.specFunc.get() != -1) {
			JRLog.error(3, 3210501);
			return false;
		}
		// check this field
		if (getColumnName(mn, theMap) == null) {
			return false;
		}

		// Non-dynamic summaries found in the panel are collected here and checked after the walk
		// ends.
		Vector collection = new Vector();

		TreeIterater iter = new TreeIterater(thePanel, false);
		// skip the root node
		iter.next();
		// The first next() returned the panel itself, so the walk starts at its first descendant.
		Object curr = iter.next();
		while (curr != null) {
			if (curr instanceof JetRptDBField) {
				JetUResourceEntity aggEntity = (JetUResourceEntity) dataSet
						.getResourceByName(((JetRptDBField) curr).columnName
								.get());
				if (aggEntity instanceof JetUSummary) {
					if (!ReportTools
							.isUseDynamicSummary((JetUSummary) aggEntity)) {
						collection.add((aggEntity));
					} else {
						String ch = ((JetUSummary) aggEntity).getGroupByFld();
						try {
							// A dynamic summary must have a group-by field that parses to 0. For
							// example, "0" passes, "2" logs an error and fails, and "abc" fails
							// through NumberFormatException.
							if (Integer.parseInt(ch) != 0) {
								JRLog.error(3, 3210513,
										((JetUSummary) aggEntity).getFieldName());
								return false;
							}
						} catch (NumberFormatException ex) {
							JRLog
									.error(3, 3210514,
											((JetUSummary) aggEntity)
													.getFieldName());
							return false;
						}

						if (getMeasureName(((JetUSummary) aggEntity)
								.getFieldName(), ((JetUSummary) aggEntity)
								.getFunction(), theMap) == null) {
							return false;
						}
					}
				}
			} else if (curr instanceof JetRptGroupPanel) {
				// The branch of a nested group panel is skipped, so its fields are not checked
				// against this panel.
				iter.skipBranch();// continue end
			}
			curr = iter.next();
		}
		// check the non-dynamic summaries collected above
		for (int i = 0; i < collection.size(); i++) {
			JetUSummary currSum = (JetUSummary) collection.get(i);
			if (getMeasureName(currSum.getFieldName(),
					currSum.getFunction(), theMap) == null) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Checks the column references held in one object's properties. Sub-links and parameter fields
	 * are accepted at once. Names that pass through joins, summaries, or changed-by-other
	 * properties are excluded, and each remaining column name must resolve through the type-7 or
	 * the type-4 list.
	 */
	private boolean checkDetailColumns(JetObject theObj, DataSet dataSet,
			Map theMap) {
		if (theObj instanceof JetRptSubLink) {
			return true;
		}
		if (theObj instanceof JetRptParameterField)
			return true;

		// Removals below act on this copy, not on the map the object holds.
		Map ps = (Map) theObj.getProperties().clone();

		// The join and master/detail column properties of pictures and fields are not checked
		// here.
		if (theObj instanceof JetRptPicture || theObj instanceof JetRptField) {
			ps.remove("MasterCols");
			ps.remove("DetailCols");
			ps.remove("DetailJoin");
			ps.remove("MasterJoin");
		}

		if (theObj instanceof JetRptDBField) {
			JetUResourceEntity aggEntity = (JetUResourceEntity) dataSet
					.getResourceByName(((JetRptDBField) theObj).columnName
							.get());
			if (aggEntity instanceof JetUSummary) {
				if (!ReportTools.isUseDynamicSummary((JetUSummary) aggEntity)) {
					// A field bound to a non-dynamic summary has its ColumnName left out, because
					// checkGroupPanel and checkSummaries cover such summaries.
					ps.remove("ColumnName");
				} else {
					String ch = ((JetUSummary) aggEntity).getGroupByFld();
					try {
						if (Integer.parseInt(ch) != 0) {
							JRLog.error(3, 3210513,
									((JetUSummary) aggEntity).getFieldName());
							return false;
						}
					} catch (NumberFormatException ex) {
						JRLog.error(3, 3210514,
								((JetUSummary) aggEntity).getFieldName());
						return false;
					}

					if (getMeasureName(((JetUSummary) aggEntity)
							.getFieldName(), ((JetUSummary) aggEntity)
							.getFunction(), theMap) == null) {
						return false;
					}
					// The dynamic summary was validated through its measure above, so its raw
					// ColumnName is not checked again as a column.
					ps.remove("ColumnName");
				}
			}
		}

		Iterator iter = ps.values().iterator();
		List columns = new Vector();
		while (iter.hasNext()) {
			JetProperty prop = (JetProperty) iter.next();
			// if is changed by other, ignore it
			if (prop.isChangeByOther()) {
				continue;
			}

			if (prop instanceof JetColumnName) {

				String col = ((JetColumnName) prop).get();
				// Blank single names are ignored; entries of a column vector are added without a
				// blank check.
				if (col.trim().length() > 0) {
					columns.add(col);
				}
			} else if (prop instanceof JetColumnVector) {
				Vector vec = ((JetColumnVector) prop).get();
				for (int i = 0; i < vec.size(); i++) {
					columns.add((String) vec.get(i));
				}
			}
		}

		int n = columns.size();
		boolean result = true;
		// Stops at the first name found in neither list; an object with no column properties
		// passes.
		for (int i = 0; i < n && result == true; i++) {
			if (getUniverseName((String) columns.get(i), theMap) != null
					|| getColumnName((String) columns.get(i), theMap) != null) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;

	}

	/**
	 * Walks the direct children and stops at the first failure. Child containers of type 2 or 0
	 * are skipped. Crosstabs, subreports and section objects use their own checks whether or not
	 * their dataInherit flag is set. Other containables are checked and then recursed into, and
	 * leaves are checked with checkDetailColumns.
	 */
	private boolean checkDetailJoin(JetContainable theContainable,
			DataSet dataSet, Map theMap, boolean fromSM) {
		Vector childs = theContainable.getChildren();
		int n = childs.size();
		boolean result = true;
		for (int i = 0; i < n && result == true; i++) {
			JetObject child = (JetObject) childs.get(i);
			if (child instanceof JetRptDataContainer) {
				int dType = dataContainerLogic
						.getDataContainerType((JetRptDataContainer) child);
				if (dType == 2) {
					result = true;
					JRLog.trace(5, 5210554);
					continue;
				} else if (dType == 0) {
					result = true;
					JRLog.trace(5, 5210555);
					continue;
				}
			}

			if (child instanceof JetRptChartComponent) {
				// In a section object (fromSM), a data-inheriting chart fails; elsewhere, a chart
				// fails if it uses parameters. The chart's own columns are checked only after
				// these tests pass.
				if (((JetRptChartComponent) child).dataInherit.get() && fromSM)
					// for I-Charts in SM, errors
				{
					JRLog.error(3, 3210502);
					result = false;
				} else {
					if (hasChartParameters((JetRptChartComponent) child)) {
						JRLog.error(3, 3210503);
						result = false;
					}

				}
				if (result) {
					result = checkChart((JetRptChartComponent) child, theMap);
				}

			} else if (child instanceof JetRptCTCrossTab) {
				result = checkCrossTab((JetRptCTCrossTab) child, dataSet,
						theMap);
			} else if (child instanceof JetRptSubReport) {
				result = checkSubReport((JetRptSubReport) child, theMap);
			} else if (child instanceof JetRptSectionObject) {
				result = checkSectionObject((JetRptSectionObject) child, theMap);
			} else if (child instanceof JetContainable) {
				result = checkDetailColumns(child, dataSet, theMap);
				if (result == true) {
					result = checkDetailJoin((JetContainable) child, dataSet,
							theMap, fromSM);
				}
			} else {
				result = checkDetailColumns(child, dataSet, theMap);
			}
		}

		return result;
	}

	/**
	 * True when the chart's container info reports at least one parameter.
	 */
	private boolean hasChartParameters(JetRptChartComponent theOfChart) {
		Hashtable parens = DataContainerInfoFactory.newInstance()
				.createDataContainerInfo(theOfChart, true, true).getParameters(
						true, false);
		if (parens.size() > 0) {
			return true;
		}
		return false;
	}

	// check whether summary fields can be converted
	private boolean checkSummaries(List l, DataSet currDS,
			JetRptDataContainer theContainer) {
		// For each remaining name: a non-dynamic summary needs consistent group names, unless
		// isDetailChart is true. A dynamic summary needs a group-by field equal to 0. Formulas of
		// type 105, 103 or 101 fail. A parameter fails only when the container is a chart. Any
		// other entity passes.
		int n = l.size();

		for (int i = 0; i < n; i++) {
			String mn = (String) l.get(i);
			JetUResourceEntity entity = (JetUResourceEntity) currDS
					.getResourceByName(mn);
			if (entity instanceof JetUSummary) {

				if (!ReportTools.isUseDynamicSummary((JetUSummary) entity)) {
					String gm = ((JetUSummary) entity).getGroupByFld();
					if (!isDetailChart(theContainer)
							&& !checkGroupNames(theContainer, mn, gm)) {
						JRLog.error(3, 3210505, mn);
						return false;
					}
				} else // dynamic summaries
				{
					String ch = ((JetUSummary) entity).getGroupByFld();
					try {
						if (Integer.parseInt(ch) != 0) {
							JRLog.error(3, 3210513, mn);
							return false;
						}
					} catch (NumberFormatException ex) {
						JRLog.error(3, 3210514, mn);
						return false;
					}
					// A dynamic summary needs no group-name check; its measure is checked where a
					// field uses it.
					continue;
				}
			} else if (entity instanceof JetUFormula) {
				int type = ReportTools.getFormulaType(currDS
						.getCurrentUniverse(), currDS.getDataSourceName(),
						(JetUFormula) entity);
				if (type == 105
						|| type == 103
						|| type == 101) {
					JRLog.error(3,
							3210506, mn);
					return false;
				}
			} else if (entity instanceof JetUParameter) {
				if (theContainer instanceof JetRptChartComponent) {
					JRLog.error(3,
							3210506, mn);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True only for a chart platform whose definition answers false to isDetail(); checkSummaries
	 * then skips the group-name test.
	 */
	private boolean isDetailChart(JetRptDataContainer theContainer) {
		if (theContainer instanceof JetRptChartPlatform) {
			return !((JetRptChartPlatform) theContainer).getChartDefinition()
					.isDetail();
		}
		return false;
	}

	// for each measure's first hierarchy node, test group fields' consistency
	private boolean checkGroupNames(JetRptDataContainer theCntr, String mn,
			String dim) {

		// A non-empty dim requires the summary mn to appear under at least one group panel, and
		// every panel that holds it must be grouped by dim, ignoring case. Example: mn "S1"
		// appears only under panels grouped by "Region", with dim "region", so the check passes;
		// if S1 were also under a panel grouped by "City", the check would fail on "City".
		if (dim.length() > 0) {
			TreeIterater iter = new TreeIterater(theCntr, false);
			Object curr = iter.next();
			Vector result = new Vector();
			while (curr != null) {
				// Each panel the iterator reaches has its branch skipped, so its subtree is
				// scanned only by collectGroupNames.
				if (curr instanceof JetRptGroupPanel) {
					iter.skipBranch();
				} else {
					curr = iter.next();
					continue;
				}
				collectGroupNames((JetRptGroupPanel) curr, result, mn);
				curr = iter.next();
			}
			if (result.size() == 0) {
				JRLog.error(3, 3210515, mn);
				return false;
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!((String) result.get(i)).equalsIgnoreCase(dim)) {
						JRLog.error(3, 3210516, dim);
						return false;
					}
				}
			}
		} else // for dim="", sec-fds, grandtotal
		{
			// An empty dim requires mn to appear in some section header or footer.
			TreeIterater iter = new TreeIterater(theCntr, false);
			Object curr = iter.next();
			Vector result = new Vector();
			while (curr != null) {
				if (curr instanceof JetRptSectionHeader
						|| curr instanceof JetRptSectionFooter) {
					iter.skipBranch();
				} else {
					curr = iter.next();
					continue;
				}
				collectFieldContainers((JetContainable) curr, result, mn);
				curr = iter.next();
			}

			if (result.size() == 0) {
				JRLog.error(3, 3210517, mn);
				return false;
			}
		}
		return true;
	}

	private void collectGroupNames(JetRptGroupPanel thePanel, Vector result,
			String nm) {
		// Adds the panel's groupBy name on the first DBField that matches nm, ignoring case, and
		// returns at once; a name already in the result is not added twice. Nested panels are
		// recursed into, so they add their own groupBy names.
		TreeIterater iter = new TreeIterater(thePanel, false);
		Object curr = iter.next();// skip thePanel itself
		curr = iter.next();
		while (curr != null) {

			if (curr instanceof JetRptDBField) {
				if (((JetRptDBField) curr).columnName.get()
						.equalsIgnoreCase(nm)
						&& !result.contains(thePanel.groupBy.get())) {
					result.add(thePanel.groupBy.get());
					return;
				}
			} else if (curr instanceof JetRptGroupPanel) {
				iter.skipBranch();
				collectGroupNames((JetRptGroupPanel) curr, result, nm);
			}
			curr = iter.next();
		}

	}

	// when dim="", collect all fieldcontainers
	private void collectFieldContainers(JetContainable theCntr, Vector result,
			String nm) {
		// Same scan as collectGroupNames, but it adds the header or footer object itself; nested
		// headers and footers are recursed into.
		TreeIterater iter = new TreeIterater(theCntr, false);
		Object curr = iter.next();// skip section
		curr = iter.next();
		while (curr != null) {
			if (curr instanceof JetRptDBField) {
				if (((JetRptDBField) curr).columnName.get()
						.equalsIgnoreCase(nm)
						&& !result.contains(theCntr)) {
					result.add(theCntr);
					return;
				}
			} else if (curr instanceof JetRptSectionHeader
					|| curr instanceof JetRptSectionFooter) {
				iter.skipBranch();
				collectFieldContainers((JetContainable) curr, result, nm);
			}
			curr = iter.next();
		}
	}

	/**
	 * Mirrors the dispatch in checkAggregates. Subreports and maps yield false. A generic
	 * container converts its own properties and then its children.
	 */
	private boolean convertContainer(JetRptDataContainer theContainer,
			DataSet dataSet, Map theMap) {
		boolean result = false;

		if (theContainer instanceof JetRptCTCrossTab) {
			result = convertAggregates((JetRptCTCrossTab) theContainer,
					dataSet, theMap);
		} else if (theContainer instanceof JetRptSubReport) {
			return false;
		} else if (theContainer instanceof JetRptSectionObject) {
			result = convertSectionObject((JetRptSectionObject) theContainer,
					dataSet, theMap);
		} else if (theContainer instanceof JetRptChartComponent) {
			return convertChart((JetRptChartComponent) theContainer, theMap);
		} else if (theContainer instanceof JetRptNewTable) {
			return convertTable((JetRptNewTable) theContainer, dataSet, theMap);
		} else if (theContainer instanceof JetRptMap) {
			return false;
		} else {
			convertObject(theContainer, dataSet, theMap);
			return convertChildren(theContainer, dataSet, theMap);
		}

		return result;
	}

	private boolean convertAggregates(JetRptCTCrossTab theCT,
			DataSet currentDataSet, Map theMap) {
		// Header fields move their type-4 BL name into blColumnName, and aggregate infos move
		// their measure name into it; in both cases the original is cleared. Aggregate fields are
		// left untouched, and other children go through convertObject. checkCrossTab has already
		// made sure that these lookups succeed.
		List childs = theCT.getChildren();
		// check for each field
		for (int i = 0; i < childs.size(); i++) {
			JetObject child = (JetObject) childs.get(i);
			if (child instanceof JetRptCTAggField) {
				continue;
			} else if (child instanceof JetRptCTHdDBField) {
				String uf = ((JetRptCTHdDBField) child).columnName.get();
				String bf = getColumnName(uf, theMap);
				JRLog.trace(4, 4210501, new String[] { uf, bf });
				((JetRptCTHdDBField) child).blColumnName.set(bf);
				((JetRptCTHdDBField) child).columnName.set("");// clear
			} else if (child instanceof JetRptCTAggInfo) {
				String uf = ((JetRptCTAggInfo) child).field.get();
				String bf = getMeasureName(uf,
						((JetRptCTAggInfo) child).aggFunc.get(), theMap);
				JRLog.trace(4, 4210502, new String[] { uf, bf });
				((JetRptCTAggInfo) child).blColumnName.set(bf);
				((JetRptCTAggInfo) child).field.set("");// clear
			} else {
				convertObject(child, currentDataSet, theMap);
			}
		}
		return true;
	}

	/**
	 * Converts all group panels, then the children of the section object.
	 */
	private boolean convertSectionObject(JetRptSectionObject theSO,
			DataSet dataSet, Map theMap) {
		// All group panels are converted before the children, in the same order as
		// checkSectionObject.
		Vector panels = theSO.getGroupPanels();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel currPanel = (JetRptGroupPanel) panels.get(i);
			convertGroupPanel(currPanel, dataSet, theMap);
		}

		return convertChildren(theSO, dataSet, theMap);
	}

	private boolean convertGroupPanel(JetRptGroupPanel thePanel,
			DataSet currentDataSet, Map theMap) {

		// replace the column name of this panel
		String uFld = thePanel.groupBy.get();
		// Resolved through the type-4 list, which checkGroupPanel has already verified for this
		// name.
		String bFld = getColumnName(uFld, theMap);

		JRLog.trace(4, 4210503, new String[] { uFld, bFld });
		thePanel.blColumnName.set(bFld);
		thePanel.groupBy.set("");
		Hashtable h = new Hashtable();
		TreeIterater iter = new TreeIterater(thePanel, false);
		// skip the root node
		iter.next();
		Object curr = iter.next();
		while (curr != null) {
			if (curr instanceof JetRptDBField) {
				// MasterJoin and MasterCols are kept out of the property rewrite for every DB
				// field in the panel.
				List l = new Vector();
				l.add("MasterJoin");
				l.add("MasterCols");

				JetUResourceEntity entity = (JetUResourceEntity) currentDataSet
						.getResourceByName(((JetRptDBField) curr).columnName
								.get());
				if (entity instanceof JetUSummary) {
					if (!ReportTools.isUseDynamicSummary((JetUSummary) entity)) {
						// A non-dynamic summary is deferred: the field is stored under its summary
						// entity, and its properties are not passed to convertProperties.
						h.put(entity, curr);
						curr = iter.next();
						continue;
					} else {
						bFld = getMeasureName(((JetUSummary) entity)
								.getFieldName(), ((JetUSummary) entity)
								.getFunction(), theMap);
						if (bFld != null) {
							JRLog.trace(4, 4210502,
									new String[] { ((JetRptDBField) curr).columnName.get(), bFld });
							((JetRptDBField) curr).blColumnName.set(bFld);
							((JetRptDBField) curr).columnName.set("");
						}
						// ColumnName was already moved into blColumnName above, so it is excluded
						// from the generic rewrite.
						l.add("ColumnName");
					}
				}
				convertProperties(((JetRptDBField) curr).getProperties(), l,
						theMap);
			} else if (curr instanceof JetRptGroupPanel) {
				// Nested panels are not walked here.
				iter.skipBranch();
			} else {
				convertObject((JetObject) curr, currentDataSet, theMap);
			}

			curr = iter.next();
		}

		// convert the non-dynamic summaries collected above
		Iterator iter2 = h.entrySet().iterator();
		while (iter2.hasNext()) {
			Map.Entry entry = (Map.Entry) iter2.next();
			JetUSummary currSum = (JetUSummary) entry.getKey();
			bFld = getMeasureName(currSum.getFieldName(), currSum.getFunction(),
					theMap);
			JetRptDBField curr2 = (JetRptDBField) entry.getValue();
			curr2.blColumnName.set(bFld);
			curr2.columnName.set("");
		}

		return true;
	}

	/**
	 * Walks the direct children and converts each by kind; child containers of type 2 or 0 are
	 * skipped. Crosstabs, section objects and other data containers are converted only when
	 * dataInherit is set, while charts are converted in every case. Group panels are skipped here
	 * because the section and table converters handle panels through getGroupPanels.
	 */
	private boolean convertChildren(JetContainable theContainable,
			DataSet currentDataSet, Map theMap) {
		Vector childs = theContainable.getChildren();
		int n = childs.size();

		for (int i = 0; i < n; i++) {
			JetObject child = (JetObject) childs.get(i);
			if (child instanceof JetRptDataContainer) {
				int dType = dataContainerLogic
						.getDataContainerType((JetRptDataContainer) child);
				if (dType == 2) {
					JRLog.trace(5, 5210554);
					continue;
				} else if (dType == 0) {
					JRLog.trace(5, 5210555);
					continue;
				}
			}

			if (child instanceof JetRptChartComponent) {
				convertChart((JetRptChartComponent) child, theMap);
			} else if (child instanceof JetRptCTCrossTab) {
				if (((JetRptCTCrossTab) child).dataInherit.get()) {
					convertAggregates((JetRptCTCrossTab) child,
							currentDataSet, theMap);
				}
			} else if (child instanceof JetRptTypedFilterExpression) {
				JetRptTypedFilterExpression fe = (JetRptTypedFilterExpression) child;
				// Only browse and drill filter expressions have their children converted; other
				// filter expressions are just logged.
				if (fe.isDrillUsedType() || fe.isBrowserUsedType()) {
					convertChildren((JetContainable) child, currentDataSet,
							theMap);
				} else {
					JRLog.trace(4, 4210504);
				}
			} else if (child instanceof JetRptSectionObject) {
				if (((JetRptSectionObject) child).dataInherit.get()) {
					convertSectionObject((JetRptSectionObject) child,
							currentDataSet, theMap);
				}
			} else if (child instanceof JetRptDataContainer) {
				if (((JetRptDataContainer) child).dataInherit.get()) {
					convertObject(child, currentDataSet, theMap);
					convertChildren((JetContainable) child, currentDataSet,
							theMap);
				}
			} else if (child instanceof JetRptGroupPanel) {
				continue;
			} else {
				// Containables get their own properties rewritten before the recursion into their
				// children; leaves get only their properties rewritten.
				if (child instanceof JetContainable) {
					convertObject(child, currentDataSet, theMap);
					convertChildren((JetContainable) child, currentDataSet,
							theMap);
				} else {
					convertObject(child, currentDataSet, theMap);
				}
			}
		}
		return true;
	}

	private boolean convertChart(JetRptChartComponent theChart, Map theMap) {
		// Only chart platforms are converted; any other chart component yields false.
		if (theChart instanceof JetRptChartPlatform) {
			ChartDefinition definition = ((JetRptChartPlatform) theChart)
					.getChartDefinition();
			if (definition.getCategory() != null) {
				JRLog.trace(4, 4210505);
				// The category and series are replaced through the type-4 list only when set, as
				// checkChart verified.
				definition.setCategory(getColumnName(definition.getCategory(),
						theMap));
			}
			if (definition.getSeries() != null) {
				JRLog.trace(4, 4210507);
				definition.setSeries(getColumnName(definition.getSeries(),
						theMap));
			}
			DataSet dataSet = dataContainerLogic.getUsedDataSet(theChart);
			convertDatasets(dataSet, definition.getY1Datasets(), theMap);
			convertDatasets(dataSet, definition.getY2Datasets(), theMap);
			// The BVData flag is set, and the edited definition is written back onto the chart.
			definition.setBVData(true);
			((JetRptChartPlatform) theChart).setDefinition(definition);
			return true;
		}
		return false;
	}

	/**
	 * Replaces each dataset list with a list of BL names in the same positions. A summary maps to
	 * its measure by function, and a numeric column maps through the type-7 list. A non-numeric
	 * column yields null, which keeps its slot. Example: ["Sales"], with Sales numeric and a
	 * type-7 node whose ref name is "sales", becomes a list holding that node's qualified name.
	 */
	private void convertDatasets(DataSet theDS, Map theMap, Map theCols) {
		JRLog.trace(4, 4210506);

		Iterator iter = new java.util.ArrayList(theMap.keySet()).iterator();
		while (iter.hasNext()) {
			Object sn = iter.next();
			Object value = theMap.get(sn);
			List currVec = (List) value;
			List cols = new java.util.ArrayList();
			for (int i = 0; i < currVec.size(); i++) {
				String curr = (String) currVec.get(i);

				JetUResourceEntity entity = (JetUResourceEntity) theDS
						.getResourceByName(curr);
				String newStr = null;

				if (entity instanceof JetUSummary) {
					String fun = ((JetUSummary) entity).getFunction();
					newStr = getMeasureName(((JetUSummary) entity)
							.getFieldName(), fun, theCols);

				} else {
					int sqlType = entity.getColDesc().getSqlType();
					if (isSupportedType(sqlType)) {
						newStr = getUniverseName(curr, theCols);
					}
				}
				cols.add(newStr);
			}
			// Replaces the value of a key that already exists; the keys are iterated from a copy,
			// so the key iteration can go on.
			theMap.remove(sn);
			theMap.put(sn, cols);
		}

	}

	/**
	 * Same steps as convertSectionObject, applied to a table's panels and children.
	 */
	private boolean convertTable(JetRptNewTable theTable,
			DataSet currentDataSet, Map theMap) {
		Vector panels = theTable.getGroupPanels();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel currPanel = (JetRptGroupPanel) panels.get(i);
			convertGroupPanel(currPanel, currentDataSet, theMap);
		}
		return convertChildren(theTable, currentDataSet, theMap);

	}

	/**
	 * Removes bound names starting from the container, and then processes the worklist objects,
	 * which grows while it is read. The loop condition re-reads size(), so entries appended during
	 * the loop are also visited. Containers whose dataInherit flag is not set are not descended
	 * into.
	 */
	private void removeChangedNames(JetRptDataContainer theContainer,
			List parameters) {
		List objects = new Vector();
		removeContainerNames(theContainer, parameters, objects);
		for (int i = 0; i < objects.size(); i++) {
			JetContainable currObj = (JetContainable) objects.get(i);
			// A data-inheriting container gets the same name removal, and its containable children
			// are appended to the worklist.
			if (currObj instanceof JetRptDataContainer) {
				if (((JetRptDataContainer) currObj).dataInherit.get()) {
					removeContainerNames((JetRptDataContainer) currObj,
							parameters, objects);
				}
			} else // for containable but not containers
			{
				// A containable that is not a container is handled through its children:
				// data-inheriting containers are processed now, and other containables are queued.
				Vector currChilds = currObj.getChildren();
				for (int j = 0; j < currChilds.size(); j++) {
					if (currChilds.get(j) instanceof JetRptDataContainer) {
						if (((JetRptDataContainer) currChilds.get(j)).dataInherit
								.get()) {
							removeContainerNames((JetRptDataContainer) currChilds
									.get(j), parameters, objects);
						}
					} else if (currChilds.get(j) instanceof JetContainable) {
						objects.add(currChilds.get(j));
					}
				}
			}

		}

	}

	private void removeContainerNames(JetRptDataContainer theContainer,
			List parameters, List objects) {
		// remove change by mapping names
		Map namesOfMulti = dataContainerLogic
				.getUsedParameterMappingNames(theContainer, false, true);
		// The keys are copied into an array before the removal loop.
		Object[] names = namesOfMulti.keySet().toArray();

		for (int i = 0; i < names.length; i++) {
			parameters.remove(names[i]);
		}

		// then object
		Iterator iter = theContainer.getProperties().values().iterator();
		while (iter.hasNext()) {
			JetProperty curr = (JetProperty) iter.next();
			if (curr.isChangeByOther()) {
				// List.remove drops only the first equal entry on each call.
				parameters.remove(curr.getChangeByObject());
			}
		}

		// Names used in I-expressions are removed with removeAll, which drops every occurrence.
		parameters.removeAll(dataContainerLogic.getUsedMappingNamesInIExpression(theContainer));

		Vector childs = theContainer.getChildren();
		int n = childs.size();
		for (int i = 0; i < n; i++) {
			JetObject child = (JetObject) childs.get(i);
			if (child instanceof JetRptSubLink) {
				parameters.remove(((JetRptSubLink) child).mainColumn.get());
				parameters.remove(((JetRptSubLink) child).subColumn.get());
			} else if (child instanceof JetRptSubReport) {
				// Sub-link names inside a subreport's link containers are removed as well as those
				// of direct sub-links.
				List sls = ((JetRptSubReport) child).getSubLinkContainers();
				for (int j = 0; j < sls.size(); j++) {
					JetRptSubLinkContainer currContainer = (JetRptSubLinkContainer) sls
							.get(j);

					for (int k = 0; k < currContainer.getChildren().size(); k++) {
						JetObject curr1 = (JetObject) currContainer
								.getChildren().get(k);
						if (curr1 instanceof JetRptSubLink) {
							JetRptSubLink curr2 = (JetRptSubLink) curr1;
							parameters.remove(curr2.mainColumn.get());
							parameters.remove(curr2.subColumn.get());
						}
					}
				}
			} else if (child instanceof JetRptField) {
				// For fields and pictures, the link column, both join columns, and every master
				// and detail column are removed.
				parameters.remove(((JetRptField) child).link.getColumnName());
				parameters.remove(((JetRptField) child).masterJoin.get());
				parameters.remove(((JetRptField) child).detailJoin.get());
				parameters.removeAll(((JetRptField) child).masterCols.get());
				parameters.removeAll(((JetRptField) child).detailCols.get());
			} else if (child instanceof JetRptPicture) {
				parameters.remove(((JetRptPicture) child).link.getColumnName());
				parameters.remove(((JetRptPicture) child).masterJoin.get());
				parameters.remove(((JetRptPicture) child).detailJoin.get());
				parameters.removeAll(((JetRptPicture) child).masterCols.get());
				parameters.removeAll(((JetRptPicture) child).detailCols.get());
			} else if (child instanceof JetContainable) {
				// Other containables are queued so that removeChangedNames can look at their
				// children.
				objects.add(child);
			}
		}
	}

	/**
	 * Rewrites the column properties of one object into their BL counterparts. Sub-links and
	 * parameter fields are left as they are.
	 */
	private void convertObject(JetObject theObj, DataSet currentDataSet,
			Map theMap) {
		// convert column names in obj's properties to BL names
		if (theObj instanceof JetRptSubLink)
		{
			return;
		}

		if (theObj instanceof JetRptParameterField) {
			return;
		}

		// These property names are excluded from rewriting, so the join and master/detail
		// columns of fields and pictures are kept as they are.
		List l = new Vector();
		// ColumnName is removed from this copy so that convertProperties does not rewrite it a
		// second time.
		Map ps = (Map) theObj.getProperties().clone();
		if (theObj instanceof JetRptPicture || theObj instanceof JetRptField) {
			l.add("MasterJoin");
			l.add("MasterCols");
			l.add("DetailCols");
			l.add("DetailJoin");
		}

		if (theObj instanceof JetRptDBField) {
			JetUResourceEntity entity = (JetUResourceEntity) currentDataSet
					.getResourceByName(((JetRptDBField) theObj).columnName
							.get());
			// Every summary-bound DB field is converted directly, dynamic or not, unlike
			// convertGroupPanel, which defers the non-dynamic ones.
			if (entity instanceof JetUSummary) {
				ps.remove("ColumnName");

				String bFld = getMeasureName(((JetUSummary) entity)
						.getFieldName(),
						((JetUSummary) entity).getFunction(), theMap);
				if (bFld != null) {
					JRLog.trace(4, 4210502,
							new String[] { ((JetRptDBField) theObj).columnName.get(), bFld });
					((JetRptDBField) theObj).blColumnName.set(bFld);
					((JetRptDBField) theObj).columnName.set("");
				}
			}
		}
		convertProperties(ps, l, theMap);

	}

	/**
	 * Works in two passes. The first pass indexes each JetColumnName or JetColumnVector that is
	 * not changed by another object and not excepted, under "BL" plus its name. The second pass
	 * fills each JetBLColumnName or JetBLColumnVector whose name matches. Example: a column
	 * property named X holding "Amount" pairs with a property named "BLX", which receives the
	 * type-7 name if one exists, otherwise the type-4 name. A BL property without a partner is
	 * skipped.
	 */
	private void convertProperties(Map ps, List theExceptNames, Map theMap) {
		Iterator iter = ps.values().iterator();
		Map removeProps = new Hashtable();
		while (iter.hasNext()) {
			JetProperty prop = (JetProperty) iter.next();
			if (prop.isChangeByOther() || theExceptNames.contains(prop.getName())) {
				continue;
			} else if (prop instanceof JetColumnName
					|| prop instanceof JetColumnVector) {
				removeProps.put("BL" + prop.getName(), prop);
			}

		}
		iter = ps.values().iterator();
		while (iter.hasNext()) {
			JetProperty prop = (JetProperty) iter.next();
			if (prop instanceof JetBLColumnName) {
				JetColumnName p2 = (JetColumnName) removeProps
						.get(prop.getName());
				if (p2 == null)
					continue;
				// The type-7 list is tried first, and the type-4 list only as a fallback; the
				// result may be null when neither holds the name.
				String pName = getUniverseName(p2.get(), theMap);
				if (pName != null) {
					JRLog.trace(4, 4210509, new String[] { p2.get(), pName });
					prop.set(pName);
				} else {
					pName = getColumnName(p2.get(), theMap);
					JRLog.trace(4, 4210508, new String[] { p2.get(), pName });
					prop.set(pName);
				}
				// The source property is cleared, so that afterwards the object refers only to the
				// BL name.
				p2.set("");
			} else if (prop instanceof JetBLColumnVector) {
				JetColumnVector p2 = (JetColumnVector) removeProps
						.get(prop.getName());
				if(p2==null)continue;
				String pName;
				Vector vec = new Vector();
				// Each element is resolved the same way as a single name, type-7 list first; the
				// results keep the element order in vec.
				Vector currVector = p2.get();
				for (int i = 0; i < currVector.size(); i++) {
					pName = getUniverseName((String)currVector.get(i), theMap);
					if (pName != null) {
						JRLog.trace(4, 4210509, new String[] { (String)currVector.get(i), pName });
						prop.set(pName);
					} else {
						pName = getColumnName((String)currVector.get(i), theMap);
						JRLog.trace(4, 4210508, new String[] { (String)currVector.get(i), pName });
					}
					vec.add(pName);
				}
				((JetBLColumnVector) prop).set(vec);
				p2.set("");
			}
		}

	}

	/**
	 * Linear search of the type-4 nodes: the first node whose reference mapping name equals
	 * muName, ignoring case, supplies its qualified BL name. A missing or empty list, or no match,
	 * logs a trace and returns null.
	 */
	private String getColumnName(String muName, Map theMap) {
		Vector dims = (Vector) theMap.get(new Integer(4));
		int n = dims == null ? 0 : dims.size();
		for (int i = 0; i < n; i++) {
			DataElementInfo curr = (DataElementInfo) dims.get(i);
			if (curr.getRefMappingName().equalsIgnoreCase(muName)) {
				return curr.getBLQualifyName();
			}
		}
		JRLog.trace(5, 5210551, muName);
		return null;
	}

	/**
	 * Same search as getColumnName, but over the type-7 nodes.
	 */
	private String getUniverseName(String muName, Map theMap) {
		Vector dims = (Vector) theMap.get(new Integer(7));
		int n = dims == null ? 0 : dims.size();
		for (int i = 0; i < n; i++) {
			DataElementInfo curr = (DataElementInfo) dims.get(i);
			if (curr.getRefMappingName().equalsIgnoreCase(muName)) {
				return curr.getBLQualifyName();
			}
		}
		JRLog.trace(5, 5210552, muName);
		return null;
	}

	/**
	 * Searches the type-5 measures. The name is compared ignoring case, and the aggregate function
	 * is compared with equals; the first measure that matches both wins, and null is returned
	 * otherwise.
	 */
	private String getMeasureName(String muName, String function, Map theMap) {
		Vector measures = (Vector) theMap.get(new Integer(5));
		int n = measures == null ? 0 : measures.size();
		for (int i = 0; i < n; i++) {
			MeasureInfo curr = (MeasureInfo) measures.get(i);
			if (curr.getRefMappingName().equalsIgnoreCase(muName)) {
				if (curr.getAggFunction().equals(function)) {
					return curr.getBLQualifyName();
				}
			}
		}
		JRLog.trace(5, 5210553, muName);
		return null;
	}

	/**
	 * Accepts only the numeric java.sql.Types codes listed; any other code, such as a character or
	 * date type, is rejected.
	 */
	private boolean isSupportedType(int sqlType) {
		switch (sqlType) {
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.SMALLINT:
		case Types.TINYINT:
			return true;
		default:
			return false;
		}
	}
	
	
}
