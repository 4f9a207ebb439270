package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;

/**
 * Table logic implementation class.
 */

class TableLogicImpl
    extends DataContainerLogicImpl
    implements TableLogic {

    /**
     * Get Table's sort container
     * @param table Table object
     * @return Table's sort container
     */
    public JetRptSortContainer getSortContainer(JetRptNewTable table) {
        // Returns the first sort container among the children, or null when there is none or the
        // table has no child list.
        Vector children = table.getChildren();
        for (int i = 0; children != null && i < children.size(); i ++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                return (JetRptSortContainer) obj;
            }
        }
        return null;
    }

    /**
     * remove Table's sort container
     * @param table Table object
     * @return removed Table's sort container
     */
    public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
        // Only the first sort container is removed. Any later ones stay attached to the table.
        Vector children = table.getChildren();
        for (int i = 0; children != null && i < children.size(); i ++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                JetObject sortContainer = (JetObject) obj;
                return (JetRptSortContainer) basicComponentLogic.remove(sortContainer);
            }
        }
        return null;
    }

    /**
     * Sets the width of the table's border.
     *
     * @param table Table whose border is to be set.
     * @param width Width of the table's border(unit is 1/10 millimeter).
     */
    public void setBorderWidth(JetRptNewTable table, int width) {
        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        // Both inner sizes are taken before any border changes, and this line must read
        // borderWidth before line 126 overwrites it. Example: table width 1000, old border 10, new
        // border 20 gives 980 and 960, so ratio is 960/980, about 0.98. Widths are in 1/10
        // millimeter.
        int oldImformer = table.width.getUnit() -  (table.borderWidth.getUnit() * 2);
        int currImformer = table.width.getUnit() - (width * 2);
        float ratio = (float) currImformer / oldImformer;
        t.setTopBorder(width);

        table.topBorderWidth.setUnitValue(t.getTopBorder());
        viewLogic.setProperty(table, table.topBorderWidth);

        t.setBottomBorder(width);

        table.bottomBorderWidth.setUnitValue(t.getBottomBorder());
        viewLogic.setProperty(table, table.bottomBorderWidth);

        t.setLeftBorder(width);

        table.leftBorderWidth.setUnitValue(t.getLeftBorder());
        viewLogic.setProperty(table, table.leftBorderWidth);

        t.setRightBorder(width);

        table.rightBorderWidth.setUnitValue(t.getRightBorder());
        viewLogic.setProperty(table, table.rightBorderWidth);

        table.borderWidth.setUnitValue(width);
        viewLogic.setProperty(table, table.borderWidth);
        // Runs last so that the left, right, top and bottom border properties read inside it
        // already hold the new width.
        getTable(table,ratio);
    }
    
    /**
     * Set the top border width of the table object.
     *
     * @param table JetRptTable object whose top border width need to
     * be set.
     * @param width Top border width of the JetRptTable object.
     */
    public void setTopBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        // The property is read back from the tabular, so it always mirrors the value the tabular
        // holds. Unlike setBorderWidth, this does not rescale rows or columns or change
        // borderWidth.
        t.setTopBorder(width);

        table.topBorderWidth.setUnitValue(t.getTopBorder());
        viewLogic.setProperty(table, table.topBorderWidth);

    }

    /**
     * Set the bottom border width of the table object.
     *
     * @param table JetRptTable object whose bottom border width need to
     * be set.
     * @param width Bottom border width of the JetRptTable object.
     */
    public void setBottomBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setBottomBorder(width);
        table.bottomBorderWidth.setUnitValue(t.getBottomBorder());
        viewLogic.setProperty(table, table.bottomBorderWidth);

    }

    /**
     * Set the left border width of the table object.
     *
     * @param table JetRptTable object whose left border width need to
     * be set.
     * @param width Left border width of the JetRptTable object.
     */
    public void setLeftBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setLeftBorder(width);
        table.leftBorderWidth.setUnitValue(t.getLeftBorder());
        viewLogic.setProperty(table, table.leftBorderWidth);

    }

    /**
     * Set the right border width of the table object.
     *
     * @param table JetRptTable object whose right border width need to
     * be set.
     * @param width Right border width of the JetRptTable object.
     */
    public void setRightBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setRightBorder(width);
        table.rightBorderWidth.setUnitValue(t.getRightBorder());
        viewLogic.setProperty(table, table.rightBorderWidth);

    }
    
    /**
     * Rescales the rows (horizontal table) or the columns (otherwise) by the ratio of new to old
     * inner size. It then processes every cell and finally grows the table by its two border
     * widths along one axis.
     */
    private void getTable(JetRptNewTable table,float ratio) {
        if (table.horizontal.get()) {
            int nRow = table.getRowNum();
            for (int i = 0; i < nRow; i++) {
                JetRptTableRowObject  tro= getTableRow(table,i);
                // The int cast truncates toward zero. For example, a height of 235 at ratio 0.98
                // gives 230.3, which becomes 230, so small rounding losses can add up across rows.
                setProperty(tro.height,String.valueOf((int)(tro.height.getUnit()*ratio)),true);
            }
            // All rows are resized before any cell is visited, so each cell call sees the final
            // row heights.
            for (int i = 0; i < nRow; i++) {
                Vector v=booleanValue(getTableRow(table,i));
                for (int j = 0; j < v.size(); j++) {
                    getNameByID(table, (JetRptTableCell)v.elementAt(j),true);
                }
            }
            // The left and right border properties were already updated by the caller, so this
            // adds the new borders, not the old ones.
            setProperty(table.width,String.
                        valueOf(table.width.getUnit()+table.leftBorderWidth.getUnit()+table.rightBorderWidth.getUnit()),
                        true);
        }
        else {
            int nCol = table.getColumNum();
            for (int i = 0; i < nCol; i++) {
                JetRptTableColumn  trc= table.getTableColumn(i);
                setProperty(trc.colWidth,String.valueOf((int)(trc.colWidth.getUnit()*ratio)),true);
            }
            for (int i = 0; i < nCol; i++) {
                Vector v=getIndexInChildren(table.getTableColumn(i));
                for (int j = 0; j < v.size(); j++) {
                    getMinX(table, (JetRptTableCell)v.elementAt(j),true);
                }
            }
            setProperty(table.height,String.valueOf(table.height.getUnit()+table.topBorderWidth.getUnit()+table.bottomBorderWidth.getUnit()),true);
        }

    }

    /**
     * Get all inst names of group panel.
     *
     * @param table The table object.
     *
     * @return Vector A collection of inst names.
     */
    public Vector getGroupPanelInstNames(JetRptNewTable table) {
            // Inst names come back from the outermost group to the innermost.
            Vector v = getTableBorderWidth(table);
            Vector instNames = new Vector();
            
            for (int i=0;i<v.size();i++){
                JetRptGroupPanel grp=(JetRptGroupPanel)v.elementAt(i);
                instNames.add(grp.getInstName());
            }

            return instNames;
    }

    /**
     * Collect the group panels nested under the report object.
     *
     * @param object The report object.
     */
    private Vector getTableBorderWidth(JetRptObject object) {
         
         Vector instNames = new Vector();
         Vector v = object.getChildren();
         Enumeration e = v.elements();
          
         while (e.hasMoreElements()) {
             Object obj = e.nextElement();
             if (obj instanceof JetRptGroupPanel) {
                 instNames.addElement(obj);
                 e = ((JetRptGroupPanel) obj).getChildren().elements();
             }

         }
         
         return instNames;
     }


    /**
     * Get JetRptTableGroup object's groupBy value by instName.
     * @param table Table that holds the group.
     * @param instName the name of JetRptTableGroup.
     * @return String the groupBy value of JetRptTableGroup.
     */
    public String getGroupByName(JetRptNewTable table, String instName) {
        JetObject obj = table.nameToObject(instName);
        // A report panel is also a group panel but is not accepted as a table group.
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(table);
            boolean isBL = false;
            // For this container type, the group's blColumnName is returned instead of groupBy.
            if (type == 2) {
              isBL = true;
            }        
            String groupBy = null;
            JetRptGroupPanel jetTableGroup=(JetRptGroupPanel)obj;
            if (isBL) {
                groupBy =jetTableGroup.blColumnName.get();
            } else {
                groupBy = jetTableGroup.groupBy.get();
            }
            return groupBy;
        }
        // Reached when the name is unknown or names something other than a table group; the caller
        // gets null.
        JRLog.trace(6, "get groupBy's value.");
        JRLog.trace(6, 3215010, new String[] {instName});
        return null;        
    }

    /**
     * Get the info of JetRptTableGroup. 
     * @param tableGroup JetRptTableGroup.
     * @return GroupInfo.
     */      
    public GroupInfo getGroupInfo(JetRptTableGroup tableGroup) {
        // Passes no table info, so the group's keep-others setting does not reach any table-level
        // option.
        return getValue(tableGroup, null);
    }
    
    public TableInfo getTableInfo(JetRptNewTable table) {        
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        //Get Table Children information.
        Vector childInfos = new Vector();
        
        //Get Expression Filter information.
        IExpression expressionFilter = null;
        try {
            expressionFilter = dataContainerLogic.getIExpression(dataContainerLogic.getDataContainer(table, true));
        } catch (ConditionException ex) {
            JRLog.error(3, ex);
        }
        TableInfo tableInfo = new TableInfo((JetRptDataSet) getUsedDataSet(table), expressionFilter, childInfos, table.horizontal.get());
        tableInfo.setInheritDataSet(table.dataInherit.get());
        tableInfo.setWidth(table.width.getUnit());
        tableInfo.setHeight(table.height.getUnit());
        // The advance option must exist before the children loop, because getTableRow writes
        // keep-others into tableInfo.getAdvOption().
        tableInfo.setAdvOption(getTableGrid(table));
        tableInfo.setSortInfos(getTableGroup(table));
        Vector children = table.getChildren();
        // Headers and footers go into their own lists, while groups and details are added to the
        // shared child list in the order they appear. Children of any other type are ignored.
        for(int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject)children.elementAt(i);
            if(child instanceof JetRptTableHeader) {
                tableInfo.addHeaderInfo(getTableCell((JetRptTableRowObject)child));                              
            } else if(child instanceof JetRptTableFooter) {
                tableInfo.addFooterInfo(getTableColumnNum((JetRptTableRowObject)child));                               
            } else if(child instanceof JetRptTableGroup) {                              
                tableInfo.addChild(getValue((JetRptTableGroup)child,tableInfo));
            } else if(child instanceof JetRptTableDetail) {
                tableInfo.addChild(getTableFooter((JetRptTableRowObject)child));
            }
        }
        tableInfo.setStyle(table.styleFile.get());
        tableInfo.setStyleInherit(table.styleInherit.get());
        return tableInfo;
    }

    /**
     * Get header information of the table row.
     */
    private HeaderInfo getTableCell(JetRptTableRowObject tableRow) {
        Vector infos=new Vector();

        HeaderInfo headerInfo = new HeaderInfo(infos,
                                               tableRow.width.getUnit(),
                                               tableRow.height.getUnit());
        getTableRowObj(infos,tableRow);
        headerInfo.setDisplayInfos(infos);
        getTableCells(headerInfo, tableRow);
        headerInfo.setVerticalToDetail(tableRow.isInline());
        return headerInfo;
    }
    
    
    /**
     * Copies every row property whose unit string is not null. The order of the Hashtable keys is
     * not defined, so setProperty must not depend on it.
     */
    private void getTableCells(HeaderInfo tableHeader, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableCellProperty=row.getProperties();
        Enumeration keys = tableCellProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableCellProperty.get(key)).toUnitString();
            if (value != null) {
                tableHeader.setProperty(key, value);  // the key is property name, value is the property value.
            }
        }
    }

    private void getTableColGroup(FooterInfo tableFooter, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableColGroupProperty=row.getProperties();
        Enumeration keys = tableColGroupProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableColGroupProperty.get(key)).toUnitString();
            if (value != null) {
                tableFooter.setProperty(key, value);
            }
        }
    }

    private void getTableColumn(DetailInfo tableDetail, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableColumnProperty=row.getProperties();
        Enumeration keys = tableColumnProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableColumnProperty.get(key)).toUnitString();
            if (value != null) {
                tableDetail.setProperty(key, value);
            }
        }
    }

    /**
     * Get footer information of the table row.
     */
    private FooterInfo getTableColumnNum(JetRptTableRowObject tableRow) {
        Vector infos=new Vector();

        FooterInfo footerInfo = new FooterInfo(infos, tableRow.width.getUnit(), tableRow.height.getUnit());
        getTableRowObj(infos, tableRow);
        footerInfo.setDisplayInfos(infos);
        getTableColGroup(footerInfo, tableRow);

        return footerInfo;
    }


    /**
     * Get detail information of the table row.
     */
    private DetailInfo getTableFooter(JetRptTableRowObject tableRow) {

       Vector infos=new Vector();
         DetailInfo detailInfo = new DetailInfo(infos,
                                                tableRow.width.getUnit(),
                                                tableRow.height.getUnit(),
                                                false,
                                                false,
                                                false);
         getTableRowObj(infos,tableRow);
         detailInfo.setDisplayInfos(infos);
         getTableColumn(detailInfo, tableRow);
         return detailInfo;

     }


    /**
     * Get Table selection information.
     * @param table the Table object
     * @return AdvanceOption: the table option info with its selection settings.
     */
    private AdvanceOption getTableGrid(JetRptNewTable table) {

        AdvanceOption advanceOption = new AdvanceOption();
        //get selection.
        advanceOption.setSelectType(table.selectType.getCurKey());
        advanceOption.setSelectStartPosition(table.selectStartPosition.get());
        // When selectN is bound to a parameter, only the parameter name is recorded; otherwise
        // only the literal N is recorded. The two are never both set.
        String nameN = (String) table.selectN.getChangeByObject();
        if (nameN != null) {
            advanceOption.setParameterNameForSelectN(nameN);
        } else {
            advanceOption.setSelectN(table.selectN.get());
        }
        return advanceOption;

    }

    /**
     * Get Table sortby information.
     * @param table the Table object
     * @return Vector: a set of sort info.
     */
    private Vector getTableGroup(JetRptNewTable table) {

        Vector groupBys = table.sortBy.get();
        Vector orders = table.sortOrder.get();
        Vector sortInfos = new Vector();

        //Set sort information.
        for (int i = 0; i < groupBys.size(); i++) {
            sortInfos.add(new SortInfo( (String) groupBys.get(i),
                               GroupConstant.getOrderForString( (String) orders.get(i))));
        }
        return sortInfos;

    }

    /**
     * Get Table group's sortby information.
     * @param tableGroup the table group
     * @return Vector: a set of sort info.
     */
    private Vector getTableHeader(JetRptTableGroup tableGroup) {

        Vector groupBys = tableGroup.sortBy.get();
        Vector orders = tableGroup.sortOrder.get();
        Vector sortInfos = new Vector();

        //Set sort information.
        for (int i = 0; i < groupBys.size(); i++) {
            sortInfos.add(new SortInfo( (String) groupBys.get(i),
                               GroupConstant.getOrderForString( (String) orders.get(i))));
        }
        return sortInfos;

    }




    /**
     * Get table group's advance option.
     * @param tableGroup the table group.
     * @return AdvanceOption: others and selection settings of the group.
     */
    private AdvanceOption getTableLogic(JetRptTableGroup tableGroup) {

        AdvanceOption advanceOption = new AdvanceOption();
        //get others
        if (tableGroup.keepOthers.get()) {
            advanceOption.setKeepOthers(true);
        } else {
            advanceOption.setKeepOthers(false);
        }
        advanceOption.setOtherName(tableGroup.othersName.get());

        //get selection.
        advanceOption.setSelectType(tableGroup.selectType.getCurKey());
        advanceOption.setSelectStartPosition(tableGroup.selectStartPosition.get());
        // Same selection rule as the table level: a bound selectN records the parameter name
        // instead of the literal value.
        String nameN = (String) tableGroup.selectN.getChangeByObject();

        if (nameN != null) {
            advanceOption.setParameterNameForSelectN(nameN);
        } else {
            advanceOption.setSelectN(tableGroup.selectN.get());
        }
        return advanceOption;

    }

        
    /**
     * Get the specified group option of the table group.
     * @param tableGroup the table group
     * @param tableInfo table info whose keep-others flag is updated, may be null
     * @return SpecifieldOption: others setting and specified group descriptions.
     */
    private SpecifieldOption getTableRow(JetRptTableGroup tableGroup,
                                         TableInfo tableInfo) {

        String othersName = tableGroup.othersName.get();
        SpecifieldOption specifieldOption = new SpecifieldOption(othersName);
        //get others
        if (tableGroup.keepOthers.get()) {
            specifieldOption.setKeepOthers(true);
            if (tableInfo != null) {
                tableInfo.getAdvOption().setKeepOthers(true);
            }
        } else {
            specifieldOption.setKeepOthers(false);
            if (tableInfo != null) {
                tableInfo.getAdvOption().setKeepOthers(false);
            }
        }

        //get specifieldDesc info.
        Vector specifieldDescs = new Vector();
        Vector names = tableGroup.specNames.get();
        Vector operType = tableGroup.specOperators.get();
        Vector paraNum = tableGroup.specOpNum.get();
        Vector operand = tableGroup.specOprands.get();
        int operandIndex = 0;
        int num = 0;
        String name;
        String operator;

        //Set specifieldDescs information.
       for (int i = 0; i < names.size(); i++) {
            name = (String) names.elementAt(i);
            operator = (String) operType.elementAt(i);
            // Each count must be a decimal string; otherwise parseInt throws
            // NumberFormatException.
            num = Integer.parseInt( (String) paraNum.get(i));
            Vector temp = new Vector();
            // operands of all descriptions are stored one after another
            for (int j = 0; j < num; j++) {
                temp.add(operand.get(operandIndex));
                operandIndex++;
            }
            specifieldDescs.add(new SpecifieldDesc(name, RangGroupBreaker.getOperatorByName(operator), temp));
        }
         //Set specifield option
        specifieldOption.setSpecifieldDescs(specifieldDescs);
        return specifieldOption;

    }

    /**
     * Fields inside a paragraph are collected through the paragraph's own objects, while other
     * objects in a cell are collected directly. Order follows cells, then children within each
     * cell.
     */
    private void getTableRowObj(Vector infos,JetRptTableRowObject tableRow) {
         // The data set may be null; getTitle then builds field info without SQL types.
         DataSet dataSet = ReportTools.getDataSet(tableRow);
         Vector v=booleanValue( tableRow);
         
          //Get all information about this Object. Such as Text or TextField .
          for (int i = 0; i < v.size(); i++) {
              //Get the children of the current table cell
                Vector ff = ((JetRptTableCell)v.elementAt(i)).getChildren();
                for (int j = 0; j < ff.size(); j++) {
                    Object obj = ff.get(j);
                    if (obj instanceof JetRptParagraph) {
                        Vector child = addChild((JetRptParagraph)obj);
                        for (int n = 0; n < child.size(); n++) {
                            getTabular(infos, dataSet, (JetRptObject)child.get(n));
                        }
                    } else if (obj instanceof JetRptObject) {
                        getTabular(infos, dataSet, (JetRptObject)obj);
                    }
                }
        }

    }

    /**
     * Only report fields can yield display info, and getTitle returning null drops field kinds it
     * does not handle.
     */
    private void getTabular(Vector infos,DataSet dataSet,JetRptObject obj) {
            if (obj instanceof JetRptField) {
                if (((JetRptField)obj).getObjectType()!=4096){
                    // Create one display field information for this JetRptField
                    DisplayFieldInfo fieldInfo = getTitle(dataSet,(JetRptField)obj);
                    if (fieldInfo != null) {
                        infos.add(fieldInfo);
                    }
                }
            }
    }

    private DisplayFieldInfo getTitle(DataSet dataSet,JetRptObject field) {
         
        DisplayFieldInfo fieldInfo = null;
        if (field instanceof JetRptTextField) {
            fieldInfo = new DisplayFieldInfo(null, null, ((JetRptTextField) field).text.get(), null);
            fieldInfo.setFieldType(9);
        } else if (field instanceof JetRptDBField) {
            fieldInfo = new DisplayFieldInfo(((JetRptDBField) field).blColumnName.get(),
                                             ((JetRptDBField) field).columnName.getDispName(),
                                             ((JetRptDBField) field).getDisplayName(),
                                             null);
            fieldInfo.setFieldType(10);
            // Must run before the isSummary check below, because it sets the summary flag and the
            // aggregate function.
            getTopBorder(fieldInfo, (JetRptDBField) field,dataSet);
            // The SQL type is only resolved when the row has a data set; without one, it is left
            // as the DisplayFieldInfo default.
            if (dataSet != null) {
                int sqlType = ObjectLogicFactory.getDataSetLogic().
                    getDataSqlType(dataSet.getCurrentUniverse(),
                                   dataSet.getDataSourceName(),
                                   dataSet.getQueryName(),
                                   false,
                                   ((JetRptDBField) field).columnName.get());
                if (fieldInfo.isSummary()) {
                    // For a summary field, the reported type is the result type of the aggregate
                    // function applied to the column's type, not the column's own type.
                    sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(fieldInfo.getAggFunc(), sqlType);
                }
                fieldInfo.setSqlType(sqlType);
            }
        } 
      else if (field instanceof JetRptParameterField) {
            fieldInfo = new DisplayFieldInfo(null,
                                             ( (JetRptParameterField) field).param.getDispName(),
                                             ( (JetRptParameterField) field).getDisplayName(), null);
            fieldInfo.setFieldType(45);
        } else if (field instanceof JetRptSystemField) {
            fieldInfo = new DisplayFieldInfo(null, null, null, null);
            fieldInfo.setFieldType(37);
            fieldInfo.setSystemFieldType( ( (JetRptSystemField) field).getFieldType());
        }
        if (fieldInfo != null) {
            getUnit(fieldInfo,field);
            fieldInfo.setInstName(field.getInstName());
            // Stays 0 when the field has no current renderer.
            int renderType = 0;

            RptRenderer renderer  = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field);
            if (renderer != null){
               renderType =  renderer.getRenderType();
            }
            fieldInfo.setRenderType(renderType);
            fieldInfo.setActionStatus(0);
        }

        return fieldInfo;

    }    
         
    /**
     * dataSet must not be null. The initial value is returned unchanged when the field is neither
     * a DB field nor a parameter field, unless the resource found is a summary.
     */
    private int getTitleAttachingPlace(DataSet dataSet, JetRptField field) {
        int sqlField = -26803;
        Object dbField = null;
        if (field instanceof JetRptDBField) {
            sqlField = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(),
                dataSet.getQueryName(), false,
                ( (JetRptDBField) field).columnName.get());
            dbField = dataSet.getResourceByName( ( (JetRptDBField) field).columnName.get());

        } else if (field instanceof JetRptParameterField) {
            sqlField = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(),
                dataSet.getQueryName(), false,
                ( (JetRptParameterField) field).param.get());
            dbField = dataSet.getResourceByName( ( (JetRptParameterField) field).param.get());
        }
        // A summary resource overrides the column type with the result type of its aggregate
        // function.
        if (dbField instanceof JetUSummary) {
            JetUSummary summary = ( (JetUSummary) dbField);
            sqlField = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summary.getFunction(), sqlField);
        }
        return sqlField;
    }
    

    private void getTopBorder(DisplayFieldInfo dispInfo, JetRptDBField field, DataSet dataSet) {
        // Without a data set, the field is left with no summary or formula marking.
        if (dataSet == null) {
            return;
        }
        Object objField = dataSet.getResourceByName(field.columnName.get());
        // The summary and formula checks are independent, so each one is tested on its own.
        if (objField instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) objField;
            dispInfo.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
            dispInfo.setSumOnFieldName(summary.getFieldName());
        }
        if (objField instanceof JetUFormula) {
            dispInfo.setFormula(true);
        }
    }
    /**
     * Copy the report object's properties into the field info.
     *
     * @param field The field info to fill
     * @param obj The report object whose properties are read
     */
    private void getUnit(DisplayFieldInfo field, JetRptObject obj) {
        // Get the return  property
        Hashtable reportObjProperty=obj.getProperties();
        Enumeration keys = reportObjProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            JetProperty value = (JetProperty) reportObjProperty.get(key);
            String realValue = value.toUnitString();
            
            // For a property bound to another object, the name of the controlling object is stored
            // in place of the value, and the key is marked so that a reader can tell the two
            // apart.
            if (value.isChangeByOther()){
                field.setMark(key, true);
                realValue = value.getChangeByObjectName();
            }
            // Properties whose value or bound name is null are not copied.
            if (key != null && realValue != null) {
                field.setProperty(key, realValue); 
            }
        }
    }


    private FilterInfo getUsedDataSet(JetRptGroupFilter expressionFilter) {
        return new FilterInfo(expressionFilter.not.get(),
                              expressionFilter.func.get(),
                              expressionFilter.dbField.get(),
                              expressionFilter.exp1.get(),
                              expressionFilter.oper.get(),
                              expressionFilter.exp2.get(),
                              expressionFilter.more.get());
    }
}
