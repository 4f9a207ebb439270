/*
 * Turns one client design request into edits on a report template and reports which data
 * containers and data sets changed. The constructor resolves the view center, the working and
 * original reports and the action manager from the request. Handlers read their inputs from the
 * request's property table by key, look components up by name in the original report, and delegate
 * to shared static services that return a Vector of ActionResult. execute() snapshots data set
 * state, dispatches on the operation code, replays container results on the view engine, flags
 * data sets whose query or cube must be redone, and records drill paths from groupPanelMap.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueComparer;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;
import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.util.IntVector;
import chart.properties.ChartPlatformProperties;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.report.JetRptPageEnd;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptView;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.JStringToolKit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import jet.Env;
import jet.connect.DbColDesc;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.DataSetInfo;
import jet.util.ReportFormat;
import java.sql.Types;
import jet.exception.EngingPreinitException;
import jet.report.JetRptContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.rptservice.util.ActionRelationInfo;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

/**
 * Executes design actions described by an <code>ActionParameter</code>
 * against the report views held by a <code>ReportSetCenter</code>.
 */
public class ActionExecutor {
	/**
	 * The request being executed; its operation code selects the handler in execute and its
	 * property table feeds the handlers.
	 */
	private ActionParameter parameter = null;
	/**
	 * Undo and redo history of the named report view. It is taken from the named view center even
	 * when an engine's view center is chosen, and it is handed to the service calls so each edit
	 * is recorded in one place.
	 */
	private ActionManagerForService actionManager = null;
	/**
	 * Source of the report set, report centers and data set centers for this request; set once by
	 * the constructor.
	 */
	private ReportSetCenter reportSetCenter = null;
	/**
	 * View center that the handlers pass to the services, chosen by initContext with the engine's
	 * view center preferred. execute declares a local of the same name for its own bookkeeping,
	 * while the handlers and updateDrillPathInfo use this field.
	 */
	private ReportViewCenter viewCenter = null;
	/**
	 * The request's property table. Handlers cast each value to the type they expect (String,
	 * String[], Vector, IExpression and so on), so a value of another type fails with
	 * ClassCastException at the cast.
	 */
	private Hashtable properties = null;

	/**
	 * Report set of the report set center; saveTemplate writes this tree, or a copy of it, to
	 * disk.
	 */
	private JetRptReportSet reportSet = null;
	/**
	 * Report of the view center's report center; passed to the services as the report being
	 * edited.
	 */
	private JetRptReport reportSource = null;
	/**
	 * Original report view of the chosen view center; components named in the request are looked
	 * up here with nameToObject.
	 */
	private JetRptReport originalReport = null;

	/**
	 * Maps a group panel's position among its container's group panel names (an Integer, -1 when
	 * the name is not found) to the DbValueComparer chosen for it by a drill. execute creates or
	 * clears it before dispatching, drill handlers fill it, and updateDrillPathInfo hands it to
	 * the view center.
	 */
	private Hashtable groupPanelMap = null;

	/**
	 * Services created once in the static initializer and shared by every ActionExecutor; this
	 * class hands them per-request state only through method arguments.
	 */
	private static CreateObjectService createObjectService = null;
	private static EditObjectService editObjectService = null;
	private static InsertObjectService insertObjectService = null;
	private static RemoveObjectService removeObjectService = null;
	private static EditObjectPropertyService editObjectPropertyService = null;
	/**
	 * Number used in the next template file name written by saveTemplate. It is static, so it
	 * counts across all executors, and it wraps back to 0 after templateNum saves.
	 */
	private static int sequence = 0;

	static {
		createObjectService = new CreateObjectService();
		editObjectService = new EditObjectService();
		insertObjectService = new InsertObjectService();
		removeObjectService = new RemoveObjectService();
		editObjectPropertyService = new EditObjectPropertyService();
	}

	/**
	 * Creates an executor for the given action.
	 * 
	 * @param actionParameter
	 *            the action to execute
	 * @param reportSetCenter
	 *            the report set the action applies to
	 */
	public ActionExecutor(ActionParameter actionParameter,
			ReportSetCenter reportSetCenter) {
		// The property table must be read before initContext, which takes the report name and the
		// engine keyword from it.
		parameter = actionParameter;
		this.reportSetCenter = reportSetCenter;

		properties = parameter.getProperties();

		initContext();
	}

	/**
	 * Resolves the report set, view center, both reports and the action manager for this request.
	 * If looking up the engine's view center throws JRScheduleException, the exception is dropped
	 * and the named view center serves instead; either way both reports are read from whichever
	 * view center was chosen.
	 */
	private void initContext() {
		String rptName = (String) properties.get("rpt_name");
		String engineKeyword = (String) properties.get("engine_keyword");
		reportSet = reportSetCenter.getRptSet();

		// The view name comes from the parameter itself, while the report name and the engine
		// keyword come from its property table.
		String viewName = parameter.getViewName();

		ReportViewCenter reportViewCenter = reportSetCenter.getReportCenter(
				rptName).getReportViewCenter(viewName);
		ReportViewCenter realViewCenter = null;
		try {
			realViewCenter = reportViewCenter.getRptViewEngine(engineKeyword)
					.getReportViewCenter();
		} catch (JRScheduleException ex) {

		}
		// prefer the engine's view center, fall back to the named view
		if (realViewCenter != null) {
			viewCenter = realViewCenter;
			reportSource = viewCenter.getRptCenter().getReport();
			originalReport = viewCenter.getOriReportView();
		} else {
			viewCenter = reportViewCenter;
			reportSource = viewCenter.getRptCenter().getReport();
			originalReport = viewCenter.getOriReportView();
		}

		// The action manager belongs to the named view rather than the engine's view center, so
		// undo and redo reach the same history whichever view center initContext chose.
		actionManager = reportSetCenter.getReportViewCenter(rptName, viewName)
				.getActionManager();
	}

	/**
	 * Returns the nearest JetRptNewTable at or above obj by following getParent links, or null
	 * when none exists. For a cell inside a group inside a table, the walk passes the group and
	 * returns the table. Each parent is cast to JetRptObject, so a parent of another type ends the
	 * walk with ClassCastException.
	 */
	private JetRptNewTable findNewTable(JetRptObject obj) {
		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		else {
			JetRptObject parent = (JetRptObject) obj.getParent();
			while (parent != null) {
				if (parent instanceof JetRptNewTable)
					return (JetRptNewTable) parent;
				parent = (JetRptObject) parent.getParent();
			}
		}
		return null;
	}

	/**
	 * Same upward walk as findNewTable, returning the nearest JetRptSectionObject at or above obj,
	 * or null; insertFieldWithTitle reads its horizontal setting.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject obj) {
		if (obj instanceof JetRptSectionObject)
			return (JetRptSectionObject) obj;
		else {
			JetRptObject parent = (JetRptObject) obj.getParent();
			while (parent != null) {
				if (parent instanceof JetRptSectionObject)
					return (JetRptSectionObject) parent;
				parent = (JetRptObject) parent.getParent();
			}
		}
		return null;
	}

	/**
	 * Same upward walk, returning the nearest JetRptTabular at or above obj, or null; handleOp57
	 * uses it to find the tabular that owns a resized cell.
	 */
	private JetRptTabular findTabular(JetRptObject obj) {
		if (obj instanceof JetRptTabular)
			return (JetRptTabular) obj;
		else {
			JetRptObject parent = (JetRptObject) obj.getParent();
			while (parent != null) {
				if (parent instanceof JetRptTabular)
					return (JetRptTabular) parent;
				parent = (JetRptObject) parent.getParent();
			}
		}
		return null;
	}

	/**
	 * Same upward walk, returning the nearest JetRptCTCrossTab at or above obj, or null; used to
	 * reach the crosstab that owns a header, aggregate field or label.
	 */
	private JetRptCTCrossTab findCrossTab(JetRptObject obj) {
		if (obj instanceof JetRptCTCrossTab)
			return (JetRptCTCrossTab) obj;
		else {
			JetRptObject parent = (JetRptObject) obj.getParent();
			while (parent != null) {
				if (parent instanceof JetRptCTCrossTab)
					return (JetRptCTCrossTab) parent;
				parent = (JetRptObject) parent.getParent();
			}
		}
		return null;
	}

	/**
	 * Edits the group and sort properties of a group panel.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editGroupPanelSort() throws JRScheduleException {
		// Reads comp_name, groupby_sort_type and the parallel arrays field_name and sort_type.
		// sort_type needs at least as many entries as field_name, or the copy loop below throws
		// ArrayIndexOutOfBoundsException.
		String compName = (String) properties.get("comp_name");
		String groupbySortType = (String) properties.get("groupby_sort_type");
		String[] fieldNames = (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) properties
				.get("sort_type");

		// The named component must be a group panel; any other type fails the cast with
		// ClassCastException.
		JetRptGroupPanel grpPanel = (JetRptGroupPanel) originalReport
				.nameToObject(compName);
		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		// A group-by sort order sets groupType to "0", but field names given as well overwrite it
		// with "1", since Hashtable.put replaces the earlier value. Example: groupby_sort_type
		// plus two field names yields groupType "1" with both sort fields applied.
		if (groupbySortType != null) {
			propertyValues.put(grpPanel.groupOrder.getName(), groupbySortType);
			flagMap.put(grpPanel.groupOrder.getName(), new Boolean(false));

			propertyValues.put(grpPanel.groupType.getName(), String
					.valueOf(0));
			flagMap.put(grpPanel.groupType.getName(), new Boolean(false));
		}

		// Field names and sort types are copied into Vectors in request order; the service
		// receives them as the sortBy and sortOrder values, position matching position.
		Vector fields = new Vector();
		Vector types = new Vector();
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				fields.addElement(fieldNames[i]);
				types.addElement(sortTypes[i]);
			}
		}

		if (fieldNames != null) {
			propertyValues.put(grpPanel.sortBy.getName(), fields);
			flagMap.put(grpPanel.sortBy.getName(), new Boolean(false));
			propertyValues.put(grpPanel.sortOrder.getName(), types);
			flagMap.put(grpPanel.sortOrder.getName(), new Boolean(false));

			propertyValues.put(grpPanel.groupType.getName(), String
					.valueOf(1));
			flagMap.put(grpPanel.groupType.getName(), new Boolean(false));
		}

		// Every entry put into propertyValues has a false entry under the same name in flagMap;
		// with neither input present, two empty tables are passed to the service.
		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, grpPanel, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Edits the sort properties of a section.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editSectionSort() throws JRScheduleException {
		// Same inputs as editGroupPanelSort without a group-by order; without field_name the
		// section receives empty property tables.
		String compName = (String) properties.get("comp_name");
		String[] fieldNames = (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) properties
				.get("sort_type");

		// comp_name must name a JetRptSectionObject, or the cast fails.
		JetRptSectionObject sectionObj = (JetRptSectionObject) originalReport
				.nameToObject(compName);
		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		Vector fields = new Vector();
		Vector types = new Vector();
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				fields.addElement(fieldNames[i]);
				types.addElement(sortTypes[i]);
			}
		}

		if (fieldNames != null) {
			propertyValues.put(sectionObj.sortBy.getName(), fields);
			flagMap.put(sectionObj.sortBy.getName(), new Boolean(false));
			propertyValues.put(sectionObj.sortOrder.getName(), types);
			flagMap.put(sectionObj.sortOrder.getName(), new Boolean(false));
		}

		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, sectionObj, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Edits the sort properties of a table.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editTableSort() throws JRScheduleException {
		// Same handling as editSectionSort, applied to the JetRptNewTable named by comp_name.
		String compName = (String) properties.get("comp_name");
		String[] fieldNames = (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) properties
				.get("sort_type");

		JetRptNewTable table = (JetRptNewTable) originalReport
				.nameToObject(compName);
		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		Vector fields = new Vector();
		Vector types = new Vector();
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				fields.addElement(fieldNames[i]);
				types.addElement(sortTypes[i]);
			}
		}

		if (fieldNames != null) {
			propertyValues.put(table.sortBy.getName(), fields);
			flagMap.put(table.sortBy.getName(), new Boolean(false));

			propertyValues.put(table.sortOrder.getName(), types);
			flagMap.put(table.sortOrder.getName(), new Boolean(false));
		}

		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, table, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Edits the select properties of a section.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editSectionSelect() throws JRScheduleException {
		// Reads the select settings. select_type is required, because Hashtable refuses a null
		// value when it is stored below; start_position and value are optional.
		String compName = (String) properties.get("comp_name");
		String selectType = (String) properties.get("select_type");
		String startPosition = (String) properties.get("start_position");
		String inspValue = (String) properties.get("value");

		JetRptSectionObject sectionObj = (JetRptSectionObject) originalReport
				.nameToObject(compName);
		int value = -1;
		boolean needInspect = false;

		// value is only tested for being an integer; the parsed number is discarded and the
		// original string is what gets stored.
		if (inspValue != null) {
			try {
				Integer.parseInt(inspValue);
			} catch (NumberFormatException nfe) {
				needInspect = true;
			}
		}

		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		propertyValues.put(sectionObj.selectType.getName(), selectType);
		flagMap.put(sectionObj.selectType.getName(), new Boolean(false));

		// start_position is stored with a flag copied from the property's own isChangeByOther
		// state instead of a plain false.
		if (startPosition != null) {
			propertyValues.put(sectionObj.selectStartPosition.getName(),
					startPosition);
			flagMap.put(sectionObj.selectStartPosition.getName(), new Boolean(
					sectionObj.selectStartPosition.isChangeByOther()));
		}

		// Three cases for selectN: no value gives "-1" with a false flag; a non-integer such as
		// "top" keeps the component's current inspect value with a true flag; an integer such as
		// "10" is stored as the string "10" with a false flag.
		if (inspValue == null) {
			propertyValues.put(sectionObj.selectN.getName(), "-1");
			flagMap.put(sectionObj.selectN.getName(), new Boolean(false));
		} else if (needInspect) {
			propertyValues.put(sectionObj.selectN.getName(), sectionObj.selectN
					.getInspValue());
			flagMap.put(sectionObj.selectN.getName(), new Boolean(true));
		} else {
			propertyValues.put(sectionObj.selectN.getName(), inspValue);
			flagMap.put(sectionObj.selectN.getName(), new Boolean(false));
		}

		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, sectionObj, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Edits the select properties of a table.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editTableSelect() throws JRScheduleException {
		// Same select handling as editSectionSelect, applied to the table named by comp_name.
		String compName = (String) properties.get("comp_name");
		String selectType = (String) properties.get("select_type");
		String startPosition = (String) properties.get("start_position");
		String inspValue = (String) properties.get("value");

		JetRptNewTable table = (JetRptNewTable) originalReport
				.nameToObject(compName);
		int value = -1;
		boolean needInspect = false;

		if (inspValue != null) {
			try {
				Integer.parseInt(inspValue);
			} catch (NumberFormatException nfe) {
				needInspect = true;
			}
		}

		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		propertyValues.put(table.selectType.getName(), selectType);
		flagMap.put(table.selectType.getName(), new Boolean(false));

		if (startPosition != null) {
			propertyValues.put(table.selectStartPosition.getName(),
					startPosition);
			flagMap.put(table.selectStartPosition.getName(), new Boolean(
					table.selectStartPosition.isChangeByOther()));
		}

		// Same three cases as for sections: absent gives "-1", a non-integer keeps the table's
		// inspect value flagged true, an integer string is stored as given.
		if (inspValue == null) {
			propertyValues.put(table.selectN.getName(), "-1");
			flagMap.put(table.selectN.getName(), new Boolean(false));
		} else if (needInspect) {
			propertyValues.put(table.selectN.getName(), table.selectN
					.getInspValue());
			flagMap.put(table.selectN.getName(), new Boolean(true));
		} else {
			propertyValues.put(table.selectN.getName(), inspValue);
			flagMap.put(table.selectN.getName(), new Boolean(false));
		}

		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, table, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Edits the select properties of a group panel.
	 * 
	 * @return java.util.Vector
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector editGroupPanelSelect() throws JRScheduleException {
		// Same select handling as editSectionSelect for a group panel, with groupType forced to
		// "1" at the end.
		String compName = (String) properties.get("comp_name");
		String selectType = (String) properties.get("select_type");
		String startPosition = (String) properties.get("start_position");
		String inspValue = (String) properties.get("value");

		JetRptGroupPanel grpPanelObj = (JetRptGroupPanel) originalReport
				.nameToObject(compName);
		int value = -1;
		boolean needInspect = false;

		if (inspValue != null) {
			try {
				Integer.parseInt(inspValue);
			} catch (NumberFormatException nfe) {
				needInspect = true;
			}
		}

		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		propertyValues.put(grpPanelObj.selectType.getName(), selectType);
		flagMap.put(grpPanelObj.selectType.getName(), new Boolean(false));

		if (startPosition != null) {
			propertyValues.put(grpPanelObj.selectStartPosition.getName(),
					startPosition);
			flagMap.put(grpPanelObj.selectStartPosition.getName(), new Boolean(
					grpPanelObj.selectStartPosition.isChangeByOther()));
		}

		if (inspValue == null) {
			propertyValues.put(grpPanelObj.selectN.getName(), "-1");
			flagMap.put(grpPanelObj.selectN.getName(), new Boolean(false));
		} else if (needInspect) {
			propertyValues.put(grpPanelObj.selectN.getName(), grpPanelObj.selectN
					.getInspValue());
			flagMap.put(grpPanelObj.selectN.getName(), new Boolean(true));
		} else {
			propertyValues.put(grpPanelObj.selectN.getName(), inspValue);
			flagMap.put(grpPanelObj.selectN.getName(), new Boolean(false));
		}

		// groupType "1" is stored after the select properties whatever the inputs were, so a
		// select edit always leaves the panel with that group type.
		propertyValues.put(grpPanelObj.groupType.getName(), String
				.valueOf(1));
		flagMap.put(grpPanelObj.groupType.getName(), new Boolean(false));

		return editObjectPropertyService.editObjectProperties(actionManager,
				originalReport, grpPanelObj, propertyValues, flagMap, viewCenter);
	}

	/**
	 * Drills a group panel or cross-tab header to another table or group.
	 * 
	 * @return java.util.Vector
	 * @exception ConditionException
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector drillTableGroup() throws ConditionException,
			JRScheduleException {
		// Reads drill_source (the group panel or crosstab header drilled), drill_destination (a
		// column or mapping name), value_info (a component and the values whose data set builds
		// the filter) and from_dhtml_view. Error 250004 is thrown when the value component has no
		// data set center or its center holds no data set.
		String sourceName = (String) properties.get("drill_source");
		String targetName = (String) properties.get("drill_destination");
		ActionWithValueInfo valueInfo = (ActionWithValueInfo) properties
				.get("value_info");
		String isFromCube = (String) properties.get("from_dhtml_view");
		JetRptObject source = (JetRptObject) originalReport
				.nameToObject(sourceName);
		JetRptObject target = (JetRptObject) originalReport
				.nameToObject(valueInfo.getObjectName());
		List dbFieldList = valueInfo.getAvailableValues();
		DataSet dataSet = ReportTools.getDataSet(target);
		DataSetCenter dsCenter = null;
		if (dataSet != null)
			dsCenter = reportSetCenter.getDataSetCenter(dataSet.getName());

		if (dsCenter == null) {
			JRLog.error(1,
					"invalid component name: " + valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet filterTarget = dsCenter.getDataSet();
		if (filterTarget == null) {
			JRLog.error(1, "dataset is null: "
					+ valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}
		// The value filter is built before the source type is checked, so an unsupported source
		// still pays for the filter build and then yields null.
		IExpression fil = blColumnName(dbFieldList, filterTarget
				.getCurrentUniverse(), filterTarget
				.getDataSourceName(), filterTarget.getQueryName());

		if (!(source instanceof JetRptGroupPanel)
				&& !(source instanceof JetRptCTHdDBField))
			return null;

		String dhtmlRef = null;
		String dhtmlKey = null;
		// from_dhtml_view is parsed with true as the fallback passed to Tools.parseBoolean; true
		// makes the destination a mapping name (dhtmlKey), false a column name (dhtmlRef).
		if (Tools.parseBoolean(isFromCube, true)) {
			if (filterTarget != null)
				dhtmlKey = targetName;
		} else
			dhtmlRef = targetName;

		Vector resultList = null;
		CvJetExpression jetExp = null;
		// Group panel drill: remember the drilled value, narrow the filter with the bound
		// container's drill filter, then drill the panel itself.
		if (source instanceof JetRptGroupPanel) {
			// record the matching value for this group panel in the group panel map
			Vector panelList = collectGroupPanelNames(ReportTools
					.getDataContainer(source, true));
			// Position of the source among its container's group panel names, -1 if absent. For
			// panels [G1, G2] drilling G2, the key is 1.
			Integer key = new Integer(panelList.indexOf(source.getInstName()));

			boolean useGroupValue = false;
			JetRptDataContainer dc = ReportTools.getDataContainer(source, true);
			// For containers of type 2 the comparison below uses the ref mapping name of the
			// panel's business column instead of its group-by field.
			int type = ObjectLogicFactory.getDataContainerLogic()
					.getDataContainerType(dc);
			if (type == 2) {
				useGroupValue = true;
			}

			// Each value whose column name equals the group name, ignoring case, is stored under
			// the key; when several match, the last one stays in the map.
			for (int i = 0; i < dbFieldList.size(); i++) {
				DbValueComparer comparer = (DbValueComparer) dbFieldList.get(i);
				String groupByName = ((JetRptGroupPanel) source).groupBy.get();
				if (useGroupValue) {
					groupByName = clear(filterTarget, ((JetRptGroupPanel) source).blColumnName
							.get());
				}
				if (comparer.getColumnName()
						.equalsIgnoreCase(groupByName)) {
					groupPanelMap.put(key, dbFieldList.get(i));
				}
			}
			// The data container logic is cast to JetFilterExpLogic to read the drill filter of
			// the container the source is bound to.
			JetFilterExpLogic filterExpLogide = (JetFilterExpLogic) ObjectLogicFactory
					.getDataContainerLogic();
			jetExp = new CvJetExpression();
			IExpression drillFilter = jetExp
					.cvExpression(filterExpLogide
							.getDrillJetFilterExpression(currentRowBlockIndex(source)));
			// The two filters are joined with AND only when both exist; otherwise fil is passed on
			// as it was.
			if (drillFilter != null && fil != null) {
				fil = ExpressionToolKit
						.buildAndExpression(drillFilter, fil);
			}
			resultList = editObjectService.drillGroupToOther(actionManager,
					reportSource, source, dhtmlRef,
					dhtmlKey, fil, viewCenter);
		} else if (source instanceof JetRptCTHdDBField) {
			// Crosstab header drill: the header's axis flag and depth tell the service which
			// header level is replaced.
			JetRptCTHdDBField hd = (JetRptCTHdDBField) source;
			JetRptCTCrossTab crossTab = findCrossTab(hd);
			// The new header takes the default properties of the column that the destination maps
			// to in the dataset.
			Hashtable values = dhtmlKey == null
					? currentColBlockIndex(filterTarget, dhtmlRef, null)
					: currentColBlockIndex(filterTarget,
					((DataElementInfo) clearReport(filterTarget, dhtmlKey))
							.getRefMappingName(), null);
			resultList = editObjectService.drillCTColumnToOther(actionManager,
					reportSource, crossTab, hd.isXheader.get(), hd.depth.get(),
					"", dhtmlRef, dhtmlKey, values, fil, viewCenter);
		}

		return resultList;
	}

	/**
	 * Returns the instance names of a data container's group panels in order; the position of a
	 * name in this list is the key used in groupPanelMap. Section objects supply their own list;
	 * other containers are searched by collectChildGroupPanels.
	 */
	private Vector collectGroupPanelNames(JetRptDataContainer rpcontainer) {
		Vector retrunVector = new Vector();
		Vector grouppanellist = new Vector();
		if (rpcontainer instanceof JetRptSectionObject) {
			grouppanellist = ((JetRptSectionObject) rpcontainer).getGroupPanels();
		} else {
			grouppanellist = collectChildGroupPanels(rpcontainer);
		}

		for (int i = 0; i < grouppanellist.size(); i++) {
			JetRptGroupPanel g = (JetRptGroupPanel) grouppanellist.elementAt(i);
			retrunVector.add(g.getInstName());
		}
		return retrunVector;
	}

	/**
	 * Returns group panels along a single path. Whenever a section page panel or group panel is
	 * met, the walk switches to that object's children and the siblings after it are not visited.
	 * Example: children [Header, GP1, Footer] with GP1 holding [GP2, Detail] give [GP1, GP2],
	 * outermost first.
	 */
	private Vector collectChildGroupPanels(JetRptObject object) {
		Vector retrunVector = new Vector();

		Enumeration elements = object.getChildren().elements();

		// descend through page panels and nested group panels
		while (elements.hasMoreElements()) {
			Object element = elements.nextElement();
			if (element instanceof JetRptSectionPagePanel) {
				elements = ((JetRptObject) element).getChildren().elements();
			} else if (element instanceof JetRptGroupPanel) {
				retrunVector.addElement(element);
				elements = ((JetRptGroupPanel) element).getChildren()
						.elements();
			}
		}
		return retrunVector;
	}

	/**
	 * Drills a group panel or cross-tab header to the destination.
	 * 
	 * @return java.util.Vector
	 * @exception ConditionException
	 * @exception jet.rptservice.api.exception.JRScheduleException
	 */
	private Vector drillAppend() throws ConditionException,
			JRScheduleException {
		// Same preparation as drillTableGroup, but the destination is always passed as a mapping
		// name and no column name is used, whatever from_dhtml_view says.
		String sourceName = (String) properties.get("drill_source");
		String targetName = (String) properties.get("drill_destination");
		ActionWithValueInfo valueInfo = (ActionWithValueInfo) properties
				.get("value_info");
		String dhtmlRef = null;
		JetRptObject source = (JetRptObject) originalReport
				.nameToObject(sourceName);
		JetRptObject target = (JetRptObject) originalReport
				.nameToObject(valueInfo.getObjectName());
		List dbFieldList = valueInfo.getAvailableValues();
		DataSet dataSet = ReportTools.getDataSet(target);
		DataSetCenter dsCenter = null;
		if (dataSet != null)
			dsCenter = reportSetCenter.getDataSetCenter(dataSet.getName());

		if (dsCenter == null) {
			JRLog.error(1,
					"invalid component name: " + valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet filterTarget = dsCenter.getDataSet();
		if (filterTarget == null) {
			JRLog.error(1, "dataset is null: "
					+ valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}
		IExpression fil = blColumnName(dbFieldList, filterTarget
				.getCurrentUniverse(), filterTarget
				.getDataSourceName(), filterTarget.getQueryName());

		if (!(source instanceof JetRptGroupPanel)
				&& !(source instanceof JetRptCTHdDBField))
			return null;

		Vector resultList = null;
		CvJetExpression jetExp = null;
		if (source instanceof JetRptGroupPanel) {
			// record the matching value for this group panel in the group panel map
			Vector panelList = collectGroupPanelNames(ReportTools
					.getDataContainer(source, true));
			Integer key = new Integer(panelList.indexOf(source.getInstName()));

			boolean useGroupValue = false;
			JetRptDataContainer dc = ReportTools.getDataContainer(source, true);
			int type = ObjectLogicFactory.getDataContainerLogic()
					.getDataContainerType(dc);
			if (type == 2) {
				useGroupValue = true;
			}

			for (int i = 0; i < dbFieldList.size(); i++) {
				DbValueComparer comparer = (DbValueComparer) dbFieldList.get(i);
				String groupByName = ((JetRptGroupPanel) source).groupBy.get();
				if (useGroupValue) {
					groupByName = clear(filterTarget, ((JetRptGroupPanel) source).blColumnName
							.get());
				}
				if (comparer.getColumnName()
						.equalsIgnoreCase(groupByName)) {
					groupPanelMap.put(key, dbFieldList.get(i));
				}
			}
			JetFilterExpLogic filterExpLogide = (JetFilterExpLogic) ObjectLogicFactory
					.getDataContainerLogic();
			jetExp = new CvJetExpression();
			IExpression drillFilter = jetExp
					.cvExpression(filterExpLogide
							.getDrillJetFilterExpression(currentRowBlockIndex(source)));
			if (drillFilter != null && fil != null) {
				fil = ExpressionToolKit
						.buildAndExpression(drillFilter, fil);
			}
			// drill_destination goes in the mapping-name position, with the column name left null.
			resultList = editObjectService.drillGroupToOther(actionManager,
					reportSource, source, dhtmlRef,
					targetName, fil, viewCenter);
		} else if (source instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField hd = (JetRptCTHdDBField) source;
			JetRptCTCrossTab crossTab = findCrossTab(hd);
			// For a crosstab header the destination must resolve through clearReport to a data
			// element, whose ref mapping name supplies the new header's default properties.
			Hashtable values = currentColBlockIndex(filterTarget,
					((DataElementInfo) clearReport(filterTarget, targetName))
							.getRefMappingName(), null);
			resultList = editObjectService.drillCTColumnToOther(actionManager,
					reportSource, crossTab, hd.isXheader.get(), hd.depth.get(),
					"", dhtmlRef, targetName, values, fil, viewCenter);
		}

		return resultList;
	}


    /**
     * Drills the component named in value_info to detail. A filter is built from the available
     * values, their column names are collected, and drillToDetail runs on the enclosing group
     * panel or crosstab with an empty String array ahead of the column names. Error 250004 is
     * thrown when the component has no data set center or data set.
     */
    private Vector handleOp40()
            throws ConditionException, JRScheduleException
    {
        ActionWithValueInfo info =
                (ActionWithValueInfo) this.properties.get("value_info");
        JetRptObject component =
                (JetRptObject) this.originalReport.nameToObject(info.getObjectName());

        List avValues = info.getAvailableValues();

        DataSet ds = ReportTools.getDataSet(component);
        DataSetCenter dsCenter = null;

        if (ds != null)
        {
            dsCenter = this.reportSetCenter.getDataSetCenter(ds.getName());
        }

        if (dsCenter == null)
        {
            JRLog.error(1, "invalid component name: " + info.getObjectName());

            throw new JRScheduleException(250004);
        }

        DataSet dataSet = dsCenter.getDataSet();
        if (dataSet == null)
        {
            JRLog.error(1, "dataset is null: " + info.getObjectName());

            throw new JRScheduleException(250004);
        }

        IExpression expression =
                blColumnName(avValues,
                             dataSet.getCurrentUniverse(),
                             dataSet.getDataSourceName(),
                             dataSet.getQueryName());

        // Column names follow the order of the available values.
        String[] columnNames = new String[avValues.size()];
        String[] displayNames = new String[avValues.size()];
        for (int i = 0; i < avValues.size(); i++)
        {
            columnNames[i] =
                    ((DbValueComparer) avValues.get(i)).getColumnName();
        }

        // walk up to the enclosing group panel or crosstab
        JetRptObject jrObj = component;
        // The component must be, or lie inside, a group panel or crosstab for this upward walk to
        // stop.
        while ((!(jrObj instanceof JetRptGroupPanel)) &&
               (!(jrObj instanceof JetRptCTCrossTab)))
        {
            jrObj = (JetRptObject) jrObj.getParent();
        }

        return (editObjectService.drillToDetail(this.actionManager, this.reportSource,
                                           jrObj, new String[0],
                                           columnNames, displayNames,
                                           expression,
                                           this.viewCenter));
    }


    /**
     * Builds the filter expression for a list of DbValueComparer values in the given universe,
     * data source and query. An empty list gives null, so callers then drill without a value
     * filter.
     */
    private IExpression blColumnName(List avValues,
                                     JetUUniverse universe,
                                     String datasourceName,
                                     String queryName)
            throws ConditionException, JRScheduleException
    {
        if (avValues.size() <= 0)
        {
            return null;
        }

        return ReportTools.getExpression(null, avValues, universe,
                                         datasourceName, queryName);
    }


    /**
     * Moves or pivots crosstab header levels. Inputs: comp_name (the crosstab), dimensions (a
     * Vector of header names), position_index (target index) and if_row, where "column" in any
     * letter case targets the column axis and any other value the row axis; if_row must be
     * present.
     */
    private Vector handleOp23()
            throws JRScheduleException
    {
        String compId = (String) this.properties.get("comp_name");
        Vector layerComps = (Vector) this.properties.get("dimensions");
        String idx = (String) this.properties.get("position_index");
        String ifRow = (String) this.properties.get("if_row");

        int destIdx = Integer.parseInt(idx);

        JetRptObject comp = (JetRptObject) this.originalReport.nameToObject(compId);
        int location = 0;

        if (ifRow.equalsIgnoreCase("column"))
        {
            location = 1;
        }

        Vector result = null;

        // An empty dimensions vector changes nothing and returns null.
        if (layerComps.size() > 0)
        {
            // The depths of the named headers, in request order, identify the header levels to
            // move.
            int[] depth = new int[layerComps.size()];

            for (int i = 0; i < layerComps.size(); i++)
            {
                JetRptCTHdDBField item =
                        (JetRptCTHdDBField) this.originalReport.nameToObject((String) layerComps.elementAt(i));
                depth[i] = item.depth.get();
            }

            JetRptCTHdDBField item =
                    (JetRptCTHdDBField) this.originalReport.nameToObject((String) layerComps.elementAt(0));

            // The first header decides: a column header dropped on the column axis is moved among
            // columns, a row header dropped on the row axis among rows, and an axis change pivots
            // the named headers to the other axis. Example: a column header with if_row "row" is
            // pivoted.
            if ((item.isXheader.get()) && (location != 0))
            {
                result = (editObjectService.moveCTColumns(this.actionManager,
                                                     this.reportSource, comp,
                                                     depth, destIdx,
                                                     this.viewCenter));
            }
            else if ((!item.isXheader.get()) && (location == 0))
            {
                result = (editObjectService.moveCTRows(this.actionManager,
                                                  this.reportSource, comp, depth,
                                                  destIdx, this.viewCenter));
            }
            else
            {
                String[] fromFldOppNames = (String[]) layerComps.toArray(new String[1]);
                result = (editObjectService.pivotCTColumns(this.actionManager,
                                                      this.reportSource, comp,
                                                      fromFldOppNames, destIdx,
                                                      this.viewCenter));
            }
        }

        return (result);
    }


    /**
     * Hands the crosstab named by comp_name to pivotCT.
     */
    private Vector handleOp22()
            throws JRScheduleException
    {
        String compName = (String) this.properties.get("comp_name");

        JetRptObject comp = (JetRptObject) this.originalReport.nameToObject(compName);

        return (editObjectService.pivotCT(this.actionManager, this.reportSource, comp,
                                     this.viewCenter));
    }


    /**
     * Moves one table column. layerCount is the number of columns passed over: from 2 to 5 placed
     * before gives mode 98 and 2, placed after gives 3; from 5 to 2 placed before gives mode 99
     * and 3, placed after gives 2. is_before is compared with "false" ignoring case, so any other
     * value counts as before.
     */
    private Vector handleOp52()
    {
        String tableName = (String) this.properties.get("comp_name");
        String fromIdx = (String) this.properties.get("from_index");
        String toIdx = (String) this.properties.get("to_index");
        String isBefore = (String) this.properties.get("is_before");

        JetRptNewTable table = (JetRptNewTable) this.originalReport.nameToObject(tableName);

        int fromIndex = Integer.parseInt(fromIdx);
        int toIndex = Integer.parseInt(toIdx);
        int[] fromIndexs = {fromIndex};

        // 98 moves forward, 99 moves backward
        int mode = 98;
        int layerCount = toIndex - fromIndex;

        if (layerCount < 0)
        {
            mode = 99;
            layerCount = -layerCount;
            if (isBefore.equalsIgnoreCase("false"))
            {
                layerCount--;
            }
        }
        else if (!isBefore.equalsIgnoreCase("false"))
        {
            layerCount--;
        }

        return (editObjectService.moveTableColumns(this.actionManager,
                                              this.reportSource, table,
                                              fromIndexs, layerCount, mode,
                                              this.viewCenter));
    }


    private Vector groupBy()
            throws JRScheduleException
    {
        String dstCompName = (String) this.properties.get("group_name");
        String insertFld = (String) this.properties.get("field_name");
        String isUp = (String) this.properties.get("if_up");
        String dhtmlGroup = (String) this.properties.get("dhtml_view");

        String detailIntFld = null;
        String sortIntFld = null;

        if (dhtmlGroup != null)
        {
            sortIntFld = insertFld;
        }
        else
        {
            detailIntFld = insertFld;
        }

        JetRptObject tgtComp = (JetRptObject) this.originalReport.nameToObject(dstCompName);
        Vector result = null;

        if ((tgtComp instanceof JetRptTableGroup))
        {
            JetRptTableGroup dstGroup = (JetRptTableGroup) tgtComp;
            int index = 99;

            if (isUp.equalsIgnoreCase("false"))
            {
                index = 98;
            }
            boolean dhtml = false;
            result = (editObjectService.insertTableGroup(this.actionManager, this.reportSource, findNewTable(tgtComp),
                    dstGroup, detailIntFld, sortIntFld, index, dhtml, this.viewCenter));
        }
        else if ((tgtComp instanceof JetRptGroupPanel))
        {
            JetRptGroupPanel dstPanel = (JetRptGroupPanel) tgtComp;

            JetRptGroupPanel newPanel = (JetRptGroupPanel) createObjectService.createGroupPanel(sortIntFld, detailIntFld,
                                        true, true, true, null);

            if (isUp.equalsIgnoreCase("false"))
            {
                result = (insertObjectService.insertGroupPanel(this.actionManager,
                                                         this.reportSource,
                                                         dstPanel, newPanel,
                                                         this.viewCenter));
            }
            else
            {
                result = (insertObjectService.addGroupPanel(this.actionManager,
                                                      this.reportSource,
                                                      dstPanel, newPanel, -1,
                                                      this.viewCenter));
            }
        }

        return (result);
    }


    /**
     * Pivots two group panels. Both named components must be group header panels; their parent
     * panels are passed on. direction is parsed as an int before that test, so a non-number throws
     * even when the headers are invalid. Returns null when either component is not a group header.
     */
    private Vector handleOp50()
            throws JRScheduleException
    {
        String destIntFldId = (String) this.properties.get("source_group_header_name");
        String srcIntFldId = (String) this.properties.get("destination_group_header_name");
        String location = (String) this.properties.get("direction");

        JetRptObject tgt = (JetRptObject) this.originalReport.nameToObject(destIntFldId);
        JetRptObject src = (JetRptObject) this.originalReport.nameToObject(srcIntFldId);

        JetRptGroupPanel dstPanel = null;
        JetRptGroupPanel srcPanel = null;

        if ((tgt instanceof JetRptGroupHeaderPanel))
        {
            dstPanel = (JetRptGroupPanel) tgt.getParent();
        }

        if ((src instanceof JetRptGroupHeaderPanel))
        {
            srcPanel = (JetRptGroupPanel) src.getParent();
        }

        int loc = Integer.parseInt(location);
        Vector result = null;

        if ((dstPanel != null) && (srcPanel != null))
        {
            result = (editObjectService.pivotGroups(this.actionManager,
                                               this.reportSource, dstPanel,
                                               srcPanel, loc,
                                               this.viewCenter));
        }

        return (result);
    }


    /**
     * Same as handleOp50 for table groups: both names must be table group headers, and their
     * parent groups are pivoted inside the table that owns the destination group; otherwise null.
     */
    private Vector handleOp51()
            throws JRScheduleException
    {
        String destId = (String) this.properties.get("source_group_header_name");
        String srcId = (String) this.properties.get("destination_group_header_name");
        String location = (String) this.properties.get("direction");

        JetRptObject tgtComp = (JetRptObject) this.originalReport.nameToObject(destId);
        JetRptObject srcComp = (JetRptObject) this.originalReport.nameToObject(srcId);

        JetRptTableGroup dstGroup = null;
        JetRptTableGroup srcGroup = null;

        if ((tgtComp instanceof JetRptTableGroupHeader))
        {
            dstGroup = (JetRptTableGroup) tgtComp.getParent();
        }

        if ((srcComp instanceof JetRptTableGroupHeader))
        {
            srcGroup = (JetRptTableGroup) srcComp.getParent();
        }

        Vector result = null;
        int loc = Integer.parseInt(location);

        if ((dstGroup != null) && (srcGroup != null))
        {
            JetRptNewTable table = findNewTable(dstGroup);
            result = (editObjectService.pivotTableGroups(this.actionManager,
                                                    this.reportSource, table,
                                                    dstGroup, srcGroup, loc,
                                                    this.viewCenter));
        }

        return (result);
    }


    /**
     * Inserts aggregate fields into a crosstab. measure_name lists business names when dhtml_view
     * is set and plain field names otherwise; position_index is the insert position;
     * pre_expression filters the data set chosen or created for the view.
     */
    private Vector handleOp24()
            throws JRScheduleException
    {
        String crossTabName = (String) this.properties.get("comp_name");
        String[] measures = (String[]) this.properties.get("measure_name");
        String idx = (String) this.properties.get("position_index");
        String viewName = (String) this.properties.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.properties.get("pre_expression");

        JetRptCTCrossTab ct =
                (JetRptCTCrossTab) this.originalReport.nameToObject(crossTabName);
        // The view must match the crosstab's current data set, or the crosstab's container must be
        // blank; otherwise JRSCanNotInsertDataException is thrown before anything changes.
        if (!changeTabulaCellWidth(ReportTools.getDataSet(ct),
                viewName, ct))
        {
            throw new JRSCanNotInsertDataException();
        }

        DataSet dataSet = cvExpression(this.viewCenter, ct,
                viewName, expressionInfo);

        String[] fromFieldNames = null;
        String[] refTypes = null;

        // With a view, each name must resolve to a measure, whose ref mapping name and aggregate
        // function define the new field; without a view the aggregate functions stay null.
        if (viewName != null)
        {
            fromFieldNames = new String[measures.length];
            refTypes = new String[measures.length];

            for (int i = 0; i < measures.length; i++)
            {
                MeasureInfo measureInfo = changeZOrder(dataSet, measures[i]);
                fromFieldNames[i] = measureInfo.getRefMappingName();
                refTypes[i] = measureInfo.getAggFunction();
            }

        }
        else
        {
            fromFieldNames = measures;
            refTypes = new String[measures.length];
        }

        int destIdx = Integer.parseInt(idx);

        Vector newCTInfo = new Vector();
        for (int i = 0; i < fromFieldNames.length; i++)
        {
            CTSumFldInfo fldInfo = new CTSumFldInfo();
            fldInfo.set_relativeField(fromFieldNames[i]);
            fldInfo.set_blColumnName(measures[i]);
            fldInfo.set_aggFunc(refTypes[i]);
            // With a data set, each field first receives the resource's default properties, then
            // format, horizontal and vertical alignment for its aggregate function under property
            // names looked up by id, which override the copied values.
            if (dataSet != null)
            {
            DataElementInfo dei = (DataElementInfo) clearReport(dataSet, measures[i]);
            String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            String vAlign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            String hAlign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            fldInfo.setProperties(currentColBlockIndex(dataSet, dei.getRefMappingName(), refTypes[i]));
            fldInfo.setProperty(PropertyNameConstant.getNameByID(800), format);
            fldInfo.setProperty(PropertyNameConstant.getNameByID(979), hAlign);
            fldInfo.setProperty(PropertyNameConstant.getNameByID(1760), vAlign);
            }
            newCTInfo.add(fldInfo);
        }

        // Whether to rebind is decided against the container of the crosstab's parent before the
        // insert; afterwards the crosstab is looked up again by instance name so the rebinding
        // applies to the container bound in the original report after the insert.
        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) ct.getParent()), dataSet);
        Vector ctRtn = editObjectService.insertCTAggregations(this.actionManager, this.reportSource, ct,
                newCTInfo, destIdx, this.viewCenter);
        changeTabulaCellHeight(currentRowBlockIndex((JetRptObject) this.originalReport.nameToObject(ct.getInstName())),
                dataSet, changed);

        return ctRtn;
    }


    /**
     * Decides whether a container should be rebound to dataSet, comparing data sets by identity.
     * No container data set: true exactly when dataSet is given. dataSet null: false. Different
     * data sets: true. Same data set: false for container type 2, true otherwise.
     */
    private boolean changeObjectsRenderTypesAndProperties(JetRptDataContainer container, DataSet dataSet)
    {
        DataSet containerDataSet = ReportTools.getDataSet((JetRptObject) container);
        if (containerDataSet == null)
        {
            if (dataSet == null)
                return false;
            return true;
        }

        if (dataSet == null)
            return false;

        if (dataSet != containerDataSet)
        {
            return true;
        }
        else
        {
            int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
            if (type == 2)
                return false;
        }
        return true;
    }


    /**
     * Rebinds container to dataSet by name and turns off data inheritance when changed is true; a
     * null container or data set does nothing.
     */
    private void changeTabulaCellHeight(JetRptDataContainer container,
            DataSet dataSet, boolean changed)
    {
        if ((container == null) || (dataSet == null))
            return;

        if (changed)
        {
            container.dataSet.set(dataSet.getName());
            container.dataInherit.set(false);
        }
    }


    /**
     * Tells whether fields from the view viewName may go into object. True when the object has no
     * data set or its data set has no business logic name; otherwise viewName must equal
     * source.query.blName of that data set, such as "DS.Q.BL", or the object's container must be
     * blank. A null viewName passes only with a blank container.
     */
    private boolean changeTabulaCellWidth(DataSet currDataSet, String viewName,
                                          JetRptObject object)
    {
        if ((currDataSet == null) || (currDataSet.getBlName() == null))
        {
            return true;
        }

        String pathInfo = generateDrillPathInfo(currDataSet
                .getDataSourceName(), currDataSet
                .getQueryName(), currDataSet
                .getBlName());

        boolean ret = pathInfo.equals(viewName);
        if (!ret)
        {
            JetRptDataContainer container = ReportTools.getDataContainer(object, true);
            if (ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(container))
                ret = true;
        }
        return ret;

    }


    /**
     * Resolves bLName and returns the node only when its element type is 5, cast to MeasureInfo;
     * other types and names that do not resolve give null.
     */
    private MeasureInfo changeZOrder(DataSet dataSet, String bLName)
    {
        BLNode node = clearReport(dataSet, bLName);
        if (node == null)
            return null;

        // element type 5 is a measure
        if (node.getElementType() == 5)
            return (MeasureInfo) node;
        else
            return null;
    }


    /**
     * Returns the ref mapping name of the node for bLName when its element type is 7, 4 or 5, and
     * null for other types or for names that do not resolve.
     */
    private String clear(DataSet dataSet, String bLName)
    {
        String refMappingName = null;
        BLNode node = clearReport(dataSet, bLName);
        if (node != null)
        {
            int nType = node.getElementType();

            if ((nType == 7) ||
                (nType == 4) ||
                (nType == 5))
            {
                refMappingName = ((DataElementInfo) node).getRefMappingName();
            }
        }
        return refMappingName;
    }


    /**
     * Resolves a business-logic qualified name to its node within a Scope built from the original
     * report and the data set's universe, data source, query and business logic name; dataSet must
     * not be null.
     */
    private BLNode clearReport(DataSet dataSet, String bLName)
    {
        Scope scope = new Scope(this.originalReport,
                dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName());
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, bLName);
    }


    /**
     * Like clearReport, but resolves by qualified display name through the scope itself;
     * getResourceEntity uses it to find the field a measure is based on.
     */
    private BLNode clone(DataSet dataSet, String displayName)
    {
        Scope scope = new Scope(this.originalReport,
                dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName());
        return scope.getBLNodeByQualifiedDisplayName(displayName);
    }


    /**
     * Inserts crosstab row or column headers. dimension_names holds business names when dhtml_view
     * is set and field names otherwise. if_row must be "row" or "column"; any other value ends in
     * JRSInvalidParameterException after the header infos have been prepared.
     */
    private Vector handleOp25()
            throws JRScheduleException
    {
        String objName = (String) this.properties.get("comp_name");
        String[] fromFldOppNames = (String[]) this.properties.get("dimension_names");
        String ifRow = (String) this.properties.get("if_row");
        String idx = (String) this.properties.get("position_index");
        String viewName = (String) this.properties.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.properties.get("pre_expression");

        int newIdx = Integer.parseInt(idx);
        JetRptCTCrossTab ct =
                (JetRptCTCrossTab) this.originalReport.nameToObject(objName);

        if (!changeTabulaCellWidth(ReportTools.getDataSet(ct), viewName, ct))
        {
            throw (new JRSCanNotInsertDataException());
        }

        DataSet dataSet = cvExpression(this.viewCenter, ct, viewName, expressionInfo);

        String[] fromFldNames = null;
        // With a view, the field names stay null and each header is identified only by its
        // business column name.
        if (viewName != null)
        {
            fromFldNames = new String[fromFldOppNames.length];
        }
        else
        {
            fromFldNames = fromFldOppNames;
        }

        // Unlike handleOp24, the crosstab's container is rebound before the headers are inserted.
        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) ct.getParent()), dataSet);
        changeTabulaCellHeight(currentRowBlockIndex((JetRptObject) this.originalReport.nameToObject(ct.getInstName())),
                dataSet, changed);

        Vector newCTInfo = new Vector();
        for (int i = 0; i < fromFldOppNames.length; i++)
        {

            CTHdFldInfo info = null;
            if (ifRow.equals("row"))
            {
                info = new CTHdFldInfo(fromFldNames[i], false);
            }
            else
            {
                info = new CTHdFldInfo(fromFldNames[i], true);
            }
            info.set_blColumnName(fromFldOppNames[i]);
            // Each header receives the default properties of the resource behind its data element,
            // copied key by key.
            DataElementInfo dei = (DataElementInfo) clearReport(dataSet, fromFldOppNames[i]);
            Hashtable t = currentColBlockIndex(dataSet, dei.getRefMappingName(), null);
            Enumeration enum1 = t.keys();
            while ( enum1.hasMoreElements() )
            {
                String key = (String) enum1.nextElement();
                String value = (String)t.get(key);
                info.setProperty(key, value);
            }

            newCTInfo.add(info);
        }

        Vector ctRtn = null;
        if (ifRow.equals("row"))
        {
            ctRtn = editObjectService.insertCTRows(this.actionManager,
                                              this.reportSource, ct,
                                              newCTInfo, newIdx,
                                              this.viewCenter);
        }
        else if (ifRow.equals("column"))
        {
            ctRtn = editObjectService.insertCTColumns(this.actionManager,
                                                 this.reportSource, ct,
                                                 newCTInfo, newIdx,
                                                 this.viewCenter);
        }
        else
        {
            throw (new JRSInvalidParameterException(250004,
                    new String[]{ifRow}, null));
        }

        return (ctRtn);
    }


    /**
     * Removes fields found by name inside the component comp_name. Every name is resolved before
     * anything is removed, so one unknown name throws error 250004 and removes nothing.
     */
    private Vector handleOp74()
            throws JRScheduleException
    {
        String compName = (String) this.properties.get("comp_name");
        String[] namesToRemove = (String[]) this.properties.get("field_names");

        JetRptObject obj = (JetRptObject) this.originalReport.nameToObject(compName);
        if (obj == null)
        {
            throw (new JRSInvalidParameterException(250004,
                    new String[]{compName}, null));
        }

        Vector remObjs = new Vector();

        for (int i = 0; i < namesToRemove.length; i++)
        {
            JetRptField field = (JetRptField) obj.nameToObject(namesToRemove[i]);

            if (field == null)
            {
                throw (new JRSInvalidParameterException(250004,
                        new String[]{namesToRemove[i]}, null));
            }

            remObjs.add(field);
        }

        return (removeObjectService.removeObjects(this.actionManager,
                this.reportSource,
                remObjs,
                this.viewCenter));
    }


    /**
     * Adds a group to a table. group_name is a business name when dhtml_view is set (the sort
     * field is then "") and a sort field name otherwise. With header_name naming a table group
     * header, the group is inserted at that group, at position 99 by default and 98 when if_up is
     * "false"; without one, it goes next to the first nested group or is added to the table.
     */
    private Vector handleOp26()
            throws JRScheduleException
    {
        String tableName = (String) this.properties.get("comp_name");
        String groupName = (String) this.properties.get("group_name");
        String headerName = (String) this.properties.get("header_name");
        String ifUp = (String) this.properties.get("if_up");
        String verticalToDetailStr = (String) this.properties.get("vertical_to_detail");
        String viewName = (String) this.properties.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.properties.get("pre_expression");

        String sortFieldName = null;
        String groupField = null;
        if (viewName != null)
        {
            sortFieldName = "";
            groupField = groupName;
        }
        else
            sortFieldName = groupName;

        JetRptNewTable table = (JetRptNewTable) this.originalReport.nameToObject(tableName);
        DataSet dataSet = cvExpression(this.viewCenter, table, viewName, expressionInfo);

        // The table itself is rebound before the group is inserted, using the container of its
        // parent for the decision.
        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) table.getParent()), dataSet);
        changeTabulaCellHeight(table, dataSet, changed);

        JetRptTableGroup group = null;
        int location = 99;

        if (headerName != null)
        {
            JetRptObject headerComponent =
                    (JetRptObject) this.originalReport.nameToObject(headerName);

            if ((headerComponent instanceof JetRptTableGroupHeader))
            {
                group = (JetRptTableGroup) headerComponent.getParent();
            }

            if (ifUp.equalsIgnoreCase("false"))
            {
                location = 98;
            }
        }

        // vertical_to_detail is parsed with false as the fallback passed to Tools.parseBoolean.
        boolean verticalToDetail = Tools.parseBoolean(verticalToDetailStr, false);

        Vector returnValue = null;

        // No header group: the first nested group panel found leads to insertTableGroup at
        // position 99 when it is a table group, otherwise the first detail found leads to
        // addTableGroup. If neither exists, null is returned.
        if (group == null)
        {
            JetRptObject lastGroup = null;
            Vector newGroupContainers = collectChildGroupPanels(table);

            if (newGroupContainers.size() > 0)
            {
                lastGroup = (JetRptObject) newGroupContainers.elementAt(0);
            }
            else
            {
                lastGroup = convertUnitToPixel(table);
            }

            if (lastGroup != null)
            {
                if ((lastGroup instanceof JetRptTableGroup))
                {
                    returnValue = editObjectService.insertTableGroup(this.actionManager, this.reportSource,
                            table, lastGroup, groupField, sortFieldName,
                            99, verticalToDetail, this.viewCenter);

                }
                else
                {
                    returnValue = editObjectService.addTableGroup(this.actionManager,
                            this.reportSource,
                            table,
                            groupField,
                            sortFieldName,
                            verticalToDetail,
                            this.viewCenter);

                }
            }
        }
        else
        {
            returnValue = editObjectService.insertTableGroup(this.actionManager,
                    this.reportSource,
                    table, group,
                    groupField,
                    sortFieldName,
                    location,
                    verticalToDetail,
                    this.viewCenter);
        }

        return (returnValue);
    }

	
	//Remove dbFields from the rows or columns of a crosstab.
	//addElement holds:
	//"comp_name":the crosstab's name;
	//"dimension_names":the names of the dbFields to remove;
	//"if_row":"row" to remove rows, "column" to remove columns.
	private Vector handleOp62() throws JRScheduleException {
		String crossTabName = (String)properties.get("comp_name");
		String[] dbfNames = (String[])properties.get("dimension_names");
		String ifRow = (String)properties.get("if_row");
		Vector v = null;
		
		JetRptCTCrossTab ctcrosstab = (JetRptCTCrossTab)originalReport.nameToObject(crossTabName);
		// Each named header contributes its depth, in request order; an if_row other than "row" or
		// "column" leaves the result null.
		int [] dimsSelected = new int[dbfNames.length];
		for(int i=0;i<dbfNames.length;i++)
		{
			JetRptCTHdDBField curDBF = (JetRptCTHdDBField)originalReport.nameToObject(dbfNames[i]);
	
			dimsSelected[i] = curDBF.depth.get();
		}
		if(ifRow.equals("row"))
		{
			v = editObjectService.removeCTRows(actionManager, reportSource, ctcrosstab, dimsSelected, viewCenter);
		}
		else if(ifRow.equals("column"))
		{
			v = editObjectService.removeCTColumns(actionManager, reportSource, ctcrosstab, dimsSelected, viewCenter);
		}

		return v;
	}

	
	//Remove the group panel whose header is named by "header_name";
	//"if_remove_children":if "true" its children are removed too.
	private Vector handleOp64() {
		// if_remove_children counts as true only for "true" in any letter case, and it must be
		// present since equalsIgnoreCase is called on it. Only a group header panel leads to
		// removal, of its parent group panel; other components give null.
		String parentName = (String)properties.get("header_name");
		String removeChildren = (String)properties.get("if_remove_children");
		if(removeChildren.equalsIgnoreCase("true"))
			removeChildren = "true";
		else
			removeChildren = "false";
		boolean removeIt = false;
		if(removeChildren.equals("true"))
			removeIt = true;
		else
			removeIt = false;
		
		Vector v = null;
		JetRptObject pObj = (JetRptObject)originalReport.nameToObject(parentName);
		if((pObj instanceof JetRptGroupHeaderPanel)){
			JetRptGroupPanel parentObj = (JetRptGroupPanel)pObj.getParent();
			v = removeObjectService.removeGroupPanel(actionManager, reportSource, parentObj, removeIt, viewCenter);
		}
		
		return v;
	}

	
	//Set the sort field and sort order of crosstab header fields.
	//addElement holds:
	//"comp_name":the names of the header fields;
	//"field_name":the field each header is ordered by;
	//"sort_type":the sort order of each header.
	private Vector handleOp67() throws JRScheduleException {
		String[] parentNames = (String[])properties.get("comp_name");
		String[] sFNames = (String[])properties.get("field_name");
		String[] sortTypes =(String[]) properties.get("sort_type");
		JetRptCTHdDBField temp;
		Hashtable array;
		Hashtable arrayUsed;
		
		Hashtable table = new Hashtable();	
		Hashtable tableUsed = new Hashtable();	
		
		// field_name and sort_type run parallel to comp_name; each header gets its order-by field
		// and the numeric sort order from GroupConstant.getOrderForString, both flagged false.
		for(int i=0;i<parentNames.length;i++){
			temp = (JetRptCTHdDBField)originalReport.nameToObject(parentNames[i]);
				
			array = new Hashtable();
			arrayUsed = new Hashtable();
			
			array.put(temp.orderby.getName(), sFNames[i]);			
			// sort_type
			array.put(temp.sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortTypes[i])));
			
			arrayUsed.put(temp.orderby.getName(), false);			
			arrayUsed.put(temp.sortOrder.getName(), false);			
			
			table.put(temp,array);
			tableUsed.put(temp,arrayUsed);
			
		}
		// The edits for all headers are keyed by header object and go to the service in one call.
		return editObjectPropertyService.editObjectsProperties(actionManager, reportSource, table, tableUsed, viewCenter);
	}

	
	
	//Change the current block index of a data object.
	//addElement holds:
	//"comp_name":the object's name;
	//"value":the block index (the row block index for a crosstab);
	//"col_value":the column block index for a crosstab.
	private Vector handleOp68() {
		Vector v = null;
		String tableName = (String)properties.get("comp_name");
		String curBlock = (String)properties.get("value");
		String colBlock = (String)properties.get("col_value");
		Hashtable table = new Hashtable();
		Hashtable tableUsed = new Hashtable();		
		// value is required for the supported types, and col_value too for a crosstab, because
		// Hashtable refuses null values; other component types reach the service with empty
		// tables.
		JetRptObject obj = (JetRptObject)originalReport.nameToObject(tableName);
		//changeblock
		if(obj instanceof JetRptTableDetail){
			JetRptTableDetail dBody = (JetRptTableDetail)obj;
    		table.put(dBody.currentBlockIndex.getName(),curBlock);
    		tableUsed.put(dBody.currentBlockIndex.getName(),false);
        }else if(obj instanceof JetRptDetailPanel){
        	JetRptDetailPanel dBody = (JetRptDetailPanel)obj;
        	table.put(dBody.currentBlockIndex.getName(),curBlock);
        	tableUsed.put(dBody.currentBlockIndex.getName(),false);
        }else if(obj instanceof JetRptGroupPanel){
        	JetRptGroupPanel dBody = (JetRptGroupPanel)obj;
        	table.put(dBody.currentBlockIndex.getName(),curBlock);
        	tableUsed.put(dBody.currentBlockIndex.getName(),false);
        }
        else if(obj instanceof JetRptCTCrossTab){
        	JetRptCTCrossTab dBody = (JetRptCTCrossTab)obj;
        	//change the curRowBlockIndex and curColBlockIndex
        	table.put(dBody.currentRowBlockIndex.getName(),curBlock);
        	tableUsed.put(dBody.currentRowBlockIndex.getName(), false);
        	table.put(dBody.currentColBlockIndex.getName(),colBlock);
        	tableUsed.put(dBody.currentColBlockIndex.getName(), false);
        }

		v = editObjectPropertyService.editObjectProperties(actionManager, originalReport, obj, table, tableUsed, viewCenter);

		return v;
	}

	
	//Insert data columns into a table.
	//addElement holds:
	//"comp_name":the table to which the fields will be inserted;
	//"column_index":the index of the column next to which the fields go;
	//"is_before":if true,then insert before that column,else after it;
	//"field_names":String[],the names of the fields to insert;
	//"dhtml_view":if set,the business view the data set is built on;
	//"pre_expression":the expression which the dataSet uses to filter the data.
	private Vector handleOp75() throws JRScheduleException {
		String dataTableName = (String)properties.get("comp_name");
		String targetFName = (String)properties.get("column_index");
		String isBefore = (String)properties.get("is_before");
		String[] fields = (String[])properties.get("field_names");
		String layoutWidth = (String)properties.get("dhtml_view");
		IExpressionInfo expression =(IExpressionInfo) properties.get("pre_expression");
		
		int insertPos = -1;
        int insertMode = -1;
        
        JetRptObject obj = (JetRptObject)originalReport.nameToObject(dataTableName);
        if(!changeTabulaCellWidth(ReportTools.getDataSet(obj), layoutWidth, obj))
        	throw new JRSCanNotInsertDataException();
		String[] dbfNames = new String[fields.length];
		String[] sFNames = new String[fields.length];
		
		// With a view, the names fill the business-name array and the mapping names stay null;
		// without one, the names are mapping names and the business-name array stays null.
		if(layoutWidth!=null){
			for(int i=0;i<fields.length;i++){
				sFNames[i] = fields[i];
			}
		}
		else{
			dbfNames = fields;
		}
		
		insertPos = Integer.parseInt(targetFName);
		
		// is_before true gives insert mode 99 and anything else 98, with false as the fallback for
		// Tools.parseBoolean.
		if(Tools.parseBoolean(isBefore, false))
			insertMode = 99;
		else
			insertMode = 98;
		
		DataSet rptSet = cvExpression(viewCenter, obj, layoutWidth, expression);
		Vector dbfVector = new Vector();
		Vector textFieldVector = new Vector();
		int pos = 2;
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptField newField = null;
		JetRptField textField = null;
		DataElementInfo deInfo = null;
		String defaultFormat = null;
		// Each name yields a data field styled from its resource and a title text field showing
		// the element's display name, sized 6000 by 1037 units and placed at flow position index
		// 2. Titles of measures get alignment for their aggregate function.
		for(int i=0;i<fields.length;i++)
		{			
			newField = buildDBField(rptSet,dbfNames[i],sFNames[i]);
			deInfo =(DataElementInfo)clearReport(rptSet, fields[i]);
			applyFieldStyle(rptSet, deInfo, newField);
			dbfVector.add(newField);
			newField.position.set(EnumerationConstant.FLOW_POSITION[pos]);
			textField = simpleLogic.createTextField(deInfo.getDisplayName());
			textField.width.setUnitValue(6000);
			textField.height.setUnitValue(1037);
			textField.position.set(EnumerationConstant.FLOW_POSITION[pos]);

			defaultFormat = null;
			if(deInfo != null && deInfo instanceof MeasureInfo)
				defaultFormat = ((MeasureInfo)deInfo).getAggFunction();
			this.currentBlockIndex(getResourceEntity(rptSet, deInfo), defaultFormat, textField);
			
			textFieldVector.add(textField);
		}
			// Rebinding is decided before the insert and applied afterwards to the container of
			// the table looked up again by instance name.
			boolean bLeft = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject)obj.getParent()),rptSet);
			Vector v = editObjectService.insertTableColumnsWithData(actionManager, reportSource, obj, insertPos, insertMode,dbfVector, textFieldVector, viewCenter);
			changeTabulaCellHeight(currentRowBlockIndex((JetRptObject)originalReport.nameToObject(obj.getInstName())), rptSet, bLeft);	
		return v;
	}

	
	//find the first system field or dbField in the group panel
	private JetRptField convertPixelToUnit(JetRptGroupPanel groupPanel){
		TreeIterater iter = new TreeIterater(groupPanel, false);
		JetObject child = null;
	
		while((child = (JetObject)iter.next()) != null)
	
			if((child instanceof JetRptSystemField) || (child instanceof JetRptDBField))
				return (JetRptField) child;
	
		return null;
	}

	
	//find the first detail panel, looking into section pages and group panels
	private JetRptObject convertUnitToPixel(JetContainable parent){
		Vector children = parent.getChildren();
		JetRptObject child = null;
		for(int i=0;i<children.size();i++){
			child = (JetRptObject)children.elementAt(i);
			if((child instanceof JetRptDetailPanel) || (child instanceof JetRptTableDetail))
				return child;
			else if((child instanceof JetRptSectionPagePanel) || (child instanceof JetRptGroupPanel))
				return convertUnitToPixel((JetContainable) child);
		}
	
		return null;
	}

	
	//find the first group or detail panel, looking into section pages
	private JetRptObject convertToCorsstable(JetContainable parent){
		Vector children = parent.getChildren();
		JetRptObject child = null;
		for(int i=0;i<children.size();i++){
			child = (JetRptObject)children.elementAt(i);
			if((child instanceof JetRptGroupPanel) || (child instanceof JetRptDetailPanel))
				return child;
			else if(child instanceof JetRptSectionPagePanel)
				return convertToCorsstable((JetContainable) child);
		}
	
		return null;
	}

	
	//collect the subreports under the object
	private Vector convertToChart(JetObject obj){
		Vector vChildren = new Vector(0);
		TreeIterater iter = new TreeIterater(obj, false);
		JetObject child = null;
		while((child = (JetObject)iter.next()) != null)
			if((child instanceof JetRptSubReport)){
				vChildren.add(child);
			}
		return vChildren;
	}

	
	//find the header panel among the direct children
	private JetRptObject getHeader(JetContainable parent){
		Vector children = parent.getChildren();
		JetRptObject child = null;
		for(int i=0;i<children.size();i++){
			child = (JetRptObject)children.elementAt(i);
			if((child instanceof JetRptHeaderPanel) || (child instanceof JetRptTableHeader))
				return child;
		}
	
		return null;
	}

	
	
	private JetRptObject getFooter(JetContainable parent){
		Vector children = parent.getChildren();
		JetRptObject child = null;
		for(int i=0;i<children.size();i++){
			child = (JetRptObject)children.elementAt(i);
			if((child instanceof JetRptFooterPanel) || (child instanceof JetRptTableFooter))
				return child;
		}
		return null;
	}

	
	
	//Remove aggregation fields from a crosstab.
	//addElement holds:
	//"comp_name":the name of the crosstab;
	//"measure_name":String[],the names of the aggregation fields to remove.
	private Vector handleOp61() throws JRScheduleException {
		// Each aggregate field name is resolved in the original report and contributes its index;
		// the indexes go to removeCTAggregations for the crosstab comp_name.
		String crossTabName = (String)properties.get("comp_name");
		String[] aggNames = (String[])properties.get("measure_name");
		int[] aggsSelected = new int[aggNames.length];
		JetRptCTCrossTab ctcrosstab = (JetRptCTCrossTab)originalReport.nameToObject(crossTabName);
		JetRptCTAggField temp = null;
		for(int i=0;i<aggNames.length;i++){
			temp = (JetRptCTAggField)originalReport.nameToObject(aggNames[i]);
			aggsSelected[i] = temp.index.get();
		}
		return editObjectService.removeCTAggregations(actionManager, reportSource, ctcrosstab, aggsSelected, viewCenter);
	}

	
	/**
	 * Removes a table group: header_name must name a table group header, whose parent group is
	 * removed from the table comp_name; other components give null.
	 */
	private Vector handleOp63() {
		String crossTabName = (String)properties.get("comp_name");
		String pNodeName = (String)properties.get("header_name");

		JetRptNewTable pTable = (JetRptNewTable)originalReport.nameToObject(crossTabName);
		JetRptObject pdbField = (JetRptObject)originalReport.nameToObject(pNodeName);

		Vector v = null;
		if((pdbField instanceof JetRptTableGroupHeader)){
			JetRptTableGroup parent = (JetRptTableGroup)pdbField.getParent();
			v = editObjectService.removeTableGroup(actionManager, reportSource, pTable, parent, viewCenter);
		}
		return v;
	}

	
	//Add a group panel to the report page.
	//addElement holds:
	//"comp_name":the section the group is added to;
	//"group_name":the business logic name if "dhtml_view" is set,else the instance name;
	//"header_name":if set,the group header the new panel is placed by;
	//"if_up":if "true" insert the new panel before that group panel,else before the first group or detail panel inside it;
	//"dhtml_view":if set,the business view the data set is built on;
	//"pre_expression":the expression which the dataSet uses to filter the data.
	private Vector handleOp27() throws JRScheduleException {
		String compName = (String)properties.get("comp_name");
		String groupName = (String)properties.get("group_name");
		String srcName = (String)properties.get("header_name");
		String ifUp = (String)properties.get("if_up");
		String layoutWidth = (String)properties.get("dhtml_view");
		IExpressionInfo expression =(IExpressionInfo) properties.get("pre_expression");
	
		String instName = null;
		String blName = null;
		
		// With a view the name is a business name from which the new panel is built; without one
		// it is passed as the instance name.
		if(layoutWidth!=null){
			blName = groupName;
		}else{
			instName = groupName;
		}
		
		JetRptSectionObject pObj = (JetRptSectionObject)originalReport.nameToObject(compName);
		DataSet set = cvExpression(viewCenter, pObj, layoutWidth, expression);
		// The decision to rebind uses the container of the section's parent, while the section
		// itself is what gets rebound.
		JetRptDataContainer pContainer = currentRowBlockIndex((JetRptObject)pObj.getParent());
		
		boolean bLeft = changeObjectsRenderTypesAndProperties(pContainer, set);
		changeTabulaCellHeight(pObj, set, bLeft);
		
		JetRptGroupPanel groupPanel = null;
		if(srcName != null){
			JetRptObject pNode = (JetRptObject)originalReport.nameToObject(srcName);			
			if(pNode instanceof JetRptGroupHeaderPanel){
				groupPanel = (JetRptGroupPanel)pNode.getParent();
			}
		}
		// The new panel's first field is styled for the group's data element and made bold.
		JetRptGroupPanel newPanel = (JetRptGroupPanel)createObjectService.createGroupPanel(blName, instName, true, true, true, null);
		JetRptField sampleField = convertPixelToUnit(newPanel); 
		if(sampleField != null){
			applyFieldStyle(set,(DataElementInfo)clearReport(set,blName), sampleField);
			sampleField.bold.set(true);
		}
		Vector groupPanels = null;
		
		// Placement: without a header, before the first nested group panel or else before the
		// first detail found; with a header and if_up true, before that panel; otherwise before
		// the first group or detail panel inside it. When no target is found, null is returned.
		if(groupPanel == null){
			JetRptObject sample = null;
			
			Vector dataObjs;
			dataObjs = collectChildGroupPanels(pObj);
			if(dataObjs.size() > 0)
				sample = (JetRptObject)dataObjs.elementAt(0);
			else
				sample = convertUnitToPixel(pObj);
			if(sample != null)
				groupPanels = insertObjectService.insertGroupPanel(actionManager, reportSource, sample, newPanel, viewCenter);
		}
		else{
			if(Tools.parseBoolean(ifUp, false))
				groupPanels = insertObjectService.insertGroupPanel(actionManager, reportSource, groupPanel, newPanel, viewCenter);
			else{
				JetRptObject innerPanel = convertToCorsstable(groupPanel);
				if(innerPanel != null)
					groupPanels = insertObjectService.insertGroupPanel(actionManager, reportSource, innerPanel, newPanel, viewCenter);

			}
		}
		return groupPanels;
	}

	
	//names of the style properties taken over from the resource
	private Vector createTextField(JetRptField textField) {
		Vector v = new Vector();
		v.add(textField.fontSize.getName());
		v.add(textField.fontName.getName());
		v.add(textField.VAlignment.getName());
		v.add(textField.HAlignment.getName());
		return v;
	}

	
	/**
	 * Copies the resource's font size, font name and alignment onto textField, then sets the
	 * alignments to the defaults for that resource and defaultFormat, which callers fill with a
	 * measure's aggregate function or null.
	 */
	private void currentBlockIndex(JetUResourceEntity colDesc, String defaultFormat, JetRptField textField) {
		Vector v = createTextField(textField);
		Hashtable fontModify = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(colDesc, v, false);
		ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(textField, fontModify);
		textField.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(colDesc, defaultFormat));
		textField.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(colDesc, defaultFormat));
	}

	
	//get the default properties of a resource for a new field
	private Hashtable currentColBlockIndex(DataSet rptSet, String colName, String format){
		Hashtable ht = new Hashtable();
		JetUDatabase db = rptSet.getCurrentUniverse().getDatabase(rptSet.getDataSourceName());
		JetUResourceEntity colDesc = db.getResourceByName(colName);
		if (colDesc == null) return ht;
			Hashtable propertiesHT = colDesc.getProperties();
		Enumeration propName = propertiesHT.keys();
		String key,name;
		JetProperty pro;
		
		while (propName.hasMoreElements()){
			key=(String)propName.nextElement();
			pro = (JetProperty)propertiesHT.get(key);
			if (pro instanceof JetColumnable || pro instanceof JetBLColumnable) continue;
			
			name=pro.getName();
			
	 		if(name.compareTo("Width")==0 && ((JetUnitNumber)pro).getUnit()==0)
	 			ht.put(name, String.valueOf(6000));
	 		else if(name.compareTo("Height")==0 && ((JetUnitNumber)pro).getUnit()==0)
	 			ht.put(name, String.valueOf(1037));
	 		else if(name.compareTo("Format")==0){
	 			String fm = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(rptSet, colName, format);
	 			String sFormat = ((JetStringList)pro).get();
	 			if (format == null && sFormat != null && sFormat.trim().length() >0)
	 				ht.put(name, pro.toUnitString());
	 			else
	 				ht.put(name, fm);
	 		}else		
	 			ht.put(pro.getName(), pro.toUnitString());
		}
		return ht;
	}

	
	/**
	 * Returns the data container that obj is bound to, as decided by the data container logic.
	 */
	private JetRptDataContainer currentRowBlockIndex(JetRptObject obj) {
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
	}

	
	//get the data set for the business view: reuse the object's one, inherit one, or create and register a new one;
	//a new or created data set gets the filter expression.
	private DataSet cvExpression(ReportViewCenter center, JetRptObject obj, String blName, IExpressionInfo expression)
			throws JRSInvalidParameterException {
		// A blank business name gives null. When the object's data set already carries this
		// business name and its container is not blank, nothing is created and null comes back,
		// which changeObjectsRenderTypesAndProperties answers with no rebinding. A data set found
		// by dataInherit is returned as it is.
		if(blName == null || blName.trim().length() == 0)
			return null;
		DataSet oldSet = ReportTools.getDataSet(obj);
		JetRptDataSet newSet = null;
		if(oldSet == null || oldSet.getBlName() == null || !oldSet.getBlName().equals(blName)
				|| ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true))){
			ReportSetCenter rptSetCenter = center.getRptCenter().getRptSetCenter();
			JetUUniverse universe = rptSetCenter.getRptSetEngine().getUniverse();
			// formatChart resolves the "source.query.blName" path; a path it cannot match leaves
			// newSet null.
			JBusinessLogic logic = formatChart(blName);
			if(logic != null){
				JetRptDataSet inheritedSet;
				try {
					inheritedSet = (JetRptDataSet)dataInherit(oldSet, logic, expression);
				} catch (ConditionException e) {
					throw new JRSInvalidParameterException(e);
				}
				if(inheritedSet != null)
					return inheritedSet;
				String[] params = new String[4];
				params[0] = universe.getFullFileName();
				JetObject query = logic.getQuery();
				params[1] = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query).name.get();
				params[2] = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
				params[3] = logic.getName();
				CreateDataSetActionBuilder builder;
				// A demand query builds the data set with kind 4 and other queries with kind 1;
				// params carry the universe file, database name, query name and business logic
				// name in that order.
				if(query instanceof JetUDemandQuery)
					builder = new CreateDataSetActionBuilder(4, params);
				else
					builder = new CreateDataSetActionBuilder(1, params);
				newSet = (JetRptDataSet)builder.build().doAction().elementAt(0);
				try {
					newSet.setPreIExpression(expression);
				} catch (ConditionException e) {
					throw new JRSInvalidParameterException(e);
				}
				ObjectLogicFactory.getReportSetLogic().addDataSet(rptSetCenter.getRptSet(), newSet);
			}
		}
		if(newSet != null){
			try {
				// The filter is applied again through SetDataSetFilterActionBuilder before the new
				// data set is returned; a ConditionException becomes JRSInvalidParameterException.
				new SetDataSetFilterActionBuilder(newSet, expression, true).build().doAction();
				return newSet;
			} catch (ConditionException e) {
				throw new JRSInvalidParameterException(e);
			}
		}
		return newSet;
	}

	
	//whether two data sets use the same source, query, mapping type and expressions
	private boolean cvIExpresstion(DataSet rptSet, DataSet otherSet) {
		boolean same = false;
		try {
			same = rptSet != null && otherSet != null && rptSet.getDataSourceName().equals(otherSet.getDataSourceName())
					&& rptSet.getQueryName().equals(otherSet.getQueryName())
					&& rptSet.getMappingListType() == otherSet.getMappingListType()
					&& (rptSet.getIExpression(false) != null && otherSet.getIExpression(false) != null
							&& rptSet.getIExpression(false).equals(otherSet.getIExpression(false))
							|| rptSet.getIExpression(false) == null && otherSet.getIExpression(false) == null)
					&& (rptSet.getPreIExpression(false) != null && otherSet.getPreIExpression(false) != null
							&& rptSet.getPreIExpression(false).equals(otherSet.getPreIExpression(false))
							|| rptSet.getPreIExpression(false) == null && otherSet.getPreIExpression(false) == null);
		} catch (ConditionException e) {
			JRLog.error(2, e);
		}
		return same;
	}


    /**
     * Looks for an existing data set on the same data source and query as the business logic's
     * query, for reuse; null without business logic.
     */
    private DataSet dataInherit(DataSet relativeDataSet,
            JBusinessLogic childBLBlock, IExpressionInfo exp)
            throws ConditionException {
        if (childBLBlock == null)
            return null;

        JetObject appObj = childBLBlock.getQuery();

        String dataSourceName = (ObjectLogicFactory
                .getDataSetLogic().getDatabase((JetUQueriable) appObj)).name
                .get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(
                (JetUQueriable) appObj);

        DataSet result = null;
        result = dataSet(relativeDataSet, dataSourceName, queryName,
                    exp);
        return result;
    }


    /**
     * Scans the report set's data sets for one on this data source and query whose pre-filter
     * equals the expression info's expression, or where both are null. On such a candidate,
     * relativeDataSet is returned when it matches the candidate under cvIExpresstion; with no
     * relativeDataSet, a candidate with mapping list type 1 and no filter is returned. The first
     * hit in data set id order wins; otherwise null.
     */
    private DataSet dataSet(DataSet relativeDataSet, 
            String dataSourceName, String queryName, IExpressionInfo IExpression)
            throws ConditionException {
        DataSet result = null;
        IExpression filter = null;
        if (IExpression != null)
            filter = IExpression.getIExp();

        JetRptReportSet rptSet = viewCenter.getReportViewEngine()
                .getReportSetCenter().getRptSet();
        String[] dataSetIds = rptSet.getDataSetIds();
        for (int i = 0; i < dataSetIds.length; i++) {
            DataSet curDataSet = rptSet.getDataSet(dataSetIds[i]);
            if (curDataSet.getDataSourceName().equals(dataSourceName)
                    && curDataSet.getQueryName().equals(queryName)) {
                if ((curDataSet.getPreIExpression(false)!= null && curDataSet.getPreIExpression(false).equals(filter))

                    || (curDataSet.getPreIExpression(false)== null && filter == null)) {
                	if (cvIExpresstion(curDataSet, relativeDataSet))
                        return relativeDataSet;
                	else if (relativeDataSet == null && curDataSet.getMappingListType() == 1 && curDataSet.getIExpression(false) == null)
                		return curDataSet;
                }
            }
        }

        return result;
    }


    /**
     * Removes the single table column at column_index from comp_name; a non-number throws
     * NumberFormatException.
     */
    private Vector handleOp76() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		String columnIndex = ((String) properties.get("column_index"));
		int i = Integer.parseInt(columnIndex);
		int[] columns = new int[]{
			i
		};
				
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		usedObject = editObjectService.removeTableColumns(actionManager, reportSource, component, columns, viewCenter);
		
		return usedObject;
	}

    
	/**
	 * Merges tabular cells whose ids come in cell_ids; each id is parsed to an integer in request
	 * order, and a non-number throws NumberFormatException.
	 */
	private Vector handleOp53() {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		String[] cellIds = ((String[]) properties.get("cell_ids"));
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		IntVector cellIndex = new IntVector();
		for (int i = 0; i < cellIds.length; ++i) {
			cellIndex.addElement(Integer.parseInt(cellIds[i]));
		}
		
		usedObject = editObjectService.mergeTabulaCells(actionManager, reportSource, component, cellIndex, viewCenter);
		
		return usedObject;
	}

	
	/**
	 * Splits the tabular cell cell_id into row_num rows and col_num columns; all three must be
	 * integers.
	 */
	private Vector handleOp54() {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		String cellId = ((String) properties.get("cell_id"));
		String rowNum = ((String) properties.get("row_num"));
		String colNum = ((String) properties.get("col_num"));
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		int cell_id = Integer.parseInt(cellId);
		int row_num = Integer.parseInt(rowNum);
		int column_num = Integer.parseInt(colNum);
		
		usedObject = editObjectService.splitTabulaCell(actionManager, reportSource, component, cell_id, row_num, column_num, viewCenter);
		
		return usedObject;
	}

	
	/**
	 * Merges table cells given by name; each is looked up in the original report and passed on in
	 * request order.
	 */
	private Vector handleOp55() {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		String[] cellIds = ((String[]) properties.get("cell_ids"));
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		Vector cells = new Vector();
		for (int i = 0; i < cellIds.length; i++) {
			JetObject cell = originalReport.nameToObject(cellIds[i]);
			cells.addElement(cell);
		}
		
		usedObject = editObjectService.mergeTableCells(actionManager, reportSource, component, cells, viewCenter);
		
		return usedObject;
	}

	
	/**
	 * Moves selected objects by horizontal_size and vertical_size pixels, converted to units.
	 * Without to_container_name they move within their panel; with it and child_component they go
	 * into that container at the index of the child, -1 when the child is not among its children.
	 * A container that is not JetContainable, or a missing child_component, gives null.
	 */
	private Vector handleOp56() {
		Vector usedObject = null;
		String[] fullPathName = (String[]) properties.get("comp_name");
		String horizontalSize = (String) properties.get("horizontal_size");
		String verticalSize = (String) properties.get("vertical_size");
		Boolean isIncreaseContainer = (Boolean) properties.get("is_increase_container");
		String dropLocationID = (String) properties.get("to_container_name");
		String tailID = (String) properties.get("child_component");
		int intX = Integer.parseInt(horizontalSize);
		int intY = Integer.parseInt(verticalSize);
		Vector<JetRptObject> selectedObjects = new Vector<JetRptObject>();
		for (int n = 0; n < fullPathName.length; n++) {
			JetRptObject obj = (JetRptObject) originalReport.nameToObject(fullPathName[n]);
			selectedObjects.addElement(obj);
		}
		if (dropLocationID == null) {
			usedObject = editObjectService.moveObjectsInSamePanel(actionManager, reportSource, selectedObjects, null, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY), isIncreaseContainer, viewCenter);
		}
		else if(tailID !=  null){
			// move the selected objects into another container
			JetRptObject container = (JetRptObject) originalReport.nameToObject(dropLocationID);
			JetRptObject srcObj = (JetRptObject) originalReport.nameToObject(dropLocationID);
			JetRptObject objTail = (JetRptObject) originalReport.nameToObject(tailID);	
			int pos = -1;
			if (srcObj instanceof JetContainable)
			{
				// insert position is the index of the child component in the target container
				pos = srcObj.getChildren().indexOf(objTail);
				
				usedObject = editObjectService.moveObjectsToOtherPanel(actionManager, reportSource, 
						selectedObjects, null, container, pos, 
						Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY), 
						isIncreaseContainer, viewCenter);					 
			}
		}
		
		return usedObject;
	}

	
	private Vector handleOp57() {
		Vector usedObject = null;
		String[] fullPathName = (String[]) properties.get("comp_name");
		String referencePoint = (String) properties.get("reference_point");
		String horizontalSize = (String) properties.get("horizontal_size");
		String verticalSize = (String) properties.get("vertical_size");
		Boolean isIncreaseContainer = (Boolean) properties.get("is_increase_container");
		// The first named object serves as the container through which crosstab header resizes
		// find their crosstab.
		JetRptObject container = (JetRptObject) originalReport.nameToObject(fullPathName[0]);
		int referencePointX = Integer.parseInt(referencePoint);
		int intX = Integer.parseInt(horizontalSize);
		int intY = Integer.parseInt(verticalSize);
		Vector objs = null;
		Vector objList = new Vector();
		// Each object is resized by the branch for its type; the if-else order matters, since an
		// object matching an earlier type never reaches the generic template branch at the end.
		// The Vector returned is the one from the last service call made.
		for (int n = 0; n < fullPathName.length; n++) {
			JetRptObject obj = (JetRptObject) originalReport.nameToObject(fullPathName[n]);
			// A column header's height follows vertical_size and a row header's width follows
			// horizontal_size, both converted from pixels to units and applied at the header's
			// depth.
			if (obj instanceof JetRptCTHdDBField) {
				if (((JetRptCTHdDBField) obj).isXheader.get()) {
					usedObject = editObjectService.setCTClmHeaderDBFieldHeight(actionManager, reportSource, findCrossTab(container), ((JetRptCTHdDBField) obj).depth.get(), Unit.convertPixelToUnit(intY), viewCenter);
				}
				else {
					usedObject = editObjectService.setCTRowHeaderDBFieldWidth(actionManager, reportSource, findCrossTab(container), ((JetRptCTHdDBField) obj).depth.get(), Unit.convertPixelToUnit(intX), viewCenter);
				}
			}
			else if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField fld = (JetRptCTAggField) obj;
				JetRptCTCrossTab ct = findCrossTab(fld);
				if (intY != fld.height.get()) {
					usedObject = editObjectService.setCTAggFieldHeight(actionManager, reportSource, ct, fld.ydepth.get(), fld.index.get(), Unit.convertPixelToUnit(intY), viewCenter);
				}
				if (intX != fld.width.get()) {
					usedObject = editObjectService.setCTAggFieldWidth(actionManager, reportSource, ct, fld.xdepth.get(), fld.index.get(), Unit.convertPixelToUnit(intX), viewCenter);
				}
			}
			else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctTitle = (JetRptCTHdLabelField) obj;
				JetRptCTCrossTab ct = findCrossTab(ctTitle);
				if (intY != ctTitle.height.get()) {
					usedObject = editObjectService.setCTAggTitleHeight(actionManager, reportSource, ct, ctTitle.index.get(), Unit.convertPixelToUnit(intY), viewCenter);
				}
				if (intX != ctTitle.width.get()) {
					usedObject = editObjectService.setCTAggTitleWidth(actionManager, reportSource, ct, ctTitle.index.get(), Unit.convertPixelToUnit(intX), viewCenter);
				}
			}
			else if (obj instanceof JetRptTabular) {
				JetRptTabular tabula = (JetRptTabular) obj;
				String oldX = (String) properties.get("horizontal_old_size");
				String oldY = (String) properties.get("vertical_old_size");
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeTabula(actionManager, reportSource, tabula, referencePointX, propX, propY, isIncreaseContainer, viewCenter);
			}
			else if (obj instanceof JetRptTabularCell) {
				JetRptTabularCell cell = (JetRptTabularCell) obj;
				JetRptTabular tabular = findTabular(cell);
				// Cell heights and widths are passed as the difference between the requested size
				// in units and the cell's current size.
				if (verticalSize != null) {
					int height = Unit.convertPixelToUnit(Integer.parseInt(verticalSize)) - cell.height.getUnit();
					if (height != cell.height.getUnit()) {
						usedObject = editObjectService.changeTabulaCellHeight(actionManager, reportSource, tabular, cell.cellId.get(), height, viewCenter);
					}
				}
				if (horizontalSize != null) {
					int width = Unit.convertPixelToUnit(Integer.parseInt(horizontalSize)) - cell.width.getUnit();
					usedObject = editObjectService.changeTabulaCellWidth(actionManager, reportSource, tabular, cell.cellId.get(), width, viewCenter);
				}
			}
			else if (obj instanceof JetRptNewTable) {
				String oldX = (String) properties.get("horizontal_old_size");
				String oldY = (String) properties.get("vertical_old_size");
				JetRptNewTable table = (JetRptNewTable) obj;
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeTable(actionManager, reportSource, table, referencePointX, propX, propY, isIncreaseContainer, viewCenter);
			}
			else if (obj instanceof JetRptCTCrossTab) {
				String oldX = (String) properties.get("horizontal_old_size");
				String oldY = (String) properties.get("vertical_old_size");
				JetRptCTCrossTab table = (JetRptCTCrossTab) obj;
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeCrossTable(actionManager, reportSource, table, referencePointX, propX, propY, isIncreaseContainer, viewCenter);
			}
			else if(obj instanceof JetRptSectionObject){
				String oldX = ((String) properties.get("horizontal_old_size"));
				String oldY = ((String) properties.get("vertical_old_size"));		

				JetRptSectionObject section = (JetRptSectionObject) obj;
				double propX = (double) intX / Integer.parseInt(oldX);
				double propY = (double) intY / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeSectionObject(actionManager, reportSource,section, referencePointX, propX, propY, isIncreaseContainer, viewCenter);
			}
			else if (obj instanceof JetRptChartPlatform) {
				String oldX = (String) properties.get("horizontal_old_size");
				String oldY = (String) properties.get("vertical_old_size");
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				
				usedObject = editObjectService.resizeChart(actionManager, reportSource, obj, referencePointX, propX, propY, isIncreaseContainer, viewCenter);
			}
			else if (obj instanceof JRObjectTemplate) {	
				JRObjectTemplate field = (JRObjectTemplate) obj;
				objList.addElement(obj);			
				double propX = ((double) intX) / field.width.get();
				double propY = ((double) intY) / field.height.get();
				usedObject = editObjectService.resizeObjects(actionManager, reportSource, objList, null, referencePointX,propX, propY, isIncreaseContainer, viewCenter);	
				objList.clear();
			}
		}
		
		return usedObject;
	}


	/**
	 * Resizes one table column or row; column_index wins when both are given. The index must exist
	 * in the table or error 250004 is thrown; size is in pixels and converted to units.
	 * auto_set_page defaults to true when absent.
	 */
	private Vector handleOp58() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		String rowIndex = ((String) properties.get("row_index"));
		String columnIndex =  ((String) properties.get("column_index"));
		String tableSize =  ((String) properties.get("size"));
		Boolean isIncreaseTable = (Boolean) properties.get("is_increase_table");
		Boolean isIncreaseContainer = (Boolean) properties.get("is_increase_container");
		Boolean isInfromU = (Boolean) properties.get("auto_set_page");
		JetRptNewTable table = (JetRptNewTable)originalReport.nameToObject(componentName);	
		if(table == null)
			throw new JRSInvalidParameterException(250004,new String[]{" comp name:" + componentName}, null);
		int size = Integer.parseInt(tableSize);	
		boolean isReportSetPage = true;
		if(isInfromU != null)
			isReportSetPage = isInfromU.booleanValue();
		if(columnIndex != null){
			int columnNumber = Integer.parseInt(columnIndex);
			if(table.getTableColumn(columnNumber) == null)
				throw new JRSInvalidParameterException(250004,new String[]{" column index:" + columnNumber}, null);
			usedObject = editObjectService.resizeTableColumnWidth(actionManager, reportSource, table,columnNumber,
					Unit.convertPixelToUnit(size),isIncreaseTable, isIncreaseContainer,isReportSetPage, viewCenter);
		}				
		else if(rowIndex != null){
			int row = Integer.parseInt(rowIndex);
			if(table.getTableRowObj(row) == null)
				throw new JRSInvalidParameterException(250004,new String[]{" row index:" + row}, null);			
			usedObject = editObjectService.resizeTableRowHeight(actionManager, reportSource, table,row,Unit.convertPixelToUnit(size),
					isIncreaseTable, isIncreaseContainer, viewCenter);
		}
		return usedObject;
	}

	
	/**
	 * Renames the report itself: new_name becomes the original report's display name, with a false
	 * flag.
	 */
	private Vector handleOp77() {
		Vector usedObject = null;
		String newName = (String) properties.get("new_name");
		Hashtable attributes = new Hashtable();
		Hashtable styleAttribute = new Hashtable();
		attributes.put(originalReport.displayName.getName(),newName);
		styleAttribute.put(originalReport.displayName.getName(),false);	
		usedObject = editObjectPropertyService.editObjectProperties(actionManager, 
				originalReport, originalReport, attributes,styleAttribute, viewCenter);
		return usedObject;
	}

	
	/**
	 * Flips the table's horizontal setting, so a horizontal table becomes vertical and the other
	 * way round; a component that is not a table throws error 250004.
	 */
	private Vector handleOp89() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = (String) properties.get("comp_name");
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		if (!(component instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		JetRptNewTable table = null;
		if (((JetRptNewTable) component).horizontal.get()) {
			usedObject = editObjectService.setTableHorizontal(actionManager, reportSource, component, false, viewCenter);
		}
		else {
			usedObject = editObjectService.setTableHorizontal(actionManager, reportSource, component, true, viewCenter);
		}
		return usedObject;
	}

	
	/**
	 * Converts the crosstab comp_name to a chart with the given chart definition, category and
	 * series group info and style; is_url is parsed with false as the fallback.
	 */
	private Vector handleOp90() throws JRScheduleException {		
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		ChartDefinition chartInformation = (ChartDefinition) properties.get("chart_infomation");
		GroupInfo categoryInfo = (GroupInfo) properties.get("chart_category_group_info");
		GroupInfo seriesInfo = (GroupInfo) properties.get("chart_series_group_info");
		String styleName = (String) properties.get("style_name");
		String isURLStr = (String) properties.get("is_url");
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		if( !(component instanceof JetRptCTCrossTab )){
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		boolean isURL = Tools.parseBoolean(isURLStr, false);		
		usedObject = editObjectService.convertToChart(actionManager,reportSource, component, chartInformation,
				categoryInfo, seriesInfo, styleName, isURL, viewCenter);
		return usedObject;
	}

	
	/**
	 * Converts the chart comp_name to a crosstab. When the chart has a data set, the crosstab info
	 * is bound to it and its field infos receive default properties before the conversion.
	 */
	private Vector handleOp91() throws JRScheduleException {		
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		CrosstableInfo crosstabInformation = (CrosstableInfo) properties.get("crosstab_infomation");
		JetRptObject component = (JetRptObject) originalReport.nameToObject(componentName);
		if( !(component instanceof JetRptChartPlatform )){
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		DataSet dataSet = ReportTools.getDataSet(component);
		if (dataSet != null) {
			editObjectsPropertiesAndRenderProperties(dataSet,crosstabInformation);
		}
		usedObject = editObjectService.convertToCorsstable(actionManager,reportSource, component, crosstabInformation, viewCenter);
		return usedObject;
	}

	
	/**
	 * Binds the crosstab info to the data set and copies the field properties
	 * of its column, row and summary fields.
	 * @param dataSet 
	 */
	private void editObjectsPropertiesAndRenderProperties(DataSet dataSet,CrosstableInfo crosstabInfo) {
		crosstabInfo.setDataSet((JetRptDataSet)dataSet);
		Vector columnFlds = crosstabInfo.getColumnFldInfos();
		for(int i=0;i<columnFlds.size();i++){
			CTHdFldInfo hdFldInfo = (CTHdFldInfo)columnFlds.elementAt(i);
			String relativeFieldName = hdFldInfo.get_fldname();
			String blColumnName = hdFldInfo.get_blColumnName();
			Hashtable hdProperties = new Hashtable();
			DataElementInfo hdColumn;
			// A header with a business column name takes the resource of its data element's ref
			// mapping name; one without takes the resource named by its relative field name. Row
			// fields below follow the same rule.
			if(blColumnName != null && blColumnName.trim().length() > 0){
				hdColumn = (DataElementInfo)clearReport(dataSet, blColumnName);
				hdProperties = currentColBlockIndex(dataSet,hdColumn.getRefMappingName(),null);
				
			}else{
				hdProperties = currentColBlockIndex(dataSet,relativeFieldName,null);
			}			
			Enumeration enume = hdProperties.keys();			
			while(enume.hasMoreElements()){
				String key = (String)enume.nextElement();
				hdFldInfo.setProperty(key,(String)hdProperties.get(key));
			}	
		}		
		Vector rowFlds = crosstabInfo.getRowFldInfos();
		for(int i=0;i<rowFlds.size();i++){
			CTHdFldInfo rowFldInfo = (CTHdFldInfo)rowFlds.elementAt(i);
			String relativeFieldName = rowFldInfo.get_fldname();
			String blColumnName = rowFldInfo.get_blColumnName();
			Hashtable rowProperties = new Hashtable();
			if(blColumnName != null && blColumnName.trim().length() > 0){
				DataElementInfo rowColumn = (DataElementInfo)clearReport(dataSet, blColumnName);
				rowProperties = currentColBlockIndex(dataSet,rowColumn.getRefMappingName(),null);
			}else{
				rowProperties = currentColBlockIndex(dataSet,relativeFieldName,null);
			}			
			Enumeration enume = rowProperties.keys();			
			while(enume.hasMoreElements()){
				String key = (String)enume.nextElement();
				rowFldInfo.setProperty(key,(String)rowProperties.get(key));
			}	
		}
		Vector sumFlds = crosstabInfo.getSummaryFldInfos();
		for(int i=0;i<sumFlds.size();i++){
			CTSumFldInfo sumFldInfo = (CTSumFldInfo)sumFlds.elementAt(i);
			String sumRelativeField = sumFldInfo.get_relativeField();
			String sumBlColumnName = sumFldInfo.get_blColumnName();
			Hashtable sumProperties = new Hashtable();
			DataElementInfo sumColumn;
			// A summary with a business column name gets properties only when that name resolves
			// to a measure, whose aggregate function is passed as the format; otherwise its
			// relative field and stored aggregate function are used.
			if(sumBlColumnName != null && sumBlColumnName.trim().length() > 0){
				sumColumn = (DataElementInfo)clearReport(dataSet, sumBlColumnName);
				if(sumColumn != null && sumColumn instanceof MeasureInfo){
					String aggFunc = ((MeasureInfo)sumColumn).getAggFunction();
					sumProperties = currentColBlockIndex(dataSet,sumColumn.getRefMappingName(),aggFunc);
				}
			}else{
				sumProperties = currentColBlockIndex(dataSet,sumRelativeField,sumFldInfo.get_aggFunc());
			}			
			Enumeration enume = sumProperties.keys();			
			while(enume.hasMoreElements()){
				String key = (String)enume.nextElement();
				sumFldInfo.setProperty(key,(String)sumProperties.get(key));
			}	
		}
	}

	
	/**
	 * Sets a browser sort container on comp_name. The component found again by its instance name
	 * must be bound to a section object or table, otherwise JRSInvalidParameterException.
	 */
	private Vector handleOp82() throws ActionException, JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		JetRptSortContainer sortContainer = (JetRptSortContainer) properties.get("sort_container");
		JetObject component = originalReport.nameToObject(componentName);
		JetRptObject baseObject = (JetRptObject) originalReport.nameToObject(component.getInstName());
		JetRptDataContainer behalf = ReportTools.getDataContainer(baseObject, true);
		if (!(behalf instanceof JetRptSectionObject || behalf instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException();
		}
		usedObject = editObjectService.setBrowserSort(actionManager, reportSource, component, viewCenter, sortContainer);
		return usedObject;
	}



    /**
     * Applies a browse filter to comp_name when ReportTools.supportBrowseAction accepts it, then
     * traces the view center's browse filters.
     */
    private Vector handleOp84() throws ConditionException, ActionException,
            JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) properties.get("comp_name"));
		IExpression filter = (IExpression) properties.get("filter_expression");
		JetObject component = originalReport.nameToObject(componentName);
		if (!ReportTools.supportBrowseAction(component)) {
			throw new JRSInvalidParameterException();
		}
		usedObject = editObjectService.setBrowserFilter(actionManager, reportSource, component, viewCenter, filter);
		JRLog.trace(6, "after browse filter, filter: " + viewCenter.getBrowseFilters());
		return usedObject;
	}



    /**
     * Runs goTo on the named component with a group index of -1 and a null value.
     */
    private Vector handleOp43() throws ActionException
    {
        //goto command
        String objName = (String)this.properties.get("comp_name");
        JetRptObject comp = (JetRptObject)this.originalReport.nameToObject(objName);
        GoToInfoCenter center = this.viewCenter.getGotoInfoCenter();
        Vector v = editObjectService.goTo(this.actionManager,this.reportSource, comp, null,this.viewCenter, center, new int[] {-1}, new DbValue[] {null});
        return v;
    }

    /**
     * Resets goTo for a section object or table; other components are refused with
     * JRSInvalidParameterException.
     */
    private Vector handleOp85() throws ActionException, JRScheduleException
    {
        String objName = (String)this.properties.get("comp_name");

        JetObject comp = this.originalReport.nameToObject(objName);
        if(!(comp instanceof JetRptSectionObject) &&
            !(comp instanceof JetRptNewTable))
        {
            throw new JRSInvalidParameterException();
        }

        GoToInfoCenter center = this.viewCenter.getGotoInfoCenter();
        Vector v = editObjectService.resetGoTo(this.actionManager,this.reportSource, comp,this.viewCenter, center);
        return v;
    }

    /**
     * Links a group to detail. The group at the given tree path is peeked from the engine's group
     * tree; walking its parents and inserting each at the front yields indexes and names from the
     * root down. Extra indexes and values from the info are appended after them. Example: ancestor
     * indexes [0, 2] plus group indexes ["1"] give [0, 2, 1].
     */
    private Vector handleOp87() throws ActionException
    {
        String objName = (String)this.properties.get("comp_name");
        Vector values = (Vector)this.properties.get("value_info");
        LinkToDetailValueInfo info = (LinkToDetailValueInfo)values.elementAt(0);

        JetObject comp = this.originalReport.nameToObject(objName);


        int model_path =info.getGroupTreeIndex();
        int[][] groupInfo = info.getGroupNodeIndex();
        JetRptDataContainer parent = ReportTools.getDataContainer((JetRptObject)comp,true);
        Group g = null;
        try
        {
            g = this.viewCenter.getReportViewEngine().getGroupTree(parent,model_path).peek(groupInfo,true);
        }
        catch (JRScheduleException e)
        {
            throw new ActionException(e);
        }
        catch (JRStopEngineException e)
        {
            throw new ActionException(e);
        } catch (DSException e)
        {
            throw new ActionException(e);
        }
        IntVector group = new IntVector();

        Vector valuetoLink = new Vector();
        while (g != null)
        {
            group.insertElementAt(g.getGroupModel().getGroupIndex(),
                0);
            valuetoLink.insertElementAt(g.getGroupName(), 0);
            g = g.getParent();
        }
        List list = info.getGroupIndexes();
        if (list != null && list.size() > 0)
        {
            // Extra group indexes arrive as strings and are parsed to integers; a non-number
            // throws NumberFormatException.
            for (int i = 0; i < list.size(); i++)
                group.addElement(new Integer((String)list.get(i)).intValue());
        }

        int[] groupIndexToDrill = new int[group.size()];
        for (int i = 0; i < groupIndexToDrill.length; i++)
        {
            groupIndexToDrill[i] = group.elementAt(i);
        }

        List listLables = info.getValues();
        if (listLables != null && listLables.size() > 0)
        {
            valuetoLink.addAll(listLables);
        }
        // toArray into DbValue[] needs every group name and label to be a DbValue; anything else
        // raises ArrayStoreException.
        DbValue[] values2 = (DbValue[]) valuetoLink.toArray(new DbValue[valuetoLink.size()]);

        GoToInfoCenter center = this.viewCenter.getGotoInfoCenter();
        Vector v = editObjectService.linkToDetail(this.actionManager,this.reportSource, comp,this.viewCenter,
            center,groupIndexToDrill, values2);
        return v;
    }



    /**
     * Applies a style sheet to comp_name and to the subreports inside it. Subreport engines are
     * collected first; subreports whose engine is missing are logged and skipped. is_url,
     * style_inherit and replace_current_style are parsed with false as the fallback.
     */
    private Vector handleOp88() throws ActionException, JRScheduleException
    {
        String objName = (String)this.properties.get("comp_name");
        String styleName = (String)this.properties.get("style_name");
        String is_url = (String)this.properties.get("is_url");
        String style_inherit = (String)this.properties.get("style_inherit");
        String replace_current_style = (String)this.properties.get("replace_current_style");
        boolean bStyleInherit = Tools.parseBoolean(style_inherit, false);
        boolean replaceCurrentStyle = Tools.parseBoolean(replace_current_style,false);

        JetObject comp = null;
        if(objName!=null)
        {
            comp =  this.originalReport.nameToObject(objName);
        }
        if(comp == null)
        {
            throw new JRSInvalidParameterException(250004,new String[]{objName},null);
        }

        JetRptView newView = this.viewCenter.getRptCenter().getReport().getCurrentViewObject();

        JReportEngine engine =this.viewCenter.getReportViewEngine();
        Vector subReports = engine.getRptSubReports();
        Hashtable srEngines = new Hashtable(0);
        for(int i=0; i<subReports.size();i++)
        {
            JetRptSubReport subReport = (JetRptSubReport)subReports.get(i);
            JSubReportEngine se = null;
            try {
                se = engine.getSubReportEngine(subReport);
            } catch (JRSubReportMissedException e) {
                JRLog.error(2,e);
            }
            if(se!=null)
            {
            srEngines.put(subReport,se);
            }
        }

        // The list starts with the component, then holds each matching subreport's report followed
        // by the engines of its own subreports.
        Vector reps = new Vector();
        reps.add(comp);
        Vector tobeConverts = convertToChart(comp);
        for(int i=0;i<tobeConverts.size();i++)
        {
            JetRptSubReport subReport = (JetRptSubReport)tobeConverts.get(i);
            if(srEngines.containsKey(subReport))
            {
                JSubReportEngine subEngine = (JSubReportEngine)srEngines.get(subReport);
                reps.add(subEngine.getReport());
                JSubReportEngine[] childEngines = subEngine.getReportViewCenter().getAllSubReportEngine();
                for(int j = 0; j< childEngines.length;j++){
                    reps.add(childEngines[j]);
                }
            }
        }
		
        Vector v = editObjectPropertyService.setCSSAndApply(this.actionManager,this.reportSource, newView, reps.toArray(new Object[0]), styleName,
            Tools.parseBoolean(is_url, false),bStyleInherit,replaceCurrentStyle,this.viewCenter);


        JRptSetEngine engine2 = this.viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
        JReportEngine engine3 =this.viewCenter.getReportViewEngine();
        while( engine2 instanceof JSubRptSetEngine){
            engine2 = engine2.getParentEngine().getRptSetEngine();
        }
        return v;
    }


    /**
     * Inserts a new tabular of col_num by row_num into parent_container at x, y pixels. The parent
     * must be a data container. width and height default to 0 and are converted to units before
     * insertion.
     */
    private Vector handleOp93() throws JRScheduleException
    {
        String sParentContainer = (String)this.properties.get("parent_container");
        String columnNum = (String)this.properties.get("col_num");
        String rowNum = (String)this.properties.get("row_num");
        String xLoc = (String)this.properties.get("x");
        String yLoc = (String)this.properties.get("y");
        String sBlName = (String)this.properties.get("bl_name");
        String styleName = (String)this.properties.get("style_name");
        String isURL = (String)this.properties.get("is_url");
        IExpressionInfo expInfo = (IExpressionInfo)this.properties.get("pre_expression");
        String width = (String)this.properties.get("width");
        String height = (String)this.properties.get("height");

        JetRptObject parent = (JetRptObject)this.originalReport.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改parent
        DataSet newDataSet = cvExpression(this.viewCenter,parent,sBlName,expInfo);

        int intColumnNum = Integer.parseInt(columnNum);
        int intRowNum = Integer.parseInt(rowNum);
        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);

        JetRptTabular tab =(JetRptTabular) createObjectService.createTabula(intColumnNum, intRowNum, null);
        Vector tabs = new Vector();
        tabs.add(tab);
        boolean bURL = Tools.parseBoolean(isURL, false);
        // The style is applied to the new tabular before it is inserted, with null action manager
        // and report.
        editObjectPropertyService.applyCSS(null,null,tabs,styleName,bURL,this.viewCenter);

        // A page end child fixes the insert index; without one, -1 is passed.
        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd != null)
        {
            index = pageEnd.getIndexInChildren();
        }
        int intwidth = width == null ? 0 : Integer.parseInt(width);
        int intheight = height == null ? 0 : Integer.parseInt(height);
        TabularLogic logic = ObjectLogicFactory.getTabularLogic();
        logic.setTotalWidth(tab,Unit.convertPixelToUnit(intwidth));
        logic.setTotalHeight(tab,Unit.convertPixelToUnit(intheight));
        JetRptDataContainer container = currentRowBlockIndex(parent);

        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(container,newDataSet);

        Vector v = insertObjectService.insertTabula(this.actionManager,this.reportSource,
            parent, tab, index, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY),this.viewCenter);

        //处理tabulaCell的高度属性
        changeTabulaCellHeight(tab, newDataSet, isDataInSameRows);
        return v;
    }


    /**
     * Inserts a crosstab built from crosstab_infomation into parent_container at x, y pixels. When
     * rebinding is needed, the info gets the new data set with inheritance off; otherwise it keeps
     * the parent's current data set.
     */
    private Vector handleOp94() throws JRScheduleException
    {
        String sParentContainer = (String)this.properties.get("parent_container");
        String xLoc = (String)this.properties.get("x");
        String yLoc = (String)this.properties.get("y");
        String sBlName = (String)this.properties.get("bl_name");
        CrosstableInfo crosstabInfo = (CrosstableInfo)this.properties.get("crosstab_infomation");
        IExpressionInfo expInfo = (IExpressionInfo)this.properties.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.originalReport.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改crosstabInfo
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.viewCenter,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);
        if(isDataInSameRows){
            crosstabInfo.setDataSet((JetRptDataSet)newDataSet);
            crosstabInfo.setInheritDataSet(false);
        } else {
            crosstabInfo.setDataSet((JetRptDataSet)oldDataSet);
        }
        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        Vector crosstableCreateV = new CreateCrossTabActionBuilder(crosstabInfo).build().doAction();
        JetRptCTCrossTab tab = (JetRptCTCrossTab)crosstableCreateV.elementAt(0);


        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd!=null)
        {
            index = pageEnd.getIndexInChildren();
        }
        Vector v = insertObjectService.insertCrosstable(this.actionManager,this.reportSource,
            parent,tab,index, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY),this.viewCenter);

        return v;
    }


    /**
     * Inserts a chart. Category and series group info are set only when given; the style sheet is
     * applied only when style_inherit is not true. Width and height resize the chart only when
     * both are given.
     */
    private Vector handleOp95() throws JRScheduleException
    {
        String sParentContainer = (String)this.properties.get("parent_container");
        String xLoc = (String)this.properties.get("x");
        String yLoc = (String)this.properties.get("y");
        String width = (String)this.properties.get("width");
        String height = (String)this.properties.get("height");
        String sBlName = (String)this.properties.get("bl_name");
        ChartDefinition chartInfo = (ChartDefinition)this.properties.get("chart_infomation");
        GroupInfo categoryInfo = (GroupInfo)this.properties.get("chart_category_group_info");
        GroupInfo seriesInfo = (GroupInfo)this.properties.get("chart_series_group_info");
        String styleName = (String)this.properties.get("style_name");
        String isURL = (String)this.properties.get("is_url");
        String styleInherit = (String)this.properties.get("style_inherit");
        boolean bStyleInherit = Tools.parseBoolean(styleInherit, false);
        IExpressionInfo expInfo = (IExpressionInfo)this.properties.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.originalReport.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改chartInfo
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.viewCenter,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);

        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        int iW = -1;
        int iH = -1;
        if(width!=null)
        {
            iW = Integer.parseInt(width);
        }
        if(height!=null)
        {
            iH = Integer.parseInt(height);
        }

        Vector chartV = new CreateChartActionBuilder(chartInfo).build().doAction();
        JetRptChartPlatform cp = (JetRptChartPlatform)chartV.elementAt(0);
        if(categoryInfo != null)
        {
            cp.setCagegoryGroupInfo(categoryInfo);
        }
        if(seriesInfo != null)
        {
            cp.setSeriesGroupInfo(seriesInfo);
        }
        cp.getPaper().resetDefault(cp);
        Vector tobeFormateChart = new Vector();
        tobeFormateChart.add(cp);
        boolean bURL = Tools.parseBoolean(isURL, false);
        if(!bStyleInherit)
        {
           editObjectPropertyService.applyCSS(null,null,tobeFormateChart,styleName,bURL,this.viewCenter);
        }

        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd != null)
        {
            index = pageEnd.getIndexInChildren();
        }

        if(width!=null&&height!=null)
        //缩放专用接口
        fontSize(cp,Unit.convertPixelToUnit(iW), Unit.convertPixelToUnit(iH));            //把子图的所有图形直接修改属性
        changeTabulaCellHeight(cp, newDataSet, isDataInSameRows);
        // In a page header or footer, a chart that is not rebound is bound to the parent's current
        // data set with inheritance off; without such a data set JRSInvalidParameterException is
        // thrown.
        if((parent instanceof JetRptSectionPageHeader) ||
        (parent instanceof JetRptSectionPageFooter))
        {
            if(!isDataInSameRows)
            {
                cp.dataInherit.set(false);
                if(oldDataSet == null)
                {
                    throw new JRSInvalidParameterException();
                }
                cp.dataSet.set(oldDataSet.getName());
            }
        }

        // The chart is put on the same level as its parent before insertion.
        ObjectLogicFactory.getChartComponentLogic().setSameLevel(cp,parent);

        Vector v = insertObjectService.insertChart(this.actionManager,this.reportSource,
            parent,cp,index, Unit.convertPixelToUnit(intX),Unit.convertPixelToUnit(intY),this.viewCenter);

        return v;
    }

    //标准缩放图素接口
    private void fontSize(JetRptChartPlatform cp,int Iw, int Ih){

        Vector vs = cp.getChildren();
        int width = Iw;                                                        //子图元素宽   
        int height = Ih;                                                       //子图元素高
        double h=0;                                                            //子图元素高缩放倍数
        double w=0;                                                            //子图元素宽缩放倍数
        int k1=0;                                                              //描绘子图元素第一层循环的变量
        JRObjectTemplate j = null;
        //计算子图元素缩放倍数(原子图元素宽高)
        w = (double)width / (double)cp.width.getUnit();
        h = (double)height / (double)cp.height.getUnit();

        for(k1=0;k1<vs.size();k1++){
            j = (JRObjectTemplate)vs.get(k1);
            int x = j.width.getUnit();
            int y = j.height.getUnit();
            if(w!=1){
                if(vs.get(k1) instanceof JRObjectTemplate){

                    if(w<0){
                        x=(int)((j.width.getUnit())*(-w));
                    }
                    else{
                        x=(int)((j.width.getUnit())*(w));
                    }
                }
            }
            if(h!=1){

                if(vs.get(k1) instanceof JRObjectTemplate){
                    if(h<0){
                        y=(int)((j.height.getUnit())*(-h));
                    }
                    else{
                        y=(int)((j.height.getUnit())*(h));
                    }
                }
            }
            //描绘子图元素现位置
            j.resize(Unit.convertUnitToPixel(x),Unit.convertUnitToPixel(y));
        }
        cp.resize(Unit.convertUnitToPixel(width),Unit.convertUnitToPixel(height));
    }


    /**
     * Returns the first page end among parent's direct children, or null; insert handlers use its
     * index as the insertion point.
     */
    private JetRptPageEnd format(JetRptObject parent)
    {
        Vector children = parent.getChildren();
        JetRptPageEnd pageEnd = null;
        for(int i=0;i<children.size();i++)
        {
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptPageEnd)
            {
                pageEnd = (JetRptPageEnd)obj;
                break;
            }
        }
        return pageEnd;
    }

    /**
     * Splits a dotted path; fewer than three parts give null. The queriable named by the first two
     * parts supplies the business logic, returned only when its name equals the third part;
     * further parts are ignored. Example: "DS.Q.BL" returns the business logic named BL of query Q
     * in DS.
     */
    private JBusinessLogic formatChart(String chartSource)
    {
        String[] sourceInfo= JStringToolKit.splitString(chartSource,".");
        // needs catalog, resource and business logic name
        if(sourceInfo.length <3)
        {
            return null;
        }
        JetUQueriable queriable = this.viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
            .getQueriableByResourceName(sourceInfo[0],sourceInfo[1]);
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if(bl.getName().equals(sourceInfo[2]))
        {
            return bl;
        }
        return null;
    }

    /**
     * Joins the three names with dots: "DS", "Q" and "BL" give "DS.Q.BL", the form formatChart
     * splits and that changeTabulaCellWidth compares with dhtml_view.
     */
    private String generateDrillPathInfo(String source,String drillLevel,String drillField)
    {
        String path = source + "."+drillLevel + "." + drillField;
        return path;
    }


    /**
     * Inserts a section object built from sectionobject_infomation into parent_container at x, y
     * pixels; the data set choice follows handleOp94.
     */
    private Vector handleOp96() throws JRScheduleException
    {
        String sParentContainer = (String)this.properties.get("parent_container");
        String xLoc = (String)this.properties.get("x");
        String yLoc = (String)this.properties.get("y");
        String sBlName = (String)this.properties.get("bl_name");
        SectionObjectInfo sectionObjcetInfo = (SectionObjectInfo)this.properties.get("sectionobject_infomation");
        IExpressionInfo expInfo = (IExpressionInfo)this.properties.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.originalReport.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.viewCenter,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);

        if(isDataInSameRows) {
            sectionObjcetInfo.setDataSet((JetRptDataSet)newDataSet);
            sectionObjcetInfo.setInheritDataSet(false);
        } else {
            sectionObjcetInfo.setDataSet((JetRptDataSet)oldDataSet);
        }


        Vector sectionObjectCreateV = new CreateSectionObjActionBuilder(sectionObjcetInfo).build().doAction();

        JetRptSectionObject sectionObject = (JetRptSectionObject)sectionObjectCreateV.elementAt(0);
        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd!=null)
        {
            index = pageEnd.getIndexInChildren();
        }
        Vector v = insertObjectService.insertSectionObject(this.actionManager,this.reportSource,
            parent ,sectionObject,index, Unit.convertPixelToUnit(intX),Unit.convertPixelToUnit(intY),this.viewCenter);

        return v;
    }



    /**
     * Formats the chart comp_name with a new definition, category and series info. When no
     * properties editor is sent, the chart's current ChartPlatformProperties stand in, so old and
     * new properties are then the same object.
     */
    private Vector handleOp97() throws JRScheduleException, ActionException
    {
        String objName = (String)this.properties.get("comp_name");
        ChartDefinition chartInfo = (ChartDefinition)this.properties.get("chart_infomation");
        Object editor = this.properties.get("properties");
        GroupInfo categoryInfo = (GroupInfo)this.properties.get("chart_category_group_info");
        GroupInfo seriesInfo = (GroupInfo)this.properties.get("chart_series_group_info");
        String styleName = (String)this.properties.get("style_name");
        String isURL = (String)this.properties.get("is_url");

        JetRptObject comp = (JetRptObject)this.originalReport.nameToObject(objName);
        if(!(comp instanceof JetRptChartPlatform))
        {
            throw new JRSInvalidParameterException(250004,new String[]{objName},null);
        }
        boolean bURL = Tools.parseBoolean(isURL, false);

        ChartPlatformProperties editorevelop = ((JetRptChartPlatform)comp).getChartPlatformProperties();
        if(editor == null)
        {

            editor = editorevelop;
        }

        return editObjectService.formatChart(this.actionManager,this.reportSource, comp,editorevelop, editor,((JetRptChartPlatform)comp).getDefinition() ,chartInfo,
            ((JetRptChartPlatform)comp).getCategoryGropInfo(),categoryInfo,
            ((JetRptChartPlatform)comp).getSeriesGropInfo(),seriesInfo,styleName,bURL,this.viewCenter);
    }


  /**
   * Executes the action described by the service parameter on the report view.
   * @return the service result.
   * @throws ConditionException ConditionException
   * @throws JRScheduleException JRScheduleException
   * @throws ActionException ActionException
   */
  public ReportSetActionResult execute() throws ConditionException, JRScheduleException, ActionException {
    int op = parameter.getOp();
    // groupPanelMap is emptied for each request so drill values from an earlier call on this
    // executor do not reach updateDrillPathInfo.
    if (groupPanelMap == null)
      groupPanelMap = new Hashtable();
    else
      groupPanelMap.clear();

    DataContainerActionResult[] blNodesCurRender = null;
    String engineKeyWord = parameter.getEngineKeyWord();
    String rptName = parameter.getRptName();
    String viewName = parameter.getViewName();
    // A local view center shadows the field here; if the engine lookup fails, the exception is
    // printed and the local stays null.
    ReportViewCenter viewCenterNoEngine = this.reportSetCenter.getReportViewCenter(rptName, viewName);
    ReportViewCenter viewCenter = null;
    try {
      viewCenter = viewCenterNoEngine.getRptViewEngine(engineKeyWord).getReportViewCenter();
    } catch (JRSInvalidParameterException e) {
      e.printStackTrace();
    }
    // undo and redo work on the view center kept by the action manager
    if (op == 0) {
      viewCenter = viewCenterNoEngine.getActionManager().getUndoActionRVC();
    } else if (op == 1) {
      viewCenter = viewCenterNoEngine.getActionManager().getRedoActionRVC();
    }
    // Report and view names are taken again from the chosen view center, so results for undo and
    // redo name the view that the action manager recorded.
    ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();
    rptName = viewCenter.getRptCenter().getRptName();
    viewName = viewCenter.getViewName();
    // The data set snapshot must come before getDataContainerType, which clears each data set
    // center; the snapshot is compared with the refreshed centers after the action.
    HashMap dataSetMap = getDataContainers(rptSetCenter);
    getDataContainerType(parameter);
    // A renamed deep copy of the original view, taken before the action and given its own naming
    // system; it gives ActionRst the report as it was and is where containers with operation 2 are
    // looked up.
    JetRptReport report = ObjectLogicFactory.getReportLogic().deepDupReportWithName(
        viewCenter.getOriReportView());
    report.createNamingSystem();
    // The root data container tree is cloned before the action for the same before-and-after
    // comparison.
    DataContainerNode treeNode = viewCenter.getRootDataContainer().cloneIt();
    if (viewCenter.getInitialView() == null) {
      viewCenter.generateInitialView();
    }
    Object undoInformation = null;
    Vector undoReturn = null;
    switch (op) {
    case 0: {
      undoReturn = undoLastAction();
      break;
    }
    case 1: {
      undoReturn = redoLastAction();
      break;
    }
    case 9:
    case 10:
    case 47:
    case 48:
      undoReturn = setBrowseFilter();
      break;
    case 11:
      undoReturn = editComponentProperties();
      break;
    case 22:
      undoReturn = handleOp22();
      break;
    case 23:
      undoReturn = handleOp23();
      break;
    case 24:
      undoReturn = handleOp24();
      break;
    case 25:
      undoReturn = handleOp25();
      break;
    case 26:
      undoReturn = handleOp26();
      break;
    case 27:
      undoReturn = handleOp27();
      break;
    case 31:
    case 32:
    case 33:
      undoReturn = drillToOther();
      break;
    case 34:
    case 35:
    case 36:
      undoReturn = drillTableGroup();
      break;
    case 37:
    case 38:
    case 39:
      undoReturn = drillAppend();
      break;
    case 40:
    case 41:
    case 42:
      undoReturn = handleOp40();
      break;
    case 43:
      undoReturn = handleOp43();
      break;
    case 50:
      undoReturn = handleOp50();
      break;
    case 51:
      undoReturn = handleOp51();
      break;
    case 52:
      undoReturn = handleOp52();
      break;
    case 53:
      undoReturn = handleOp53();
      break;
    case 54:
      undoReturn = handleOp54();
      break;
    case 55:
      undoReturn = handleOp55();
      break;
    case 56:
      undoReturn = handleOp56();
      break;
    case 57:
      undoReturn = handleOp57();
      break;
    case 58:
      undoReturn = handleOp58();
      break;
    case 61:
      undoReturn = handleOp61();
      break;
    case 62:
      undoReturn = handleOp62();
      break;
    case 63:
      undoReturn = handleOp63();
      break;
    case 64:
      undoReturn = handleOp64();
      break;
    case 65:
      undoReturn = editGroupPanelSort();
      break;
    case 66:
      undoReturn = editSectionSort();
      break;
    case 67:
      undoReturn = handleOp67();
      break;
    case 68:
      undoReturn = handleOp68();
      break;
    case 69:
      undoReturn = editTableSort();
      break;
    case 70:
      undoReturn = editSectionSelect();
      break;
    case 71:
      undoReturn = editTableSelect();
      break;
    case 72:
      undoReturn = editGroupPanelSelect();
      break;
    case 73:
      undoReturn = insertFieldWithTitle();
      break;
    case 74:
      undoReturn = handleOp74();
      break;
    case 75:
      undoReturn = handleOp75();
      break;
    case 76:
      undoReturn = handleOp76();
      break;
    case 77:
      undoReturn = handleOp77();
      break;
    case 82:
      undoReturn = handleOp82();
      break;
    case 83:
      undoReturn = setBrowserSort();
      break;
    case 84:
      undoReturn = handleOp84();
      break;
    case 85:
      undoReturn = handleOp85();
      break;
    case 87:
      undoReturn = handleOp87();
      break;
    case 88:
      undoReturn = handleOp88();
      break;
    case 89:
      undoReturn = handleOp89();
      break;
    case 90:
      undoReturn = handleOp90();
      break;
    case 91:
      undoReturn = handleOp91();
      break;
    case 92:
      undoReturn = insertTable();
      break;
    case 93:
      undoReturn = handleOp93();
      break;
    case 94:
      undoReturn = handleOp94();
      break;
    case 95:
      undoReturn = handleOp95();
      break;
    case 96:
      undoReturn = handleOp96();
      break;
    case 97:
      undoReturn = handleOp97();
      break;
    case 98:
      undoReturn = handleOp98();
      break;
    case 99:
      undoReturn = handleOp99();
      break;
    case 100:
      undoReturn = handleOp100();
      break;
    case 101:
      undoReturn = handleOp101();
      break;
    case 102:
      undoReturn = handleOp102();
      break;
    case 103:
      undoReturn = handleOp103();
      break;
    case 104:
      undoReturn = insertDisplayFields();
      break;
    case 105:
      undoReturn = insertPicture();
      break;
    case 106:
      undoReturn = handleOp106();
      break;
    case 107:
      undoReturn = handleOp107();
      break;
    // Unknown operation codes clear the report copy before throwing error 250020 with the code.
    default:
      report.clearReport();
      throw new JRSInvalidParameterException(250020, new Object[] { new Integer(op) }, null);
    }// switch

    // Setting the system property saveTemplate to "true" writes the report set to a temporary file
    // after each action.
    if (System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true"))
      saveTemplate(viewCenter);
    Hashtable mappingFields = viewCenter.getMappingFields();
    if (mappingFields != null) {
      Hashtable allFields = (Hashtable) mappingFields.clone();

    }
    JRLog.trace(6, "after do action on template, return: " + undoReturn);
    // A null handler result becomes an empty array, so the filters below see no results.
    ActionResult[] rawActionResults = (undoReturn == null) ? new ActionResult[0] : (ActionResult[]) undoReturn.toArray(new ActionResult[undoReturn
        .size()]);

    // Only data container results are replayed on the engine; afterwards the report set parameters
    // are refreshed from the view's parameters. A failure clears the report copy before
    // rethrowing.
    blNodesCurRender = filterDataContainerResults(rawActionResults);
    if (blNodesCurRender != null && blNodesCurRender.length > 0) {
      JRLog.trace(6, "do action on template.");
      try {
        blNodesCurRender = runRelatedActions(blNodesCurRender, report, viewCenter);
      } catch (JRScheduleException e1) {
        report.clearReport();
        throw e1;
      }
      // update global parameters after action
      viewCenter.getReportViewEngine().getRptSetEngine().refreshParameter(viewCenter.getParameters());
    }

    DataSetActionResult[] rawDataSetActionResults = filterDataSetResults(rawActionResults);

    // detect the dataset again
    Vector viewEngines = rptSetCenter.getRptSetEngine().getAllReportViewEngines();
    for (int i = 0; i < viewEngines.size(); i++) {
      JReportEngine viewEngine = (JReportEngine) viewEngines.elementAt(i);
      rptSetCenter.refreshDataSetCenter(viewEngine.getReportViewCenter());
    }

    Hashtable dataSetActionRstMap = toResultMap(rawDataSetActionResults);
    Set keys = dataSetMap.keySet();
    BackupDataSetInfo backupDataSetInfo;
    DataSetCenter dataSetCenter;
    // Each data set snapshot is compared with its refreshed center. A raw data change adds a
    // result with operation 3 and level 3; otherwise the stored init-query and refresh flags are
    // restored, and a cube change adds operation 3 with level 1, else the cube flags are restored
    // too. Results for one name are merged.
    for (Iterator i = keys.iterator(); i.hasNext();) {
      String dataSetName = (String) i.next();
      backupDataSetInfo = (BackupDataSetInfo) dataSetMap.get(dataSetName);
      dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
      dataSetCenter.refresh(rptSetCenter.getRptSetEngine().getUniverse());
      DataSetActionResult dataSetAR;
      if (!backupDataSetInfo.matchesRawData(dataSetCenter)) {
        dataSetAR = new DataSetActionResult(dataSetName, 3, 3);
        mergeResult(dataSetActionRstMap, dataSetAR);
      } else {
        dataSetCenter.setNeedInitQuery(backupDataSetInfo.isInitQueryNeeded());
        dataSetCenter.setNeedRefresh(backupDataSetInfo.isRefreshNeeded());
        if (!backupDataSetInfo.matchesCube(dataSetCenter)) {
          dataSetAR = new DataSetActionResult(dataSetName, 3, 1);
          mergeResult(dataSetActionRstMap, dataSetAR);
        } else {
          dataSetCenter.setNeedInitCubeQuery(backupDataSetInfo.isInitCubeQueryNeeded());
          dataSetCenter.setNeedRefreshCube(backupDataSetInfo.isCubeRefreshNeeded());
        }
      }
    }

    DataSetActionResult[] rawDataSetActionUpdate;
    if (dataSetActionRstMap.isEmpty()) {
      rawDataSetActionUpdate = null;
    } else {
      Collection dataSetAURCollection = dataSetActionRstMap.values();
      rawDataSetActionUpdate = (DataSetActionResult[]) dataSetAURCollection.toArray(new DataSetActionResult[0]);
    }
    // ActionRst combines the before and after states into the final result; data sets named in it
    // get their parameters registered.
    ActionRst rawActionResultsSet = new ActionRst(rptName, viewName, report, treeNode, dataSetMap, blNodesCurRender, rawDataSetActionUpdate,
        viewCenter.getRptCenter().getRptSetCenter());
    ReportSetActionResult result = rawActionResultsSet.getReportSetActionResult();
    if (result != null) {
      DataSetActionResult[] ar = result.getDataSetActionResults();
      if (ar != null && ar.length > 0) {
        JRLog.trace(6, "do action on data set.");
        registerUsedParameters(ar, rptSetCenter);
      }
    }
    // For these operation codes, drill path info is regenerated or removed for the containers
    // named in the result.
    if (op == 78 || op == 80 || op == 79
        || op == 81 || op == 39 || op == 38
        || op == 36 || op == 35 || op == 33
        || op == 32 || op == 27 || op == 26
        || op == 64 || op == 63 || op == 50
        || op == 51 || op == 102) {
      updateDrillPathInfo(result, rptName, viewName, op, groupPanelMap);
    }
    return result;
  }


  /**
   * Maps each data set result by object name; a later result with the same name replaces an
   * earlier one, and null or empty input gives an empty table.
   */
  private Hashtable toResultMap(DataSetActionResult[] result) {
    // init the map
    Hashtable dataSetActionRstMap = new Hashtable();
    if (result != null && result.length > 0) {
      for (int i = 0; i < result.length; i++) {
        dataSetActionRstMap.put(result[i].getObjectName(), result[i]);
      }
    }
    return dataSetActionRstMap;
  }


  /**
   * Adds result under its object name, merging it into an existing result of that name instead of
   * replacing it.
   */
  private void mergeResult(Hashtable dataSetActionRstMap, DataSetActionResult result) {
    String dataSetName = result.getObjectName();
    if (dataSetActionRstMap.containsKey(dataSetName)) {
      DataSetActionResult old = (DataSetActionResult) dataSetActionRstMap.get(dataSetName);
      old.merge(result);
    } else {
      dataSetActionRstMap.put(dataSetName, result);
    }
  }


  /**
   * Writes the report set as XML to Env.temporaryPath + "reportset" + sequence + ".rpt". With
   * saveBrowseInfo "true", a renamed deep copy receives the view's browse filters and sort
   * containers first, leaving the live report set unchanged. Save errors are only logged.
   */
  private void saveTemplate(ReportViewCenter viewCenter) {

    JetRptReportSet newRptSet = this.reportSet;
    if (System.getProperty("saveBrowseInfo") != null && System.getProperty("saveBrowseInfo").equals("true")) {
      newRptSet = (JetRptReportSet) this.reportSet.deepDupWithName();
      newRptSet.createNamingSystem();
      if (!newRptSet.isAfterInit()) {
        JetObject.afterNewTree(newRptSet);
      }
      // apply browse filters without refresh data
      Map browseFilters = viewCenter.getBrowseFilters();
      if (browseFilters != null) {
        String[] names = (String[]) browseFilters.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
          JetObject dc = newRptSet.nameToObject(names[i]);
          if (dc != null && dc instanceof JetRptDataContainer) {
            IBooleanExpression booleanExpression = viewCenter.getBrowseFilter(names[i]);
            CvIExpression cv = new CvIExpression();
            JetFilterExpression expression = null;
            try {
              expression = cv.cvIExpresstion(booleanExpression);
            } catch (ConditionException e) {
              JRLog.error(2, 220019, new Object[] { booleanExpression }, e);
            }
            JetFilterExpLogic logic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
            logic.setBrowserJetFilterExpression((JetRptDataContainer) dc, expression, 4098);
          }
        }
      }

      // apply sort containers without refresh data
      Map rptSortContainers = viewCenter.getRptSortContainers();
      if (rptSortContainers != null) {
        String[] names = (String[]) rptSortContainers.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
          JetObject dc = newRptSet.nameToObject(names[i]);
          if (ReportTools.supportBrowseAction(dc)) {
            JetRptSortContainer sortContainer = viewCenter.getBrowseSortContainer(names[i]);
            this.applyBrowseSortContainer((JetRptDataContainer) dc, sortContainer);
          }
        }
      }

    }
    try {
      ReportTools.saveToXml(newRptSet, Env.temporaryPath + "reportset" + sequence + ".rpt");
    } catch (Exception e) {
      JRLog.error(2, e.getMessage(), e);
    }
    // File numbers cycle: with the default templateNum of 10, saves write reportset0 to reportset9
    // and the eleventh reuses reportset0. A templateNum that is not a number leaves 10.
    sequence++;

    int num = 10;
    if (System.getProperty("templateNum") != null) {
      String tmpNum = System.getProperty("templateNum");
      try {
        num = Integer.parseInt(tmpNum);
      } catch (Exception ex) {
        // ignore ex
      }
    }
    if (sequence % num == 0) {
      sequence = 0;
    }

  }


  /**
   * Replaces the sort container of the data container by the given one. If the given sort container is null,
   * only the old one is removed.
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @param sortContainer
   *          JetRptSortContainer to add
   * @return the sort container added to the data container, null if none was given
   */
  private JetRptSortContainer applyBrowseSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
    if (findSortContainerChild(dataContainer) != null) {
      removeSortContainerChild(dataContainer);
    }
    if (sortContainer == null)
      return null;
    JetRptSortContainer newSortContainer = (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer,
        sortContainer);
    return newSortContainer;
  }


  /**
   * Find the sort container child object
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @return JetRptSortContainer, null if not found;
   */
  private JetRptSortContainer findSortContainerChild(JetRptDataContainer dataContainer) {
    Vector children = dataContainer.getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptSortContainer)
        return (JetRptSortContainer) obj;
    }
    return null;
  }


  /**
   * Remove the sort container child object
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @return the removed JetRptSortContainer, null if not found
   */
  private JetRptSortContainer removeSortContainerChild(JetRptDataContainer dataContainer) {
    Vector children = dataContainer.getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptSortContainer) {
        return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) obj);
      }
    }
    return null;
  }


  /**
   * Regenerates drill path info on the executor's view center for containers named with operations
   * 1 and 3, and removes it for those named with operation 2. Each regeneration gets the operation
   * code and the group panel map.
   */
  private void updateDrillPathInfo(ReportSetActionResult x, String rptName, String viewName, int op, Map map)
      throws JRScheduleException {

    String[] array = x.getActionDataContainerNamesWithOp(rptName, viewName, 1);
    String[] array2 = x.getActionDataContainerNamesWithOp(rptName, viewName, 3);
    String[] array3 = x.getActionDataContainerNamesWithOp(rptName, viewName, 2);
    for (int i = 0; array != null && i < array.length; i++) {
      viewCenter.generateDrillPathInfo(array[i], op, map);
    }
    for (int i = 0; array2 != null && i < array2.length; i++) {
      viewCenter.generateDrillPathInfo(array2[i], op, map);
    }
    for (int i = 0; array3 != null && i < array3.length; i++) {
      viewCenter.removeDrillPathInfo(array3[i]);
    }
  }


  /**
   * Keeps only data container results; returns null when there are none, so callers can test for
   * null alone.
   */
  private DataContainerActionResult[] filterDataContainerResults(ActionResult[] rawActionResult) {
    if (rawActionResult == null || rawActionResult.length == 0) {
      return null;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < rawActionResult.length; i++) {
      if (rawActionResult[i] instanceof DataContainerActionResult) {
        list.add(rawActionResult[i]);
      }
    }
    return (list.isEmpty()) ? null : (DataContainerActionResult[]) list.toArray(new DataContainerActionResult[list.size()]);
  }


  /**
   * Keeps only data set results, with null when there are none, like filterDataContainerResults.
   */
  private DataSetActionResult[] filterDataSetResults(ActionResult[] rawActionResults) {
    if (rawActionResults == null || rawActionResults.length == 0) {
      return null;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < rawActionResults.length; i++) {
      if (rawActionResults[i] instanceof DataSetActionResult) {
        list.add(rawActionResults[i]);
      }
    }
    return (list.isEmpty()) ? null : (DataSetActionResult[]) list.toArray(new DataSetActionResult[list.size()]);
  }


  /**
   * For each data set result that has data set info, adds the names of parameters used in the data
   * set, upper-cased, to that info's used parameters without repeating a name.
   */
  private void registerUsedParameters(DataSetActionResult[] ar, ReportSetCenter rptSetCenter) {
    if (ar != null) {
      JetRptReportSet rptSet = rptSetCenter.getRptSet();
      DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
      for (int i = 0; i < ar.length; i++) {
        String dataSetName = ar[i].getObjectName();
        JetRptDataSet jetRptDataSet = rptSet.getDataSet(dataSetName);
        DataSetInfo dataSetInfo = rptSetCenter.getDataSetInfo(dataSetName);
        if (dataSetInfo != null) {
          Hashtable parameterTab = dataSetLogic.getParametersInDataset(jetRptDataSet, false);
          if (parameterTab != null && !parameterTab.isEmpty()) {
            Set keySet = parameterTab.keySet();
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
              String parameterName = ((String) iter.next()).toUpperCase();
              if (!dataSetInfo.containsUsedParameter(parameterName)) {
                dataSetInfo.addUsedParameter(parameterName);
              }
            }
          }
        }
      }
    }
  }


  /**
   * Undo and redo delegate to the action manager, whose view center execute picked beforehand.
   */
  private Vector undoLastAction() {
    return actionManager.undoAction();

  }


  private Vector redoLastAction() {
    return actionManager.redoAction();
  }


  /**
   * Edits properties of comp_name. properties, marks and changeby_flag, and their render
   * counterparts, are Hashtables; missing ones become empty tables. render_type, when present, is
   * parsed as an int and the render type changes along with the properties.
   */
  private Vector editComponentProperties() throws ActionException, JRScheduleException {
    String objId = (String) this.properties.get("comp_name");
    Hashtable properties = (Hashtable) this.properties.get("properties");
    Hashtable marks = (Hashtable) this.properties.get("marks");

    Hashtable render_properties = (Hashtable) this.properties.get("render_properties");
    Hashtable render_marks = (Hashtable) this.properties.get("render_marks");
    String renderTypeString = (String) this.properties.get("render_type");
    Hashtable changeByflag = (Hashtable) this.properties.get("changeby_flag");
    Hashtable render_changeByflag = (Hashtable) this.properties.get("render_changeby_flag");

    JetRptObject object = (JetRptObject) originalReport.nameToObject(objId);
    if (render_properties == null) {
      render_properties = new Hashtable();
    }
    if (render_marks == null) {
      render_marks = new Hashtable();
    }

    if (render_changeByflag == null) {
      render_changeByflag = new Hashtable();
    }

    if (properties == null) {
      properties = new Hashtable();
    }
    if (marks == null) {
      marks = new Hashtable();
    }
    if (changeByflag == null) {
      changeByflag = new Hashtable();
    }

    // Changing a system field's type also resets its format to the first format offered for the
    // new type, or "" when none is offered or the type is unsupported.
    if (object instanceof JetRptSystemField) {
      // a new field type resets the format to the first one available for that type
      if (properties.containsKey(((JetRptSystemField) object).fieldType.getName())) {
        String selectedFieldTypeName = (String) properties.get(((JetRptSystemField) object).fieldType.getName());
        DbColDesc desc = null;
        try {
          desc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(selectedFieldTypeName));
        } catch (JRUnSupportedSpecialTypeException e) {
        }
        Vector moreFormatItems = new Vector();
        if (desc != null) {
          moreFormatItems = ReportFormat.getMoreFormat(desc);
        }
        properties.put(((JetRptSystemField) object).format.getName(), moreFormatItems.size() > 0 ? moreFormatItems.elementAt(0) : "");
        marks.put(((JetRptSystemField) object).format.getName(), new Boolean(false));
      }
    }
    Vector vector = new Vector();
    vector.add(object);
    Vector vecResults = null;
    if (renderTypeString != null) {
      int renderType = Integer.parseInt(renderTypeString);
      vecResults = editObjectPropertyService.changeObjectsRenderTypeAndProperties(actionManager, reportSource, vector, renderType,
          properties, marks, changeByflag, render_properties, render_marks, render_changeByflag, viewCenter);
    } else {
      vecResults = editObjectPropertyService.editObjectsPropertiesAndRenderProperties(actionManager, reportSource, vector, properties,
          marks, changeByflag, render_properties, render_marks, render_changeByflag, viewCenter);
    }

    return vecResults;
  }


	/**
	 * Sets a data container filter; comp_name must name a JetRptDataContainer or the cast fails.
	 */
	private Vector setBrowseFilter() throws ConditionException, JRScheduleException {
		String compName = (String) properties.get("comp_name");
		IExpression filterExpression = (IExpression) properties
				.get("filter_expression");
		JetRptDataContainer container = (JetRptDataContainer) originalReport
				.nameToObject(compName);
		return editObjectService.setDataContainerFilter(actionManager,
				this.reportSource, container, filterExpression,
				this.viewCenter);
	}


	/**
	 * Drills a group panel or crosstab header to another column without a value filter; other
	 * sources give null.
	 */
	private Vector drillToOther() throws ConditionException, JRScheduleException {
		String compName = (String) properties.get("comp_name");
		String drillSource = (String) properties.get("drill_source");
		String drillDestination = (String) properties
				.get("drill_destination");
		String fromDhtmlView = (String) properties.get("from_dhtml_view");
		JetRptObject dataEntity = (JetRptObject) originalReport
				.nameToObject(compName);
		JetRptObject source = (JetRptObject) originalReport
				.nameToObject(drillSource);
		if (!(source instanceof JetRptGroupPanel)
				&& !(source instanceof JetRptCTHdDBField)) {
			return null;
		}
		String colName = null;
		String mappingName = null;
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(source);
		// the DHTML view passes a mapping name, other views a column name
		if (Tools.parseBoolean(fromDhtmlView, true)) {
			if (dataSet != null) {
				mappingName = drillDestination;
			}
		} else {
			colName = drillDestination;
		}
		// A group panel drill passes the column or mapping name; a crosstab header drill also
		// passes default properties of the destination column.
		Vector result;
		if (source instanceof JetRptGroupPanel) {
			result = editObjectService.drillGroupToOther(actionManager,
					this.reportSource, source, colName, mappingName, null,
					this.viewCenter);
		} else {
			JetRptCTHdDBField header = (JetRptCTHdDBField) source;
			// A mapping name must resolve to a data element, since the new header's default
			// properties are read under its ref mapping name; a column name is used as it is.
			Hashtable drillParameters = mappingName == null
					? currentColBlockIndex(dataSet, colName, null)
					: currentColBlockIndex(dataSet,
					((DataElementInfo) clearReport(dataSet, mappingName))
							.getRefMappingName(), null);
			result = editObjectService.drillCTColumnToOther(actionManager,
					this.reportSource, dataEntity, header.isXheader.get(),
					header.depth.get(), "", colName, mappingName,
					drillParameters, null, this.viewCenter);
		}
		return result;
	}


	@SuppressWarnings("unchecked")
	private Vector insertFieldWithTitle() throws JRScheduleException {
		String compName = (String) properties.get("comp_name");
		String parentContainer = (String) properties.get("comp_title");
		String[] colNames = (String[]) properties.get("field_names");
		String x = (String) properties.get("position_x");
		String y = (String) properties.get("position_y");
		String dhtmlViewXML = (String) properties.get("dhtml_view");
		IExpressionInfo expressionInfo = (IExpressionInfo) properties
				.get("pre_expression");

		JetRptObject dataEntity = ((JetRptObject) originalReport
				.nameToObject(compName));
		if (!changeTabulaCellWidth(ReportTools.getDataSet(dataEntity),
				dhtmlViewXML, dataEntity)) {
			throw new JRSCanNotInsertDataException();
		}
		JetRptObject parent = null;
		if (parentContainer != null) {
			parent = (JetRptObject) originalReport
					.nameToObject(parentContainer);
		}
		DataSet tmpDataSet = cvExpression(viewCenter, dataEntity,
				dhtmlViewXML, expressionInfo);

		// With a view, the names become mapping names and the column names stay ""; without one,
		// they are column names.
		String[] cols = new String[colNames.length];
		String[] mappingNames = new String[colNames.length];
		if (dhtmlViewXML != null) {
			for (int i = 0; i < colNames.length; i++) {
				cols[i] = "";
				mappingNames[i] = colNames[i];
			}
		} else {
			cols = colNames;
		}
		int xParam = Integer.parseInt(x);
		int yParam = Integer.parseInt(y);
		// horizontal is the negation of the owning table's or section's horizontal setting; it
		// stays true when neither exists.
		boolean horizontal = true;

		if (dataEntity instanceof JetRptTableCell) {
			horizontal = !findNewTable(dataEntity).horizontal.get();
		} else {
			JetRptSectionObject parentSection = findSectionObject(dataEntity);
			if (parentSection != null) {
				horizontal = !parentSection.horizontal.get();
			}
		}
		// get x, y of the parent container
		Vector children = dataEntity.getChildren();
		int parentX = 0;
		int parentY = 0;
		// Negative coordinates are clamped to 0 before the pixel to unit conversion.
		if (xParam < 0) {
			xParam = 0;
		}
		if (yParam < 0) {
			yParam = 0;
		}
		xParam = Unit.convertPixelToUnit(xParam);
		yParam = Unit.convertPixelToUnit(yParam);
		// to get parent's x and y: the new objects go behind the last child
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JRObjectTemplate) {
				int tmpX = ((JRObjectTemplate) child).x.getUnit();
				int tmpY = ((JRObjectTemplate) child).y.getUnit();
				if (!horizontal && tmpX >= parentX) {
					parentX = tmpX;
					xParam = parentX
							+ ((JRObjectTemplate) child).width.getUnit();
				}
				if (!horizontal && tmpY >= parentY) {
					parentY = tmpY;
					yParam = parentY
							+ ((JRObjectTemplate) child).height.getUnit();
				}
			}
		}

		SimpleComponentLogic cLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		int tmpX = xParam;
		int tmpY = yParam;
		// create dbfield and text
		Vector parentObjects = new Vector();
		Vector childObjects = new Vector();
		IntVector indexs = new IntVector();
		IntVector objsXPoss = new IntVector();
		IntVector objsYPoss = new IntVector();

		JetRptDBField dbField = this.buildDBField(tmpDataSet,
				cols[0], mappingNames[0]);
		dbField.x.setUnitValue(tmpX);
		dbField.y.setUnitValue(tmpY);

		DataElementInfo mInfo = (DataElementInfo) this.clearReport(tmpDataSet,
				colNames[0]);
		this.applyFieldStyle(tmpDataSet, mInfo, dbField);
		dbField.position.set(EnumerationConstant.FLOW_POSITION[2]);
		JetRptTextField title = cLogic.createTextField(mInfo.getDisplayName());
		title.width.setUnitValue(6000);
		title.height.setUnitValue(1037);
		title.position.set(EnumerationConstant.FLOW_POSITION[2]);
		title.x.setUnitValue(tmpX);
		title.y.setUnitValue(tmpY);
		String aggFun = null;
		if (mInfo != null && mInfo instanceof MeasureInfo) {
			aggFun = ((MeasureInfo) mInfo).getAggFunction();
		}
		this.currentBlockIndex(this.getResourceEntity(tmpDataSet, mInfo),
				aggFun, title);
		parentObjects.add(dataEntity);
		childObjects.add(dbField);
		indexs.addElement(-1);
		objsXPoss.addElement(0);
		objsYPoss.addElement(0);

		// Same container: the field shifts right by the title's width (6000 units) and its own
		// entry is replaced by a Vector holding title then field.
		if (parent != null) {
			if (parent == dataEntity) {
				childObjects.remove(dbField);

				dbField.x.setUnitValue(dbField.x.getUnit()
						+ title.width.getUnit());
				// title and dbfield inserted together
				Vector tmpVector = new Vector();
				tmpVector.add(title);
				tmpVector.add(dbField);
				childObjects.add(tmpVector);
			} else {
				parentObjects.add(parent);
				childObjects.add(title);
				indexs.addElement(-1);
				objsXPoss.addElement(0);
				objsYPoss.addElement(0);
			}
		}
		// Rebinding is decided against the container bound to the parent of the entity's
		// container, and applied after insertion to the container of the entity looked up again by
		// name.
		boolean allDiff = this.changeObjectsRenderTypesAndProperties(this
				.currentRowBlockIndex((JetRptObject) currentRowBlockIndex(
						dataEntity).getParent()), tmpDataSet);

		Vector returnValue = insertObjectService
				.insertObjectsInDifferentParents(actionManager,
						this.reportSource, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.viewCenter);
		JetRptObject orginObject = (JetRptObject) originalReport
				.nameToObject(dataEntity.getInstName());
		JetRptDataContainer orginTable = currentRowBlockIndex(orginObject);
		this.changeTabulaCellHeight(orginTable, tmpDataSet, allDiff);
		return returnValue;
	}


	/**
	 * Sets field's style from the element's resource and aggregate function; on-the-fly measures
	 * and measures supply the function, other elements none.
	 */
	private void applyFieldStyle(DataSet dataSet,
			DataElementInfo info, JetRptField field) {
		// Get the fun from the datasetInfo
		String funcName = null;
		if (info instanceof JetRptFlyMeasure) {
			funcName = ((JetRptFlyMeasure) info).getAggFunction();
		} else if (info instanceof MeasureInfo) {
			funcName = ((MeasureInfo) info).getAggFunction();
		}
		ObjectLogicFactory.getDataSetLogic()
				.setFieldStyle(this.getResourceEntity(dataSet, info), funcName, field);
	}


	@SuppressWarnings("unchecked")
	private Vector insertDisplayFields() throws JRScheduleException {
		String compName = (String) properties.get("comp_name");
		DisplayFieldInfo[] fieldInfo = (DisplayFieldInfo[]) properties
				.get("field_ifno");
		JetRptObject dataEntity = (JetRptObject) originalReport
				.nameToObject(compName);
		if (!(dataEntity instanceof JetRptContainer)
				&& !(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException();

		Vector parentObjects = new Vector();
		Vector childObjects = new Vector();
		IntVector indexs = new IntVector();
		IntVector objsXPoss = new IntVector();
		IntVector objsYPoss = new IntVector();
		for (int i = 0; i < fieldInfo.length; i++) {
			parentObjects.add(dataEntity);
			if (dataEntity instanceof JetRptReportBody) {
				JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic()
						.getPage(dataEntity);
				if (pagePanel != null
						|| !(pagePanel instanceof JetRptSectionPagePanel)) {
					indexs.addElement(((JetRptReportBody) dataEntity)
							.getChildren().size() - 1);
				} else {
					indexs.addElement(-1);
				}
			} else {
				indexs.addElement(-1);
			}
			childObjects.add(this.createDisplayField(fieldInfo[i]));
			objsXPoss.addElement(0);
			objsYPoss.addElement(0);
		}
		return insertObjectService
				.insertObjectsInDifferentParents(actionManager,
						this.reportSource, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.viewCenter);
	}


	@SuppressWarnings("unchecked")
	private Vector insertPicture() throws JRScheduleException {
		String compName = (String) properties.get("comp_name");
		String pictureName = (String) properties.get("picture_name");
		String displayName = (String) properties.get("display_name");
		String x = (String) properties.get("position_x");
		String y = (String) properties.get("position_y");
		String width = (String) properties.get("width");
		String height = (String) properties.get("height");
		Integer scalingMode = (Integer) properties
				.get("picture_scalingmode");
		JetRptObject dataEntity = (JetRptObject) originalReport
				.nameToObject(compName);
		if (!(dataEntity instanceof JetRptContainer)
				&& !(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException();

		int xint = Integer.parseInt(x == null ? "0" : x);
		int yint = Integer.parseInt(y == null ? "0" : y);
		int widthint = Integer.parseInt(width == null ? "0" : width);
		int heightint = Integer.parseInt(height == null ? "0" : height);

		SimpleComponentLogic cLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		JetRptPicture chart = cLogic.createSimplePicture(
				pictureName, widthint, heightint);
		chart.displayName.set(displayName);
		chart.x.setUnitValue(xint);
		chart.y.setUnitValue(yint);

		if (scalingMode != null) {
			chart.scalingMode.set(scalingMode);
		}

		Vector parentObjects = new Vector();
		Vector childObjects = new Vector();
		IntVector indexs = new IntVector();
		IntVector objsXPoss = new IntVector();
		IntVector objsYPoss = new IntVector();

		parentObjects.add(dataEntity);
		if (dataEntity instanceof JetRptReportBody) {
			JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic()
					.getPage(dataEntity);
			if (pagePanel != null || !(pagePanel instanceof JetRptSectionPagePanel)) {
				indexs.addElement(((JetRptReportBody) dataEntity).getChildren()
						.size() - 1);
			} else {
				indexs.addElement(-1);
			}
		} else {
			indexs.addElement(-1);
		}
		childObjects.add(chart);
		objsXPoss.addElement(0);
		objsYPoss.addElement(0);
		return insertObjectService
				.insertObjectsInDifferentParents(actionManager,
						this.reportSource, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.viewCenter);
	}


	/**
	 * Creates a data field, choosing field type 3 for LONGVARBINARY or BLOB columns and 0
	 * otherwise. Without a mapping name the SQL type comes from the business element colName; with
	 * one, from the data set resource of that name. A type that is not found stays 0.
	 */
	private JetRptDBField buildDBField(DataSet tmpDataSet,
			String mappingName, String colName) {
		SimpleComponentLogic cLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		JetRptDBField dbField = null;
		int sqlType = 0;
		if (mappingName == null || mappingName.trim().length() == 0) {
			BLNode colInfo = this.clearReport(tmpDataSet, colName);
			if (colInfo instanceof DataElementInfo) {
				this.getResourceEntity(tmpDataSet, (DataElementInfo)colInfo);
				sqlType = this.getSqlType(tmpDataSet, (DataElementInfo)colInfo);
			}
		} else {
			JetUResourceEntity uCol = (JetUResourceEntity) tmpDataSet
					.getResourceByName(mappingName);
			if (uCol != null) {
				sqlType = uCol.getColDesc().getSqlType();
			}
		}
		// binary columns get field type 3, all others type 0
		if (sqlType == Types.LONGVARBINARY || sqlType == Types.BLOB) {
			dbField = cLogic.createDBField(mappingName, colName, 3);
		} else {
			dbField = cLogic.createDBField(mappingName, colName, 0);
		}
		return dbField;
	}


	/**
	 * Returns the SQL type of the element's resource, 0 when there is none. For on-the-fly
	 * measures the data set logic derives the type from the aggregate function and the base type.
	 */
	private int getSqlType(DataSet tmpDataSet, DataElementInfo mInfo) {
		int sqlType = 0;
		JetUResourceEntity colDesc = this.getResourceEntity(tmpDataSet, mInfo);
		if (colDesc == null) {
			return sqlType;
		}
		sqlType = colDesc.getColDesc().getSqlType();
		// Get the fun from the datasetInfo
		if (mInfo instanceof JetRptFlyMeasure) {
			String fun = ((JetRptFlyMeasure) mInfo).getAggFunction();
			sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(fun,
					sqlType);
		}
		return sqlType;
	}


	/**
	 * Finds the universe resource behind an element: a formula's own formula, a measure's base
	 * field resolved by display name and followed again, or otherwise the resource named by the
	 * ref mapping name in the data set's database. Null for a null element.
	 */
	private JetUResourceEntity getResourceEntity(DataSet tmpDataSet, DataElementInfo mInfo) {
		if (mInfo == null)
			return null;
		JetUResourceEntity colDesc = null;
		if (mInfo instanceof JetRptFlyFormula) {
			colDesc = ((JetRptFlyFormula) mInfo).getJetUFormula();
		} else if (mInfo instanceof JetRptFlyMeasure) {
			String refName = ((JetRptFlyMeasure) mInfo).getBasedFieldName();
			DataElementInfo newMInfo = (DataElementInfo) this.clone(tmpDataSet,
					refName);
			colDesc = this.getResourceEntity(tmpDataSet, newMInfo);
		} else {
			colDesc = tmpDataSet.getCurrentUniverse().getDatabase(
					tmpDataSet.getDataSourceName()).getResourceByName(mInfo
					.getRefMappingName());
		}
		return colDesc;
	}

	
	/**
	 * Creates a system field placed and sized as the field info says.
	 */
	private JetRptSystemField createSystemField(DisplayFieldInfo fieldInfo) {
		JetRptSystemField ret = null;
		int systemFieldType = fieldInfo.getSystemFieldType();
		int type = fieldInfo.getRenderType();
		SimpleComponentLogic cLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		ret = cLogic.createSystemField(systemFieldType, type);

		// position and size.
		ret.x.setUnitValue(fieldInfo.getX());
		ret.y.setUnitValue(fieldInfo.getY());
		ret.width.setUnitValue(fieldInfo.getWidth());
		ret.height.setUnitValue(fieldInfo.getHeight());
		return ret;
	}


	/**
	 * Builds the field for a display field info: type 9 gives a text field, type 37 a system
	 * field, each at flow position index 2; other types give null.
	 */
	private JetRptField createDisplayField(DisplayFieldInfo fldInfo) {
		JetRptField retObj = null;
		switch (fldInfo.getFieldType()) {
		case 9:
			// text field
			SimpleComponentLogic cLogic = ObjectLogicFactory
					.getSimpleComponentLogic();
			int type = fldInfo.getRenderType();
			retObj = cLogic.createTextField(fldInfo.getDisplayName(), type);
			// position and size.
			retObj.x.setUnitValue(fldInfo.getX());
			retObj.y.setUnitValue(fldInfo.getY());
			retObj.width.setUnitValue(fldInfo.getWidth());
			retObj.height.setUnitValue(fldInfo.getHeight());
			retObj.position.set(EnumerationConstant.FLOW_POSITION[2]);
			break;
		case 37:
			// system field
			retObj = createSystemField(fldInfo);
			retObj.position.set(EnumerationConstant.FLOW_POSITION[2]);
			break;
		default:
			return null;
		}
		return retObj;
	}


	
	/**
	 * Inserts a new table into parent_container at x, y pixels, built from table_infomation or
	 * from col_num columns, which must be at least 1. Neither given throws error 250004.
	 * style_inherit is parsed with true as the fallback.
	 */
	private Vector insertTable() throws JRScheduleException {
		String parentContainer = (String) properties
				.get("parent_container");
		String x = (String) properties.get("x");
		String y = (String) properties.get("y");
		String blName = (String) properties.get("bl_name");
		TableInfo tblInfo = (TableInfo) properties.get("table_infomation");
		String colNum = (String) properties.get("col_num");
		String styleName = (String) properties.get("style_name");
		boolean styleInherit = Tools.parseBoolean((String)properties.get("style_inherit"), true);
		IExpressionInfo expressionInfo = (IExpressionInfo) properties
				.get("pre_expression");
		JetRptObject dataEntity = (JetRptObject) originalReport
				.nameToObject(parentContainer);
		if (!(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(
					250004,
					new String[] { parentContainer }, null);
		DataSet dataSet = ReportTools.getDataSet(dataEntity);
		DataSet tmpDataSet = cvExpression(viewCenter, dataEntity, blName,
				expressionInfo);

		JetRptDataContainer originContainer = currentRowBlockIndex(dataEntity);
		boolean allDiff = this.changeObjectsRenderTypesAndProperties(
				originContainer, tmpDataSet);

		int xParam = Integer.parseInt(x);
		int yParam = Integer.parseInt(y);
		JetRptNewTable direTable = null;
		// With table info, the table gets the new data set without inheritance when rebinding is
		// needed, otherwise the parent's current data set.
		if (tblInfo != null) {
			if (allDiff)
			{
				tblInfo.setDataSet((JetRptDataSet) tmpDataSet);
				tblInfo.setInheritDataSet(false);
			} else {
				tblInfo.setDataSet((JetRptDataSet) dataSet);
			}
			direTable = (JetRptNewTable) createObjectService.createTable(tblInfo);
		} else if (colNum != null) {
			int col = Integer.parseInt(colNum);
			if (col < 1) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { colNum }, null);
			}
			direTable = (JetRptNewTable) createObjectService.createTable(col, null);
			// A column-count table that does not inherit style gets style_name or the parent's CSS
			// file, and is rebound before insertion.
			if (!styleInherit) {
				Vector newTablees = new Vector();
				newTablees.add(direTable);
				if (styleName == null || styleName.trim().length() == 0
						|| styleName.toLowerCase().endsWith("None*.css")) {
					styleName = ObjectLogicFactory.getViewLogic()
							.getCSSFileName(dataEntity);
				}
				direTable.styleFile.set(styleName);
				direTable.styleInherit.set(false);
				this.changeTabulaCellHeight(direTable,tmpDataSet,allDiff);
			}
		} else {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { "info: " + tblInfo + "   colNum: " + colNum },
					null);
		}
		JetRptPageEnd end = this.format(dataEntity);
		int pos = -1;
		if (end != null) {
			pos = end.getIndexInChildren();
		}

		return insertObjectService.insertTable(actionManager, this.reportSource,
				dataEntity, direTable, pos, Unit.convertPixelToUnit(xParam),
				Unit.convertPixelToUnit(yParam), this.viewCenter);
	}


	@SuppressWarnings("unchecked")
	private Vector setBrowserSort() throws ActionException, JRScheduleException {
		String broweName = (String) properties.get("comp_name");
		String mappingName = (String) properties.get("mapping_name");
		String isASC = (String) properties.get("is_asc");
		JetObject object = originalReport.nameToObject(broweName);
		JetRptDataContainer originContainer = ReportTools.getDataContainer(
				(JetRptObject) originalReport.nameToObject(object.getInstName()), true);
		if (!(originContainer instanceof JetRptSectionObject)
				&& !(originContainer instanceof JetRptNewTable))
			throw new JRSInvalidParameterException();
		// 0 for ascending, 1 for descending, 3 when is_asc is no boolean
		int sortMode = 3;
		if (Tools.isValidBooleanStr(isASC)) {
			sortMode = Tools.parseBoolean(isASC, true) ? 0 : 1;
		}
		return editObjectService.setBrowserSortByOther(actionManager, this.reportSource,
				object, this.viewCenter, mappingName, sortMode);

	}


	/**
	 * Runs the related actions of the given results on the report view engine
	 * and returns the updated results; the engine is initialized again
	 * afterwards.
	 */
	private DataContainerActionResult[] runRelatedActions(
			DataContainerActionResult[] results, JetRptReport rpt,
			ReportViewCenter reportViewCenter) throws JRScheduleException {
		// Pushes the original view into the engine template first, then splits the results, turns
		// the first group into relation infos, lets the engine work out the affected containers,
		// maps that back into results and reinitialises the engine. Engine failures become
		// JRScheduleException.
		JReportEngine engine = reportViewCenter.getReportViewEngine();
		engine.updateRptTemplateAbso(reportViewCenter.getOriReportView());
		ArrayList lists = new ArrayList();
		ArrayList removedlists = new ArrayList();
		this.getCurrentUniverse(results, lists, removedlists);
		ActionRelationInfo[] viewObjInfos = this.getCurrentViewObject(
				(DataContainerActionResult[]) lists
						.toArray(new DataContainerActionResult[lists.size()]),
				rpt, reportViewCenter);
		try {
			viewObjInfos = engine.doActionInfo(viewObjInfos);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}

		results = this.getDataContainer(viewObjInfos, (DataContainerActionResult[]) lists
				.toArray(new DataContainerActionResult[lists.size()]),
				(DataContainerActionResult[]) removedlists
						.toArray(new DataContainerActionResult[removedlists
								.size()]), reportViewCenter.getOriReportView());
		try {
			engine.preinitEngine(true);
		} catch (EngingPreinitException e) {
			throw new JRScheduleException(e);
		}
		engine.initRun();
		return results;
	}


    // Splits the results: operations 1 and 2 or data levels 31 and 15 go to the first list, the rest to the second.
    private void getCurrentUniverse(DataContainerActionResult[] addRedundantAction, List hasObjectactions, List otherActions){
        // Example: a result with operation 1 goes to the first list whatever its level, and one
        // with operation 4 at level 3 goes to the second.
        for (int i = 0 ; i < addRedundantAction.length; i ++){
            int action = addRedundantAction[i].getOperation();
            int dataLevel = addRedundantAction[i].getDataLevel();


            List list = null;
            if (action == 1 ||
                action == 2 ||
                dataLevel == 31 ||
                dataLevel == 15){
                list = hasObjectactions;
            }
            else{
                list = otherActions;
            }
            list.add(addRedundantAction[i]);
        }
    }


    /**
     * Builds one relation info per result. Containers with operation 2 are looked up in the report
     * copy taken before the action, the others in the current original view. Operations 1 and 2
     * and level 31 get level R2, the rest R1.
     */
    private ActionRelationInfo[] getCurrentViewObject(DataContainerActionResult[] dataContainerAction, JetRptReport tempReport, ReportViewCenter viewCenter) {
        ArrayList result = new ArrayList();

        for (int i = 0 ; i < dataContainerAction.length ; i ++){       	
            String name = dataContainerAction[i].getObjectName();
            JetRptDataContainer container = (JetRptDataContainer)
                (dataContainerAction[i].getOperation() == 2
            	 ? tempReport
                 : viewCenter.getOriReportView()).nameToObject(name);
            
            int relationLevel = ActionRelationInfo.DataLevel_R1;
            if(dataContainerAction[i].getOperation() == 2 
               || dataContainerAction[i].getOperation() == 1
               || dataContainerAction[i].getDataLevel() == 31)
            {
                relationLevel = ActionRelationInfo.DataLevel_R2;
            }
            result.add(new ActionRelationInfo(container, relationLevel));
        }        
        return (ActionRelationInfo[]) result.toArray(new ActionRelationInfo[result.size()]);
    }

    
    /**
     * Turns the engine's relation infos back into results. A container keeps the operation of its
     * result in the first list, else of its result in the second list (which is then removed from
     * that map), else 4; R1 becomes level 15 and R2 level 31. Remaining second-list results are
     * appended. If nothing results, the first input container is reported with operation 3, or 2
     * when it is no longer in rpt, at level 3.
     */
    private DataContainerActionResult[] getDataContainer(ActionRelationInfo[] relationInfo, DataContainerActionResult[] amountAction,
         DataContainerActionResult[] otherAction, JetRptReport rpt) {
         
        List existedAction = new ArrayList();
        Map map = getDataContainerLogic(amountAction);
        Map modifiedMap = getDataContainerLogic(otherAction);
        Map dataContainerAction = new HashMap();
        for (int i = 0; i < relationInfo.length ; i ++){
            int action = 4;
            String container = relationInfo[i].getContainer().getInstName();
            if (map.containsKey(container)){
                action = ((DataContainerActionResult)map.get(container)).getOperation();
            }
            else if(modifiedMap.containsKey(container)){
            	action = ((DataContainerActionResult)modifiedMap.remove(container)).getOperation();
            }
            int dataLevel = (relationInfo[i].getDataLevel() == ActionRelationInfo.DataLevel_R1) ?
                              15 :
                              31;
            existedAction.add(new DataContainerActionResult(container, action, dataLevel));
        }
        
        existedAction.addAll(modifiedMap.values());
        if (existedAction.isEmpty()){
    		int action = 3;
    		String objectName = amountAction[0].getObjectName();
    		if(rpt.nameToObject(objectName) == null){
    			action = 2;
    		}
    		existedAction.add(new DataContainerActionResult(objectName, action, 3));
        }
        return (DataContainerActionResult[])existedAction.toArray(new DataContainerActionResult[existedAction.size()]);
    }


    /**
     * Maps results by object name; a later duplicate replaces an earlier one, and null or empty
     * input gives an empty map.
     */
    private Map getDataContainerLogic(DataContainerActionResult[] action) {
        HashMap result = new HashMap();
        if (action == null || action.length < 1)
            return result;
        for (int i = 0; i < action.length; i++) {
            result.put(action[i].getObjectName(), action[i]);
        }
        return result;
    }


    /**
     * Clears each data set center of the report set reached through the engine's view center,
     * ahead of the action. The exception from the engine lookup is printed and not rethrown.
     */
    private void getDataContainerType(ActionParameter actionParameter) {
        String category = actionParameter.getEngineKeyWord();
        String rptId = actionParameter.getRptName();
        String rptViewId = actionParameter.getViewName();
        ReportViewCenter reportViewCenter = reportSetCenter.getReportViewCenter(rptId, rptViewId);
        ReportViewCenter viewCenter = null;
        try {
               viewCenter = reportViewCenter.getRptViewEngine(category).getReportViewCenter();
           } catch (JRSInvalidParameterException ex) {
               ex.printStackTrace();
           }
        ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();
        String[] names = rptSetCenter.getDataSetNames();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(names[i]);
                dataSetCenter.clear();
            }
        }
    }


    /**
     * Snapshots each data set center by name as BackupDataSetInfo so execute can compare it with
     * the refreshed center after the action.
     */
    private HashMap getDataContainers(ReportSetCenter reportSetCenter) {
        HashMap result = new HashMap();
        String[] dataSetNames = reportSetCenter.getDataSetNames();
        for (int i = 0; i < dataSetNames.length; i++) {
            DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSetNames[i]);
            BackupDataSetInfo backuInfo = new BackupDataSetInfo(dataSetCenter);
            result.put(dataSetNames[i], backuInfo);
        }
        return result;
    }


    /**
     * Returns the y index of the first table cell in a row object, or -1 when it holds none.
     */
    private int getDataFormat(JetRptTableRowObject row) {
        Vector children = row.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            JetObject jetObject = (JetObject) children.elementAt(i);
            if (jetObject instanceof JetRptTableCell) {
                return ((JetRptTableCell) jetObject).getYIndex();
            }
        }
        return -1;
    }


    /**
     * Returns the first data field among a container's direct children, or null.
     */
    private JetRptDBField getDataLevel(JetRptDataContainer container) {
        Vector children = container.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptDBField) {
                return (JetRptDBField) obj;
            }
        }
        return null;
    }


    /**
     * Puts a field into column column_index of a table. If the detail cell already holds objects,
     * its first data field switches to the new business column and the header cell's title is
     * updated; otherwise a new title and data field are inserted into the header and detail cells.
     * The data set must allow the insert and the detail row must exist, or
     * JRSCanNotInsertDataException is thrown.
     */
    private Vector handleOp98() throws JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        String index = (String) (properties.get("column_index"));
        String fieldName = (String) (properties.get("field_name"));
        String dataSet = (String) (properties.get("dhtml_view"));
        IExpressionInfo expressionInfo = (IExpressionInfo) (properties.get(
            "pre_expression"));

        JetRptObject table = (JetRptObject) (originalReport.nameToObject(name));
        DataSet dataSource = ReportTools.getDataSet(table);
        boolean canInsert = this.changeTabulaCellWidth(dataSource, dataSet, table);
        if(!canInsert){
        	throw new JRSCanNotInsertDataException();
        }
        String cfield = "", jfield = "";
        if (dataSet != null) {
            jfield = fieldName;
        } else {
            cfield = fieldName;
        }
        
        JetRptTableDetail detail = (JetRptTableDetail) convertUnitToPixel((JetRptNewTable) table);
        JetRptObject head = getHeader((JetRptNewTable) table);
        int column = Integer.parseInt(index);
        // The detail row is the y index of its first cell; a detail without cells gives -1 and
        // stops the insert.
        int row = detail == null ? -1 : getDataFormat(detail);
        if(row < 0){
        	throw new JRSCanNotInsertDataException();
        }
        
        JetRptTableCell panel = ObjectLogicFactory.
                                getTableLogic().
                                getTableCell( (JetRptNewTable) table, row, column);

        Vector children = panel.getChildren();
        JetRptTableCell titlePanel = null;
        Vector gchildren = null;
        int titleRow = getDataFormat((JetRptTableRowObject) head);
        if (titleRow >= 0) {
            titlePanel = ObjectLogicFactory.getTableLogic().
                         getTableCell( (JetRptNewTable) table, titleRow,
                                      column);
            gchildren = titlePanel.getChildren();
        }

        DataSet set = cvExpression(viewCenter, table, dataSet, expressionInfo);

        JetRptDBField field = null;

        boolean changeShower = false;
        int dstype = 4;
        DataElementInfo info = (DataElementInfo) this.clearReport(set,fieldName);
        String aggFun = null;
        if(info.getElementType() == 5){
        	aggFun = ( (MeasureInfo) info).getAggFunction();
        }
        Vector filterInstNames;
        if (children != null && children.size() > 0) {
            Hashtable hashtable = new Hashtable();
            Hashtable func = new Hashtable();
            Hashtable type = new Hashtable();
            // Existing field: the business column always changes. When the old column's SQL type
            // differs from the new one, format and horizontal and vertical alignment are reset to
            // the defaults for the new resource, with the first offered format winning.
            field = this.getDataLevel(panel);
            if (field != null) {
                Hashtable newhashtable = new Hashtable();
                Hashtable newfunc = new Hashtable();
                newhashtable.put(field.blColumnName.getName(), jfield);
                newfunc.put(field.blColumnName.getName(), Boolean.valueOf(false));
                int sqlType = ObjectLogicFactory.getDataSetLogic()
                    .getDataSqlType(dataSource.getCurrentUniverse(),
                    dataSource.getDataSourceName(),
                    dataSource.getQueryName(), true, field.blColumnName.get());
                int value= this.getSqlType(set, info);
                // -4 and 2004 are the java.sql.Types values LONGVARBINARY and BLOB; such columns
                // get render type 3, so a field rendered otherwise has its render type changed
                // too.
                if(value == -4 || value == 2004){
                	dstype = 3;
                	if(dstype != field.getJetRptMode().getCurrentRender().getRenderType()){
                		changeShower = true;
                	}
                }
                if (sqlType != value) {
                	filterInstNames = ObjectLogicFactory.getDataSetLogic().getDataFormat( 
                    		this.getResourceEntity(set, info), aggFun);
                    newhashtable.put(field.format.getName(), filterInstNames);
                    newfunc.put(field.format.getName(), Boolean.valueOf(false));
                    if(filterInstNames.size() > 0){
                    	newhashtable.put(field.format.getName(), filterInstNames.get(0));
                        newfunc.put(field.format.getName(), Boolean.valueOf(false));                    	
                    }
                    
                    
                    String alignment = ObjectLogicFactory.getDataSetLogic().
                        getDefaultHAlignment(this.getResourceEntity(set, info), aggFun);
                    newhashtable.put(field.HAlignment.getName(), alignment);
                    newfunc.put(field.HAlignment.getName(), Boolean.valueOf(false));
                    alignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                            this.getResourceEntity(set, info), aggFun);
                    newhashtable.put(field.VAlignment.getName(), alignment);
                    newfunc.put(field.VAlignment.getName(), Boolean.valueOf(false));
                }
                hashtable.put(field, newhashtable);
                func.put(field, newfunc);
                type.put(field, new Integer(dstype));
            }
            // The title copies the alignments just chosen for the field, when there are any, and
            // shows the element's display name.
            if (gchildren != null && gchildren.size() > 0) {
                JetRptTextField vfield = (JetRptTextField) gchildren.elementAt(0);
                Hashtable newhashtable = new Hashtable();
                Hashtable newfunc = new Hashtable();
                String col = ( (DataElementInfo) this.clearReport(set, 
                    fieldName)).getDisplayName();
                if (field != null && hashtable.get(field)!=null) {
                    Object value = ((Hashtable)hashtable.get(field)).get(field.HAlignment.getName());
                    if (value != null) {
                        newhashtable.put(vfield.HAlignment.getName(), value);
                        newfunc.put(vfield.HAlignment.getName(),Boolean.valueOf(false));
                    }

                }
                
                if (field != null && hashtable.get(field) != null) {
                    Object value = ((Hashtable)hashtable.get(field)).get(field.VAlignment.getName());
                    if (value != null) {
                        newhashtable.put(vfield.VAlignment.getName(), value);
                        newfunc.put(vfield.VAlignment.getName(),
                                    Boolean.valueOf(false));
                    }
                }
                
                newhashtable.put(vfield.text.getName(), col);
                newfunc.put(vfield.text.getName(), Boolean.valueOf(false));
                hashtable.put(vfield, newhashtable);
                func.put(vfield, newfunc);
                type.put(vfield, new Integer(dstype));
            }
            
            // A render type change goes through changeObjectsRenderTypesAndProperties, whose
            // ActionException is wrapped in JRScheduleException; otherwise only properties are
            // edited.
            if(changeShower){
	            try {
					filterInstNames = editObjectPropertyService.changeObjectsRenderTypesAndProperties(this.actionManager, reportSource, 
							type, hashtable, func, 
							new Hashtable(), new Hashtable(), viewCenter);
				} catch (ActionException e) {
					throw new JRScheduleException(e);
				}
            }
            else{
	            filterInstNames = editObjectPropertyService.
	                editObjectsProperties(actionManager, reportSource, hashtable, func, viewCenter);
            }
        } else {
            // Empty cell: the title goes into the header cell and the field into the detail cell,
            // each at index -1 with 0 in both further integer lists.
            SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
            JetRptDBField basefield = buildDBField(set, cfield, jfield);
            
            this.applyFieldStyle(set,info,basefield);           
            
            int pos = 2;
            basefield.position.set(EnumerationConstant.FLOW_POSITION[pos]);
            JetRptField jfieldfield = logic.createTextField(info.getDisplayName());
            jfieldfield.width.setUnitValue(6000);
            jfieldfield.height.setUnitValue(1037);
            jfieldfield.position.set(EnumerationConstant.FLOW_POSITION[pos]);
            String aggregation = null;
            if(info != null && info instanceof MeasureInfo){
            	aggregation = ( (MeasureInfo) info).getAggFunction();
            }
            this.currentBlockIndex(this.getResourceEntity(set, info), aggregation, jfieldfield);
            Vector parents = new Vector();
            parents.add(titlePanel);
            parents.add(panel);
            Vector inst = new Vector();
            inst.add(jfieldfield);
            inst.add(basefield);
            IntVector value = new IntVector();
            value.addElement( -1);
            value.addElement( -1);
            IntVector needColspan = new IntVector();
            needColspan.addElement(0);
            needColspan.addElement(0);
            IntVector newrowspan = new IntVector();
            newrowspan.addElement(0);
            newrowspan.addElement(0);
            JetRptObject content = (JetRptObject)table.getParent();
            JetRptDataContainer tcontainer = this.currentRowBlockIndex(content);
             boolean changeHeight = this.changeObjectsRenderTypesAndProperties(tcontainer, set);
            filterInstNames = insertObjectService.insertObjectsInDifferentParents(actionManager, reportSource, 
			                 parents,
			                 inst,
			                 value,//IntVector
			                 needColspan,//IntVector
			                 newrowspan, viewCenter);
            content = (JetRptObject)originalReport.nameToObject(table.getInstName());
            tcontainer = this.currentRowBlockIndex(content);
            this.changeTabulaCellHeight(tcontainer, set, changeHeight);
        }
        return filterInstNames;
    }


    /**
     * Removes the named object; an unknown name throws error 250004.
     */
    private Vector handleOp99() throws JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        JetObject object = originalReport.nameToObject(name);
        if (object == null) {
            throw new JRSInvalidParameterException(250004, new String[] {name},
                                                   null);
        }
        Vector vec = new Vector();
        vec.add(object);

        return removeObjectService.
            removeObjects(actionManager, reportSource, vec, viewCenter);
    }


    /**
     * Hides the columns whose indexes arrive as strings in column_index; each must parse as an
     * integer.
     */
    private Vector handleOp101() throws JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        String index[] = (String []) (properties.get("column_index"));
        int column[] = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            column[i] = Integer.parseInt(index[i]);
        }
        JetRptObject table = (JetRptObject) (originalReport.nameToObject(name));
        return editObjectService.hideTableColumn(actionManager, reportSource, table, 
            column, viewCenter);
    }


    /**
     * Shows the columns whose indexes arrive as strings in column_index, the counterpart of
     * handleOp101.
     */
    private Vector handleOp100() throws JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        String index[] = (String []) (properties.get("column_index"));
        int column[] = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            column[i] = Integer.parseInt(index[i]);
        }

        JetRptObject table = (JetRptObject) (originalReport.nameToObject(name));
        return editObjectService.showTableColumn(actionManager, reportSource, table, 
            column, viewCenter);
    }


    /**
     * Drills a group panel of a section object or table to field_name with the given filter; other
     * components give null. The drilled value, when sent, is stored under the panel's position for
     * updateDrillPathInfo. A business-logic panel gets the name as a business name, others as a
     * column name.
     */
    private Vector handleOp102() throws ConditionException, JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        String group = (String) (properties.get("group_name"));
        String fieldName = (String) (properties.get("field_name"));
        DbValueComparer value = (DbValueComparer) (properties.get("value_info"));
        IExpression expression = (IExpression) (properties.get("filter_expression"));

        JetRptObject obj = (JetRptObject) (originalReport.nameToObject(name));
        if (!(obj instanceof JetRptSectionObject) &&
            !(obj instanceof JetRptNewTable)) {
            return null;
        }
        JetRptGroupPanel panel = (JetRptGroupPanel)originalReport.nameToObject(group);
        // The group panel names of the container, in order; a panel's index keys groupPanelMap.
        Vector parameters = this.collectGroupPanelNames((JetRptDataContainer)obj);
        Integer index = new Integer(parameters.indexOf(panel.getInstName()));
        if (value != null) {
            this.groupPanelMap.put(index, value);
        }
        String cfield = "", jfield = "";
        if (ObjectLogicFactory.getDataSetLogic().isFromBl(panel)) {
            jfield = fieldName;
        } else {
            cfield = fieldName;
        }
        return editObjectService.
            drillGroupToOther(this.actionManager, this.reportSource, panel, cfield,
                              jfield, expression, this.viewCenter);
    }


    /**
     * Sets a data set pre-filter. No data set, or an unchanged filter, is set with mode 3 on the
     * current data set. A data set shared by several containers, or inherited, is replaced for
     * this container by a new one from the same query, which gets the filter with mode 1, leaving
     * the other containers on the old set. Otherwise mode 3 applies to the current set.
     */
    private Vector handleOp103() throws ConditionException, JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        IExpressionInfo iExpressionInfo = (IExpressionInfo) (properties.get(
            "pre_expression"));

        // This local report shadows the field, which is reached as this.originalReport.
        JetRptObject report = (JetRptObject) (this.originalReport.nameToObject(name));
        JetRptDataSet dataSet = (JetRptDataSet) (ReportTools.getDataSet(
            report));
        if(dataSet == null || (iExpressionInfo != null && dataSet.getPreIExpression(false) != null && 
            dataSet.getPreIExpression(false).equals(iExpressionInfo.getIExp())) ||
            (dataSet.getPreIExpression(false) == null && iExpressionInfo != null && iExpressionInfo.getIExp() == null)){
            	return editObjectService.
                setDataSetPreFilter(dataSet,
                                    3,
                                    iExpressionInfo, viewCenter);
        }
        else if(ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet).size() > 1 || ((JetRptDataContainer)report).dataInherit.get()){
            JetUUniverse universe = dataSet.getCurrentUniverse();
            JetUQueriable queriable = universe.getQueriableByResourceName(dataSet.getDataSourceName(),
                dataSet.getQueryName());
            JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
                queriable);
            String[] resource = new String[4];
            resource[0] = universe.getFullFileName();
            resource[1] = dataSet.getDataSourceName();
            resource[2] = dataSet.getQueryName();
            resource[3] = bl.getName();
            Vector datasetAction = null;
            CreateDataSetActionBuilder builder;
            if(queriable instanceof JetUDemandQuery){
            	builder = new CreateDataSetActionBuilder(4,resource);
            }
            else{
            	builder = new CreateDataSetActionBuilder(1,resource);
            }
            
            datasetAction = builder.build().doAction();
            dataSet = (JetRptDataSet) datasetAction.elementAt(0);
            ObjectLogicFactory.getReportSetLogic().addDataSet(this.reportSetCenter.getRptSet(), 
                dataSet);
            JetRptDataContainer container = ReportTools.getDataContainer(report,true);
            container.dataSet.set(dataSet.getName());
            container.dataInherit.set(false);
            return editObjectService.
                    setDataSetPreFilter(dataSet,
                                        1,
                                        iExpressionInfo, viewCenter);
        }
        else{
            return editObjectService.
                setDataSetPreFilter(dataSet,
                                    3,
                                    iExpressionInfo, viewCenter);
        }
    }


    /**
     * Changes the z order of comp_name; change_type must be an integer, else error 250004 wraps
     * the parse error.
     */
    private Vector handleOp106() throws ActionException, JRScheduleException {
        String name = (String) (properties.get("comp_name"));
        String zindex = (String) (properties.get("change_type"));

        JetRptObject object = (JetRptObject) (originalReport.nameToObject(name));
        object.getIndexInChildren();

        int newindex;
        try {
            newindex = Integer.parseInt(zindex);
        } catch (Exception ex) {
            throw new JRSInvalidParameterException(250004,
                new String[] {zindex}, ex);
        }
        return editObjectService.changeZOrder(actionManager, reportSource, object, newindex, viewCenter);
    }


    /**
     * Replaces the conditional formats of the field named by field_name with the given infos in
     * order; a component that is not a field throws error 250004.
     */
    private Vector handleOp107() throws ActionException, JRScheduleException {
        String name = (String) (properties.get("field_name"));
        ConditionalFormatInfo[] info = (ConditionalFormatInfo []) (properties.get(
            "condition_format_info"));

        JetObject object = originalReport.nameToObject(name);
        if (!(object instanceof JetRptField)) {
            throw new JRSInvalidParameterException(250004,
                new String[] {name}, null);
        }
        Vector condition = new Vector();
        for(int i = 0; i < info.length; i ++){
        	condition.add(info[i]);
        }
        return editObjectService.replaceConditionalFormatting(this.actionManager, this.reportSource, 
            object, condition, this.viewCenter);
    }
}
