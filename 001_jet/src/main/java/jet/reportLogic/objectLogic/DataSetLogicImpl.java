/*
 * Answers name and style questions about a report data set: which upper-cased resource names
 * (database fields, formulas, parameters, mapping names, business-logic columns) it uses or
 * offers, and what format and alignment a report field bound to it should get. Used-name lists
 * come from walking the data containers that reference the data set, building a DataContainerInfo
 * for each and merging names without duplicates. The mapping list type (0 to 3) chooses between
 * every resource the universe makes available, only the used names, used names plus the data set's
 * additional names, or only the additional names. Styling methods resolve a business-logic column
 * to its mapping name and aggregate function, look up the universe resource, copy its properties
 * onto the field and derive format and alignment from its SQL type as changed by the aggregate.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JException;
import jet.acl.JetAcl;
import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.formula.ParamDesc;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptModelingDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntVector;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * Holds no per-data-set state: its only fields are int constants, so every method works purely
 * from its arguments and the objects they reach.
 */
class DataSetLogicImpl extends DataContainerLogicImpl implements DataSetLogic {
	/**
	 * Name kinds passed through collectNames, namesForKind and availableResourceNames to choose
	 * which names a walk gathers; availableResourceNames has no case for KIND_MAPPINGS, so that
	 * kind only works through the used-container walk.
	 */
	private final int KIND_RESOURCES = 0;
	private final int KIND_PARAMETERS = 1;
	private final int KIND_FORMULAS = 2;
	private final int KIND_DB_FIELDS = 3;
	private final int KIND_MAPPINGS = 4;

	@Override
	public Vector getDataContainers(JetRptDataSet dataSet) {
		// Top-level containers only: containers that inherit data are left out, see
		// collectDataContainers.
		return collectDataContainers(dataSet, false);
	}

	@Override
	public Vector getAllDataContainers(JetRptDataSet dataSet) {
		// Also returns the data-inheriting containers and the inheriting containers found below
		// each kept container.
		return collectDataContainers(dataSet, true);
	}

	/**
	 * Walks the objects that reference the data set and keeps each data container whose root is a
	 * report or report set and whose instance name the data set still resolves. Without
	 * includeSubFilter, containers that inherit data are dropped; with it they are kept, and each
	 * kept container's subtree is scanned for bound, data-inheriting containers, each appended
	 * once. The result keeps reference order, each container followed by the inheriting containers
	 * found below it.
	 */
	private Vector collectDataContainers(JetRptDataSet dataSet,
			boolean includeSubFilter) {
		Vector ret = new Vector();

		Vector datacontainers = dataSet.getRefObjects();
		for (int i = 0; datacontainers != null && i < datacontainers.size(); i++) {
			JetRptDataContainer datacontainer = (JetRptDataContainer) datacontainers
					.elementAt(i);
			JetObject root = JetObject.getRoot(datacontainer);
			// Because && binds tighter than ||, a container is skipped when it inherits data and
			// sub-filters are not wanted, or, whatever the flag, when its root is neither a report
			// set nor a report.
			if (datacontainer.dataInherit.get() && !includeSubFilter
					|| !(root instanceof JetRptReportSet)
					&& !(root instanceof JetRptReport)) {
				continue;
			}

			// A referencing container whose instance name the data set cannot map back to an
			// object adds nothing.
			if (dataSet.nameToObject(datacontainer.getInstName()) == null) {
				continue;
			}

			ret.add(datacontainer);

			if (includeSubFilter) {
				TreeIterater iterater = new TreeIterater(datacontainer, false);

				JetObject currentObj;
				// No branch is skipped here, so descendants of every object are visited; the
				// container just added, or any object already collected, is passed over by the
				// contains check below.
				while ((currentObj = (JetObject) iterater.next()) != null) {
					if (!(currentObj instanceof JetRptDataContainer)) {
						continue;
					}

					if (!isBindDataContainer((JetRptObject) currentObj)) {
						continue;
					}

					// Only data-inheriting containers are added from the subtree; bound containers
					// with their own data stay out of the result.
					if (!((JetRptDataContainer) currentObj).dataInherit.get()
							|| ret.contains(currentObj)) {
						continue;
					}

					ret.add(currentObj);
				}
			}
		}

		return ret;
	}

	@Override
	public JetUResourceEntity getResourceByName(JetRptDataSet dataSet,
			String name) {
		return (JetUResourceEntity) dataSet.getResourceByName(name);
	}

	@Override
	public Vector getUsedDBFildNames(JetRptDataSet dataSet) {
		// Upper-cased database field names used by the top-level containers and their separately
		// bound sub-containers; the includeParameterType flag only matters for parameter names, so
		// it has no effect on this kind.
		return collectNames(null, dataSet, KIND_DB_FIELDS, true);
	}

	/**
	 * Merges the business-logic column names of every top-level container, upper-cased and unique
	 * in order of first appearance; serves mapping list types 1 and 2 of getBlColumnNames.
	 */
	private Vector collectContainerBlNames(JetRptDataSet dataSet) {
		Vector blNames = new Vector();

		Vector containers = getDataContainers(dataSet);
		for (int i = 0; i < containers.size(); i++) {
			JetRptDataContainer dataContainer = (JetRptDataContainer) containers
					.elementAt(i);
			DataContainerInfo dhtmlDataContainer = DataContainerInfoFactory
					.newInstance().createDataContainerInfo(dataContainer, true,
							true);

			addAllUpperUnique(blNames, dhtmlDataContainer
					.getBlColumnNames(true));
		}
		return blNames;
	}

	/**
	 * Lists the qualify name of every business-logic node returned by getAllBlNodes, once each;
	 * unlike most lists here the names keep their original case.
	 */
	private Vector collectBlQualifyNames(JetRptDataSet dataset) {
		Vector blNames = new Vector();

		Vector nodes = getAllBlNodes(dataset);
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			BLNode node = (BLNode) nodes.elementAt(i);

			if (blNames.contains(node.getBLQualifyName())) {
				continue;
			}
			blNames.add(node.getBLQualifyName());
		}

		return blNames;
	}

	@Override
	public Vector getAllBlNodes(JetRptDataSet dataSet) {
		// The queriable is found by data source and query name; when it is not one of the kinds
		// getBusinessLogic knows, the business logic is null and an empty vector comes back.
		return getAllBlNodes(getBusinessLogic(dataSet.getCurrentUniverse()
				.getQueriableByResourceName(dataSet.getDataSourceName(),
						dataSet.getQueryName())));
	}

	@Override
	public Vector getAllBlNodes(JBusinessLogic bl) {
		Vector blNodes = new Vector();
		if (bl == null) {
			return blNodes;
		}

		BLNode[] childs = bl.getBLChildren();
		for (int k = 0; k < childs.length; k++) {
			BLNode remoteNode = childs[k];

			for (TreeIterater iterater = new TreeIterater(remoteNode, false); true;) {
				Object child = iterater.next();
				if (child == null) {
					break;
				}

				if (!(child instanceof BLNode)) {
					continue;
				}
				BLNode blNode = (BLNode) child;
				if (blNode.getElementType() != 4
						&& blNode.getElementType() != 7
						&& blNode.getElementType() != 5) {
					continue;
				}

				blNodes.add(child);
			}
		}

		return blNodes;
	}

	/**
	 * Appends each source string upper-cased unless desc already holds that exact string, so order
	 * of first appearance is kept; for example desc [A] with source [a, b, B] ends as [A, B].
	 * Entries already in desc are neither upper-cased nor deduplicated, so desc [a] with source
	 * [A] gives [a, A]. desc is changed in place and every source element must be a String or the
	 * cast throws.
	 */
	private void addAllUpperUnique(Vector desc, List source) {
		for (int i = 0; i < source.size(); i++) {
			String name = ((String) source.get(i)).toUpperCase();
			if (desc.contains(name)) {
				continue;
			}
			desc.add(name);
		}
	}

	@Override
	public Vector getUsedFormulaNames(JetRptDataSet dataSet) {
		// Formula names only; the flag passed is irrelevant for this kind.
		return collectNames(null, dataSet, KIND_FORMULAS, true);
	}

	@Override
	public Vector getUsedParameterNames(JetRptDataSet dataSet) {
		// Passes true, so cascading parameters that are not set as parameters are kept.
		return collectParameterNames(dataSet, true);
	}

	/**
	 * The names are the keys of each container's parameter table; includeParameterType false drops
	 * cascading entries not set as parameters.
	 */
	private Vector collectParameterNames(JetRptDataSet dataSet,
			boolean includeParameterType) {
		return collectNames(null, dataSet, KIND_PARAMETERS,
				includeParameterType);
	}

	@Override
	public Vector getParameterNamesInDataset(DataSet dataset) {
		Vector rescources = getResourceNamesInDataset(dataset);

		return ResourceTool
				.getParameterNames(dataset.getCurrentUniverse(),
						dataset.getDataSourceName(), dataset.getQueryName(),
						false, rescources);
	}

	@Override
	public java.util.Hashtable getParametersInDataset(DataSet dataset,
			boolean includeQueryParameters) {
		// Starts from the same names as getParameterNamesInDataset and, when
		// includeQueryParameters is true, appends the parameter names collectQueryParameterNames
		// finds in the query, before ResourceTool.getParameters builds the table.
		Vector rescources = getResourceNamesInDataset(dataset);

		if (includeQueryParameters) {
			// Appends into the vector returned by getResourceNamesInDataset, upper-casing the
			// query parameter names and skipping ones already present.
			addAllUpperUnique(rescources,
					collectQueryParameterNames(dataset));
		}

		return ResourceTool.getParameters(dataset.getCurrentUniverse(),
				dataset.getDataSourceName(), dataset.getQueryName(), false,
				rescources);
	}

	/**
	 * Builds a parser for the data source and query and asks it for parameter names with the call
	 * that fits the query kind: SQL query, procedure query, isUDSQuery or isHDSQuery. An empty
	 * vector comes back when either name is null, when the parser cannot be created, when the
	 * lookup throws (the error is logged) or when the query is none of these kinds; otherwise the
	 * names are upper-cased and unique.
	 */
	private Vector collectQueryParameterNames(DataSet dataset) {
		Vector parameterNames = new Vector();
		String[] arrParamNames = null;

		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		if (dsName == null || queryName == null) {
			return parameterNames;
		}

		JetUUniverse universe = dataset.getCurrentUniverse();

		IParseParametersForQuery parser = null;
		try {
			parser = ParseParametersForQueryFactory
					.CreateParseParametersForQuery(universe, dsName, queryName);
		} catch (DSException e) {
			JRLog.error(3, 3215001, e);
			return parameterNames;
		}

		String sqlWherePortion = null;
		String sqlWherePortionTxt = null;
		String functionName = null;
		if (parser.isSQLQuery()) {
			try {
				if (sqlWherePortionTxt != null)
				{
					arrParamNames = parser
							.getParameterNamesInSqlQueryByWherePortionName(
									sqlWherePortionTxt, functionName);
				} else {
					arrParamNames = parser
							.getParameterNamesInSqlQueryByWherePortionString(
									sqlWherePortion, functionName);
				}
			} catch (DSException e) {
				JRLog.error(3, 3215002, e);
			}
		} else if (parser.isProcedureQuery()) {
			arrParamNames = parser.getParameterNamesInProcedureQuery();
		} else if (parser.isUDSQuery()) {
			try {
				arrParamNames = parser.getParameterNamesInUDSQuery();
			} catch (DSException e) {
				JRLog.error(3, 3215007, e);
			}
		} else if (parser.isHDSQuery()) {
			try {
				arrParamNames = parser.getParameterNamesInHDSQuery();
			} catch (DSException e) {
				JRLog.error(3, 3215007, e);
			}
		}

		// A null array means the chosen lookup threw or no query kind matched.
		if (arrParamNames == null) {
			return parameterNames;
		}

		// Parser names may differ only in case; upper-casing first lets the contains check merge
		// them, so [id, ID] yields [ID].
		for (int i = 0; i < arrParamNames.length; i++) {
			String paramName = arrParamNames[i].toUpperCase();
			if (parameterNames.contains(paramName)) {
				continue;
			}
			parameterNames.addElement(paramName);
		}

		return parameterNames;
	}

	@Override
	public Vector getResourceNamesInDataset(DataSet dataset) {
		// Gathers the names the data set refers to on its own rather than through its containers:
		// addition mapping names for mapping list types other than 0 and 1, the resources of the
		// filter and pre-filter expressions, for data set type 3 the fields, formulas and
		// parameters referenced by each chosen where formula, and the names that column display
		// names are changed by.
		Vector resources = new Vector();

		if (dataset.getMappingListType() != 0
				&& dataset.getMappingListType() != 1) {
			// For these types the returned vector starts as whatever getAdditionMappingNames gives
			// and every later step appends to it.
			resources = dataset.getAdditionMappingNames();
		}

		JetFilterExpression rootFilterExp = dataset.getFilterExp();
		if (rootFilterExp != null) {
			List filterResource = JetFilterExpressionToolKit
					.getFilterResourceList(dataset, rootFilterExp);

			addAllUpperUnique(resources, filterResource);
		}

		JetFilterExpression rootPreFilterExp = dataset.getPreFilterExp();
		if (rootPreFilterExp != null) {
			List preFilterResource = JetFilterExpressionToolKit
					.getFilterResourceList(dataset, rootPreFilterExp);

			addAllUpperUnique(resources, preFilterResource);
		}

		// Data set type 3 requires the data set to be a JetRptHDSDataSet and its queriable a
		// JetUHierDataSource, since both are cast without a check.
		if (dataset.getDatasetType() == 3) {
			JetUUniverse currentUniverse = dataset.getCurrentUniverse();
			JetUHierDataSource hds = (JetUHierDataSource) currentUniverse
					.getQueriableByResourceName(dataset.getDataSourceName(),
							dataset.getQueryName());
			JetRptHDSDataSet hdsDataset = (JetRptHDSDataSet) dataset;
			Set<String> whereConditionIds = hdsDataset.getFormulaWheres()
					.keySet();
			// Each key of getFormulaWheres is looked up as a where-formula id, and the database
			// fields, formulas and parameters it refers to are merged in that order.
			for (String whereId : whereConditionIds) {
				JetUFormula whereFormula = hds.getWhereFormula(whereId);
				addAllUpperUnique(resources, whereFormula.getRefDbFld());
				addAllUpperUnique(resources, whereFormula.getRefFormuFld());
				addAllUpperUnique(resources, whereFormula.getRefParamFld());
			}
		}

		// The cast means any DataSet passed here must be a JetRptDataSet.
		JetRptDataSet rptDataset = (JetRptDataSet) dataset;
		Vector<?> children = rptDataset.getChildren();

		Vector allCS = new Vector();
		for (int k = 0; k < children.size(); k++) {
			Object obj = children.elementAt(k);
			if (!(obj instanceof JetRptColumns)) {
				continue;
			}
			JetRptColumns columns = (JetRptColumns) obj;
			Vector<?> columnObjects = columns.getChildren();

			for (int n = 0; n < columnObjects.size(); n++) {
				Object colObj = columnObjects.elementAt(n);
				if (!(colObj instanceof JetRptColAttr)) {
					continue;
				}

				JetRptColAttr colAttr = (JetRptColAttr) colObj;
				// Only display names whose value is taken from another object contribute, by the
				// name of that object.
				if (!colAttr.displayName.isChangeByOther()) {
					continue;
				}

				allCS.add(((JetRptColAttr) colObj).displayName
						.getChangeByObjectName().toUpperCase());
			}

			// only the 1st JetRptColumns
			break;
		}

		// allCS is already upper-cased, so this only removes names that are already present.
		addAllUpperUnique(resources, allCS);

		return resources;
	}

	@Override
	public Vector getUsedResouceNames(JetRptDataSet dataSet) {
		// Keeps cascading parameters that are not set as parameters.
		return this.getUsedResouceNames(dataSet, true);
	}

	@Override
	public Vector getUsedResouceNames(JetRptDataSet dataSet,
			boolean includeParameterType) {
		// The isTrace check keeps the message string from being built when level 6 tracing is off.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getUsedResouceNames...begine"
					+ dataSet + ",  " + includeParameterType);
		}

		// Per container the names arrive as formulas, then database fields, then parameter keys,
		// merged upper-case and unique.
		Vector allUseredResources = collectNames(null, dataSet,
				KIND_RESOURCES, includeParameterType);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getUsedResouceNames...end.");
		}

		return allUseredResources;
	}

	/**
	 * Core walk for every used-names query. For each top-level container, restricted to those
	 * whose report equals ownerReport when one is given, it builds a DataContainerInfo and merges
	 * the names of the requested kind read with inUsedContainer true. Then, for each separately
	 * bound sub-container from collectDHTMLContainers, it builds an info pairing outer and inner
	 * container and merges the names of that info's parent, read with inUsedContainer false. The
	 * result is upper-cased and unique in first-seen order.
	 */
	private Vector collectNames(JetRptReport ownerReport, DataSet dataSet,
			int kind, boolean includeParameterType) {
		Vector allNames = new Vector();

		JetRptDataSet rptDataset = (JetRptDataSet) dataSet;

		Vector dataContainers = getDataContainers(rptDataset);
		for (int i = 0; i < dataContainers.size(); i++) {
			JetRptDataContainer dataContainer = (JetRptDataContainer) dataContainers
					.elementAt(i);

			// A container outside ownerReport is skipped before its sub-containers are looked at,
			// so they add nothing either.
			if (ownerReport != null
					&& !getReport(dataContainer).equals(ownerReport)) {
				continue;
			}

			DataContainerInfo dataContainerInfo = null;
			// KIND_MAPPINGS builds the info through the four-argument factory call ending in
			// false; every other kind uses the three-argument form.
			if (kind == KIND_MAPPINGS) {
				dataContainerInfo = DataContainerInfoFactory.newInstance()
						.createDataContainerInfo(dataContainer, true, true,
								false);
			} else {
				dataContainerInfo = DataContainerInfoFactory.newInstance()
						.createDataContainerInfo(dataContainer, true, true);
			}

			addInfoNames(allNames, dataContainerInfo, includeParameterType,
					true, dataSet, kind);

			Vector subDHTMLContainers = collectDHTMLContainers(dataContainer,
					dataSet);
			for (int j = 0; j < subDHTMLContainers.size(); j++) {
				JetRptDataContainer subContainer = (JetRptDataContainer) subDHTMLContainers
						.elementAt(j);

				DataContainerInfo dhtmlContainer = DataContainerInfoFactory
						.newInstance().createDataContainerInfo(dataContainer,
								subContainer, false, true, false);

				// Other kinds initialise the parent info through the resource util before its
				// names are read; the mapping kind reads it without that step.
				if (kind != KIND_MAPPINGS) {
					DataContainerInfoFactory.newInstance().getResourceUtil()
							.initDataContainer(dhtmlContainer.getParent(), true);
				}

				addInfoNames(allNames, dhtmlContainer.getParent(),
						includeParameterType, false, dataSet, kind);
			}
		}

		return allNames;
	}

	/**
	 * Finds, below a container, the nearest bound data containers that take their data from
	 * somewhere other than this data set. A bound container that inherits data, or whose dataSet
	 * property equals this data set, is skipped with its whole branch; any other bound container
	 * is collected and its branch is skipped too, so containers nested below it are not returned.
	 * The container itself is passed over and unbound objects are walked into.
	 */
	private Vector collectDHTMLContainers(JetRptDataContainer dataContainer,
			DataSet dataset) {
		Vector ret = new Vector();

		for (TreeIterater iterater = new TreeIterater(dataContainer, false); true;) {
			Object child = iterater.next();
			if (child == null) {
				break;
			}
			if (child.equals(dataContainer)) {
				continue;
			}

			if (!(child instanceof JetRptObject)) {
				continue;
			}

			if (!isBindDataContainer((JetRptObject) child)) {
				continue;
			}

			// && binds before ||: skip when the child inherits data, or when its dataSet property
			// holds an object equal to this data set; a child with no data set object falls
			// through and is collected.
			if (((JetRptDataContainer) child).dataInherit.get()
					|| ((JetRptDataContainer) child).dataSet.getObject() != null
					&& ((JetRptDataContainer) child).dataSet.getObject()
							.equals(dataset)) {
				iterater.skipBranch();
				continue;
			}

			ret.add(child);
			iterater.skipBranch();
		}

		return ret;
	}

	/**
	 * Reads the names of the requested kind from one info and merges them, upper-cased and unique,
	 * into all.
	 */
	private void addInfoNames(Vector all, DataContainerInfo info,
			boolean includeParameterType, boolean inUsedContainer,
			DataSet dataSet, int kind) {
		List nameList = namesForKind(info, includeParameterType, kind,
				inUsedContainer);
		addAllUpperUnique(all, nameList);
	}

	@Override
	public Vector getUsedResouceNames(JetRptDataSet dataSet, JetRptReport report) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"nnnn getUsedResouceNames...begine." + dataSet + ",   "
							+ report);
		}

		Vector allUseredResources = collectNames(report, dataSet,
				KIND_RESOURCES, true);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getUsedResouceNames...end.");
		}

		return allUseredResources;
	}

	/**
	 * Maps a kind to the info getters: KIND_RESOURCES takes formula names, then database fields,
	 * then parameter keys; each other kind takes one list. An unknown kind yields an empty list.
	 */
	private List namesForKind(DataContainerInfo info,
			boolean includeParameterType, int kind, boolean inUsedContainer) {
		Vector nameList = new Vector();

		switch (kind) {
		case KIND_RESOURCES:
			addAllUpperUnique(nameList,
					info.getFmlNames(inUsedContainer));
			addAllUpperUnique(nameList, info.getDbFields(inUsedContainer));
			addAllUpperUnique(nameList, blColumnNamesOf(info, inUsedContainer,
					includeParameterType));
			break;
		case KIND_PARAMETERS:
			addAllUpperUnique(nameList, blColumnNamesOf(info, inUsedContainer,
					includeParameterType));
			break;
		case KIND_FORMULAS:
			addAllUpperUnique(nameList,
					info.getFmlNames(inUsedContainer));
			break;
		case KIND_DB_FIELDS:
			addAllUpperUnique(nameList, info.getDbFields(inUsedContainer));
			break;
		case KIND_MAPPINGS:
			addAllUpperUnique(nameList,
					info.getMappingNames(inUsedContainer));
			break;
		}

		return nameList;
	}

	/**
	 * Returns the keys of info.getParameters(onlyForUsedBl, true), dropping cascading parameters
	 * that are not set as parameters unless includeParameterType is true. Every value must be a
	 * ParamDesc; keys keep their case here and are upper-cased by the caller. Hashtable
	 * enumeration order is unspecified, so these names come in no defined order.
	 */
	private List blColumnNamesOf(DataContainerInfo info,
			boolean onlyForUsedBl, boolean includeParameterType) {
		Vector nameList = new Vector();

		Hashtable parameters = info.getParameters(onlyForUsedBl, true);
		for (Enumeration iter = parameters.keys(); iter.hasMoreElements();) {
			Object key = iter.nextElement();
			ParamDesc desc = (ParamDesc) parameters.get(key);

			if (!includeParameterType && isCascadingNonParam(desc)) {
				continue;
			}

			if (nameList.contains(key)) {
				continue;
			}
			nameList.add(key);
		}

		return nameList;
	}

	/**
	 * Looks each name up as a resource of the data set's data source and query and appends the
	 * name, unchanged, to the vector of each resource kind it is an instance of. A null target
	 * vector turns that kind off; names that resolve to none of the kinds, or to nothing, are
	 * dropped, and duplicates in names are copied through.
	 */
	public void classifyMappingNames(JetRptDataSet dataset, Vector names,
			Vector aDbFieldNames, Vector aFormulaNames, Vector aParameterNames) {
		JetUUniverse universe = dataset.getCurrentUniverse();

		int size = names.size();
		for (int i = 0; i < size; ++i) {
			JetUResourceEntity resource = universe.getResourceByName(
					dataset.getDataSourceName(), dataset.getQueryName(),
					(String) names.get(i));
			if (aDbFieldNames != null && resource instanceof JetUDBField) {
				aDbFieldNames.add(names.get(i));
			}

			if (aFormulaNames != null && resource instanceof JetUFormula) {
				aFormulaNames.add(names.get(i));
			}

			if (aParameterNames != null && resource instanceof JetUParameter) {
				aParameterNames.add(names.get(i));
			}
		}
	}

	public void classifyMappingNames(JetRptModelingDataSet dataset,
			Vector names, Vector aDbFieldNames, Vector aFormulaNames) {
	}

	public void classifyFormulaNames(JetRptDataSet dataset, Vector names,
			Vector normalFmlNames, Vector moudleFmlNames, Vector summaries) {
		JetUUniverse universe = dataset.getCurrentUniverse();

		int size = names.size();

		if (normalFmlNames != null) {
			for (int i = 0; i < size; ++i) {
			}
		}

		if (moudleFmlNames != null) {
			for (int i = 0; i < size; ++i) {
			}
		}

		// Names resolving to a JetUSummary resource are appended unchanged, in input order.
		if (summaries != null) {
			for (int i = 0; i < size; ++i) {
				JetUResourceEntity resource = universe.getResourceByName(
						dataset.getDataSourceName(), dataset.getQueryName(),
						(String) names.get(i));
				if (resource instanceof JetUSummary) {
					summaries.add(names.get(i));
				}
			}
		}
	}

	@Override
	public Vector getBlColumnNames(JetRptDataSet dataSet) {
		// Uses the data set's own mapping list type.
		return getBlColumnNames(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getBlColumnNames(JetRptDataSet dataset, int mappingListType) {
		if (dataset.getBlName() == null
				|| dataset.getBlName().trim().length() == 0) {
			return null;
		}

		switch (mappingListType) {
		case 0:
			return collectBlQualifyNames(dataset);
		case 1:
			return collectContainerBlNames(dataset);
		case 2: {
			Vector blNames = collectContainerBlNames(dataset);
			addAllUpperUnique(blNames, dataset.getAdditionalNames());
			return blNames;
		}
		case 3:
			// Not upper-cased or deduplicated, unlike type 2.
			return dataset.getAdditionalNames();
		}

		return null;
	}

	@Override
	public Vector getBlColumnNamesForDbField(JetRptDataSet dataSet) {
		return getBlColumnNamesForDbField(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getBlColumnNamesForDbField(JetRptDataSet dataSet,
			int mappingListType) {
		// When the data set has no business-logic name, splitBlFieldNames returns before reading
		// the name list, so the result is an empty vector rather than null.
		Vector blNamesForDb = new Vector();
		Vector allBlNames = getBlColumnNames(dataSet, mappingListType);

		splitBlFieldNames(dataSet, allBlNames, blNamesForDb, null);

		return blNamesForDb;
	}

	@Override
	public Vector getBlColumnNamesForFml(JetRptDataSet dataSet) {
		return getBlColumnNamesForFml(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getBlColumnNamesForFml(JetRptDataSet dataSet,
			int mappingListType) {
		Vector blNamesForFml = new Vector();
		Vector allBlNames = getBlColumnNames(dataSet, mappingListType);

		splitBlFieldNames(dataSet, allBlNames, null, blNamesForFml);

		return blNamesForFml;
	}

	/**
	 * For each name the business logic resolves to a DataElementInfo, looks up the resource behind
	 * its mapping name and adds the name unchanged to dbFieldNames when it is a JetUDBField and to
	 * formulaNames when it implements JetUFormulaInterface. Either target may be null to skip that
	 * kind. Nothing is added when the data set has no business-logic name or its queriable has no
	 * business logic.
	 */
	private void splitBlFieldNames(JetRptDataSet dataset, Vector blNames,
			Vector dbFieldNames, Vector formulaNames) {
		if (dataset.getBlName() == null
				|| dataset.getBlName().trim().length() == 0) {
			return;
		}

		JetUUniverse universe = dataset.getCurrentUniverse();
		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		JBusinessLogic bl = getBusinessLogic(universe.getQueriableByResourceName(dsName, queryName));
		if (bl == null) {
			return;
		}

		BLNode node = null;
		for (int i = 0; i < blNames.size(); i++) {
			String blName = (String) blNames.elementAt(i);
			node = bl.get(blName);
			if (!(node instanceof DataElementInfo)) {
				continue;
			}

			JetUResourceEntity resource = universe.getResourceByName(dsName,
					queryName, ((DataElementInfo) node).getRefMappingName());
			if (dbFieldNames != null && resource instanceof JetUDBField) {
				dbFieldNames.add(blName);
			}

			if (formulaNames != null && resource instanceof JetUFormulaInterface) {
				formulaNames.add(blName);
			}
		}
	}

	@Override
	public Vector getFormulaNames(JetRptDataSet dataset) {
		return getFormulaNames(dataset, dataset.getMappingListType());
	}

	@Override
	public Vector getFormulaNames(JetRptDataSet dataSet, int mappingListType) {
		// Type 0 lists every available resource implementing JetUFormulaInterface, type 1 only the
		// used formula names; types 2 and 3 keep the additional names that are JetUFormula
		// instances, merged upper-case for type 2 and as given for type 3. Any other type gives
		// null.
		switch (mappingListType) {
		case 0:
			return availableResourceNames(dataSet, KIND_FORMULAS, false);
		case 1:
			return getUsedFormulaNames(dataSet);
		case 2: {
			Vector formulaNames = getUsedFormulaNames(dataSet);
			Vector formulasOfAdditional = new Vector();
			classifyMappingNames(dataSet, dataSet.getAdditionalNames(), null,
					formulasOfAdditional, null);

			addAllUpperUnique(formulaNames, formulasOfAdditional);

			return formulaNames;
		}
		case 3: {
			Vector formulaNames = new Vector();
			classifyMappingNames(dataSet, dataSet.getAdditionalNames(), null,
					formulaNames, null);
			return formulaNames;
		}
		}

		return null;
	}

	@Override
	public Vector getDbFieldNames(JetRptDataSet dataSet) {
		return getDbFieldNames(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getDbFieldNames(JetRptDataSet dataSet, int mappingListType) {
		// Same scheme as getFormulaNames with JetUDBField resources: type 0 all available, type 1
		// used, type 2 used plus classified additional names, type 3 classified additional names
		// only; other types give null.
		switch (mappingListType) {
		case 0:
			return availableResourceNames(dataSet, KIND_DB_FIELDS, false);
		case 1:
			return getUsedDBFildNames(dataSet);
		case 2: {
			Vector dbFieldNames = getUsedDBFildNames(dataSet);
			Vector dbFieldsOfAdditional = new Vector();
			classifyMappingNames(dataSet, dataSet.getAdditionalNames(),
					dbFieldsOfAdditional, null, null);
			
			addAllUpperUnique(dbFieldNames, dbFieldsOfAdditional);

			return dbFieldNames;
		}
		case 3: {
			Vector dbFieldsOfAdditional = new Vector();
			classifyMappingNames(dataSet, dataSet.getAdditionalNames(),
					dbFieldsOfAdditional, null, null);

			return dbFieldsOfAdditional;
		}
		}

		return null;
	}

	@Override
	public Vector getParameterNames(JetRptDataSet dataSet) {
		return getParameterNames(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getParameterNames(JetRptDataSet dataSet, int mappingListType) {
		return getParameterNames(dataSet, mappingListType, true);
	}
	
	/**
	 * withCascadingNonParameter false drops cascading parameters that are not set as parameters
	 * from the available list, from the used names and from the additional names before they are
	 * classified.
	 */
	public Vector getParameterNames(JetRptDataSet dataSet, int mappingListType,
			boolean withCascadingNonParameter) {
		switch (mappingListType) {
		case 0:
			return availableResourceNames(dataSet, KIND_PARAMETERS,
					withCascadingNonParameter);
		case 1:
			return collectParameterNames(dataSet, withCascadingNonParameter);
		case 2: {
			Vector parameterNames = collectParameterNames(dataSet, withCascadingNonParameter);
			Vector parametersOfAdditional = new Vector();
			classifyMappingNames(dataSet,
					collectAdditionalNames(dataSet, withCascadingNonParameter), null, null,
					parametersOfAdditional);

			addAllUpperUnique(parameterNames, parametersOfAdditional);

			return parameterNames;
		}
		case 3: {
			Vector parametersOfAdditional = new Vector();
			classifyMappingNames(dataSet,
					collectAdditionalNames(dataSet, withCascadingNonParameter), null, null,
					parametersOfAdditional);

			return parametersOfAdditional;
		}
		}

		return null;
	}

	@Override
	public Vector getResourceNames(JetRptDataSet dataSet) {
		// A null data set gives an empty vector before its mapping list type is read.
		if (dataSet == null)
			return new Vector(0);
		return this.getResourceNames(dataSet, dataSet.getMappingListType());
	}

	@Override
	public Vector getResourceNames(JetRptDataSet dataSet, int mappingListType) {
		return getResourceNames(dataSet, mappingListType, true);
	}

	@Override
	public Vector getResourceNames(JetRptDataSet dataSet, int mappingListType,
			boolean withCascadingNonParameter) {
		if (dataSet == null) {
			return new Vector(0);
		}

		switch (mappingListType) {
		case 0:
			return availableResourceNames(dataSet, KIND_RESOURCES,
					withCascadingNonParameter);
		case 1: {
			return getUsedResouceNames(dataSet, withCascadingNonParameter);
		}
		case 2: {
			Vector resourcesInDataSet = getUsedResouceNames(dataSet,
					withCascadingNonParameter);

			Vector additional = collectAdditionalNames(dataSet,
					withCascadingNonParameter);
			addAllUpperUnique(resourcesInDataSet, additional);

			return resourcesInDataSet;
		}
		case 3:
			return collectAdditionalNames(dataSet, withCascadingNonParameter);
		}

		return null;
	}

	/**
	 * Builds a new vector of the data set's additional names, dropping names that resolve to a
	 * cascading parameter not set as parameter when withCascadingNonParameter is false. Names keep
	 * their case and order; the data set must be a JetRptDataSet.
	 */
	private Vector collectAdditionalNames(DataSet dataSet,
			boolean withCascadingNonParameter) {
		Vector origin = dataSet.getAdditionalNames();

		Vector clone = new Vector();
		for (int i = 0; i < origin.size(); i++) {
			String mapping = (String) origin.elementAt(i);
			JetUResourceEntity entity = getResourceByName((JetRptDataSet) dataSet,
					mapping);
			// Keep the name unless cascading entries are being excluded and this one is cascading.
			if (!(!withCascadingNonParameter && isCascadingParameter(entity))) {
				clone.add(mapping);
			}
		}
		return clone;
	}

	@Override
	public Vector getResourceNamesForRLFilter(JetRptDataSet dataSet,
			int mappingListType) {
		return getResourceNamesForRLFilter(dataSet, mappingListType, true);
	}

	@Override
	public Vector getResourceNamesForRLFilter(JetRptDataSet dataSet,
			int mappingListType, boolean withCascadingNonParameter) {
		Vector names = getResourceNames(dataSet, mappingListType,
				withCascadingNonParameter);

		// Walking from the end lets removals leave the lower, unvisited indexes in place;
		// remove(Object) deletes the first equal entry.
		for (int i = names.size() - 1; i >= 0; --i) {
			String name = (String) names.elementAt(i);

			JetUResourceEntity entity = (JetUResourceEntity) dataSet
					.getResourceByName(name);
			if (entity instanceof JetUSummary) {
				names.remove(name);
			} else if (entity instanceof JetUFormula) {
				int type = ReportTools.getFormulaType(
						dataSet.getCurrentUniverse(),
						dataSet.getDataSourceName(), (JetUFormula) entity);

				if (type == 105
						|| type == 101
						|| type == 102
						|| type == 103) {
					names.remove(name);
				}
			}
		}

		return names;
	}

	@Override
	public Vector getResourceNames(JetRptDataSet dataSet, int mappingListType,
			IntVector types, boolean hasAgg) {
		return getResourceNames(dataSet, mappingListType, types, hasAgg, true);
	}

	@Override
	public Vector getResourceNames(JetRptDataSet dataSet, int mappingListType,
			IntVector types, boolean hasAgg, boolean withCascadingNonParameter) {
		if (dataSet == null) {
			return new Vector(0);
		}

		// The base list is fetched with cascading entries kept; the withCascadingNonParameter flag
		// is applied by the filter at the end of the loop.
		Vector names = getResourceNames(dataSet, mappingListType);
		for (int i = names.size() - 1; i >= 0; --i) {
			String name = (String) names.elementAt(i);

			JetUResourceEntity entity = (JetUResourceEntity) dataSet
					.getResourceByName(name);

			if (types != null) {
				if (!(entity instanceof JetUSummary) || hasAgg) {
					if (entity instanceof JetUFormula) {
						int type = ReportTools.getFormulaType(
								dataSet.getCurrentUniverse(),
								dataSet.getDataSourceName(),
								(JetUFormula) entity);
						if (!types.contains(type)) {
							names.remove(name);
						}
					}
				} else {
					names.remove(name);
				}
			}

			// A name already removed above is absent, so this second remove does nothing.
			if (!withCascadingNonParameter && isCascadingParameter(entity)) {
				names.remove(name);
			}
		}

		return names;
	}

	/**
	 * Lists the upper-cased names of the resources the universe makes available for the data
	 * source and query, filtered by kind: all of them, parameters, JetUFormulaInterface resources
	 * or JetUDBField resources. The cascading filter applies to the resource and parameter kinds
	 * only. A null universe gives an empty vector, KIND_MAPPINGS matches no case and also gives an
	 * empty vector, and no deduplication is done here.
	 */
	private Vector availableResourceNames(JetRptDataSet rptDataSet, int kind,
			boolean withCascadingNonParameter) {
		Vector allAvailable = new Vector();

		String dsName = rptDataSet.getDataSourceName();
		String queryName = rptDataSet.getQueryName();

		JetUUniverse currentUniverse = rptDataSet.getCurrentUniverse();
		if (currentUniverse == null) {
			return allAvailable;
		}

		Vector cols = currentUniverse.getAvailableResourceEntitys(dsName,
				queryName);

		for (int i = 0, size = cols.size(); i < size; i++) {
			JetUResourceEntity entity = (JetUResourceEntity) cols.elementAt(i);
			switch (kind) {
			case KIND_RESOURCES:
				if (withCascadingNonParameter || !isCascadingParameter(entity)) {
					allAvailable.addElement(entity.getResourceNameInUpperCase());
				}
				break;
			case KIND_PARAMETERS:
				if (!(entity instanceof JetUParameter)) {
					continue;
				}

				if (withCascadingNonParameter || !isCascadingParameter(entity)) {
					allAvailable.addElement(entity.getResourceNameInUpperCase());
				}
				break;
			case KIND_FORMULAS:
				if (!(entity instanceof JetUFormulaInterface)) {
					continue;
				}
				allAvailable.addElement(entity.getResourceNameInUpperCase());
				break;
			case KIND_DB_FIELDS:
				if (!(entity instanceof JetUDBField)) {
					continue;
				}
				allAvailable.addElement(entity.getResourceNameInUpperCase());
			}
		}

		return allAvailable;
	}

	/**
	 * True only for a JetUParameter whose descriptor is cascading and not set as parameter; any
	 * other entity, including null, gives false.
	 */
	private boolean isCascadingParameter(JetUResourceEntity entity) {

		if (entity instanceof JetUParameter) {
			ParamDesc paramDesc = ((JetUParameter) entity).getParamDesc();
			return isCascadingNonParam(paramDesc);
		}

		return false;
	}

	/**
	 * A null descriptor throws NullPointerException on the first call.
	 */
	private boolean isCascadingNonParam(ParamDesc paramDesc) {
		if (!paramDesc.isCascading()) {
			return false;
		}

		if (paramDesc.isSetAsParameter()) {
			return false;
		}

		return true;
	}

	@Override
	public Vector getDHTMLViews(JetRptDataSet dataSet) {
		return dataSet.getDHTMLViews();
	}

	@Override
	public void addDHTMLView(JetRptDataSet dataSet,
			JetRptDHTMLView currentDHTMLView) {
		dataSet.addDHTMLView(currentDHTMLView);
	}

	@Override
	public String[] getJoins(JetRptOnDemandDataSet dataSet) throws JException {
		String[] joins = new String[0];

		// The zero-length array only gives toArray its element type, so both calls allocate new
		// arrays; every element must be a String or toArray throws ArrayStoreException.
		String[] jNames = (String[]) dataSet.getJoinNames().toArray(joins);
		String[] params = (String[]) getResourceNames(dataSet).toArray(joins);

		try {
			return DataTools.chkJoinPath(dataSet.getCurrentUniverse(),
					dataSet.getDataSourceName(), dataSet.getQueryName(),
					jNames, params);
		} catch (BLException e) {
			throw new JException(e);
		}
	}

	/**
	 * Retrieves the mapping names which are referenced by the DHTML views.
	 */
	@Override
	public Vector getDHTMLRefMappingNames(DataSet dataset) {
		// Walks each DHTML view's tree and, for every name node whose cube flag is set, resolves
		// its business-logic column and records the mapping name when the node is a
		// DataElementInfo. Duplicates are kept and names keep their case.
		Vector ret = new Vector();

		Vector dhtmlViews = getDHTMLViews((JetRptDataSet) dataset);
		for (int i = 0; i < dhtmlViews.size(); i++) {
			JetRptDHTMLView dhtmlView = (JetRptDHTMLView) dhtmlViews
					.elementAt(i);

			TreeIterater iterater = new TreeIterater(dhtmlView, false);

			Object child;
			while ((child = iterater.next()) != null) {
				if (!(child instanceof JetRptBLNameNode)) {
					continue;
				}

				JetRptBLNameNode nameNode = (JetRptBLNameNode) child;
				if (!nameNode.cubeFlag.get())
					continue;
				BLNode blNode = getRefDataElement(dataset, nameNode
						.getBLColumnName());
				if (blNode == null) {
					continue;
				}

				if (blNode instanceof DataElementInfo) {
					DataElementInfo cubeNode = (DataElementInfo) blNode;

					ret.add(cubeNode.getRefMappingName());
				}
			}

		}

		return ret;
	}

	@Override
	public BLNode getRefDataElement(DataSet dataSet, String blName) {
		String elementName = blName;
		if (elementName == null) {
			elementName = "";
		}

		return findBlNode(dataSet.getCurrentUniverse(),
				dataSet.getDataSourceName(), dataSet.getQueryName(),
				elementName);
	}

	private BLNode findBlNode(JetUUniverse universe, String dataSourceName,
			String queryName, String elementName) {
		JBusinessLogic bl = getBusinessLogic(universe.getQueriableByResourceName(dataSourceName, queryName));
		if (bl == null) {
			return null;
		}

		return bl.get(elementName);
	}

	@Override
	public Vector getUsedMappingNames(JetRptDataSet dataSet) {
		// Mapping names read from each container info built with the trailing false argument,
		// upper-cased and unique.
		return collectNames(null, dataSet, KIND_MAPPINGS, true);
	}

	@Override
	public Vector getDataFormat(DataSet dataset, String mappingName) {
		if (dataset == null)
			return null;
		return getDataFormat(dataset, null, mappingName);
	}

	@Override
	public Vector getDataFormat(DataSet dataset, String mappingName,
			boolean isBlName) {
		if (dataset == null)
			return null;

		String bindMappingName = "";
		String aggFunction = null;

		if (isBlName) {
			String elementName = mappingName;
			BLNode blNode = getRefDataElement(dataset, elementName);

			if (blNode != null && blNode instanceof DataElementInfo) {
				bindMappingName = ((DataElementInfo) blNode).getRefMappingName();

				if (blNode instanceof MeasureInfo) {
					aggFunction = ((MeasureInfo) blNode).getAggFunction();
				}
			}
		} else {
			bindMappingName = mappingName;
		}

		return getDataFormat(dataset, aggFunction, bindMappingName);
	}

	@Override
	public Vector getDataFormat(DataSet dataset, String agg,
			String mappingName) {
		return getDataFormat(dataset.getCurrentUniverse(), dataset
				.getDataSourceName(), dataset.getQueryName(), agg, mappingName);
	}

	@Override
	public Vector getDataFormat(JetUUniverse universe, String dataSourceName,
			String queryName, String agg, String mappingName) {
		JetUResourceEntity resource = universe.getResourceByName(
				dataSourceName, queryName, mappingName);

		if (resource == null) {
			JRLog.trace(6, new CannotFindEntity(mappingName));
			return new Vector();
		}

		return getDataFormat(resource, agg);
	}

	@Override
	public Vector getDataFormat(JetUResourceEntity resource, String agg) {
		if (resource == null) {
			return new Vector();
		}

		DbColDesc colDesc = resource.getColDesc();
		if (colDesc == null) {
			return new Vector();
		}

		Vector format = null;
		if (agg != null) {
			format = ReportFormat.getMoreFormat(
					getFuncSqlType(agg, colDesc.getSqlType()), 100);
		} else {
			format = ReportFormat.getMoreFormat(colDesc);
		}

		return format;
	}

	@Override
	public int getDataSqlType(JetUUniverse currentUniverse,
			String dataSourceName, String queryName,
			boolean isBlResource, String mappingName) {
		String bindMappingName = mappingName;
		BLNode blNode = null;
		if (isBlResource) {
			blNode = findBlNode(currentUniverse, dataSourceName, queryName,
					mappingName);
			if (blNode != null && blNode instanceof DataElementInfo) {
				bindMappingName = ((DataElementInfo) blNode)
						.getRefMappingName();
			}
		}

		JetUResourceEntity entity = currentUniverse.getResourceByName(
				dataSourceName, queryName, bindMappingName);

		int sqlType = sqlTypeOf(entity);
		if (blNode != null && blNode instanceof MeasureInfo) {
			sqlType = getFuncSqlType(((MeasureInfo) blNode).getAggFunction(),
					sqlType);
		}

		return sqlType;
	}

	/**
	 * Returns 0 when the entity or its column descriptor is absent.
	 */
	private int sqlTypeOf(JetUResourceEntity entity) {
		if (entity == null) {
			return 0;
		}

		return entity.getColDesc() == null ? 0 : entity.getColDesc()
				.getSqlType();
	}

	@Override
	public int getFuncSqlType(String agg, int origSqlType) {
		int sqlType = 0;
		if (agg.equals("Count")
				|| agg.equals("DistinctCount")) {
			sqlType = java.sql.Types.BIGINT;
		} else if (agg.equals("Minimum")
				|| agg.equals("Maximum")) {
			sqlType = origSqlType;
		} else if (agg.equals("Percentage")
				|| agg.equals("Permillage")) {
			sqlType = java.sql.Types.FLOAT;
		} else if (agg.equals("Difference")) {
			sqlType = isNumericSqlType(origSqlType) ? origSqlType
					: java.sql.Types.NUMERIC;
		} else if (agg.equals("Average")) {
			sqlType = java.sql.Types.DOUBLE;
		} else {
			switch (origSqlType) {
			case java.sql.Types.TINYINT:
			case java.sql.Types.BIGINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
				sqlType = java.sql.Types.BIGINT;
				break;
			case java.sql.Types.DECIMAL:
				sqlType = java.sql.Types.DECIMAL;
				break;
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				sqlType = java.sql.Types.DOUBLE;
				break;
			default:
				JRLog.trace(6, 3215009,
						new String[] { agg, String.valueOf(origSqlType) });
				sqlType = origSqlType;
				break;
			}
		}
		return sqlType;
	}

	/**
	 * Includes NUMERIC and REAL, which the last branch of getFuncSqlType leaves unchanged.
	 */
	private boolean isNumericSqlType(int sqlType) {
		boolean numeric = false;
		switch (sqlType) {
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.REAL:
			numeric = true;
			break;
		}

		return numeric;
	}

	@Override
	public JBusinessLogic getBusinessLogic(DataSet dataSet) {
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();

		return getBusinessLogic(dataSet.getCurrentUniverse(), dataSourceName,
				queryName);
	}

	@Override
	public JBusinessLogic getBusinessLogic(JetUUniverse universe,
			String dataSourceName, String queryName) {
		return getBusinessLogic(universe.getQueriableByResourceName(dataSourceName, queryName));
	}

	@Override
	public JBusinessLogic getBusinessLogic(JetUQueriable queriable) {

		if (queriable instanceof JetUQuery)
			return ((JetUQuery) queriable).getBL();
		else if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery) queriable).getBL();
		else if (queriable instanceof JetUProcedure)
			return ((JetUProcedure) queriable).getBL();
		else if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource) queriable).getBL();
		else
			return null;
	}

	@Override
	public String getQueryName(JetUQueriable queriable) {
		if (queriable instanceof JetUQuery)
			return ((JetUQuery) queriable).name.get();
		else if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery) queriable).name.get();
		else if (queriable instanceof JetUProcedure)
			return ((JetUProcedure) queriable).name.get();
		else if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource) queriable).name.get();
		else
			return null;
	}

	@Override
	public JetUDatabase getDatabase(JetUQueriable queriable) {
		if (queriable instanceof JetUQuery)
			return ((JetUQuery) queriable).getDatabase();
		else if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery) queriable).getDatabase();
		else if (queriable instanceof JetUProcedure)
			return ((JetUProcedure) queriable).getDatabase();
		else if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource) queriable).getDatabase();
		else
			return null;
	}

	@Override
	public void setDataFormat(DataSet dataSet, JetRptObject obj) {
		JRLog.trace(6, "setDataFormat....dataset:" + dataSet
				+ " object:" + obj);

		if (dataSet == null) {
			JRLog.trace(6, 3215011);
			return;
		}
		if (obj == null)
			return;

		// Decided once from obj's bound container and used for every descendant in the walk.
		boolean fromBl = isFromBl(getBindDataContainer(obj));

		TreeIterater iterater = new TreeIterater(obj, false);

		JetObject cno;
		while ((cno = (JetObject) iterater.next()) != null) {
			String mappingName = "";

			String aggFunction = null;

			JetRptField field = null;

			if (cno instanceof JetRptCTCrossTab) {
				applyCrossTabStyles(dataSet, (JetRptCTCrossTab) cno);
				iterater.skipBranch();
				continue;
			} else if (cno instanceof JetRptChartPlatform) {
				iterater.skipBranch();
				continue;
			} else if (cno instanceof JetRptDBField
					|| cno instanceof JetRptSystemField) {
				field = (JetRptField) cno;
				String blName = "";
				if (cno instanceof JetRptDBField) {
					if (fromBl) {
						blName = ((JetRptDBField) field).blColumnName.get();
						BLNode blNode = getRefDataElement(dataSet, blName);
						if (blNode != null && blNode instanceof DataElementInfo) {
							mappingName = ((DataElementInfo) blNode)
									.getRefMappingName();
						}

						if (blNode != null && blNode instanceof MeasureInfo) {
							aggFunction = ((MeasureInfo) blNode)
									.getAggFunction();
						}
					} else {
						mappingName = ((JetRptDBField) field).columnName.get();
					}

					setFieldStyle(dataSet, mappingName, aggFunction, field);
				} else if (((JetRptSystemField) cno).fieldType.intValue() == 9) {
					JetObject parentGroupPanel = (JetObject) cno.getParent();
					// Climbs parents, passing over report panels, until the first other
					// JetRptGroupPanel; reaching the root leaves null and the mapping name stays
					// empty.
					while (parentGroupPanel != null
							&& (!(parentGroupPanel instanceof JetRptGroupPanel) || parentGroupPanel instanceof JetRptReportPanel)) {
						parentGroupPanel = (JetObject) parentGroupPanel
								.getParent();
					}

					if (parentGroupPanel != null) {
						if (fromBl) {
							blName = ((JetRptGroupPanel) parentGroupPanel).blColumnName
									.get();
							BLNode node = getRefDataElement(dataSet, blName);
							if (node != null && node instanceof DataElementInfo) {
								mappingName = ((DataElementInfo) node)
										.getRefMappingName();
							}
							if (node != null && node instanceof MeasureInfo) {
								aggFunction = ((MeasureInfo) node)
										.getAggFunction();
							}

						} else {
							mappingName = ((JetRptGroupPanel) parentGroupPanel).groupBy
									.get();
						}
					}

					// Copies every style property of the group's resource except bold (exclude is
					// true), so the field's own bold setting survives.
					Vector props = new Vector();
					props.add(field.bold.getName());
					Hashtable collectGroupStyle = getFieldStyleProps(dataSet,
							mappingName, props, true);
					setFieldStyleProps(field, collectGroupStyle);

					// Format list and default are refreshed only when the field has no format or
					// an aggregate applies; a format set by the user otherwise stays.
					if (field.format.get() == null
							|| field.format.get().trim().length() == 0
							|| aggFunction != null) {
						Vector formats = getDataFormat(dataSet, aggFunction,
								mappingName);
						field.format.setList(formats);
						field.format.set(getDefaultFormat(dataSet, mappingName,
								aggFunction));
					}

					if (field.width.get() <= 0) {
						field.width.setUnitValue(6000);
					}
					if (field.height.get() <= 0) {
						field.height.setUnitValue(1037);
					}

					if (parentGroupPanel != null) {
						applyGroupTotalStyle((JetRptSystemField) field);
					}
				} else {
					// Other system fields take a column descriptor from their field type; an
					// unsupported type is logged and continue moves to the next object, so that
					// field also gets no width or height default.
					DbColDesc groupColumnDesc = null;
					if (field.format.get() == null
							|| field.format.get().trim().length() == 0
							|| aggFunction != null) {
						try {
							groupColumnDesc = JetRptSystemField
									.getColDescForType(((JetRptSystemField) field).fieldType
											.intValue());
						} catch (JRUnSupportedSpecialTypeException e) {
							JRLog.error(3, 3215001, e);
							continue;
						}

						Vector formats = ReportFormat
								.getMoreFormat(groupColumnDesc);
						field.format.setList(formats);
						field.format.set(DataTypeUtils
								.getDefaultFormat(groupColumnDesc.getSqlType()));
					}

					if (field.width.get() <= 0) {
						field.width.setUnitValue(6000);
					}

					if (field.height.get() <= 0) {
						field.height.setUnitValue(1037);
					}

				}

			}
		}
	}

	/**
	 * A null field is ignored; otherwise bold is set and HAlignment gets 0.
	 */
	private void applyGroupTotalStyle(JetRptSystemField field) {
		if (null != field) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	@Override
	public void setFieldStyle(DataSet dataSet, BLNode node, JetRptField field) {
		String mappingName = null;
		String aggFunction = null;

		if (node == null || node instanceof JetRptFlyFormula) {
		} else if (node instanceof JetRptFlyMeasure) {
		}

		if (node != null && node instanceof DataElementInfo) {
			DataElementInfo cubeNode = (DataElementInfo) node;

			mappingName = cubeNode.getRefMappingName();
		}

		if (node != null && node instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) node).getAggFunction();
		}

		setFieldStyle(dataSet, mappingName, aggFunction, field);
	}


	@Override
	public String getDefaultFormat(DataSet dataset, String mappingName,
			String aggFunction) {
		return getDefaultFormat(resourceOf(dataset, mappingName), aggFunction);
	}

	@Override
	public String getDefaultFormat(JetUResourceEntity entity, String aggFunction) {
		Vector props = new Vector();
		String formatPropName = PropertyNameConstant
				.getNameByID(800);
		props.add(formatPropName);
		Hashtable mpProps = getFieldStyleProps(entity, props, false);

		int origSqlType = sqlTypeOf(entity);
		int sqlTypeInString = origSqlType;
		if (aggFunction != null) {
			sqlTypeInString = getFuncSqlType(aggFunction, origSqlType);
		}

		if (sameDefaultAttr(sqlTypeInString, origSqlType, ATTR_FORMAT)) {
			if (mpProps.get(formatPropName) == null
					|| ((String) mpProps.get(formatPropName)).length() == 0) {
				// use the default format associate to the sql type
				return DataTypeUtils.getDefaultFormat(sqlTypeInString);
			}
			return (String) mpProps.get(formatPropName);
		} else {
			return DataTypeUtils.getDefaultFormat(sqlTypeInString);
		}
	}

	/**
	 * Select which default attribute sameDefaultAttr compares.
	 */
	final private int ATTR_FORMAT = 0;
	final private int ATTR_H_ALIGNMENT = 1;
	final private int ATTR_V_ALIGNMENT = 2;

	/**
	 * Tells whether the aggregated SQL type has the same default format or alignment as the
	 * original type, which is when a value stored on the resource is reused; an unknown attrType
	 * gives false.
	 */
	private boolean sameDefaultAttr(int sqlTypeInString, int origSqlType,
			int attrType) {
		switch (attrType) {
		case ATTR_FORMAT:
			return (DataTypeUtils.getDefaultFormat(sqlTypeInString)
					.equals(DataTypeUtils.getDefaultFormat(origSqlType)));
		case ATTR_H_ALIGNMENT:
			return (DataTypeUtils.getDefaultHAlignment(sqlTypeInString) == DataTypeUtils
					.getDefaultHAlignment(origSqlType));
		case ATTR_V_ALIGNMENT:
			return (DataTypeUtils.getDefaultVAlignment(sqlTypeInString) == DataTypeUtils
					.getDefaultVAlignment(origSqlType));
		}
		return false;
	}

	/**
	 * Looks the name up in the data source's database only; the query name plays no part here,
	 * unlike getDataFormat.
	 */
	private JetUResourceEntity resourceOf(DataSet dataset, String mappingName) {
		return dataset.getCurrentUniverse().getDatabase(
				dataset.getDataSourceName()).getResourceByName(mappingName);
	}

	@Override
	public String getDefaultHAlignment(DataSet dataset, String mappingName,
			String aggFunction) {
		return getDefaultHAlignment(resourceOf(dataset, mappingName),
				aggFunction);
	}

	@Override
	public String getDefaultHAlignment(JetUResourceEntity entity,
			String aggFunction) {
		Vector props = new Vector();
		String hAlignmentPropName = PropertyNameConstant
				.getNameByID(979);
		props.add(hAlignmentPropName);
		Hashtable mpProps = getFieldStyleProps(entity, props, false);

		int origSqlType = sqlTypeOf(entity);
		int sqlTypeInString = origSqlType;
		if (aggFunction != null) {
			sqlTypeInString = getFuncSqlType(aggFunction, origSqlType);
		}

		if (sameDefaultAttr(sqlTypeInString, origSqlType, ATTR_H_ALIGNMENT)
				&& mpProps.get(hAlignmentPropName) != null) {
			return (String) mpProps.get(hAlignmentPropName);
		} else {
			return defaultHAlignmentFor(sqlTypeInString);
		}

	}

	/**
	 * The nine numeric types here are the same set isNumericSqlType accepts.
	 */
	private String defaultHAlignmentFor(int sqlType) {
		String value = null;
		switch (sqlType) {
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.REAL:
		case java.sql.Types.TINYINT:
			// numeric types are right aligned
			value = EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1];
			break;

		default:
			value = EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0];
		}

		return value;
	}

	@Override
	public String getDefaultVAlignment(DataSet dataSet, String mappingName,
			String aggFunction) {
		return getDefaultVAlignment(resourceOf(dataSet, mappingName),
				aggFunction);
	}

	@Override
	public String getDefaultVAlignment(JetUResourceEntity entity,
			String aggFunction) {
		Vector props = new Vector();
		String vAlignmentPropName = PropertyNameConstant
				.getNameByID(1760);
		props.add(vAlignmentPropName);
		Hashtable mpProps = getFieldStyleProps(entity, props, false);

		int origSqlType = sqlTypeOf(entity);
		int sqlTypeInString = origSqlType;
		if (aggFunction != null) {
			sqlTypeInString = getFuncSqlType(aggFunction, origSqlType);
		}

		if (sameDefaultAttr(sqlTypeInString, origSqlType, ATTR_V_ALIGNMENT)
				&& mpProps.get(vAlignmentPropName) != null) {
			return (String) mpProps.get(vAlignmentPropName);
		} else {
			return defaultVAlignmentFor(sqlTypeInString);
		}

	}

	/**
	 * Every SQL type gets entry 0 of ALIGNMENT_VER_STR_NAMES.
	 */
	private String defaultVAlignmentFor(int sqlType) {
		String value = null;
		switch (sqlType) {

		default:
			value = EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0];
		}

		return value;
	}

	@Override
	public void setFieldStyle(DataSet dataSet, String mappingName,
			JetRptField field) {
		setFieldStyle(dataSet, mappingName, null, field);
	}

	@Override
	public void setFieldStyle(DataSet dataSet, String mappingName,
			String aggFunction, JetRptField field) {
		JetUDatabase database = dataSet.getCurrentUniverse().getDatabase(
				dataSet.getDataSourceName());
		JetUResourceEntity entity = database.getResourceByName(mappingName);

		setFieldStyle(entity, aggFunction, field);
	}

	@Override
	public void setFieldStyle(JetUResourceEntity entity, String aggFunction,
			JetRptField field) {
		if (entity == null || field == null) {
			return;
		}

		Hashtable pint = entity.getProperties();
		Hashtable pout = field.getProperties();

		String prop = null;
		JetProperty pa = null, pb = null;

		for (Enumeration enum1 = pint.keys(); enum1.hasMoreElements();) {
			prop = (String) enum1.nextElement();

			if (!pout.containsKey(prop)) {
				continue;
			}

			if (prop.equals(field.width.getName())
					|| prop.equals(field.height.getName())) {
				continue;
			}

			pa = (JetProperty) pout.get(prop);

			if (pa instanceof JetColumnable || pa instanceof JetBLColumnable) {
				continue;
			}

			pb = (JetProperty) pint.get(prop);
			pa.setUnitValue(pb.toUnitString());
			// The same property name on the resource is expected to be a JetStringList too, since
			// pb is cast without a check.
			if (pa instanceof JetStringList) {
				((JetStringList) pa).setList(((JetStringList) pb).getList());
			}
		}

		// A resource with a stored format but no alignment forces all three to be recomputed,
		// including the format just copied.
		if (pint.get(field.format.getName()) == null
				|| pint.get(field.HAlignment.getName()) == null
				|| pint.get(field.VAlignment.getName()) == null) {
			applyDefaults(entity, aggFunction, field, true);
		} else {
			setFieldPropertiesWithDataType(entity, aggFunction, field);
		}

		if (field.width.get() <= 0) {
			field.width.setUnitValue(6000);
		}
		if (field.height.get() <= 0) {
			field.height.setUnitValue(1037);
		}

		if (field.topPadding.get() < 0) {
			field.topPadding.setUnitValue(0);
		}
		if (field.leftPadding.get() < 0) {
			field.leftPadding.setUnitValue(0);
		}
		if (field.rightPadding.get() < 0) {
			field.rightPadding.setUnitValue(0);
		}
		if (field.bottomPadding.get() < 0) {
			field.bottomPadding.setUnitValue(0);
		}
	}

	@Override
	public void setFieldPropertiesWidthDataType(DataSet dataset,
			String mappingName, String aggFunction, JetRptField field) {

		if (field.format.get() == null
				|| field.format.get().trim().length() == 0
				|| aggFunction != null) {
			Vector formats = getDataFormat(dataset, aggFunction, mappingName);
			field.format.setList(formats);
			field.format
					.set(getDefaultFormat(dataset, mappingName, aggFunction));
		}

		field.HAlignment.set(getDefaultHAlignment(dataset, mappingName,
				aggFunction));
		field.VAlignment.set(getDefaultVAlignment(dataset, mappingName,
				aggFunction));
	}

	@Override
	public void setFieldPropertiesWithDataType(JetUResourceEntity entity,
			String aggFunction, JetRptField field) {
		applyDefaults(entity, aggFunction, field, false);
	}

	/**
	 * forceToApply rewrites format and both alignments from the resource defaults; otherwise each
	 * is rewritten only when empty (format null or blank, alignment null) or when an aggregate
	 * function is set, since the aggregate can change the result type.
	 */
	private void applyDefaults(JetUResourceEntity entity, String aggFunction,
			JetRptField field, boolean forceToApply) {
		if (field.format.get() == null
				|| field.format.get().trim().length() == 0
				|| aggFunction != null || forceToApply) {
			Vector formats = getDataFormat(entity, aggFunction);
			field.format.setList(formats);
			field.format.set(getDefaultFormat(entity, aggFunction));
		}

		if (field.HAlignment.isNull() || aggFunction != null || forceToApply) {
			field.HAlignment.set(getDefaultHAlignment(entity, aggFunction));
		}
		if (field.VAlignment.isNull() || aggFunction != null || forceToApply) {
			field.VAlignment.set(getDefaultVAlignment(entity, aggFunction));
		}
	}

	@Override
	public Hashtable getFieldStyleProps(DataSet dataSet, String mappingName,
			Vector prop, boolean exclude) {
		if (dataSet == null) {
			return new Hashtable();
		}

		return getFieldStyleProps(dataSet.getCurrentUniverse(), dataSet
				.getDataSourceName(), dataSet.getQueryName(), mappingName,
				false, prop, exclude);
	}

	@Override
	public Hashtable getFieldStyleProps(DataSet dataSet, String elementName,
			boolean isBlElement, Vector prop, boolean exclude) {
		return getFieldStyleProps(dataSet.getCurrentUniverse(), dataSet
				.getDataSourceName(), dataSet.getQueryName(), elementName,
				isBlElement, prop, exclude);
	}

	@Override
	public Hashtable getFieldStyleProps(JetUUniverse universe,
			String dataSourceName, String queryName, String elementName,
			boolean isBlElement, Vector prop, boolean exclude) {

		Hashtable result = new Hashtable();
		String mappingName = elementName;
		BLNode blNode = null;

		if (isBlElement) {
			blNode = findBlNode(universe, dataSourceName, queryName, mappingName);
			if (blNode instanceof DataElementInfo) {
				mappingName = ((DataElementInfo) blNode).getRefMappingName();
			} else {
				return result;
			}
		}

		JetUResourceEntity entity = universe.getDatabase(dataSourceName)
				.getResourceByName(mappingName);

		Hashtable mpProps = getFieldStyleProps(entity, prop, exclude);

		if (!isBlElement) {
			return mpProps;
		}

		String aggFunction = null;
		if (blNode == null) {
			return mpProps;
		}

		// The SQL type comes from the DataSetLogic that ObjectLogicFactory returns, for the
		// element name itself, so a measure's aggregate is already applied to it.
		int blSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe,
				dataSourceName, queryName, true, elementName);
		if (blNode instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) blNode).getAggFunction();

			mpProps.put(PropertyNameConstant
					.getNameByID(800),
					getDefaultFormat(entity, aggFunction));
			// DataTypeUtils returns an index into the alignment names array, so the stored value
			// is the name string.
			mpProps
					.put(
							PropertyNameConstant
									.getNameByID(979),
							EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils
									.getDefaultHAlignment(blSqlType)]);
			mpProps
					.put(
							PropertyNameConstant
									.getNameByID(1760),
							EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
									.getDefaultVAlignment(blSqlType)]);

		} else {
			if (mpProps
					.get(PropertyNameConstant
							.getNameByID(800)) == null) {
				mpProps
						.put(PropertyNameConstant
								.getNameByID(800),
								DataTypeUtils.getDefaultFormat(blSqlType));
			}

			if (mpProps
					.get(PropertyNameConstant
							.getNameByID(979)) == null) {
				mpProps
						.put(
								PropertyNameConstant
										.getNameByID(979),
								EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils
										.getDefaultHAlignment(blSqlType)]);
			}

			if (mpProps
					.get(PropertyNameConstant
							.getNameByID(1760)) == null) {
				mpProps
						.put(
								PropertyNameConstant
										.getNameByID(1760),
								EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
										.getDefaultVAlignment(blSqlType)]);
			}
		}

		return mpProps;

	}

	@Override
	public Hashtable getFieldStyleProps(JetUResourceEntity entity, Vector prop,
			boolean exclude) {
		Hashtable result = new Hashtable();

		if (entity == null) {
			return result;
		}

		Hashtable pint = entity.getProperties();

		String s = null;
		for (Enumeration enum1 = pint.keys(); enum1.hasMoreElements();) {
			s = (String) enum1.nextElement();
			if (s.equals("Name") || s.equals("SQLType")
					|| s.equals("ColumnName")) {
				continue;
			}

			if (prop != null) {
				// exclude: skip the listed properties; otherwise keep only them
				if (exclude ? prop.contains(s) : !prop.contains(s)) {
					continue;
				}
			}

			result.put(s, ((JetProperty) pint.get(s)).toUnitString());
		}

		return result;
	}

	@Override
	public void setFieldStyleProps(JetRptField field, Hashtable prop) {
		String key = null;
		JetProperty target;
		Object value;
		for (Enumeration enum1 = prop.keys(); enum1.hasMoreElements();) {
			key = (String) enum1.nextElement();

			value = prop.get(key);
			target = field.getProperty(key);
			if (target == null || target instanceof JetColumnable
					|| target instanceof JetBLColumnable) {
				continue;
			}

			target.setUnitValue((String) value);
		}
	}

	@Override
	public boolean isFromBl(JetObject obj) {
		boolean fromBl = false;

		int type = ObjectLogicFactory.getDataContainerLogic()
				.getDataContainerType(getBindDataContainer((JetRptObject) obj));
		if (type == 2) {
			fromBl = true;
		}

		return fromBl;
	}

	/**
	 * Styles a cross-tab in one walk plus a final pass. Aggregate infos record, per index, the
	 * first mapping name and the first non-null aggregate function; aggregate fields are grouped
	 * by index; DB fields are styled at once from their business-logic column or column name.
	 * After the walk each aggregate field is styled from its index's mapping name and function, so
	 * a field may come before or after its info in the tree. For example an info at index 0 bound
	 * to a Sum measure over column C gives every aggregate field of index 0 C's style with Sum.
	 */
	private void applyCrossTabStyles(DataSet dataset, JetRptCTCrossTab crosstab) {
		TreeIterater iterater = new TreeIterater(crosstab, false);

		String bindMappingName = "";
		String aggFunction = null;

		JetObject cno;

		Hashtable aggFieldsByIndex = new Hashtable();
		Hashtable mappingNameByIndex = new Hashtable();
		Hashtable aggFuncNameByIndex = new Hashtable();

		boolean fromBl = isFromBl(crosstab);
		while ((cno = (JetObject) iterater.next()) != null) {
			if (cno instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) cno;

				bindMappingName = "";
				aggFunction = null;
				String elementName = null;
				if (fromBl) {
					elementName = aggInfo.blColumnName.get();
					BLNode node = getRefDataElement(dataset, elementName);
					if (node != null && node instanceof DataElementInfo) {
						bindMappingName = ((DataElementInfo) node)
								.getRefMappingName();
						if (node instanceof MeasureInfo) {
							aggFunction = ((MeasureInfo) node)
									.getAggFunction();
						}
					}
				} else {
					elementName = aggInfo.field.get();
					bindMappingName = elementName;
				}

				// Infos without an element name set neither the mapping name nor the function for
				// their index.
				if (elementName == null
						|| elementName.trim().length() == 0) {
					continue;
				}

				int groupByIndex = aggInfo.index.get();
				// The first named info for an index decides its mapping name, even when that name
				// resolved to the empty string.
				if (mappingNameByIndex.get(new Integer(groupByIndex)) == null) {
					mappingNameByIndex.put(new Integer(groupByIndex),
							bindMappingName);
				}

				// a Hashtable cannot hold null; a missing entry means no aggregate function
				if (aggFuncNameByIndex.get(new Integer(groupByIndex)) == null
						&& aggFunction != null) {
					aggFuncNameByIndex.put(new Integer(groupByIndex),
							aggFunction);
				}

			} else if (cno instanceof JetRptCTAggField) {
				int index = ((JetRptCTAggField) cno).index.get();

				Vector aggFields = null;

				aggFields = (Vector) aggFieldsByIndex.get(new Integer(index));
				if (aggFields == null) {
					aggFields = new Vector();
					aggFieldsByIndex.put(new Integer(index), aggFields);
				}
				aggFields.add(cno);
			} else if (cno instanceof JetRptCTDBField) {
				JetRptCTDBField dbField = (JetRptCTDBField) cno;
				bindMappingName = "";
				aggFunction = "";
				if (fromBl) {
					BLNode node = getRefDataElement(dataset,
							((JetRptCTDBField) cno).blColumnName.get());
					setFieldStyle(dataset, node, dbField);
				} else {
					setFieldStyle(dataset, dbField.columnName.get(), dbField);
				}
			}
		}

		// Enumeration order is unspecified, but each aggregate field is styled on its own, so the
		// order has no effect.
		Enumeration keyEnum = aggFieldsByIndex.keys();
		while (keyEnum.hasMoreElements()) {

			Integer fieldKey = (Integer) keyEnum.nextElement();
			Vector aggFields = (Vector) aggFieldsByIndex.get(fieldKey);
			String mappingName = (String) mappingNameByIndex.get(fieldKey);

			for (int k = 0; k < aggFields.size(); k++) {
				JetRptCTAggField aggField = (JetRptCTAggField) aggFields
						.elementAt(k);
				// A missing entry gives null, meaning the field is styled without an aggregate
				// function.
				String funcName = (String) aggFuncNameByIndex.get(fieldKey);

				setFieldStyle(dataset, mappingName, funcName, aggField);
			}
		}
	}

	@Override
	public boolean isUniformDataSet(DataSet dataset1, DataSet dataset2) {
		if (dataset1 == dataset2) {
			return true;
		}
		if (dataset1 == null || dataset2 == null) {
			return false;
		}

		boolean uniform = dataset1.getDataSourceName().equals(
				dataset2.getDataSourceName())
				&& dataset1.getQueryName().equals(dataset2.getQueryName());
		uniform = uniform && dataset1.fromBl() == dataset2.fromBl();
		if (uniform) {
			if (dataset1.fromBl()) {
				uniform = dataset1.getBlName().equals(dataset2.getBlName());
			}
			uniform = uniform
					&& dataset1.getMappingListType() == dataset2
							.getMappingListType();

			if (uniform) {
				IExpression exp1 = null, exp2 = null;
				try {
					exp1 = dataset1.getIExpression();
					exp2 = dataset2.getIExpression();
				} catch (ConditionException e) {
					JRLog.error(3, e);
				}

				if (exp1 == exp2) {
					uniform = true;
				} else if (exp1 == null || exp2 == null) {
					uniform = false;
				} else {
					uniform = exp1.equals(exp2);
				}
			}
		}

		return uniform;
	}

	/**
	 * Returns the parameters used by the data set, leaving out the CASCADING
	 * non-parameters.
	 * 
	 * @param rptDataSet
	 * @return
	 */

	@Override
	public Hashtable getUsedParameters(JetRptDataSet rptDataSet) {
		// Names are first gathered without cascading non-parameters; the table ResourceTool builds
		// from them is then filtered again by each descriptor.
		Vector resourceNames = collectParameterNames(rptDataSet, false);

		Hashtable parameters = ResourceTool.getParameters(rptDataSet.getCurrentUniverse(),
				rptDataSet.getDataSourceName(), rptDataSet.getQueryName(), false,
				resourceNames);

		// Keys are collected first and removed afterwards, because removing from the Hashtable
		// while iterating its entry set would make the fail-fast iterator throw
		// ConcurrentModificationException.
		List cascadingNames = new Vector();
		for (Iterator iter = parameters.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (isCascadingNonParam((ParamDesc) entry.getValue())) {
				cascadingNames.add(entry.getKey());
			}
		}

		for (Iterator iter = cascadingNames.listIterator(); iter.hasNext();) {
			parameters.remove(iter.next());
		}

		return parameters;
	}

	@Override
	public boolean hasColSec(DataSet dataSet) {
		JetAcl dataSetAcl = null;
		try {
			dataSetAcl = dataSet.getAcl();
		} catch (JSecurityEntryException e) {
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
		}

		return dataSetAcl != null && dataSetAcl.isValidCLS();
	}
	
	@Override
	public boolean hasRecSec(DataSet dataSet) {
		return dataSet.hasRecSec();
	}
}
