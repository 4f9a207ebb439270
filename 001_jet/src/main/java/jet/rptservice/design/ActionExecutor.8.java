package jet.rptservice.design;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import jet.util.IntVector;

public class ActionExecutor {
    private static EditObjectService editObjectService;
    private static InsertObjectService insertObjectService;
    private static RemoveObjectService removeObjectService;
    private static EditObjectPropertyService editObjectPropertyService;
    private ActionManagerForService actionManager = null;
    private ReportSetCenter reportSetCenter = null;
    private ReportViewCenter reportViewCenter = null;
    private Hashtable parameters = null;
    private JetRptReport tableGroup = null;

    private JetRptReport report = null;
    /**
     * Maps a group index from getDataSetInfo to its DbValueComparer.
     */
    private Hashtable comparers = null;

    // Splits the results: operations 1 and 2 or data levels 31 and 15 go to the first list, the rest to the second.
    private void getCurrentUniverse(DataContainerActionResult[] addRedundantAction, List hasObjectactions, List otherActions){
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

    private ActionRelationInfo[] getCurrentViewObject(DataContainerActionResult[] dataContainerAction, JetRptReport tempReport, ReportViewCenter viewCenter) {
        ArrayList result = new ArrayList();

        for (int i = 0 ; i < dataContainerAction.length ; i ++){       	
            String name = dataContainerAction[i].getObjectName();
            // Operation 2 resolves the name in tempReport and every other operation in the
            // original report view. getDataContainer later calls getInstName on each container, so
            // every name must resolve.
            JetRptDataContainer container = (JetRptDataContainer)
                (dataContainerAction[i].getOperation() == 2
            	 ? tempReport
                 : viewCenter.getOriReportView()).nameToObject(name);
            
            int relationLevel = ActionRelationInfo.DataLevel_R1;
            // This test omits data level 15, which the split in getCurrentUniverse does include,
            // so such results get DataLevel_R1.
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
    
    private DataContainerActionResult[] getDataContainer(ActionRelationInfo[] relationInfo, DataContainerActionResult[] amountAction,
         DataContainerActionResult[] otherAction, JetRptReport rpt) {
         
        List existedAction = new ArrayList();
        Map map = getDataContainerLogic(amountAction);
        Map modifiedMap = getDataContainerLogic(otherAction);
        Map dataContainerAction = new HashMap();
        for (int i = 0; i < relationInfo.length ; i ++){
            // Containers found in neither map get operation 4. The amountAction map wins over the
            // other map when a name is in both.
            int action = 4;
            String container = relationInfo[i].getContainer().getInstName();
            if (map.containsKey(container)){
                action = ((DataContainerActionResult)map.get(container)).getOperation();
            }
            else if(modifiedMap.containsKey(container)){
            	// The entry is removed, not read, so that line 136 adds only the otherAction
            	// entries that no relation matched, and none of them twice.
            	action = ((DataContainerActionResult)modifiedMap.remove(container)).getOperation();
            }
            // The data level is 15 for a DataLevel_R1 relation and 31 for anything else.
            int dataLevel = (relationInfo[i].getDataLevel() == ActionRelationInfo.DataLevel_R1) ?
                              15 :
                              31;
            existedAction.add(new DataContainerActionResult(container, action, dataLevel));
        }
        
        existedAction.addAll(modifiedMap.values());
        // Fallback when nothing was collected, i.e. no relations and no other actions:
        // amountAction must then hold at least one entry. Operation 3 is used if its name still
        // resolves in rpt, otherwise 2, with data level 3.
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
     * Indexes results by object name. A later duplicate name overwrites an earlier one, and a null
     * or empty array gives an empty map.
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
     * Clears every data set center of the report set reached through the view engine for the
     * engine keyword. A null name list clears nothing.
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
     * Builds one BackupDataSetInfo per data set, keyed by name. A repeated name keeps the last
     * one.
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
     * Returns the Y index of the first table cell among the row's children, skipping other
     * children. It returns -1 when there is none, which callers read as no usable row.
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
     * Returns the first DB field child of the container, or null when there is none.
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

    private Vector getDataSet() throws JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        String index = (String) (parameters.get("column_index"));
        String fieldName = (String) (parameters.get("field_name"));
        String dataSet = (String) (parameters.get("dhtml_view"));
        IExpressionInfo expressionInfo = (IExpressionInfo) (parameters.get(
            "pre_expression"));

        JetRptObject table = (JetRptObject) (report.nameToObject(name));
        DataSet dataSource = ReportTools.getDataSet(table);
        boolean canInsert = this.changeTabulaCellWidth(dataSource, dataSet, table);
        if(!canInsert){
        	throw new JRSCanNotInsertDataException();
        }
        // With a dhtml_view value the name is a business-logic field (jfield), otherwise a column
        // field (cfield). Only the insert branch at line 359 reads them.
        String cfield = "", jfield = "";
        if (dataSet != null) {
            jfield = fieldName;
        } else {
            cfield = fieldName;
        }
        
        JetRptTableDetail detail = (JetRptTableDetail) convertUnitToPixel((JetRptNewTable) table);
        JetRptObject head = getHeader((JetRptNewTable) table);
        int column = Integer.parseInt(index);
        // No detail row, or a detail row without a table cell, gives -1 and refuses the insert.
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
        // If the header has no cell, titlePanel and gchildren stay null and no title text is set.
        int titleRow = getDataFormat((JetRptTableRowObject) head);
        if (titleRow >= 0) {
            titlePanel = ObjectLogicFactory.getTableLogic().
                         getTableCell( (JetRptNewTable) table, titleRow,
                                      column);
            gchildren = titlePanel.getChildren();
        }

        DataSet set = cvExpression(reportViewCenter, table, dataSet, expressionInfo);

        JetRptDBField field = null;

        boolean changeShower = false;
        int dstype = 4;
        DataElementInfo info = (DataElementInfo) this.clearReport(set,fieldName);
        String aggFun = null;
        // Element type 5 carries an aggregation function. For any other type aggFun stays null.
        if(info.getElementType() == 5){
        	aggFun = ( (MeasureInfo) info).getAggFunction();
        }
        Vector filterInstNames;
        // The data cell already has content, so existing fields are edited in place. The else
        // branch inserts a new title text field and a new DB field instead.
        if (children != null && children.size() > 0) {
            Hashtable hashtable = new Hashtable();
            Hashtable func = new Hashtable();
            Hashtable type = new Hashtable();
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
                int value= this.getChildren(set, info);
                // A column type of -4 or 2004 asks for render type 3. The render-type path at line
                // 344 is taken only if the field does not already use that type.
                if(value == -4 || value == 2004){
                	dstype = 3;
                	if(dstype != field.getJetRptMode().getCurrentRender().getRenderType()){
                		changeShower = true;
                	}
                }
                // Format and alignments are reset only when the type from the data source differs
                // from the new column's type. Otherwise only the column name changes.
                if (sqlType != value) {
                	filterInstNames = ObjectLogicFactory.getDataSetLogic().getDataFormat( 
                    		this.getColDesc(set, info), aggFun);
                    // If the format list is empty, the property holds the empty Vector itself.
                    // Otherwise line 295 replaces it with the first format.
                    newhashtable.put(field.format.getName(), filterInstNames);
                    newfunc.put(field.format.getName(), Boolean.valueOf(false));
                    if(filterInstNames.size() > 0){
                    	newhashtable.put(field.format.getName(), filterInstNames.get(0));
                        newfunc.put(field.format.getName(), Boolean.valueOf(false));                    	
                    }
                    
                    
                    String alignment = ObjectLogicFactory.getDataSetLogic().
                        getDefaultHAlignment(this.getColDesc(set, info), aggFun);
                    newhashtable.put(field.HAlignment.getName(), alignment);
                    newfunc.put(field.HAlignment.getName(), Boolean.valueOf(false));
                    alignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                            this.getColDesc(set, info), aggFun);
                    newhashtable.put(field.VAlignment.getName(), alignment);
                    newfunc.put(field.VAlignment.getName(), Boolean.valueOf(false));
                }
                hashtable.put(field, newhashtable);
                func.put(field, newfunc);
                type.put(field, new Integer(dstype));
            }
            if (gchildren != null && gchildren.size() > 0) {
                JetRptTextField vfield = (JetRptTextField) gchildren.elementAt(0);
                Hashtable newhashtable = new Hashtable();
                Hashtable newfunc = new Hashtable();
                String col = ( (DataElementInfo) this.clearReport(set, 
                    fieldName)).getDisplayName();
                // The title cell copies the horizontal and vertical alignment only when line 289
                // computed them for the data field.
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
            
            if(changeShower){
	            try {
					// An ActionException from the render-type change is rethrown as
					// JRScheduleException. The plain edit at line 354 does not use the type map.
					filterInstNames = editObjectPropertyService.changeObjectsRenderTypesAndProperties(this.actionManager, tableGroup, 
							type, hashtable, func, 
							new Hashtable(), new Hashtable(), reportViewCenter);
				} catch (ActionException e) {
					throw new JRScheduleException(e);
				}
            }
            else{
	            filterInstNames = editObjectPropertyService.
	                editObjectsProperties(actionManager, tableGroup, hashtable, func, reportViewCenter);
            }
        } else {
            SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
            JetRptDBField basefield = getChartPlatformProperties(set, cfield, jfield);
            
            this.getCSSFileName(set,info,basefield);           
            
            int pos = 2;
            basefield.position.set(EnumerationConstant.FLOW_POSITION[pos]);
            JetRptField jfieldfield = logic.createTextField(info.getDisplayName());
            // Fixed default size for the new title field, in unit values.
            jfieldfield.width.setUnitValue(6000);
            jfieldfield.height.setUnitValue(1037);
            jfieldfield.position.set(EnumerationConstant.FLOW_POSITION[pos]);
            String aggregation = null;
            if(info != null && info instanceof MeasureInfo){
            	aggregation = ( (MeasureInfo) info).getAggFunction();
            }
            this.currentBlockIndex(this.getColDesc(set, info), aggregation, jfieldfield);
            Vector parents = new Vector();
            // parents and inst are paired by position: the text field goes into the title cell and
            // the DB field into the data cell.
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
             // The height flag is computed before the insert. Afterwards the table's parent is
             // looked up again by instance name, and line 400 applies the flag to that parent.
             boolean changeHeight = this.changeObjectsRenderTypesAndProperties(tcontainer, set);
            filterInstNames = insertObjectService.insertObjectsInDifferentParents(actionManager, tableGroup, 
			                 parents,
			                 inst,
			                 value,//IntVector
			                 needColspan,//IntVector
			                 newrowspan, reportViewCenter);
            content = (JetRptObject)report.nameToObject(table.getInstName());
            tcontainer = this.currentRowBlockIndex(content);
            this.changeTabulaCellHeight(tcontainer, set, changeHeight);
        }
        return filterInstNames;
    }

    private Vector getDataSetActionResults() throws JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        JetObject object = report.nameToObject(name);
        // An unknown component name gives error 250004 and removes nothing.
        if (object == null) {
            throw new JRSInvalidParameterException(250004, new String[] {name},
                                                   null);
        }
        Vector vec = new Vector();
        vec.add(object);

        return removeObjectService.
            removeObjects(actionManager, tableGroup, vec, reportViewCenter);
    }

    private Vector getDataSetCenter() throws JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        // Here column_index is a String[], whereas getDataSet reads it as a single String. A
        // non-numeric entry throws NumberFormatException before anything is changed.
        String index[] = (String[]) (String []) (parameters.get("column_index"));
        int column[] = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            column[i] = Integer.parseInt(index[i]);
        }
        JetRptObject table = (JetRptObject) (report.nameToObject(name));
        return editObjectService.hideTableColumn(actionManager, tableGroup, table, 
            column, reportViewCenter);
    }

    private Vector getDataSetIds() throws JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        String index[] = (String[]) (String []) (parameters.get("column_index"));
        int column[] = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            column[i] = Integer.parseInt(index[i]);
        }

        JetRptObject table = (JetRptObject) (report.nameToObject(name));
        return editObjectService.showTableColumn(actionManager, tableGroup, table, 
            column, reportViewCenter);
    }

    private Vector getDataSetInfo() throws ConditionException, JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        String group = (String) (parameters.get("group_name"));
        String fieldName = (String) (parameters.get("field_name"));
        DbValueComparer value = (DbValueComparer) (parameters.get("value_info"));
        IExpression expression = (IExpression) (parameters.get("filter_expression"));

        JetRptObject obj = (JetRptObject) (report.nameToObject(name));
        // Only section objects and new tables can be drilled; anything else returns null.
        if (!(obj instanceof JetRptSectionObject) &&
            !(obj instanceof JetRptNewTable)) {
            return null;
        }
        JetRptGroupPanel panel = (JetRptGroupPanel)report.nameToObject(group);
        // This local Vector shadows the parameters field for the rest of the method.
        Vector parameters = this.addUsedParameter((JetRptDataContainer)obj);
        // The comparer key is the group panel's position among the container's used parameters, or
        // -1 if it is absent. A comparer already stored at that key is replaced, and none is
        // stored when value_info is absent.
        Integer index = new Integer(parameters.indexOf(panel.getInstName()));
        if (value != null) {
            this.comparers.put(index, value);
        }
        String cfield = "", jfield = "";
        if (ObjectLogicFactory.getDataSetLogic().isFromBl(panel)) {
            jfield = fieldName;
        } else {
            cfield = fieldName;
        }
        return editObjectService.
            drillGroupToOther(this.actionManager, this.tableGroup, panel, cfield,
                              jfield, expression, this.reportViewCenter);
    }

    private Vector getDataSetLogic() throws ConditionException, JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        IExpressionInfo iExpressionInfo = (IExpressionInfo) (parameters.get(
            "pre_expression"));

        // This local report shadows the field, which is reached as this.report.
        JetRptObject report = (JetRptObject) (this.report.nameToObject(name));
        JetRptDataSet dataSet = (JetRptDataSet) (ReportTools.getDataSet(
            report));
        // If there is no data set, or the pre-filter expression is unchanged, or both old and new
        // expressions are null, the filter is set on the existing data set with mode 3.
        if(dataSet == null || (iExpressionInfo != null && dataSet.getPreIExpression(false) != null && 
            dataSet.getPreIExpression(false).equals(iExpressionInfo.getIExp())) ||
            (dataSet.getPreIExpression(false) == null && iExpressionInfo != null && iExpressionInfo.getIExp() == null)){
            	return editObjectService.
                setDataSetPreFilter(dataSet,
                                    3,
                                    iExpressionInfo, reportViewCenter);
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
            // Demand queries use builder kind 4 and all other queriables use kind 1.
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
                                        iExpressionInfo, reportViewCenter);
        }
        else{
            return editObjectService.
                setDataSetPreFilter(dataSet,
                                    3,
                                    iExpressionInfo, reportViewCenter);
        }
    }

    private Vector getDataSetNames() throws ActionException, JRScheduleException {
        String name = (String) (parameters.get("comp_name"));
        String zindex = (String) (parameters.get("change_type"));

        JetRptObject object = (JetRptObject) (report.nameToObject(name));
        object.getIndexInChildren();

        int newindex;
        // change_type must parse as an int. Otherwise error 250004 carries the raw value.
        try {
            newindex = Integer.parseInt(zindex);
        } catch (Exception ex) {
            throw new JRSInvalidParameterException(250004,
                new String[] {zindex}, ex);
        }
        return editObjectService.changeZOrder(actionManager, tableGroup, object, newindex, reportViewCenter);
    }

    private Vector getDataSourceName() throws ActionException, JRScheduleException {
        String name = (String) (parameters.get("field_name"));
        ConditionalFormatInfo[] info = (ConditionalFormatInfo[]) (ConditionalFormatInfo []) (parameters.get(
            "condition_format_info"));

        JetObject object = report.nameToObject(name);
        // Only a JetRptField may take conditional formats. Any other object, or an unknown name,
        // gives error 250004 with the name.
        if (!(object instanceof JetRptField)) {
            throw new JRSInvalidParameterException(250004,
                new String[] {name}, null);
        }
        Vector condition = new Vector();
        // The formats are passed in array order and replace the field's conditional formatting.
        for(int i = 0; i < info.length; i ++){
        	condition.add(info[i]);
        }
        return editObjectService.replaceConditionalFormatting(this.actionManager, this.tableGroup, 
            object, condition, this.reportViewCenter);
    }
}
