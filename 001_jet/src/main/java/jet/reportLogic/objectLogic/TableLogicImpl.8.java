package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
  
  public TableActionResult format(JetRptNewTable table, TableInfo tableInfo,TableActionResult oldResult) {
    TableActionResult result = new TableActionResult();
    result.setOperationObject(table);
    getRefDataElement(table,tableInfo);
    IExpression filter = tableInfo.getFilter();
    if (filter != null)
      getRefMappingName(table, filter);
    if (tableInfo.getHeaderInfo() != null)
      getRefXIndex(table, table.getTableHeader(), tableInfo.getHeaderInfo(), result);
    if (tableInfo.getFooterInfo() != null)
      getRowGroup(table, table.getTableFooter(), tableInfo.getFooterInfo(), result);
    Vector tmpChildren = tableInfo.getChildren();

    if (tmpChildren != null) {
      Vector rowInfo = getRowInfo(table, new Vector());
      getSelectN(tableInfo.getDataSet(), table, table, tmpChildren, rowInfo, result, getProperty(tableInfo));
    }

    if (tableInfo.getAdvOption() != null) {
      createTabular(table, tableInfo.getAdvOption());
    }

    Vector lstSortInfo = tableInfo.getSortInfos();
    if (lstSortInfo != null) {
      appandColumn(table, lstSortInfo);
    }
    // With a previous result, the per-row display infos are not reapplied; only the structure and
    // properties above are.
    if(oldResult != null) 
       return result;
    Vector allRow = table.getAllRows();
    Vector rowInfo = tableInfo.getRowInfo();
    // allRow and rowInfo are matched by position, detail rows included in the count. A row whose
    // info is neither a header nor a footer is treated as having no display infos.
    for (int i = 0; i < allRow.size(); i++) {
      JetRptTableRowObject oRow = (JetRptTableRowObject) allRow.get(i);
      if (oRow instanceof JetRptTableDetail) {
        continue;
      }
      Vector displayInfos = new Vector(0);
      // Rows beyond the available infos are left unchanged.
      if (i >= rowInfo.size()) {
        return result;
      }
      Object oDetailInfos = rowInfo.elementAt(i);
      if (oDetailInfos instanceof HeaderInfo)
        displayInfos = ((HeaderInfo) oDetailInfos).getDisplayInfos();
      else if (oDetailInfos instanceof FooterInfo) {
        displayInfos = ((FooterInfo) oDetailInfos).getDisplayInfos();
      }
      containsValue(table, oRow, displayInfos, result);
    }

    return result;
  }

  /**
   * Counts the group-level header infos marked vertical to detail. Two such group headers plus a
   * table header gives 2.
   */
  private int getProperty(TableInfo info) {
    int level = 0;
    Vector rowInfo = info.getRowInfo();
    for (int i = 0; i < rowInfo.size(); i++) {
      Object oRow = rowInfo.elementAt(i);
      if ((oRow instanceof HeaderInfo) && (((HeaderInfo) oRow).getParent() instanceof GroupInfo) && (((HeaderInfo) oRow).isVerticalToDetail())) {
        level ++;
      }
    }
    return level;
  }
  
  /**
   * Reconciles header rows with the column counts in cellInfo. When a cell should span more
   * columns than it does, it and the following defNum - 1 sibling cells are merged, and j skips
   * past them. For example, defNum 3 and curNum 1 at j = 2 merges cells 2, 3 and 4 and leaves j at
   * 4. Processing then continues on the merged cell at the returned index.
   */
  public void formatCellInfo(JetRptNewTable table, TableCellInfo cellInfo) {
    Vector oInfo = getHeaderInfos(table);
    for (int i = 0; i < oInfo.size(); i++) {
      JetRptTableRowObject rowInfo = (JetRptTableRowObject)oInfo.elementAt(i);
      Vector childVec = rowInfo.getChildren();
      Vector childCells = new Vector();
      for(int j = 0; j < childVec.size(); j++) {
    	Object cell = childVec.elementAt(j);
        if(cell instanceof JetRptTableCell) {
          int xIndex = ((JetRptTableCell)cell).getXIndex();
          int yIndex = ((JetRptTableCell)cell).getYIndex();
          int curNum = ((JetRptTableCell)cell).getColNum();
          int defNum = cellInfo.getCellClmNum(xIndex,yIndex);          
          if(defNum > curNum) {
            childCells.add(cell); 
            for(int t = 1;t < defNum; t++) {
          	  cell = childVec.elementAt(++j);
          	  childCells.add(cell);
            }      
            int index = getParent(table,childCells);
            childCells.clear();
            cell = rowInfo.getTableCell(index);
          } else if(defNum < curNum) {
              if ((rowInfo instanceof JetRptTableGroupHeader || rowInfo instanceof JetRptTableGroupFooter)
                      && cellInfo.getCellProperties(xIndex, yIndex) != null)
                getPresentationName(table, (JetRptTableCell)cell);
          }
          Hashtable cellProperties = cellInfo.getCellProperties(xIndex, yIndex);
          Vector childRowInfo = cellInfo.getObjsInCell(xIndex, yIndex);
          getQueryName((JetRptTableCell) cell, childRowInfo, cellProperties);
          // Rows unknown to cellInfo get the cell properties applied here as well, after any
          // application inside getQueryName.
          boolean newRpt = !cellInfo.containRow(rowInfo);
          if(newRpt)
            getRoot((JetRptTableCell)cell, cellProperties);
        }
      }
    }
  }

  /**
   * When any object to place belongs directly to the report or report set, the cell is left
   * completely unchanged, properties included.
   */
  private void getQueryName(JetRptTableCell cell, Vector childRowInfo, Hashtable cellProperties)
  {
    for(int i = 0; childRowInfo != null && i < childRowInfo.size(); i++) {
      JetObject joChild = (JetObject)childRowInfo.elementAt(i);
      JetObject root = JetObject.getRoot(joChild);
      if(root != null) {
        if(root instanceof JetRptReport || root instanceof JetRptReportSet)    //元素的根是报表集或者报表本身时直接返回
          return;
      }
    }

    if(childRowInfo != null){
      getRefClmIndex(cell, childRowInfo);
    }
    getRoot(cell,cellProperties);
  }

  /**
   * Makes the cell hold exactly childRowInfo. Children not listed are removed first, then missing
   * ones are added: templates through FLOW_POSITION, other objects with index -1.
   */
  private void getRefClmIndex(JetRptTableCell cell, Vector childRowInfo) {
    Vector oChildren = cell.getChildren();
    for(int i = 0;oChildren != null && i < oChildren.size();i++) {
      JetObject child = (JetObject)oChildren.elementAt(i);
      if(!childRowInfo.contains(child))
        basicComponentLogic.remove(child);
    }
    for(int i = 0;childRowInfo != null && i < childRowInfo.size();i++) {
       if(oChildren.contains((JetObject)childRowInfo.elementAt(i)))
         continue;
       JetObject child = (JetObject)childRowInfo.elementAt(i);
       if(child instanceof JRObjectTemplate)
      	 FLOW_POSITION(cell,(JRObjectTemplate)child);
       else {
         basicComponentLogic.add(cell,child,-1, false);
       }
    }
  }

  private void getRefDataElement(JetRptNewTable table,TableInfo tableInfo) {
    table.dataSet.setReference(tableInfo.getDataSet());
    setProperty(table.height,String.valueOf(tableInfo.getHeight()),true);
    setProperty(table.width,String.valueOf(tableInfo.getWidth()),true);
    setProperty(table.horizontal,String.valueOf(tableInfo.isHorizontal()),true);
    setProperty(table.dataInherit , String.valueOf(tableInfo.isInheritDataSet()),true);
  }
  
  private void getRefMappingName(JetRptNewTable table, IExpression filter) {
    this.setIExpression(table, filter);
  }
  
  private void getRefXIndex(JetRptNewTable table, JetRptTableRowObject rowHeader, HeaderInfo headerInfo, TableActionResult result) {
    if(rowHeader == null)
      return;
    if(headerInfo == null)
      return;
    // Only a positive size replaces the current one, so 0 keeps the existing height or width.
    if(headerInfo.getHeight() > 0)
      setProperty(rowHeader.height,String.valueOf(headerInfo.getHeight()),true);
    if(headerInfo.getWidth() > 0)
      setProperty(rowHeader.width, String.valueOf(headerInfo.getWidth()), true);
    getRenderType(rowHeader,headerInfo);
  }

  /**
   * The inline status is changed before the header properties are applied.
   */
  private void getRenderType(JetRptTableRowObject rowHeader, HeaderInfo headerInfo) {
    if(headerInfo.isVerticalToDetail())
      changeInlinePanelStatus(getTable(rowHeader), rowHeader);
    getResourceByName(rowHeader, headerInfo.getProperties());
  }
  
  /**
   * Only property names the object already has are set; other keys are ignored. The values are
   * expected to be Strings.
   */
  private void getResourceByName(JetRptObject rowHeader, Hashtable properties) {
    Hashtable oroperties = rowHeader.getProperties(); 
    Enumeration keys = properties.keys();
     while(keys.hasMoreElements()){
       String name = (String)keys.nextElement();
       JetProperty oProperty = (JetProperty)oroperties.get(name);
       if(oroperties.containsKey(name))
         setProperty(oProperty,(String)properties.get(name),true);
     }
  }
  
  private void getResourceNameInUpperCase(JetRptTableRowObject rowFooter, FooterInfo footerInfo) {
    getResourceByName(rowFooter,footerInfo.getProperties());
  }
  
  private void getRightBorder(JetRptTableRowObject rowHeader, DetailInfo detailInfo) {
    getResourceByName(rowHeader,detailInfo.getProperties());
  }

  /**
   * Key properties of the table cell are never overwritten. For JetProperty values, each change-by
   * source is copied only when it is set, and the unit string is applied only when it is non-null.
   * A null cell or null props does nothing.
   */
  private void getRoot(JetRptTableCell rowHeader, Hashtable props) {
    if(rowHeader == null || props == null)
      return;
    Hashtable oroperties = rowHeader.getProperties(); 
    Enumeration keys = props.keys();
     while(keys.hasMoreElements()) {
       String name = (String)keys.nextElement();
       if(rowHeader.isTableCellKeyProp(name))
         continue;
       JetProperty oProperty = (JetProperty)oroperties.get(name);       
       if(oroperties.containsKey(name)){
         Object value = props.get(name);
         if(value instanceof String) {
           setProperty(oProperty,(String)props.get(name),true);
         } else if(value instanceof JetProperty) {        
           if(((JetProperty)value).isChangeByBL())
             oProperty.setChangeByBL(((JetProperty)value).getChangeByBL());
           if(((JetProperty)value).isChagneByFmtt())
             oProperty.setChangeByFmtt(((JetProperty)value).getChangeByFmtt());
           if(((JetProperty)value).isChangeByOther())
             oProperty.setChangeByObject(((JetProperty)value).getChangeByObject());
           if(((JetProperty)value).toUnitString() != null)
             setProperty(oProperty,((JetProperty)value).toUnitString(),true); 
         }
       }
     }
  }
  
  private void getRowGroup(JetRptNewTable table, JetRptTableRowObject rowFooter, FooterInfo footerInfo, TableActionResult result) {
    if(rowFooter == null)
      return;
    if(footerInfo == null)
      return;
    if(footerInfo.getHeight() > 0)
      setProperty(rowFooter.height,String.valueOf(footerInfo.getHeight()),true);
    if(footerInfo.getWidth() > 0)
      setProperty(rowFooter.width,String.valueOf(footerInfo.getWidth()),true);
    getResourceNameInUpperCase(rowFooter,footerInfo);
  }

  /**
   * Unlike headers and footers, detail height and width are always set, even when they are 0.
   */
  private void getRowHeight(JetRptNewTable table, JetRptTableRowObject rowHeader, DetailInfo detailInfo, TableActionResult result, int level) {
    if(rowHeader == null)
      return;
    setProperty(rowHeader.height,String.valueOf(detailInfo.getHeight()),true);
    setProperty(rowHeader.width,String.valueOf(detailInfo.getWidth()),true);
    getRightBorder(rowHeader, detailInfo);
    containRow(table, rowHeader, detailInfo.getDisplayInfos(), result, level);
  }
  
  /**
   * Only groups whose grouping name resolves to non-null are returned. Groups from a business view
   * take the name from blColumnName, others from groupBy. A change by another object overrides
   * either.
   */
  private Vector getRowIndex(JetRptObject table) {
    Vector rowObject = new Vector();
    Vector oChildren = table.getChildren();
    for(int i = 0; i < oChildren.size();i++) {
      JetRptObject child = (JetRptObject)oChildren.elementAt(i);
      if(child instanceof JetRptTableGroup) {
        String name = null;
        JetRptTableGroup group = (JetRptTableGroup)child;
        if(ObjectLogicFactory.getDataSetLogic().isFromBl(child)) {
          if(group.blColumnName.isChangeByOther())
            name = group.blColumnName.getChangeByObjectName();
          else
            name = group.blColumnName.get();
        } else{
          if(group.groupBy.isChangeByOther())
            name = group.groupBy.getChangeByObjectName();
          else
            name = ((JetColumnName)group.groupBy).getDispName();
        }
        if(name == null)
          JRLog.trace(2, "NPE + group name can not be null");
        else
          rowObject.add(child);
      }
    }
    return rowObject;
  }
  
  /**
   * Follows only the first group child at each level. table > G1 > G2 gives [G1, G2]; sibling
   * groups after the first are ignored.
   */
  private Vector getRowInfo(JetRptObject table, Vector rowInfo) {
    Vector oChildren = table.getChildren();
    
    for(int i = 0; i < oChildren.size();i++) {
      JetRptObject child = (JetRptObject)oChildren.elementAt(i);
      if(child instanceof JetRptTableGroup) {
        rowInfo.add(child);
        getRowInfo(child, rowInfo);
        break;
      }
    }
    
    return rowInfo;
  }
  
  /**
   * 沿第一个分组逐层收集GroupInfo
   */
  private Vector getRowNum(Vector lstSysCols,Vector oIndex) {
    for(int i = 0; i < lstSysCols.size();i++) {
      Object oDetailInfo = lstSysCols.elementAt(i);
      if(oDetailInfo instanceof GroupInfo) {
        GroupInfo g = (GroupInfo)oDetailInfo;
        oIndex.add(oDetailInfo);
        getRowNum(g.getChildren(), oIndex);
        break;
      }
    }
    return oIndex;
  }
 
  /**
   * 生成表相关的节点信息
   */
  private void getSelectN(DataSet dataSet, JetRptNewTable table, JetRptObject table1, Vector lstSysCols, Vector lstDspCols, TableActionResult result, int level) {
    Hashtable removedObjs = new Hashtable();
    Vector included = new Vector();
    getSelectStartPosition(dataSet, table, table1, lstSysCols, lstDspCols, result, removedObjs, included, level);

    // Entries in included are either existing report objects or GroupInfo placeholders for groups
    // whose parent does not exist yet. Placeholders are skipped here; once the group for their
    // parent is built, the placeholder is replaced in place by that group, so a later pass of this
    // loop builds the child under it. This only works because included lists parents before
    // children, which the depth-first walk guarantees.
    for (int i = 0; i < included.size(); i++) {
      Object oObject = included.get(i);
      if(!(oObject instanceof JetRptObject)) {
        continue;
      }
      
      GroupInfo oGroupInfo = (GroupInfo) removedObjs.get(oObject);       
      JetRptTableGroup newObj = addGroup(table, (JetRptObject) oObject, oGroupInfo, dataSet,result);
      // 相应地, hashtable中的映射也要更新一下 
      if(removedObjs.get(oGroupInfo) != null)
        removedObjs.put(newObj, removedObjs.get(oGroupInfo));
      // vector中当前对象的引用也要更新一下
      int index = included.indexOf(oGroupInfo);
      if(index != -1) {
        included.remove(index);
        included.add(index, newObj);
      }
    }
    getSpecialFunction(table,getRowNum(lstSysCols,new Vector()));
  }

  /**
   * Splits helpInfo into detail, group and other infos, applies the detail infos to parent, then
   * matches each GroupInfo against an existing group. A matched group is reused and the walk
   * descends into it. An unmatched one is recorded in removedObjs/included so that getSelectN
   * creates it afterwards.
   */
  private void getSelectStartPosition(DataSet dataSet, JetRptNewTable table, JetRptObject parent, Vector helpInfo, Vector lstDspCols, TableActionResult result,
      Hashtable removedObjs, Vector included, int level) {
    
    Vector displayInfos = new Vector();
    Vector formatInfos = new Vector();
    Vector rightInfos = new Vector();
    Vector headerInfos = new Vector();
    elementAt(helpInfo, displayInfos, formatInfos, rightInfos, headerInfos);
    getSystemFieldType(table, parent, displayInfos, result, level);
    Vector oIndex = getRowIndex(parent);
    for (int i = 0; i < formatInfos.size(); i++) {
      GroupInfo oGroupInfo = (GroupInfo) formatInfos.elementAt(i);
      JetRptTableGroup oGroup = getSelectType(oGroupInfo, lstDspCols, true);
      if (oGroup != null) {
        getStringForOrder(oGroup);
          // 当前group在原来的树中找到, 则优先用原来的            
        JetRptTableGroup dest =createSystemField(oGroup, oGroupInfo);
        // When the matched group is not a direct group child of parent, the first group child of
        // parent is used as the reference instead. The result is dropped from lstDspCols so it
        // cannot be matched by a second GroupInfo.
        if(!oIndex.contains(oGroup)) {
          JetRptTableGroup recent = null;
          if(oIndex.size() > 0)
            recent = (JetRptTableGroup)oIndex.elements().nextElement();
          if(recent != null)
            dest = createSystemField(getFieldName2(oGroup,recent,true),oGroupInfo);
          lstDspCols.remove(dest);
        } 
        parent = dest;
      } else if(removedObjs.get(parent) != null) {//如果已经存在映射了，则映射到原先对象，不再添加新的对象
        removedObjs.put(oGroupInfo.getParent(), oGroupInfo);
        included.add(oGroupInfo.getParent());
      } else {
        removedObjs.put(parent, oGroupInfo);
        included.add(parent);
      }
      // In the unmatched branches parent is left unchanged, so the children of a group that is
      // still to be created are walked against the same parent and end up in the branch above.
      getSelectStartPosition(dataSet, table, parent, oGroupInfo.getChildren(), lstDspCols, result, removedObjs, included, level);
    }
  }
  /**
   * 在给定的对象下创建GROUP并按分组信息设置
   *
   * @return GROUP对象
   */
  private JetRptTableGroup addGroup(JetRptNewTable table, JetRptObject parent, GroupInfo oGroupInfo, DataSet set, TableActionResult result) {
    //1.通过GROUP BY field info创建新的row object
    JetRptTableGroup oGroup = getDisplayName(parent, oGroupInfo.getGroupFieldName(), oGroupInfo.getBLName());
    //2.通过相应的信息设置新的row object
    getSpecOption(set,table, oGroup, oGroupInfo, result);
    getSortInfos(oGroup);
    return createSystemField(oGroup, oGroupInfo);
  }

  /**
   * 在已有的分组中查找与分组信息对应的GROUP
   * 
   * @return 找不到时返回null
   */
  private JetRptTableGroup getSelectType(GroupInfo oGroupInfo, Vector lstDspCols, boolean checkSortContainer) {
    for(int i = 0; i < lstDspCols.size();i++) {
      JetRptTableGroup rptObj = (JetRptTableGroup)lstDspCols.elementAt(i);
      if(oGroupInfo.getActionStatus() == 2) {
        if(checkSortContainer && getSortContainer(oGroupInfo).equalsIgnoreCase(rptObj.groupBy.get()))
          return rptObj;
        else if(oGroupInfo.getGroupFieldName().equalsIgnoreCase(rptObj.groupBy.get()))
          return rptObj;
      } else if(getSpecifieldDescs(oGroupInfo, rptObj))
        return rptObj;
    }
    return null;
  }

  private String getSortContainer(GroupInfo groupInfo) {
    return groupInfo.getGroupFieldInfo().getOldFieldName();
  }

  /**
   * Applies the table style to every group header and footer, and to the column cells that inline
   * rows take in.
   */
  private void getSortInfos(JetRptTableGroup group) {
    JetRptNewTable table = getTable(group);
    Vector groupChildren = group.getChildren()==null?new Vector():group.getChildren();
    for(int i = 0; i < groupChildren.size(); i++) {
      Object child = groupChildren.elementAt(i);
      if(child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
        ObjectLogicFactory.getViewLogic().applyStyle(child,table.styleList.get(),true);
        Vector types = getSortType(table,(JetRptTableRowObject)child);
        for(int j = 0; j < types.size(); j++) {
          ObjectLogicFactory.getViewLogic().applyStyle(types.elementAt(j), table.styleList.get(),true);
        }
      }
    }
  }

  /**
   * For inline rows, returns the cells of the referenced column that the row does not already
   * hold. Non-inline rows return an empty vector.
   */
  private Vector getSortType(JetRptNewTable table, JetRptTableRowObject group) {
    if(group.isInline()) {
      int index = group.getRefXIndex();
      Vector inclms = getIndexInChildren(table.getTableColumn(index));
      Vector children = ObjectLogicFactory.getTableLogic().getTableCells(group);
      // Iterating backwards keeps the indices of unvisited elements valid while removing.
      for(int i = inclms.size() -1; i >= 0; i--) {
        if(children.contains(inclms.elementAt(i)))
          inclms.remove(i);
      }
      return inclms;
    } else
      return new Vector();
  }

  /**
   * Existing group headers and footers are reused by position, and extra ones are created. The
   * group name cell is added only for the first header.
   */
  private void getSpecOption(DataSet set, JetRptNewTable table, JetRptTableGroup group, GroupInfo groupInfo, TableActionResult result) {
    Vector styles = getStyle(group);
    Vector header = groupInfo.getHeaderInfos();
    for(int index = 0; index < header.size(); index++) {
      HeaderInfo headerInfo = (HeaderInfo)header.elementAt(index);
      JetRptTableRowObject rowHeader = null;
      if(index >= styles.size()) {
        rowHeader = getFieldName(set, group, index, false, null);
      } else {
        rowHeader = (JetRptTableRowObject)styles.elementAt(index);
      }
      getRefXIndex(table,rowHeader,headerInfo, result);
      if(index == 0 && groupInfo.doseCreateWithGroupName())
        displayName(set,
                    getTable(group),
                    group,
                    groupInfo.doseCreateWithGroupName(),
                    groupInfo.getGroupFieldInfo());
    }//header over
    Vector summary = getSumOnFieldName(group);
    Vector sumInfo = groupInfo.getFooterInfos();
    for(int i = 0; i < sumInfo.size(); i++) {
      FooterInfo fInfo = (FooterInfo)sumInfo.elementAt(i);
      JetRptTableRowObject rowFooter = null;
      if(i >= summary.size()) {
        // Extra footers are created at the end of the group's children.
        rowFooter = getFieldName1(set,group,group.getChildren().size(),false);
      } else {
        rowFooter = (JetRptTableRowObject)summary.elementAt(i);
      }
      getRowGroup(table,rowFooter,fInfo,result);
    }
  }
  
  /**
   * Groups in the table's first-group chain that lie deeper than the GroupInfo chain get
   * getGroupFieldInfo. With 3 table groups and 2 infos, only the third one does.
   */
  private void getSpecialFunction(JetRptObject table,Vector oInfo) {
    Vector rowInfo = getRowInfo(table,new Vector(0));
    if(rowInfo.size() > oInfo.size()) {
      for(int i = oInfo.size();i < rowInfo.size();i++)
        getGroupFieldInfo((JetRptTableGroup)rowInfo.get(i));
    }
  }

  /**
   * Field names must match exactly and case-sensitively. When the special functions differ, the
   * instance names must also be equal. When they are the same, any non-null instance name matches.
   * A null instance name never matches.
   */
  private boolean getSpecifieldDescs(GroupInfo oGroupInfo, JetRptGroupPanel rptObj) {
    if(!oGroupInfo.getGroupFieldName().equals(rptObj.groupBy.toUnitString()))
      return false;
    if(!getSqlType(oGroupInfo.getSpecialFunction(), rptObj.getSpecialFunction()))   {
      if(oGroupInfo.getInstName() == null)
          return false;
        else if(oGroupInfo.getInstName().equals(rptObj.getInstName()))
          return true;
        else
          return false;
    } else {
      if(oGroupInfo.getInstName() == null)
        return false;
      else
        return true;
    }
  }

  /**
   * Null-safe equality: two nulls are equal, one null is not.
   */
  private boolean getSqlType(SpecialFunction func1, SpecialFunction func2) {
    if(func1 == func2)
      return true;
    if(func1 == null || func2 == null)
      return false;
    return func1.equals(func2);
  }

  /**
   * Group filters are removed from a reused group before it is configured again.
   */
  private void getStringForOrder(JetRptTableGroup group) {
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptGroupFilter)
        basicComponentLogic.remove(child);
    }
  }
  
  private Vector getStyle(JetRptTableGroup group) {
    Vector header = new Vector();
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptTableGroupHeader)
        header.add(child);
    }
    return header;
  }

  private Vector getSumOnFieldName(JetRptTableGroup group) {
    Vector header = new Vector();
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptTableGroupFooter)
        header.add(child);
    }
    return header;
  }

  /**
   * The first display object is the main detail and takes the first info with size and level.
   * Later detail rows take the info at the same position when there is one, and otherwise go
   * through getHeaders. A null or empty info list changes nothing.
   */
  private void getSystemFieldType(JetRptNewTable table, JetRptObject lstDspCols, Vector lstSysCols, TableActionResult result, int level) {
    if(lstSysCols == null || lstSysCols.size() <= 0)
      return;
    Vector objects = getGroupByFld(lstDspCols);
    for(int i =0; i < objects.size();i++) {
      if(i == 0) {
        DetailInfo dInfo = (DetailInfo)lstSysCols.elementAt(i);
        getRowHeight(table, (JetRptTableDetail)objects.elementAt(i), dInfo, result, level);
      } else {
           DetailInfo dInfo = null;
           if(lstSysCols.size() > i) {
             dInfo = (DetailInfo)lstSysCols.elementAt(i);
             containsValue(table, (JetRptTableDetail)objects.elementAt(i), dInfo.getDisplayInfos(), result);
          } else {
            getHeaders(table, (JetRptTableDetail)objects.elementAt(i));
          }
      }
    }
  }
  
  /**
   * A table keeps at most one sort container, so any existing one is removed before the new one is
   * added.
   */
  public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sortContainer) {
    if(getSortContainer(table) != null) 
      removeSortContainer(table);
    return (JetRptSortContainer)basicComponentLogic.add(table, sortContainer);
  }
}
