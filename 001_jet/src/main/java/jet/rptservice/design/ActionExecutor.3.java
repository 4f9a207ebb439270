package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Runs one report edit at a time. Each private action reads its arguments from the addElement
 * table by fixed keys. It changes the report held in addUsedParameter through the static services
 * and returns whatever Vector the service returns.
 */
public class ActionExecutor {

	private static CreateObjectService DataLevel_R1;
	private static EditObjectService DataLevel_R2;
	private static InsertObjectService FLOW_POSITION;
	private static RemoveObjectService HAlignment;
	private static EditObjectPropertyService editObjectPropertyService;
	private ActionManagerForService add = null;
	private ReportViewCenter addDataSet = null;
	private Hashtable addElement = null;
	private JetRptReport addTableGroup = null;
	private JetRptReport addUsedParameter = null;
	private Hashtable afterNewTree = null;
	
	//Remove dbFields from the rows or columns of a crosstab.
	//addElement holds:
	//"comp_name":the crosstab's name;
	//"dimension_names":the names of the dbFields to remove;
	//"if_row":"row" to remove rows, "column" to remove columns.
	private Vector createGroupPanel() throws JRScheduleException {
		String crossTabName = (String)addElement.get("comp_name");
		String[] dbfNames = (String[])addElement.get("dimension_names");
		String ifRow = (String)addElement.get("if_row");
		Vector v = null;
		
		JetRptCTCrossTab ctcrosstab = (JetRptCTCrossTab)addUsedParameter.nameToObject(crossTabName);
		// There is one depth per header field, in the order of dimension_names. Every name must
		// resolve to a JetRptCTHdDBField, or the cast fails.
		int [] dimsSelected = new int[dbfNames.length];
		for(int i=0;i<dbfNames.length;i++)
		{
			JetRptCTHdDBField curDBF = (JetRptCTHdDBField)addUsedParameter.nameToObject(dbfNames[i]);
	
			dimsSelected[i] = curDBF.depth.get();
		}
		// An if_row other than "row" or "column" removes nothing and returns null. A missing
		// if_row throws a NullPointerException.
		if(ifRow.equals("row"))
		{
			v = DataLevel_R2.removeCTRows(add, addTableGroup, ctcrosstab, dimsSelected, addDataSet);
		}
		else if(ifRow.equals("column"))
		{
			v = DataLevel_R2.removeCTColumns(add, addTableGroup, ctcrosstab, dimsSelected, addDataSet);
		}

		return v;
	}
	
	//Remove the group panel whose header is named by "header_name";
	//"if_remove_children":if "true" its children are removed too.
	private Vector createSimplePicture() {
		String parentName = (String)addElement.get("header_name");
		String removeChildren = (String)addElement.get("if_remove_children");
		// Any casing of "true" enables child removal. Anything else disables it, but a missing
		// value throws a NullPointerException.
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
		JetRptObject pObj = (JetRptObject)addUsedParameter.nameToObject(parentName);
		// The named object is the header, but the whole group panel that owns it is removed. If
		// the name is not a group header, nothing is removed and null is returned.
		if((pObj instanceof JetRptGroupHeaderPanel)){
			JetRptGroupPanel parentObj = (JetRptGroupPanel)pObj.getParent();
			v = HAlignment.removeGroupPanel(add, addTableGroup, parentObj, removeIt, addDataSet);
		}
		
		return v;
	}
	
	//Set the sort field and sort order of crosstab header fields.
	//addElement holds:
	//"comp_name":the names of the header fields;
	//"field_name":the field each header is ordered by;
	//"sort_type":the sort order of each header.
	private Vector createSystemField() throws JRScheduleException {
		String[] parentNames = (String[])addElement.get("comp_name");
		String[] sFNames = (String[])addElement.get("field_name");
		String[] sortTypes =(String[]) addElement.get("sort_type");
		JetRptCTHdDBField temp;
		Hashtable array;
		Hashtable arrayUsed;
		
		Hashtable table = new Hashtable();	
		Hashtable tableUsed = new Hashtable();	
		
		// field_name and sort_type are read at the same index as comp_name, so both arrays must be
		// at least as long. A repeated header name replaces the earlier entry, because the table
		// is keyed by the field object.
		for(int i=0;i<parentNames.length;i++){
			temp = (JetRptCTHdDBField)addUsedParameter.nameToObject(parentNames[i]);
				
			array = new Hashtable();
			arrayUsed = new Hashtable();
			
			array.put(temp.orderby.getName(), sFNames[i]);			
			// sort_type
			array.put(temp.sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortTypes[i])));
			
			// Every edited property is marked false in the parallel tableUsed table, which is
			// keyed the same way.
			arrayUsed.put(temp.orderby.getName(), false);			
			arrayUsed.put(temp.sortOrder.getName(), false);			
			
			table.put(temp,array);
			tableUsed.put(temp,arrayUsed);
			
		}
		return editObjectPropertyService.editObjectsProperties(add, addTableGroup, table, tableUsed, addDataSet);
	}
	
	
	//Change the current block index of a data object.
	//addElement holds:
	//"comp_name":the object's name;
	//"value":the block index (the row block index for a crosstab);
	//"col_value":the column block index for a crosstab.
	private Vector createTable() {
		Vector v = null;
		String tableName = (String)addElement.get("comp_name");
		String curBlock = (String)addElement.get("value");
		String colBlock = (String)addElement.get("col_value");
		Hashtable table = new Hashtable();
		Hashtable tableUsed = new Hashtable();		
		JetRptObject obj = (JetRptObject)addUsedParameter.nameToObject(tableName);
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

		v = editObjectPropertyService.editObjectProperties(add, addUsedParameter, obj, table, tableUsed, addDataSet);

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
	private Vector createTabula() throws JRScheduleException {
		String dataTableName = (String)addElement.get("comp_name");
		String targetFName = (String)addElement.get("column_index");
		String isBefore = (String)addElement.get("is_before");
		String[] fields = (String[])addElement.get("field_names");
		String layoutWidth = (String)addElement.get("dhtml_view");
		IExpressionInfo expression =(IExpressionInfo) addElement.get("pre_expression");
		
		int insertPos = -1;
        int insertMode = -1;
        
        JetRptObject obj = (JetRptObject)addUsedParameter.nameToObject(dataTableName);
        // The width check runs before anything is inserted. If it fails, the report is left
        // unchanged and the insert is rejected.
        if(!changeTabulaCellWidth(ReportTools.getDataSet(obj), layoutWidth, obj))
        	throw new JRSCanNotInsertDataException();
		String[] dbfNames = new String[fields.length];
		String[] sFNames = new String[fields.length];
		
		// With a business view, every field is passed as a business-logic name and dbfNames stays
		// all null. Without one, every field is passed as a db field name and sFNames stays all
		// null.
		if(layoutWidth!=null){
			for(int i=0;i<fields.length;i++){
				sFNames[i] = fields[i];
			}
		}
		else{
			dbfNames = fields;
		}
		
		// column_index must be a decimal integer, or parseInt throws a NumberFormatException.
		insertPos = Integer.parseInt(targetFName);
		
		// 99 inserts before the target column and 98 inserts after it. A missing or unparsable
		// is_before means after.
		if(Tools.parseBoolean(isBefore, false))
			insertMode = 99;
		else
			insertMode = 98;
		
		DataSet rptSet = cvExpression(addDataSet, obj, layoutWidth, expression);
		Vector dbfVector = new Vector();
		Vector textFieldVector = new Vector();
		// The same flow position index is used for every data field and its label.
		int pos = 2;
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptField newField = null;
		JetRptField textField = null;
		DataElementInfo deInfo = null;
		String defaultFormat = null;
		for(int i=0;i<fields.length;i++)
		{			
			newField = getChartPlatformProperties(rptSet,dbfNames[i],sFNames[i]);
			deInfo =(DataElementInfo)clearReport(rptSet, fields[i]);
			getCSSFileName(rptSet, deInfo, newField);
			dbfVector.add(newField);
			newField.position.set(EnumerationConstant.FLOW_POSITION[pos]);
			textField = simpleLogic.createTextField(deInfo.getDisplayName());
			// These are the same width and height that currentColBlockIndex puts in place of a
			// resource size whose unit is 0.
			textField.width.setUnitValue(6000);
			textField.height.setUnitValue(1037);
			textField.position.set(EnumerationConstant.FLOW_POSITION[pos]);

			defaultFormat = null;
			if(deInfo != null && deInfo instanceof MeasureInfo)
				defaultFormat = ((MeasureInfo)deInfo).getAggFunction();
			this.currentBlockIndex(getColDesc(rptSet, deInfo), defaultFormat, textField);
			
			textFieldVector.add(textField);
		}
			// The render-type change is made on the bound container before the columns are
			// inserted. Its result decides the height adjustment afterwards.
			boolean bLeft = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject)obj.getParent()),rptSet);
			Vector v = DataLevel_R2.insertTableColumnsWithData(add, addTableGroup, obj, (int)insertPos, insertMode,dbfVector, textFieldVector, addDataSet);
			// The table is looked up again by instance name after the insert, so the bound
			// container is taken from the report as it is now.
			changeTabulaCellHeight(currentRowBlockIndex((JetRptObject)addUsedParameter.nameToObject(obj.getInstName())), rptSet, bLeft);	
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
	
	
	/**
	 * Find the footer panel among the direct children. Returns null if none is found.
	 */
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
	private Vector createDBField() throws JRScheduleException {
		String crossTabName = (String)addElement.get("comp_name");
		String[] aggNames = (String[])addElement.get("measure_name");
		int[] aggsSelected = new int[aggNames.length];
		JetRptCTCrossTab ctcrosstab = (JetRptCTCrossTab)addUsedParameter.nameToObject(crossTabName);
		JetRptCTAggField temp = null;
		for(int i=0;i<aggNames.length;i++){
			temp = (JetRptCTAggField)addUsedParameter.nameToObject(aggNames[i]);
			// Aggregations are picked by their index property, not by name.
			aggsSelected[i] = temp.index.get();
		}
		return DataLevel_R2.removeCTAggregations(add, addTableGroup, ctcrosstab, aggsSelected, addDataSet);
	}
	
	/**
	 * Remove the table group whose header is named by "header_name" from the table "comp_name".
	 * Returns null, removing nothing, if that object is not a table group header.
	 */
	private Vector createNamingSystem() {
		String crossTabName = (String)addElement.get("comp_name");
		String pNodeName = (String)addElement.get("header_name");

		JetRptNewTable pTable = (JetRptNewTable)addUsedParameter.nameToObject(crossTabName);
		JetRptObject pdbField = (JetRptObject)addUsedParameter.nameToObject(pNodeName);

		Vector v = null;
		if((pdbField instanceof JetRptTableGroupHeader)){
			JetRptTableGroup parent = (JetRptTableGroup)pdbField.getParent();
			v = DataLevel_R2.removeTableGroup(add, addTableGroup, pTable, parent, addDataSet);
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
	private Vector containsUsedParameter() throws JRScheduleException {
		String compName = (String)addElement.get("comp_name");
		String groupName = (String)addElement.get("group_name");
		String srcName = (String)addElement.get("header_name");
		String ifUp = (String)addElement.get("if_up");
		String layoutWidth = (String)addElement.get("dhtml_view");
		IExpressionInfo expression =(IExpressionInfo) addElement.get("pre_expression");
	
		String instName = null;
		String blName = null;
		
		// Exactly one of blName and instName is set, and it decides how the new panel is named.
		if(layoutWidth!=null){
			blName = groupName;
		}else{
			instName = groupName;
		}
		
		JetRptSectionObject pObj = (JetRptSectionObject)addUsedParameter.nameToObject(compName);
		DataSet set = cvExpression(addDataSet, pObj, layoutWidth, expression);
		JetRptDataContainer pContainer = currentRowBlockIndex((JetRptObject)pObj.getParent());
		
		// The data set is resolved, and the container and cell height are adjusted, before the
		// panel is created. These changes stay even if no insert position is found below.
		boolean bLeft = changeObjectsRenderTypesAndProperties(pContainer, set);
		changeTabulaCellHeight(pObj, set, bLeft);
		
		JetRptGroupPanel groupPanel = null;
		if(srcName != null){
			JetRptObject pNode = (JetRptObject)addUsedParameter.nameToObject(srcName);			
			if(pNode instanceof JetRptGroupHeaderPanel){
				groupPanel = (JetRptGroupPanel)pNode.getParent();
			}
		}
		JetRptGroupPanel newPanel = (JetRptGroupPanel)DataLevel_R1.createGroupPanel(blName, instName, true, true, true, null);
		JetRptField sampleField = convertPixelToUnit(newPanel); 
		// The first field in the new panel takes the styles of the grouping element and is made
		// bold.
		if(sampleField != null){
			getCSSFileName(set,(DataElementInfo)clearReport(set,blName), sampleField);
			sampleField.bold.set(true);
		}
		Vector groupPanels = null;
		
		if(groupPanel == null){
			JetRptObject sample = null;
			
			Vector dataObjs;
			dataObjs = afterNewTree(pObj);
			// With no header given, the panel goes before the first data object of the section.
			// Failing that, it goes before the first detail panel. If neither exists, nothing is
			// inserted and null is returned.
			if(dataObjs.size() > 0)
				sample = (JetRptObject)dataObjs.elementAt(0);
			else
				sample = convertUnitToPixel(pObj);
			if(sample != null)
				groupPanels = FLOW_POSITION.insertGroupPanel(add, addTableGroup, sample, newPanel, addDataSet);
		}
		else{
			if(Tools.parseBoolean(ifUp, false))
				groupPanels = FLOW_POSITION.insertGroupPanel(add, addTableGroup, groupPanel, newPanel, addDataSet);
			else{
				JetRptObject innerPanel = convertToCorsstable(groupPanel);
				if(innerPanel != null)
					groupPanels = FLOW_POSITION.insertGroupPanel(add, addTableGroup, innerPanel, newPanel, addDataSet);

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
	
	private void currentBlockIndex(JetUResourceEntity colDesc, String defaultFormat, JetRptField textField) {
		Vector v = createTextField(textField);
		Hashtable fontModify = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(colDesc, v, false);
		// The copied styles are set first. The default alignments then replace the copied
		// HAlignment and VAlignment, so this order decides which value wins.
		ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(textField, fontModify);
		textField.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(colDesc, defaultFormat));
		textField.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(colDesc, defaultFormat));
	}
	
	//get the default properties of a resource for a new field
	private Hashtable currentColBlockIndex(DataSet rptSet, String colName, String format){
		Hashtable ht = new Hashtable();
		JetUDatabase db = (JetUDatabase)rptSet.getCurrentUniverse().getDatabase(rptSet.getDataSourceName());
		JetUResourceEntity colDesc = db.getResourceByName(colName);
		// A column that is not found in the database gives an empty table.
		if (colDesc == null) return ht;
			Hashtable propertiesHT = colDesc.getProperties();
		Enumeration propName = propertiesHT.keys();
		String key,name;
		JetProperty pro;
		
		while (propName.hasMoreElements()){
			key=(String)propName.nextElement();
			pro = (JetProperty)propertiesHT.get(key);
			// Column-binding properties are not copied to the new field.
			if (pro instanceof JetColumnable || pro instanceof JetBLColumnable) continue;
			
			name=pro.getName();
			
	 		if(name.compareTo("Width")==0 && ((JetUnitNumber)pro).getUnit()==0)
	 			ht.put(name, String.valueOf(6000));
	 		else if(name.compareTo("Height")==0 && ((JetUnitNumber)pro).getUnit()==0)
	 			ht.put(name, String.valueOf(1037));
	 		else if(name.compareTo("Format")==0){
	 			String fm = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(rptSet, colName, format);
	 			String sFormat = ((JetStringList)pro).get();
	 			// The resource's own format is kept only when the caller gives no format and the
	 			// resource format is not blank. Otherwise the default format is used.
	 			if (format == null && sFormat != null && sFormat.trim().length() >0)
	 				ht.put(name, pro.toUnitString());
	 			else
	 				ht.put(name, fm);
	 		}else		
	 			ht.put(pro.getName(), pro.toUnitString());
		}
		return ht;
	}
	
	private JetRptDataContainer currentRowBlockIndex(JetRptObject obj) {
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
	}
	
	//get the data set for the business view: reuse the object's one, inherit one, or create and register a new one;
	//a new or created data set gets the filter expression.
	private DataSet cvExpression(ReportViewCenter center, JetRptObject obj, String blName, IExpressionInfo expression)
			throws JRSInvalidParameterException {
		// A blank or missing business view name means no data set, and null is returned.
		if(blName == null || blName.trim().length() == 0)
			return null;
		DataSet oldSet = ReportTools.getDataSet(obj);
		JetRptDataSet newSet = null;
		// A new data set is made only when the object has none, has another business view, or its
		// container is blank. Otherwise nothing is built and null is returned.
		if(oldSet == null || oldSet.getBlName() == null || !oldSet.getBlName().equals(blName)
				|| ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true))){
			ReportSetCenter rptSetCenter = center.getRptCenter().getRptSetCenter();
			JetUUniverse universe = rptSetCenter.getRptSetEngine().getUniverse();
			JBusinessLogic logic = formatChart(blName);
			if(logic != null){
				JetRptDataSet inheritedSet;
				try {
					inheritedSet = (JetRptDataSet)dataInherit(oldSet, logic, expression);
				} catch (ConditionException e) {
					throw new JRSInvalidParameterException(e);
				}
				// An inherited set is returned as it is, without the filter step below.
				if(inheritedSet != null)
					return inheritedSet;
				// The parameters are the universe file, database name, query name and business
				// logic name, in that order. Demand queries use a different builder mode.
				String[] params = new String[4];
				params[0] = universe.getFullFileName();
				JetObject query = logic.getQuery();
				params[1] = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
				params[2] = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
				params[3] = logic.getName();
				CreateDataSetActionBuilder builder;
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
				// The pre-expression is set before the set is registered. The same expression is
				// then applied as the filter.
				ObjectLogicFactory.getReportSetLogic().addDataSet(rptSetCenter.getRptSet(), newSet);
			}
		}
		if(newSet != null){
			try {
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
			// Each pair of expressions matches only if both are null, or both are non-null and
			// equal.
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
			// A failure while reading an expression is logged and counts as not the same.
			JRLog.error(2, e);
		}
		return same;
	}
}
