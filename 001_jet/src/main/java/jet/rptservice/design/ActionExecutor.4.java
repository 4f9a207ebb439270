package jet.rptservice.design;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

public class ActionExecutor {
	private static EditObjectService editObjectService;
	private static RemoveObjectService removeObjectService;
	private static EditObjectPropertyService editObjectPropertyService;
	
	private ActionManagerForService add = null;
	private ReportViewCenter addDataSet = null;
	private Hashtable addElement = null;
	private JetRptReport addTableGroup = null;
	private JetRptReport addUsedParameter = null;

    /**
     * Returns null when there is no block. Otherwise the data source and query names are taken
     * from the block's query, which must be a JetUQueriable.
     */
    private DataSet dataInherit(DataSet relativeDataSet,
            JBusinessLogic childBLBlock, IExpressionInfo exp)
            throws ConditionException {
        if (childBLBlock == null)
            return null;

        JetObject appObj = childBLBlock.getQuery();

        String dataSourceName = ((JetUDatabase) ObjectLogicFactory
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
     * Searches the report set, in data set id order, for a data set with the same data source,
     * query and pre-filter.
     */
    private DataSet dataSet(DataSet relativeDataSet, 
            String dataSourceName, String queryName, IExpressionInfo IExpression)
            throws ConditionException {
        DataSet result = null;
        IExpression filter = null;
        if (IExpression != null)
            filter = IExpression.getIExp();

        JetRptReportSet rptSet = addDataSet.getReportViewEngine()
                .getReportSetCenter().getRptSet();
        String[] dataSetIds = rptSet.getDataSetIds();
        for (int i = 0; i < dataSetIds.length; i++) {
            DataSet curDataSet = rptSet.getDataSet(dataSetIds[i]);
            if (curDataSet.getDataSourceName().equals(dataSourceName)
                    && curDataSet.getQueryName().equals(queryName)) {
                // A candidate matches only when its pre-filter equals the requested filter, or
                // when both are null; a data set with a filter never matches a request without
                // one.
                if ((curDataSet.getPreIExpression(false)!= null && curDataSet.getPreIExpression(false).equals(filter))

                    || (curDataSet.getPreIExpression(false)== null && filter == null)) {
                	// A matching candidate that passes this check makes the caller's own relative
                	// data set the result. Without a relative data set, a candidate is reused only
                	// when its mapping list type is 1 and it has no expression of its own.
                	if (cvIExpresstion(curDataSet, relativeDataSet))
                        return relativeDataSet;
                	else if (relativeDataSet == null && curDataSet.getMappingListType() == 1 && curDataSet.getIExpression(false) == null)
                		return curDataSet;
                }
            }
        }

        // Null when no data set matches, including when the report set holds no data sets.
        // Matching candidates that fail the inner checks do not end the search.
        return result;
    }

    /**
     * Removes a single table column. "column_index" must parse as an int; null or non-numeric text
     * makes parseInt throw NumberFormatException.
     */
    private Vector deepDupReportWithName() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		String columnIndex = ((String) addElement.get("column_index"));
		int i = Integer.parseInt(columnIndex);
		int[] columns = new int[]{
			i
		};
				
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject((String) componentName);
		usedObject = editObjectService.removeTableColumns(add, addTableGroup, component, columns, addDataSet);
		
		return usedObject;
	}
    
	/**
	 * Merges tabular cells identified by numeric ids. Every entry of "cell_ids" must parse as an
	 * int.
	 */
	private Vector deepDupWithName() {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		String[] cellIds = ((String[]) ((String[]) addElement.get("cell_ids")));
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject((String) componentName);
		IntVector cellIndex = new IntVector();
		for (int i = 0; i < cellIds.length; ++i) {
			cellIndex.addElement(Integer.parseInt(cellIds[i]));
		}
		
		usedObject = editObjectService.mergeTabulaCells(add, addTableGroup, component, cellIndex, addDataSet);
		
		return usedObject;
	}
	
	/**
	 * Splits one tabular cell using the requested row and column counts. All three values must
	 * parse as ints.
	 */
	private Vector depth() {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		String cellId = ((String) addElement.get("cell_id"));
		String rowNum = ((String) addElement.get("row_num"));
		String colNum = ((String) addElement.get("col_num"));
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject((String) componentName);
		int cell_id = Integer.parseInt(cellId);
		int row_num = Integer.parseInt(rowNum);
		int column_num = Integer.parseInt(colNum);
		
		usedObject = editObjectService.splitTabulaCell(add, addTableGroup, component, cell_id, row_num, column_num, addDataSet);
		
		return usedObject;
	}
	
	/**
	 * Merges table cells, which here are looked up by name rather than by numeric id.
	 */
	private Vector displayName() {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		String[] cellIds = ((String[]) ((String[]) addElement.get("cell_ids")));
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject((String) componentName);
		Vector cells = new Vector();
		for (int i = 0; i < cellIds.length; i++) {
			JetObject cell = addUsedParameter.nameToObject(cellIds[i]);
			cells.addElement(cell);
		}
		
		usedObject = editObjectService.mergeTableCells(add, addTableGroup, component, cells, addDataSet);
		
		return usedObject;
	}
	
	/**
	 * Moves the named objects. Null is returned when a target is given without a child component,
	 * or when the target is not JetContainable.
	 */
	private Vector doAction() {
		Vector usedObject = null;
		String[] fullPathName = (String[]) ((String[]) addElement.get("comp_name"));
		String horizontalSize = (String) addElement.get("horizontal_size");
		String verticalSize = (String) addElement.get("vertical_size");
		Boolean isIncreaseContainer = (Boolean) addElement.get("is_increase_container");
		String dropLocationID = (String) addElement.get("to_container_name");
		String tailID = (String) addElement.get("child_component");
		int intX = Integer.parseInt(horizontalSize);
		int intY = Integer.parseInt(verticalSize);
		Vector<JetRptObject> selectedObjects = new Vector<JetRptObject>();
		for (int n = 0; n < fullPathName.length; n++) {
			JetRptObject obj = (JetRptObject) addUsedParameter.nameToObject(fullPathName[n]);
			selectedObjects.addElement(obj);
		}
		// With no target container, the objects move within their own panel. The pixel offsets are
		// converted to units first.
		if (dropLocationID == null) {
			usedObject = editObjectService.moveObjectsInSamePanel(add, addTableGroup, selectedObjects, null, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY), isIncreaseContainer, addDataSet);
		}
		else if(tailID !=  null){
			// move the selected objects into another container
			JetRptObject container = (JetRptObject) addUsedParameter.nameToObject(dropLocationID);
			JetRptObject srcObj = (JetRptObject) addUsedParameter.nameToObject(dropLocationID);
			JetRptObject objTail = (JetRptObject) addUsedParameter.nameToObject(tailID);	
			// If the child component is not among the target's children, indexOf leaves the
			// position at -1.
			int pos = -1;
			if (srcObj instanceof JetContainable)
			{
				// insert position is the index of the child component in the target container
				pos = srcObj.getChildren().indexOf(objTail);
				
				usedObject = editObjectService.moveObjectsToOtherPanel(add, addTableGroup, 
						selectedObjects, null, container, pos, 
						Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY), 
						isIncreaseContainer, addDataSet);					 
			}
		}
		
		return usedObject;
	}
	
	/**
	 * Resizes each named object according to its type, using the client's pixel sizes and
	 * reference point.
	 */
	private Vector doActionInfo() {
		Vector usedObject = null;
		String[] fullPathName = (String[]) addElement.get("comp_name");
		String referencePoint = (String) addElement.get("reference_point");
		String horizontalSize = (String) addElement.get("horizontal_size");
		String verticalSize = (String) addElement.get("vertical_size");
		Boolean isIncreaseContainer = (Boolean) addElement.get("is_increase_container");
		// The first name also serves as the container, which is where the crosstab is looked up
		// for header DB fields.
		JetRptObject container = (JetRptObject) addUsedParameter.nameToObject(fullPathName[0]);
		int referencePointX = Integer.parseInt(referencePoint);
		int intX = Integer.parseInt(horizontalSize);
		int intY = Integer.parseInt(verticalSize);
		Vector objs = null;
		Vector objList = new Vector();
		for (int n = 0; n < fullPathName.length; n++) {
			JetRptObject obj = (JetRptObject) addUsedParameter.nameToObject(fullPathName[n]);
			// The checks run in order, so an object that matches an earlier type never reaches the
			// generic JRObjectTemplate resize below. Only the last service result is returned,
			// because each call overwrites usedObject.
			if (obj instanceof JetRptCTHdDBField) {
				if (((JetRptCTHdDBField) obj).isXheader.get()) {
					usedObject = editObjectService.setCTClmHeaderDBFieldHeight(add, addTableGroup, findCrossTab(container), ((JetRptCTHdDBField) obj).depth.get(), Unit.convertPixelToUnit(intY), addDataSet);
				}
				else {
					usedObject = editObjectService.setCTRowHeaderDBFieldWidth(add, addTableGroup, findCrossTab(container), ((JetRptCTHdDBField) obj).depth.get(), Unit.convertPixelToUnit(intX), addDataSet);
				}
			}
			else if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField fld = (JetRptCTAggField) obj;
				JetRptCTCrossTab ct = findCrossTab(fld);
				if (intY != fld.height.get()) {
					usedObject = editObjectService.setCTAggFieldHeight(add, addTableGroup, ct, fld.ydepth.get(), fld.index.get(), Unit.convertPixelToUnit(intY), addDataSet);
				}
				if (intX != fld.width.get()) {
					usedObject = editObjectService.setCTAggFieldWidth(add, addTableGroup, ct, fld.xdepth.get(), fld.index.get(), Unit.convertPixelToUnit(intX), addDataSet);
				}
			}
			else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctTitle = (JetRptCTHdLabelField) obj;
				JetRptCTCrossTab ct = findCrossTab(ctTitle);
				if (intY != ctTitle.height.get()) {
					usedObject = editObjectService.setCTAggTitleHeight(add, addTableGroup, ct, ctTitle.index.get(), Unit.convertPixelToUnit(intY), addDataSet);
				}
				if (intX != ctTitle.width.get()) {
					usedObject = editObjectService.setCTAggTitleWidth(add, addTableGroup, ct, ctTitle.index.get(), Unit.convertPixelToUnit(intX), addDataSet);
				}
			}
			else if (obj instanceof JetRptTabular) {
				JetRptTabular tabula = (JetRptTabular) obj;
				String oldX = (String) addElement.get("horizontal_old_size");
				String oldY = (String) addElement.get("vertical_old_size");
				// Scale factors are new pixel size over old pixel size, so 300 over 200 gives 1.5.
				// A missing old size makes parseInt throw. An old size of "0" gives an infinite or
				// NaN factor, since the division is in double.
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeTabula(add, addTableGroup, tabula, referencePointX, propX, propY, isIncreaseContainer, addDataSet);
			}
			else if (obj instanceof JetRptTabularCell) {
				JetRptTabularCell cell = (JetRptTabularCell) obj;
				JetRptTabular tabular = findTabular(cell);
				if (verticalSize != null) {
					// The service gets a change in units, not a target height: the new size in
					// units minus the cell's current height. A cell 100 units high resized to 120
					// units passes 20.
					int height = Unit.convertPixelToUnit(Integer.parseInt(verticalSize)) - cell.height.getUnit();
					if (height != cell.height.getUnit()) {
						usedObject = editObjectService.changeTabulaCellHeight(add, addTableGroup, tabular, cell.cellId.get(), height, addDataSet);
					}
				}
				if (horizontalSize != null) {
					// The width is always sent as a change in units (new minus current) whenever a
					// horizontal size is given.
					int width = Unit.convertPixelToUnit(Integer.parseInt(horizontalSize)) - cell.width.getUnit();
					usedObject = editObjectService.changeTabulaCellWidth(add, addTableGroup, tabular, cell.cellId.get(), width, addDataSet);
				}
			}
			else if (obj instanceof JetRptNewTable) {
				String oldX = (String) addElement.get("horizontal_old_size");
				String oldY = (String) addElement.get("vertical_old_size");
				JetRptNewTable table = (JetRptNewTable) obj;
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeTable(add, addTableGroup, table, referencePointX, propX, propY, isIncreaseContainer, addDataSet);
			}
			else if (obj instanceof JetRptCTCrossTab) {
				String oldX = (String) addElement.get("horizontal_old_size");
				String oldY = (String) addElement.get("vertical_old_size");
				JetRptCTCrossTab table = (JetRptCTCrossTab) obj;
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeCrossTable(add, addTableGroup, table, referencePointX, propX, propY, isIncreaseContainer, addDataSet);
			}
			else if(obj instanceof JetRptSectionObject){
				String oldX = ((String) addElement.get("horizontal_old_size"));
				String oldY = ((String) addElement.get("vertical_old_size"));		

				JetRptSectionObject section = (JetRptSectionObject) obj;
				double propX = (double) intX / Integer.parseInt(oldX);
				double propY = (double) intY / Integer.parseInt(oldY);
				usedObject = editObjectService.resizeSectionObject(add, addTableGroup,section, referencePointX, propX, propY, isIncreaseContainer, addDataSet);
			}
			else if (obj instanceof JetRptChartPlatform) {
				String oldX = (String) addElement.get("horizontal_old_size");
				String oldY = (String) addElement.get("vertical_old_size");
				double propX = ((double) intX) / Integer.parseInt(oldX);
				double propY = ((double) intY) / Integer.parseInt(oldY);
				
				usedObject = editObjectService.resizeChart(add, addTableGroup, obj, referencePointX, propX, propY, isIncreaseContainer, addDataSet);
			}
			else if (obj instanceof JRObjectTemplate) {	
				JRObjectTemplate field = (JRObjectTemplate) obj;
				// The list is cleared after each call, so each resize carries exactly one object.
				objList.addElement(obj);			
				// Here the factor is taken from the object's current width and height, not from
				// the client's old size.
				double propX = ((double) intX) / field.width.get();
				double propY = ((double) intY) / field.height.get();
				usedObject = editObjectService.resizeObjects(add, addTableGroup, objList, null, referencePointX,propX, propY, isIncreaseContainer, addDataSet);	
				objList.clear();
			}
		}
		
		return usedObject;
	}

	private Vector drillCTColumnToOther() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		String rowIndex = ((String) addElement.get("row_index"));
		String columnIndex =  ((String) addElement.get("column_index"));
		String tableSize =  ((String) addElement.get("size"));
		Boolean isIncreaseTable = (Boolean) addElement.get("is_increase_table");
		Boolean isIncreaseContainer = (Boolean) addElement.get("is_increase_container");
		Boolean isInfromU = (Boolean) addElement.get("auto_set_page");
		JetRptNewTable table = (JetRptNewTable)addUsedParameter.nameToObject(componentName);	
		// Error 250004 is raised when the table name does not resolve, and again below for a
		// column or row that does not exist.
		if(table == null)
			throw new JRSInvalidParameterException(250004,new String[]{" comp name:" + componentName}, null);
		int size = Integer.parseInt(tableSize);	
		boolean isReportSetPage = true;
		// Defaults to true when absent. Only a column resize uses it.
		if(isInfromU != null)
			isReportSetPage = ((Boolean)isInfromU).booleanValue();
		// A column index takes precedence over a row index. When neither is given, nothing is
		// resized and null is returned.
		if(columnIndex != null){
			int columnNumber = Integer.parseInt(columnIndex);
			if(table.getTableColumn(columnNumber) == null)
				throw new JRSInvalidParameterException(250004,new String[]{" column index:" + columnNumber}, null);
			usedObject = editObjectService.resizeTableColumnWidth(add, addTableGroup, table,columnNumber,
					Unit.convertPixelToUnit(size),isIncreaseTable, isIncreaseContainer,isReportSetPage, addDataSet);
		}				
		else if(rowIndex != null){
			int row = Integer.parseInt(rowIndex);
			if(table.getTableRowObj(row) == null)
				throw new JRSInvalidParameterException(250004,new String[]{" row index:" + row}, null);			
			usedObject = editObjectService.resizeTableRowHeight(add, addTableGroup, table,row,Unit.convertPixelToUnit(size),
					isIncreaseTable, isIncreaseContainer, addDataSet);
		}
		return usedObject;
	}
	
	/**
	 * Renames the report through its display name property. The style flag for that property is
	 * set to false.
	 */
	private Vector drillGroupToOther() {
		Vector usedObject = null;
		String newName = (String) addElement.get("new_name");
		Hashtable attributes = new Hashtable();
		Hashtable styleAttribute = new Hashtable();
		attributes.put(addUsedParameter.displayName.getName(),newName);
		styleAttribute.put(addUsedParameter.displayName.getName(),false);	
		usedObject = editObjectPropertyService.editObjectProperties(add, 
				addUsedParameter, addUsedParameter, attributes,styleAttribute, addDataSet);
		return usedObject;
	}
	
	/**
	 * Flips the table's orientation: a horizontal table becomes vertical and the other way round.
	 */
	private Vector drillToDetail() throws JRScheduleException {
		Vector usedObject = null;
		String componentName = (String) addElement.get("comp_name");
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject((String) componentName);
		// Only JetRptNewTable can be flipped; anything else, including an unresolved name, raises
		// error 250004.
		if (!(component instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		JetRptNewTable table = null;
		if (((JetRptNewTable) component).horizontal.get()) {
			usedObject = editObjectService.setTableHorizontal(add, addTableGroup, component, false, addDataSet);
		}
		else {
			usedObject = editObjectService.setTableHorizontal(add, addTableGroup, component, true, addDataSet);
		}
		return usedObject;
	}
	
	/**
	 * Converts a crosstab into a chart. Any other component raises error 250004.
	 */
	private Vector editObjectProperties() throws JRScheduleException {		
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		ChartDefinition chartInformation = (ChartDefinition) addElement.get("chart_infomation");
		GroupInfo categoryInfo = (GroupInfo) addElement.get("chart_category_group_info");
		GroupInfo seriesInfo = (GroupInfo) addElement.get("chart_series_group_info");
		String styleName = (String) addElement.get("style_name");
		String isURLStr = (String) addElement.get("is_url");
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject(componentName);
		if( !(component instanceof JetRptCTCrossTab )){
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		// A missing or unparsable "is_url" counts as false.
		boolean isURL = Tools.parseBoolean(isURLStr, false);		
		usedObject = editObjectService.convertToChart(add,addTableGroup, component, chartInformation,
				categoryInfo, seriesInfo, styleName, isURL, addDataSet);
		return usedObject;
	}
	
	/**
	 * Converts a chart into a crosstab. Any other component raises error 250004.
	 */
	private Vector editObjectsProperties() throws JRScheduleException {		
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		CrosstableInfo crosstabInformation = (CrosstableInfo) addElement.get("crosstab_infomation");
		JetRptObject component = (JetRptObject) addUsedParameter.nameToObject(componentName);
		if( !(component instanceof JetRptChartPlatform )){
			throw new JRSInvalidParameterException(250004,new String[]{componentName}, null);
		}
		// Field properties are copied only when the chart has a data set. The conversion runs
		// either way.
		DataSet dataSet = ReportTools.getDataSet(component);
		if (dataSet != null) {
			editObjectsPropertiesAndRenderProperties(dataSet,crosstabInformation);
		}
		usedObject = editObjectService.convertToCorsstable(add,addTableGroup, component, crosstabInformation, addDataSet);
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
			// A non-blank BL column name takes precedence: properties are read under that column's
			// reference mapping name instead of the field name.
			if(blColumnName != null && blColumnName.trim().length() > 0){
				hdColumn = (DataElementInfo)clearReport(dataSet, blColumnName);
				hdProperties = currentColBlockIndex(dataSet,hdColumn.getRefMappingName(),null);
				
			}else{
				hdProperties = currentColBlockIndex(dataSet,relativeFieldName,null);
			}			
			// Every property value is cast to String, so a non-String value would throw
			// ClassCastException here.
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
			// When the BL column is not a MeasureInfo, the properties stay empty and nothing is
			// copied. For a measure, its aggregate function is used instead of the field's own.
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
	
	private Vector elementAt() throws ActionException, JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		JetRptSortContainer sortContainer = (JetRptSortContainer) addElement.get("sort_container");
		JetObject component = addUsedParameter.nameToObject(componentName);
		// The component is looked up a second time by its instance name to get the object whose
		// data container is checked.
		JetRptObject baseObject = (JetRptObject) addUsedParameter.nameToObject(component.getInstName());
		JetRptDataContainer behalf = ReportTools.getDataContainer(baseObject, true);
		// Sorting is allowed only when the data container is a section object or a JetRptNewTable.
		if (!(behalf instanceof JetRptSectionObject || behalf instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException();
		}
		usedObject = editObjectService.setBrowserSort(add, addTableGroup, component, addDataSet, sortContainer);
		return usedObject;
	}


    private Vector elements() throws ConditionException, ActionException,
            JRScheduleException {
		Vector usedObject = null;
		String componentName = ((String) addElement.get("comp_name"));
		IExpression filter = (IExpression) addElement.get("filter_expression");
		JetObject component = addUsedParameter.nameToObject(componentName);
		// The filter is applied only to components that support browse actions; any other
		// component raises the exception.
		if (!ReportTools.supportBrowseAction(component)) {
			throw new JRSInvalidParameterException();
		}
		usedObject = editObjectService.setBrowserFilter(add, addTableGroup, component, addDataSet, filter);
		// The trace shows all browse filters after the change, not only the one just set.
		JRLog.trace(6, "after browse filter, filter: " + addDataSet.getBrowseFilters());
		return usedObject;
	}

}
