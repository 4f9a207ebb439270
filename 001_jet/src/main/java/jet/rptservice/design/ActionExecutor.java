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

/**
 * Executes design actions described by an <code>ActionParameter</code>
 * against the report views held by a <code>ReportSetCenter</code>.
 */
public class ActionExecutor {
	private ActionParameter parameter = null;
	private ActionManagerForService actionManager = null;
	private ReportSetCenter reportSetCenter = null;
	private ReportViewCenter viewCenter = null;
	private Hashtable properties = null;

	private JetRptReportSet reportSet = null;
	private JetRptReport reportSource = null;
	private JetRptReport originalReport = null;

	private Hashtable groupPanelMap = null;

	private static CreateObjectService createObjectService = null;
	private static EditObjectService editObjectService = null;
	private static InsertObjectService insertObjectService = null;
	private static RemoveObjectService removeObjectService = null;
	private static EditObjectPropertyService editObjectPropertyService = null;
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
		parameter = actionParameter;
		this.reportSetCenter = reportSetCenter;

		properties = parameter.getProperties();

		initContext();
	}

	/**
	 * Picks the view center to act on. The named view's engine, selected by engine_keyword, is
	 * tried first. If that lookup throws JRScheduleException, the named view's own center is used
	 * instead. Either way, the report source and the original view are read from whichever center
	 * was chosen.
	 */
	private void initContext() {
		String rptName = (String) properties.get("rpt_name");
		String engineKeyword = (String) properties.get("engine_keyword");
		reportSet = reportSetCenter.getRptSet();

		String viewName = parameter.getViewName();

		ReportViewCenter reportViewCenter = reportSetCenter.getReportCenter(
				rptName).getReportViewCenter(viewName);
		ReportViewCenter realViewCenter = null;
		// The exception is swallowed on purpose, so that a view with no matching engine still gets
		// an executor built on the named view.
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

		// The action manager always comes from the named view, even when the engine's view center
		// was chosen above.
		actionManager = reportSetCenter.getReportViewCenter(rptName, viewName)
				.getActionManager();
	}

	/**
	 * Returns obj itself if it is a table, otherwise the nearest table ancestor, or null at the
	 * top. Every ancestor must be a JetRptObject or the cast fails.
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
	 * Same upward walk as findNewTable, stopping at the nearest section object.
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
	 * Same upward walk, stopping at the nearest tabular.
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
	 * Same upward walk, stopping at the nearest cross-tab. The cross-tab drill uses it to reach
	 * the owner of a header field.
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
		String compName = (String) properties.get("comp_name");
		String groupbySortType = (String) properties.get("groupby_sort_type");
		String[] fieldNames = (String[]) (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) (String[]) properties
				.get("sort_type");

		// Components are looked up in the original report view, not in reportSource. comp_name
		// must name a group panel or the cast fails.
		JetRptGroupPanel grpPanel = (JetRptGroupPanel) originalReport
				.nameToObject(compName);
		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		if (groupbySortType != null) {
			propertyValues.put(grpPanel.groupOrder.getName(), groupbySortType);
			flagMap.put(grpPanel.groupOrder.getName(), new Boolean(false));

			// groupby_sort_type alone sets the group type to "0".
			propertyValues.put(grpPanel.groupType.getName(), String
					.valueOf(0));
			flagMap.put(grpPanel.groupType.getName(), new Boolean(false));
		}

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

			// This put comes after the one above on the same key. When both groupby_sort_type and
			// field_name are given, the group type ends as "1".
			propertyValues.put(grpPanel.groupType.getName(), String
					.valueOf(1));
			flagMap.put(grpPanel.groupType.getName(), new Boolean(false));
		}

		// All changed properties go in one call. Every flag here is false.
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
		String compName = (String) properties.get("comp_name");
		String[] fieldNames = (String[]) (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) (String[]) properties
				.get("sort_type");

		// comp_name must name a section object. Unlike a group panel, a section has no group type
		// to set.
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
		String compName = (String) properties.get("comp_name");
		String[] fieldNames = (String[]) (String[]) properties
				.get("field_name");
		String[] sortTypes = (String[]) (String[]) properties
				.get("sort_type");

		// comp_name must name a table. With a null field_name, an empty property map is sent.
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
		// value decides selectN. Null sends "-1". An int string such as "10" or "-5" is sent as
		// given. Anything else, such as "abc", " 10" or "99999999999", keeps the current inspect
		// value and sets its flag to true.
		String compName = (String) properties.get("comp_name");
		String selectType = (String) properties.get("select_type");
		String startPosition = (String) properties.get("start_position");
		String inspValue = (String) properties.get("value");

		JetRptSectionObject sectionObj = (JetRptSectionObject) originalReport
				.nameToObject(compName);
		int value = -1;
		boolean needInspect = false;

		if (inspValue != null) {
			try {
				// This parse is only a check, and its result is discarded.
				Integer.parseInt(inspValue);
			} catch (NumberFormatException nfe) {
				needInspect = true;
			}
		}

		Hashtable propertyValues = new Hashtable();
		Hashtable flagMap = new Hashtable();

		// select_type is required, because Hashtable rejects a null value.
		propertyValues.put(sectionObj.selectType.getName(), selectType);
		flagMap.put(sectionObj.selectType.getName(), new Boolean(false));

		if (startPosition != null) {
			propertyValues.put(sectionObj.selectStartPosition.getName(),
					startPosition);
			// The start position keeps the property's current changed-by-other state as its flag,
			// rather than forcing false.
			flagMap.put(sectionObj.selectStartPosition.getName(), new Boolean(
					sectionObj.selectStartPosition.isChangeByOther()));
		}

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
		// Same rules as editSectionSelect, applied to a table named by comp_name.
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
		// Same rules as editSectionSelect. In addition, the group type is always forced to "1".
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
		// The dataset and filter come from the object named in value_info, not from the drill
		// source. Error 250004 is raised when that object has no dataset center or dataset.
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
		// The filter is built from the available values before the source type is checked. Sources
		// that are neither group panels nor cross-tab header fields return null.
		IExpression fil = buildFilterExpression(dbFieldList, filterTarget
				.getCurrentUniverse(), filterTarget
				.getDataSourceName(), filterTarget.getQueryName());

		if (!(source instanceof JetRptGroupPanel)
				&& !(source instanceof JetRptCTHdDBField))
			return null;

		String dhtmlRef = null;
		String dhtmlKey = null;
		// Exactly one of dhtmlRef and dhtmlKey receives the destination, chosen by how
		// from_dhtml_view parses.
		if (Tools.parseBoolean(isFromCube, true)) {
			if (filterTarget != null)
				dhtmlKey = targetName;
		} else
			dhtmlRef = targetName;

		Vector resultList = null;
		CvJetExpression jetExp = null;
		if (source instanceof JetRptGroupPanel) {
			// record the matching value for this group panel in the group panel map
			Vector panelList = collectGroupPanelNames(ReportTools
					.getDataContainer(source, true));
			// The key is the panel's position among its container's group panels, counted from 0,
			// or -1 if it is absent.
			Integer key = new Integer(panelList.indexOf(source.getInstName()));

			boolean useGroupValue = false;
			JetRptDataContainer dc = ReportTools.getDataContainer(source, true);
			int type = ObjectLogicFactory.getDataContainerLogic()
					.getDataContainerType(dc);
			// For container type 2, the group-by name is resolved from the panel's business-logic
			// column rather than read from groupBy.
			if (type == 2) {
				useGroupValue = true;
			}

			for (int i = 0; i < dbFieldList.size(); i++) {
				DbValueComparer comparer = (DbValueComparer) dbFieldList.get(i);
				String groupByName = ((JetRptGroupPanel) source).groupBy.get();
				if (useGroupValue) {
					groupByName = resolveColumnName(filterTarget, ((JetRptGroupPanel) source).blColumnName
							.get());
				}
				// Column names match ignoring case. If several values match, the last one stays
				// under the key.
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
							.getDrillJetFilterExpression(findDataContainer(source)));
			// The filters are combined only when both exist. Otherwise fil is passed on exactly as
			// built.
			if (drillFilter != null && fil != null) {
				fil = ExpressionToolKit
						.buildAndExpression(drillFilter, fil);
			}
			resultList = editObjectService.drillGroupToOther(actionManager,
					reportSource, source, dhtmlRef,
					dhtmlKey, fil, viewCenter);
		} else if (source instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField hd = (JetRptCTHdDBField) source;
			JetRptCTCrossTab crossTab = findCrossTab(hd);
			// The cross-tab drill sends every value of the column that the destination maps to in
			// the dataset.
			Hashtable values = collectColumnValues(filterTarget,
					((DataElementInfo) findBLNode(filterTarget, dhtmlKey))
							.getRefMappingName(), null);
			resultList = editObjectService.drillCTColumnToOther(actionManager,
					reportSource, crossTab, hd.isXheader.get(), hd.depth.get(),
					"", dhtmlRef, dhtmlKey, values, fil, viewCenter);
		}

		return resultList;
	}

	/**
	 * Returns the instance names of the container's group panels, in order. Callers use a name's
	 * index as its key in groupPanelMap.
	 */
	private Vector collectGroupPanelNames(JetRptDataContainer rpcontainer) {
		Vector retrunVector = new Vector();
		Vector grouppanellist = new Vector();
		// A section object lists its own group panels. Any other container is walked instead.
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
	 * Collects group panels nested under object, outermost first. Descending replaces the
	 * enumeration, so siblings after a page panel or group panel are not visited. For example,
	 * page panel then G1 then G2 gives [G1, G2]. Other children are skipped.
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
		// Same flow as drillTableGroup, except that dhtmlRef stays null and the destination is
		// always passed as the key argument, whatever from_dhtml_view says.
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
		// As in drillTableGroup, this filter is built before the source type check. Any other
		// source type returns null.
		IExpression fil = buildFilterExpression(dbFieldList, filterTarget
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
			// The panel's index in its container's group panel list, or -1 if it is absent.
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
					groupByName = resolveColumnName(filterTarget, ((JetRptGroupPanel) source).blColumnName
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
							.getDrillJetFilterExpression(findDataContainer(source)));
			if (drillFilter != null && fil != null) {
				fil = ExpressionToolKit
						.buildAndExpression(drillFilter, fil);
			}
			resultList = editObjectService.drillGroupToOther(actionManager,
					reportSource, source, dhtmlRef,
					targetName, fil, viewCenter);
		} else if (source instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField hd = (JetRptCTHdDBField) source;
			JetRptCTCrossTab crossTab = findCrossTab(hd);
			// The destination must name a node of the dataset, which is read here as a
			// DataElementInfo.
			Hashtable values = collectColumnValues(filterTarget,
					((DataElementInfo) findBLNode(filterTarget, targetName))
							.getRefMappingName(), null);
			resultList = editObjectService.drillCTColumnToOther(actionManager,
					reportSource, crossTab, hd.isXheader.get(), hd.depth.get(),
					"", dhtmlRef, targetName, values, fil, viewCenter);
		}

		return resultList;
	}
}
