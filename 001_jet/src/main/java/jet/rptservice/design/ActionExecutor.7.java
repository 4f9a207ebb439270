package jet.rptservice.design;

import guitools.toolkit.Unit;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.EngingPreinitException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

/**
 * Runs report editing actions whose inputs come from elementValues under string keys. Names are
 * resolved against usedParameterReport, while changes go to tableGroupReport through the static
 * services shared by all instances.
 */
public class ActionExecutor {
	private ActionManagerForService actionManager = null;
	private ReportViewCenter reportViewCenter = null;
	private Hashtable elementValues = null;
	private JetRptReport tableGroupReport = null;
	private JetRptReport usedParameterReport = null;
	
	private static CreateObjectService createObjectService;
	// edit object sevice
	private static EditObjectService editObjectService;
	private static InsertObjectService insertObjectService;

	private Vector setBrowseFilter() throws ConditionException, JRScheduleException {
		String compName = (String) elementValues.get("comp_name");
		IExpression filterExpression = (IExpression) elementValues
				.get("filter_expression");
		// The container is looked up in usedParameterReport, but the filter is applied through
		// tableGroupReport.
		JetRptDataContainer container = (JetRptDataContainer) usedParameterReport
				.nameToObject(compName);
		return editObjectService.setDataContainerFilter(actionManager,
				this.tableGroupReport, container, filterExpression,
				this.reportViewCenter);
	}

	private Vector drillToOther() throws ConditionException, JRScheduleException {
		String compName = (String) elementValues.get("comp_name");
		String drillSource = (String) elementValues.get("drill_source");
		String drillDestination = (String) elementValues
				.get("drill_destination");
		String fromDhtmlView = (String) elementValues.get("from_dhtml_view");
		JetRptObject dataEntity = (JetRptObject) usedParameterReport
				.nameToObject(compName);
		JetRptObject source = (JetRptObject) usedParameterReport
				.nameToObject(drillSource);
		// Only group panels and crosstab header fields can be drilled. Any other source yields
		// null rather than an exception.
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
		Vector result;
		if (source instanceof JetRptGroupPanel) {
			result = editObjectService.drillGroupToOther(actionManager,
					this.tableGroupReport, source, colName, mappingName, null,
					this.reportViewCenter);
		} else {
			JetRptCTHdDBField header = (JetRptCTHdDBField) source;
			// mappingName must resolve to a data element, since its ref mapping name keys the
			// drill parameters.
			Hashtable drillParameters = buildDrillParameters(dataSet,
					((DataElementInfo) findBLNode(dataSet, mappingName))
							.getRefMappingName(), null);
			result = editObjectService.drillCTColumnToOther(actionManager,
					this.tableGroupReport, dataEntity, header.isXheader.get(),
					header.depth.get(), "", colName, mappingName,
					drillParameters, null, this.reportViewCenter);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private Vector insertFieldWithTitle() throws JRScheduleException {
		String compName = (String) elementValues.get("comp_name");
		String parentContainer = (String) elementValues.get("comp_title");
		String[] colNames = (String[]) elementValues.get("field_names");
		String x = (String) elementValues.get("position_x");
		String y = (String) elementValues.get("position_y");
		String dhtmlViewXML = (String) elementValues.get("dhtml_view");
		IExpressionInfo expressionInfo = (IExpressionInfo) elementValues
				.get("pre_expression");

		JetRptObject dataEntity = ((JetRptObject) usedParameterReport
				.nameToObject(compName));
		if (!canInsertData(ReportTools.getDataSet(dataEntity),
				dhtmlViewXML, dataEntity)) {
			throw new JRSCanNotInsertDataException();
		}
		JetRptObject parent = null;
		if (parentContainer != null) {
			parent = (JetRptObject) usedParameterReport
					.nameToObject(parentContainer);
		}
		DataSet tmpDataSet = getExpressionDataSet(reportViewCenter, dataEntity,
				dhtmlViewXML, expressionInfo);

		String[] cols = new String[colNames.length];
		String[] mappingNames = new String[colNames.length];
		// With a DHTML view the given names are mapping names and every column name is empty.
		// Otherwise the names are column names and every mapping name stays null.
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
		boolean horizontal = true;

		// The flag is the negation of the enclosing table's or section's own horizontal setting.
		// With no section it stays true, and the loop below leaves the point alone.
		if (dataEntity instanceof JetRptTableCell) {
			horizontal = !getParentTable(dataEntity).horizontal.get();
		} else {
			JetRptSectionObject parentSection = getSectionObject(dataEntity);
			if (parentSection != null) {
				horizontal = !parentSection.horizontal.get();
			}
		}
		// get x, y of the parent container
		Vector children = dataEntity.getChildren();
		int parentX = 0;
		int parentY = 0;
		// Negative requested coordinates are clamped to 0 before the pixel-to-unit conversion.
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

		// cols[0] and mappingNames[0] are read, so field_names must hold at least one name. Only
		// the first name becomes a field.
		JetRptDBField dbField = this.buildDBField(tmpDataSet,
				cols[0], mappingNames[0]);
		dbField.x.setUnitValue(tmpX);
		dbField.y.setUnitValue(tmpY);

		DataElementInfo mInfo = (DataElementInfo) this.findBLNode(tmpDataSet,
				colNames[0]);
		this.applyFieldStyle(tmpDataSet, mInfo, dbField);
		dbField.position.set(EnumerationConstant.FLOW_POSITION[2]);
		// The first name must resolve to a data element of tmpDataSet, since its display name
		// becomes the title text.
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
		this.setTitleStyle(this.getResourceEntity(tmpDataSet, mInfo),
				aggFun, title);
		// parentObjects, childObjects, indexs, objsXPoss and objsYPoss are parallel. Every entry
		// added to one needs a matching entry at the same position in the others.
		parentObjects.add(dataEntity);
		childObjects.add(dbField);
		indexs.addElement(-1);
		objsXPoss.addElement(0);
		objsYPoss.addElement(0);

		if (parent != null) {
			// When inserting into the same container, title and field share one entry so they go
			// in together. The field is pushed right by the title width, as both were placed at
			// tmpX. Example: tmpX 1000 and title width 6000 put the field at 7000.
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
		// allDiff is worked out before the insert, against the data container above the one that
		// holds dataEntity. The data set is then applied to the container found again by instance
		// name after the insert.
		boolean allDiff = this.isDataSetChanged(this
				.findDataContainer((JetRptObject) findDataContainer(
						dataEntity).getParent()), tmpDataSet);

		Vector returnValue = insertObjectService
				.insertObjectsInDifferentParents(actionManager,
						this.tableGroupReport, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.reportViewCenter);
		JetRptObject orginObject = (JetRptObject) usedParameterReport
				.nameToObject(dataEntity.getInstName());
		JetRptDataContainer orginTable = findDataContainer(orginObject);
		this.updateDataSet(orginTable, tmpDataSet, allDiff);
		return returnValue;
	}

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
		String compName = (String) elementValues.get("comp_name");
		DisplayFieldInfo[] fieldInfo = (DisplayFieldInfo[]) elementValues
				.get("field_ifno");
		JetRptObject dataEntity = (JetRptObject) usedParameterReport
				.nameToObject(compName);
		// Only containers and data containers accept new children here.
		if (!(dataEntity instanceof JetRptContainer)
				&& !(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException();

		Vector parentObjects = new Vector();
		Vector childObjects = new Vector();
		IntVector indexs = new IntVector();
		IntVector objsXPoss = new IntVector();
		IntVector objsYPoss = new IntVector();
		// Each field gets its own entry in the parallel vectors, all with dataEntity as parent.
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
						this.tableGroupReport, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.reportViewCenter);
	}

	@SuppressWarnings("unchecked")
	private Vector insertPicture() throws JRScheduleException {
		String compName = (String) elementValues.get("comp_name");
		String pictureName = (String) elementValues.get("picture_name");
		String displayName = (String) elementValues.get("display_name");
		String x = (String) elementValues.get("position_x");
		String y = (String) elementValues.get("position_y");
		String width = (String) elementValues.get("width");
		String height = (String) elementValues.get("height");
		Integer scalingMode = (Integer) elementValues
				.get("picture_scalingmode");
		JetRptObject dataEntity = (JetRptObject) usedParameterReport
				.nameToObject(compName);
		if (!(dataEntity instanceof JetRptContainer)
				&& !(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException();

		// Missing coordinates and sizes default to 0, while non-numeric strings throw
		// NumberFormatException. The values are used as units as given, with no pixel conversion.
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
						this.tableGroupReport, parentObjects, childObjects,
						indexs, objsXPoss, objsYPoss, this.reportViewCenter);
	}

	private JetRptDBField buildDBField(DataSet tmpDataSet,
			String mappingName, String colName) {
		SimpleComponentLogic cLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		JetRptDBField dbField = null;
		int sqlType = 0;
		// A null or blank mapping name takes the SQL type from the business-logic node named
		// colName. Otherwise the type comes from the data set resource named mappingName. If
		// neither is found, the type stays 0 and a type 0 field is built.
		if (mappingName == null || mappingName.trim().length() == 0) {
			BLNode colInfo = this.findBLNode(tmpDataSet, colName);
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

	private JetUResourceEntity getResourceEntity(DataSet tmpDataSet, DataElementInfo mInfo) {
		if (mInfo == null)
			return null;
		JetUResourceEntity colDesc = null;
		// A fly formula gives its own formula. A fly measure recurses into the element it is based
		// on, so a chain of measures is followed to its end. Anything else is looked up in the
		// data source's database by its ref mapping name. A null info gives null.
		if (mInfo instanceof JetRptFlyFormula) {
			colDesc = ((JetRptFlyFormula) mInfo).getJetUFormula();
		} else if (mInfo instanceof JetRptFlyMeasure) {
			String refName = ((JetRptFlyMeasure) mInfo).getBasedFieldName();
			DataElementInfo newMInfo = (DataElementInfo) this.findBasedElement(tmpDataSet,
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

	private JetRptField createDisplayField(DisplayFieldInfo fldInfo) {
		JetRptField retObj = null;
		// Only field types 9 and 37 are built; any other type yields null.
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

	
	private Vector insertTable() throws JRScheduleException {
		String parentContainer = (String) elementValues
				.get("parent_container");
		String x = (String) elementValues.get("x");
		String y = (String) elementValues.get("y");
		String blName = (String) elementValues.get("bl_name");
		TableInfo tblInfo = (TableInfo) elementValues.get("table_infomation");
		String colNum = (String) elementValues.get("col_num");
		String styleName = (String) elementValues.get("style_name");
		boolean styleInherit = Tools.parseBoolean((String)elementValues.get("style_inherit"), true);
		IExpressionInfo expressionInfo = (IExpressionInfo) elementValues
				.get("pre_expression");
		JetRptObject dataEntity = (JetRptObject) usedParameterReport
				.nameToObject(parentContainer);
		if (!(dataEntity instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(
					250004,
					new String[] { parentContainer }, null);
		DataSet dataSet = ReportTools.getDataSet(dataEntity);
		DataSet tmpDataSet = getExpressionDataSet(reportViewCenter, dataEntity, blName,
				expressionInfo);

		JetRptDataContainer originContainer = findDataContainer(dataEntity);
		boolean allDiff = this.isDataSetChanged(
				originContainer, tmpDataSet);

		int xParam = Integer.parseInt(x);
		int yParam = Integer.parseInt(y);
		JetRptNewTable direTable = null;
		// Table info takes precedence over col_num, and with neither the call fails. When the data
		// set differs, the table gets tmpDataSet and stops inheriting its data set; otherwise it
		// gets the container's own.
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
			// Zero or negative column counts are rejected.
			if (col < 1) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { colNum }, null);
			}
			direTable = (JetRptNewTable) createObjectService.createTable(col, null);
			if (!styleInherit) {
				Vector newTablees = new Vector();
				newTablees.add(direTable);
				// A blank style name falls back to the CSS file of the container.
				if (styleName == null || styleName.trim().length() == 0
						|| styleName.toLowerCase().endsWith("None*.css")) {
					styleName = ObjectLogicFactory.getViewLogic()
							.getCSSFileName(dataEntity);
				}
				direTable.styleFile.set(styleName);
				direTable.styleInherit.set(false);
				this.updateDataSet(direTable,tmpDataSet,allDiff);
			}
		} else {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { "info: " + tblInfo + "   colNum: " + colNum },
					null);
		}
		JetRptPageEnd end = this.findPageEnd(dataEntity);
		// pos stays -1 when the container has no page end; otherwise the table is inserted at the
		// page end's index.
		int pos = -1;
		if (end != null) {
			pos = end.getIndexInChildren();
		}

		return insertObjectService.insertTable(actionManager, this.tableGroupReport,
				dataEntity, direTable, pos, Unit.convertPixelToUnit(xParam),
				Unit.convertPixelToUnit(yParam), this.reportViewCenter);
	}

	@SuppressWarnings("unchecked")
	private Vector setBrowserSort() throws ActionException, JRScheduleException {
		String broweName = (String) elementValues.get("comp_name");
		String mappingName = (String) elementValues.get("mapping_name");
		String isASC = (String) elementValues.get("is_asc");
		JetObject object = usedParameterReport.nameToObject(broweName);
		// The object is resolved again by its instance name before its data container is taken.
		// Only section objects and tables can be sorted.
		JetRptDataContainer originContainer = ReportTools.getDataContainer(
				(JetRptObject) usedParameterReport.nameToObject(object.getInstName()), true);
		if (!(originContainer instanceof JetRptSectionObject)
				&& !(originContainer instanceof JetRptNewTable))
			throw new JRSInvalidParameterException();
		// 0 for ascending, 1 for descending, 3 when is_asc is no boolean
		int sortMode = 3;
		if (Tools.isValidBooleanStr(isASC)) {
			sortMode = Tools.parseBoolean(isASC, true) ? 0 : 1;
		}
		return editObjectService.setBrowserSortByOther(actionManager, this.tableGroupReport,
				object, this.reportViewCenter, mappingName, sortMode);

	}

	/**
	 * Runs the related actions of the given results on the report view engine
	 * and returns the updated results; the engine is initialized again
	 * afterwards.
	 */
	private DataContainerActionResult[] runRelatedActions(
			DataContainerActionResult[] results, JetRptReport rpt,
			ReportViewCenter reportViewCenter) throws JRScheduleException {
		// The engine's template is set from the original report view first. Relation infos are
		// built from the kept results only, while removed results skip the engine and are merged
		// back afterwards.
		JReportEngine engine = reportViewCenter.getReportViewEngine();
		engine.updateRptTemplateAbso(reportViewCenter.getOriReportView());
		ArrayList lists = new ArrayList();
		ArrayList removedlists = new ArrayList();
		this.splitResults(results, lists, removedlists);
		ActionRelationInfo[] viewObjInfos = this.getRelationInfos(
				(DataContainerActionResult[]) lists
						.toArray(new DataContainerActionResult[lists.size()]),
				rpt, reportViewCenter);
		try {
			viewObjInfos = engine.doActionInfo(viewObjInfos);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}

		results = this.mergeResults(viewObjInfos, (DataContainerActionResult[]) lists
				.toArray(new DataContainerActionResult[lists.size()]),
				(DataContainerActionResult[]) removedlists
						.toArray(new DataContainerActionResult[removedlists
								.size()]), reportViewCenter.getOriReportView());
		// After merging, the engine is pre-initialized and made ready to run again. Failures here
		// and in doActionInfo surface as JRScheduleException.
		try {
			engine.preinitEngine(true);
		} catch (EngingPreinitException e) {
			throw new JRScheduleException(e);
		}
		engine.initRun();
		return results;
	}
}
