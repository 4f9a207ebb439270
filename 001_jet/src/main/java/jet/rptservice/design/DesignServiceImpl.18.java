package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class DesignServiceImpl implements DesignService {

	private Hashtable DETAILINFO = new Hashtable();

	@Override
	public boolean isMainBandedObject(String reportSetID, String reportName, String objectName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + reportSetID + " rptName: " + reportName + " compName: " + objectName);
		}
		// The engine must already be registered under this report set ID. If not, the method logs
		// and throws before touching any report.
		JREngine rptSetEngine = (JREngine)DETAILINFO.get(reportSetID);
		if (rptSetEngine == null) {
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[] {reportSetID}, null);
			JRLog.error(2, 86017, new String[] {reportSetID}, jrse);
			throw jrse;
		}
		// clearReport comes first because clearStack takes its result. The view is then read from
		// the center that clearStack returns.
		ReportViewCenter rptCenter = clearReport(reportSetID, reportName);
		rptCenter = clearStack(rptCenter, engineKeyword);
		JetRptReport rptView = rptCenter.getReportView();
		JetObject jetObject = rptView.nameToObject(objectName);
		if (!(jetObject instanceof JetRptSectionObject)) {
			return false;
		}
		// True only for a section object with no page start or page end found by the upward walk;
		// any other object type gives false before the walk.
		return !getAddedResourceNames(jetObject);
	}

	// Walks up the parents and reports whether a page start or page end precedes the object.
	private boolean getAddedResourceNames(JetObject jetObject) {
		// The walk ends at the report body. Every object below it must have a parent, because the
		// loop reads the parent's children.
		if (jetObject instanceof JetRptReportBody) {
			return false;
		} else {
			JetObject parent = (JetObject) jetObject.getParent();
			// Under a page panel, its referenced objects are checked in full, and either a page
			// start or a page end counts.
			if (parent instanceof JetRptPagePanel) {
				Vector refObjects = ((JetRptPagePanel)parent).getRefObjects();
				if (refObjects != null) {
					for (int i = 0; i < refObjects.size(); i++) {
						Object object = refObjects.elementAt(i);
						if (object instanceof JetRptPageStart || object instanceof JetRptPageEnd) {
							return true;
						}
					}
				}
			} else {
				// Elsewhere only the siblings before this object are checked, and only a page
				// start counts. For example, at index 3 the siblings at 0 to 2 are checked.
				Vector children = parent.getChildren();
				int index = children.indexOf(jetObject);
				for (int i = 0; i < index; i++) {
					Object object = children.elementAt(i);
					if (object instanceof JetRptPageStart) {
						return true;
					}
				}
			}
			return getAddedResourceNames(parent); 
		}
	}

	/**
	 * Returns upper-cased names for the report object in "comp_name". Each of these cases gives an
	 * empty vector: no name, no data container, an unknown paramCode, a type 0 container without
	 * "dhtml_view", or no data set.
	 */
	private Vector getAggFunction(String reportSetID, int paramCode, Hashtable params) throws JRScheduleException {
		String reportName = ((JREngine)DETAILINFO.get(reportSetID)).getRptSetEngine().getReportSet().getCurReportId();
		ReportViewCenter rptCenter = clearReport(reportSetID, reportName);
		rptCenter = clearStack(rptCenter, (String)params.get("engine_keyword"));
		JetRptReport rptView = rptCenter.getReportView();
		String compName = null;
		// "comp_name" may be a String or a String[]. For an array only the first element is used.
		Object compNameFlag = params.get("comp_name");
		if (compNameFlag instanceof String) {
			compName = (String) compNameFlag;
		} else if (compNameFlag instanceof String[]) {
			compName = ((String[])compNameFlag)[0];
		}
		if (compName == null) {
			return new Vector();
		}
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(compName);
		JetRptDataContainer container = ReportTools.getDataContainer(jetObject, true);
		if (container == null) {
			return new Vector();
		}
		JetObject queriable = null;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		Vector rptNames = new Vector();
		boolean isByblColumnName = true;
		String dynamicView = (String) params.get("dhtml_view");
		// Container types other than 0 and 2 use plain column names. Type 0 also needs a view
		// name, which is used to find its business logic below.
		if (type != 0 && type != 2) {
			isByblColumnName = false;
		} else if (type == 0 && dynamicView == null) {
			return new Vector();
		}
		switch (paramCode) {
			case 63 :
			case 64 :
				rptNames = getAllReportsName(rptView, params, isByblColumnName);
				break;
			case 74 :
				rptNames = getAllPosterityComponentByClass(rptView, params, isByblColumnName);
				break;
			case 76 :
			case 98 :
				rptNames = getAllReportViewEngines(rptView, params, isByblColumnName);
				break;
			default :
				return new Vector();
		}
		BLNode blNode = null;
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		// Type 0 takes its universe, data source and query from the business logic matched by view
		// name. Other types take them from the object's data set.
		if (type == 0) {
			queriable = getAllDataSetName(rptCenter, dynamicView).getQuery();
			universe = rptView.getReportset().getUniverse();
			dataSourceName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) queriable)).name.get();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) queriable);
		} else {
			DataSet dataSrc = ReportTools.getDataSet(jetObject);
			if (dataSrc == null) {
				return new Vector();
			}
			universe = dataSrc.getCurrentUniverse();
			dataSourceName = dataSrc.getDataSourceName();
			queryName = dataSrc.getQueryName();
		}
		Vector vecFunction = new Vector();
		for (int i = 0; i < rptNames.size(); i++) {
			String functionName = null;
			if (isByblColumnName) {
				// With BL column names, a name that does not resolve to a DataElementInfo is
				// skipped, and its ref mapping name is used instead of the column name.
				blNode = getAllBlNodes(rptView, universe, dataSourceName, queryName, (String)rptNames.get(i));
				if (!(blNode instanceof DataElementInfo)) {
					continue;
				} else {
					functionName = ((DataElementInfo)blNode).getRefMappingName();
				}
			} else {
				functionName = (String)rptNames.get(i);
			}
			vecFunction.add(functionName.toUpperCase());
		}
		return vecFunction;
	}

	/**
	 * Returns null when the query has no business logic. Otherwise it is a plain lookup by BL
	 * column name.
	 */
	private BLNode getAggInfo(JetUUniverse universe, String dataSourceName, String queryName, String blColumnName) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl != null) {
			return bl.get(blColumnName);
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike getAggInfo, this resolves a qualified name within a Scope built from the view, the
	 * query and the business logic name.
	 */
	private BLNode getAllBlNodes(JetRptReport rptView, JetUUniverse universe, String dataSourceName, String queryName, String function) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl != null) {
			Scope scope = new Scope(rptView, universe, dataSourceName, queryName, bl.getName());
			return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, function);
		} else {
			return null;
		}
	}

	/**
	 * The switch runs before the compName check because several codes replace compName with
	 * "drill_source" or "parent_container", and some replace the view name with "bl_name". An
	 * unknown code returns an empty info object. Codes 87 and 103 go on with no column names.
	 */
	private InteractionParameterInfo getAllDataContainerNames(String reportSetID, int paramCode, Hashtable params) throws JRScheduleException {
		InteractionParameterInfo parameterInfo = new InteractionParameterInfo();
		String reportName = ((JREngine)DETAILINFO.get(reportSetID)).getRptSetEngine().getReportSet().getCurReportId();
		ReportViewCenter rptCenter = clearReport(reportSetID, reportName);
		rptCenter = clearStack(rptCenter, (String)params.get("engine_keyword"));
		JetRptReport rptView = rptCenter.getReportView();
		String compName = null;
		Object compNameFlag = params.get("comp_name");
		if (compNameFlag instanceof String) {
			compName = (String) compNameFlag;
		} else if (compNameFlag instanceof String[]) {
			compName = ((String[])compNameFlag)[0];
		}
		String dynamicView = (String) params.get("dhtml_view");
		boolean isByblColumnName = true;
		boolean isInterActive = false;
		Vector colNames = new Vector();
		switch (paramCode) {
			case 9 :
			case 47 :
			case 84 :
				colNames = getAllDbField(rptView, params);
				isByblColumnName = false;
				break;
			case 11 :
				colNames = getAllDatabaseNames(params);
				isByblColumnName = false;
				break;
			case 24 :
				colNames = getAllSubRptSetEngine(params);
				break;
			case 25 :
				colNames = getAvailableDrillMappingName(params);
				break;
			case 26 :
			case 27 :
				colNames = getAvailableResourceEntitys(params);
				isInterActive = true;
				break;
			case 31 :
				colNames = getAllFomulasValidToQuery(params);
				break;
			case 32 :
			case 33 :
				colNames = getAllFomulasValidToQuery(params);
				isInterActive = true;
				break;
			case 34 :
			case 37 :
				compName = (String) params.get("drill_source");
				colNames = getAllFomulasValidToQuery(params);
				break;
			case 35 :
			case 36 :
			case 38 :
			case 39 :
				compName = (String) params.get("drill_source");
				colNames = getAllFomulasValidToQuery(params);
				isInterActive = true;
				break;
			case 73 :
				colNames = getAllParameters(params);
				break;
			case 75 :
				colNames = getAllSubReportEngine(params);
				break;
			case 83 :
				colNames = getAllRptDBFields(params);
				isByblColumnName = false;
				break;
			case 87 :
			case 103 :
				break;
			case 92 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getAvailableRscListForConditionFM(params);
				break;
			case 94 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getBLChildren(params);
				break;
			case 95 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getBLName(params);
				break;
			case 96 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getAvlGroupFields(params);
				break;
			case 97 :
				colNames = getBLName(params);
				break;
			case 98 :
				colNames = getAllRptViewNames(params);
				break;
			default :
				return parameterInfo;
		}
		if (compName == null) {
			return parameterInfo;
		}
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(compName);
		JetRptDataContainer container = ReportTools.getDataContainer(jetObject, true);
		if (container == null) {
			return parameterInfo;
		}
		JetObject jetQuery = null;
		String[] queryParamNames = null;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		// This can only turn BL column names off. Types other than 0 and 2 use plain names even
		// when the switch left the flag on.
		if (type != 0 && type != 2) {
			isByblColumnName = false;
		} else if (type == 0 && dynamicView == null) {
			return parameterInfo;
		}
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		if (type == 0) {
			jetQuery = getAllDataSetName(rptCenter, dynamicView).getQuery();
			universe = rptView.getReportset().getUniverse();
			dataSourceName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) jetQuery)).name.get();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) jetQuery);
			queryParamNames = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
		} else {
			DataSet dataSrc = ReportTools.getDataSet(jetObject);
			if (dataSrc == null) {
				return parameterInfo;
			}
			universe = dataSrc.getCurrentUniverse();
			dataSourceName = dataSrc.getDataSourceName();
			queryName = dataSrc.getQueryName();
		}
		// The result is ordered as the names from colNames, then query parameter names (type 0
		// only), then resources of "pre_expression". Each later group adds only names not already
		// present.
		Vector rptNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, isByblColumnName, colNames);
		if (queryParamNames != null) {
			for (int i = 0; i < queryParamNames.length; i++) {
				if (!rptNames.contains(queryParamNames[i])) {
					rptNames.add(queryParamNames[i]);
				}
			}
		}
		Vector detailParamNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, getAllDetailReportEngine(params));
		if (detailParamNames != null) {
			for (int i = 0; i < detailParamNames.size(); i++) {
				if (!rptNames.contains(detailParamNames.elementAt(i))) {
					rptNames.add(detailParamNames.elementAt(i));
				}
			}
		}
		parameterInfo.setParameters(rptNames);
		parameterInfo.setInteractive(isInterActive);
		return parameterInfo;
	}

	/**
	 * Scans every queriable of every database. It returns the first business logic whose name
	 * built by currentTimeMillis from database, query and business logic names equals dataSetName,
	 * or null when none matches.
	 */
	private JBusinessLogic getAllDataSetName(ReportViewCenter rptCenter, String dataSetName) {
		JetUQueriable jetQuery = null;
		JetUUniverse universe = rptCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		Vector databaseNames = universe.getAllDatabaseNames();
		for (int i = 0; i < databaseNames.size(); i++) {
			String databaseName = (String) databaseNames.elementAt(i);
			Vector vct_queriables = universe.getQueriables(databaseName);
			for (int j = 0; j < vct_queriables.size(); j++) {
				String name = "";
				jetQuery = (JetUQueriable) vct_queriables.elementAt(j);
				JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic((JetUQueriable)jetQuery);
				if (businessLogic != null) {
					name = currentTimeMillis(databaseName, ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)jetQuery), businessLogic.getName());
					if (name.equals(dataSetName)) {
						return businessLogic;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Collects values of "properties" whose key is marked true in "marks", then values of
	 * "render_properties" marked in "render_marks". Hashtable key order is unspecified, so order
	 * within each group is not fixed.
	 */
	private Vector getAllDatabaseNames(Hashtable params) {
		Hashtable ALL_WORDS = (Hashtable) params.get("properties");
		Hashtable marked_nodes = (Hashtable) params.get("marks");
		
		Hashtable ALL_RENDER_ACTION_WORDS = (Hashtable) params.get("render_properties");
		Hashtable marked_render_nodes = (Hashtable) params.get("render_marks");
		
		Object markedNode = null;
		Vector databaseNames = new Vector();
		if (marked_nodes != null) {
			Enumeration keys = marked_nodes.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				boolean markValue = ((Boolean)marked_nodes.get(key)).booleanValue();
				if (markValue) {
					// A marked key with no entry in the properties table adds null.
					markedNode = ALL_WORDS.get(key);
					databaseNames.addElement(markedNode);
				}
			}
		}
		
		if (marked_render_nodes != null) {
			Enumeration keys = marked_render_nodes.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				boolean markValue = ((Boolean)marked_render_nodes.get(key)).booleanValue();
				if (markValue) {
					markedNode = ALL_RENDER_ACTION_WORDS.get(key);
					databaseNames.addElement(markedNode);
				}
			}
		}
		return databaseNames;
	}

	/**
	 * Lists the resources used by "filter_expression", resolved against the data set of
	 * "comp_name". A missing expression or a failed conversion gives an empty vector.
	 */
	private Vector getAllDbField(JetRptReport rptView, Hashtable params) {
		JetObject jetObjectOfTable = rptView.nameToObject((String) params.get("comp_name"));
		DataSet jetDataSource = ReportTools.getDataSet((JetRptObject)jetObjectOfTable);
		JetRptDataSet dataSource = (JetRptDataSet) jetDataSource;
		IExpression ie = (IExpression) params.get("filter_expression");
		if (ie != null) {
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression fe = null;
			try {
				fe = cvIE.cvIExpresstion(ie);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(dataSource, fe);
			return new Vector(resources);
		} else {
			return new Vector();
		}
	}

	private Vector getAllDetailReportEngine(Hashtable params) {
		IExpressionInfo ieInfo = (IExpressionInfo) params.get("pre_expression");
		if (ieInfo == null) {
			return new Vector();
		}
		IExpression ie = ieInfo.getIExp();
		if (ie != null) {
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression fe = null;
			try {
				fe = cvIE.cvIExpresstion(ie);
			} catch (ConditionException e) {
				return new Vector();
			}
			// The resource list is built with no data set here, unlike getAllDbField.
			List resources = JetFilterExpressionToolKit.getFilterResourceList(null, fe);
			return new Vector(resources);
		} else {
			return new Vector();
		}
	}
	
	private Vector getAllFomulasValidToQuery(Hashtable params) {
		String value = (String) params.get("drill_destination");
		Vector vct_allwords = new Vector();
		vct_allwords.add(value);
		return vct_allwords;
	}

	private Vector getAllParameters(Hashtable params) {
		String[] fieldNames = (String []) params.get("field_names");
		Vector paramNames = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			paramNames.add(fieldNames[i]);
		}
		return paramNames;
	}

	/**
	 * Stops at the first name that is not a DB field and returns the names gathered so far, rather
	 * than skipping that name.
	 */
	private Vector getAllPosterityComponentByClass(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		String[] singleColumns = (String[])params.get("field_names");
		Vector rptNames = new Vector();
		for (int i = 0; i < singleColumns.length; i++) {
			JetRptField jetObject = (JetRptField) rptView.nameToObject(singleColumns[i]);
			if (!(jetObject instanceof JetRptDBField)) {
				return rptNames;
			}
			JetRptDBField field = (JetRptDBField) jetObject;
			String singleColumnName = null;
			if (isByblColumnName) {
				singleColumnName = field.blColumnName.get();
				rptNames.add(singleColumnName);
			} else {
				singleColumnName = field.columnName.get();
				rptNames.add(singleColumnName);
			}
		}
		return rptNames;
	}

	private Vector getAllReportViewEngines(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		Vector rptNames = new Vector();
		String compName = (String) params.get("comp_name");
		// "column_index" must be a decimal string, or Integer.parseInt throws
		// NumberFormatException.
		int colIndex = Integer.parseInt((String)params.get("column_index"));
		JetRptNewTable table = (JetRptNewTable) rptView.nameToObject(compName);
		
		Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(colIndex));
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell tabCell = (JetRptTableCell) cells.elementAt(i);
			// Only cells inside the table detail are used, and only their DB field children count.
			if (tabCell.getParent() instanceof JetRptTableDetail) {
				Vector children = tabCell.getChildren();
				for (int j = 0; j < children.size(); j++) {
					Object jetTableCell = children.elementAt(j);
					if (jetTableCell instanceof JetRptDBField) {
						String columnName = null;
						if (isByblColumnName) {
							columnName = ((JetRptDBField)jetTableCell).blColumnName.get();
							rptNames.add(columnName);
						} else {
							columnName = ((JetRptDBField)jetTableCell).columnName.get();
							rptNames.add(columnName);
						}
					}
				}
			}
		}
		return rptNames;
	}

	private Vector getAllReportsName(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		Vector vecRptNames = new Vector();
		String compName = (String) params.get("comp_name");
		String headerName = (String) params.get("header_name");
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(headerName);		
		// The group column is read from the parent of the object named by "header_name". That
		// parent must be a group panel.
		JetRptGroupPanel groupPanel = (JetRptGroupPanel)jetObject.getParent();
		if (isByblColumnName) {
			String columnName = groupPanel.blColumnName.get();
			vecRptNames.add(columnName);
		} else {
			String columnName = groupPanel.groupBy.get();
			vecRptNames.add(columnName);
		}
		return vecRptNames;
	}

	private Vector getAllRptDBFields(Hashtable params) {
		String mappingName = (String) params.get("mapping_name");
		String str_method_arg = (String) params.get("is_asc");
		
		Vector vct_allwords = new Vector();
		// The mapping name is returned only when "is_asc" passes Tools.isValidBooleanStr.
		// Otherwise the vector is empty.
		boolean isValid = Tools.isValidBooleanStr(str_method_arg);
		if (isValid) {
			vct_allwords.add(mappingName);
		}
		return vct_allwords;
	}

	private Vector getAllRptViewNames(Hashtable params) {
		String value = (String) params.get("field_name");
		Vector vct_allwords = new Vector();
		vct_allwords.add(value);

		return vct_allwords;
	}

	private Vector getAllSubReportEngine(Hashtable params) {
		String[] columnNames = (String []) params.get("field_names");
		
		Vector resource_owners = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			resource_owners.add(columnNames[i]);
		}
		return resource_owners;
	}

	private Vector getAllSubRptSetEngine(Hashtable params) {
		String[] columnNames = (String[])params.get("measure_name");
		Vector vct_allwords = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			vct_allwords.add(columnNames[i]);
		}
		return vct_allwords;
	}

	private Vector getAvailableDrillMappingName(Hashtable params) {
		String[] columnNames = (String[]) params.get("dimension_names");
		Vector maping_names = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			maping_names.add(columnNames[i]);
		}
		return maping_names;
	}

	private Vector getAvailableResourceEntitys(Hashtable params) {
		String groupName = (String) params.get("group_name");
		Vector resource_owners = new Vector();
		resource_owners.add(groupName);
		return resource_owners;
	}
	
	private Vector getAvailableRscListForConditionFM(Hashtable params) {
		TableInfo tableInfo = (TableInfo) params.get("table_infomation");
		Vector vct_formulaInfo = getAvailableSumNamesForGroup(tableInfo);
		return getAvailableRscNames(vct_formulaInfo);
	}

	private Vector getAvailableRscNames(Vector vct_formulaInfo) {
		Vector vecFieldName =  new Vector();
		for (int m = 0; m < vct_formulaInfo.size(); m++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo)vct_formulaInfo.elementAt(m);
			String fieldName = dfi.getFieldName();
			String blFieldName = dfi.getBLName();
			// A non-blank BL name takes the place of the field name. Later duplicates are dropped,
			// so the first occurrence keeps its position.
			if (blFieldName != null && blFieldName.trim().length() > 0) {
				fieldName = blFieldName;
			}
			if (!vecFieldName.contains(fieldName)) {
				vecFieldName.add(fieldName);
			}
		}
		return vecFieldName;
	}

	
}
