/*
 * Models one report table: its data set and filter, its header and footer sections, the nested
 * group and detail children, sort list, style flags and size, plus a TableCellInfo grid that
 * records the span, properties and contents of each cell. Children, headers and footers added
 * through the constructors or the add and set methods get this object as their parent.
 * checkTableCellInfo flattens the sections into row order and builds the grid, either from a
 * JetRptNewTable or from a default size. refreshCellsInfo later removes and inserts grid rows to
 * match changed sections, so it needs checkTableCellInfo to have run first, since only that method
 * assigns cellsInfo.
 */
package jet.reportLogic.objectInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class TableInfo {
    /**
     * Both stay zero unless the eight-argument constructor or setWidth and setHeight supply them.
     */
    private int width; // 主动设置下的表格宽度
    private int height; // 主动设置下的表格高度

    private IExpression filter;
    // 表格的原始数据集来源
    private JetRptDataSet dataSet;
    /**
     * Every constructor chains to the four-argument one, which sets this to true, so a new table
     * inherits its data set until setInheritDataSet(false).
     */
    private boolean inheritDataSet; // 是否继承数据集
    /**
     * Created with capacity one in the constructor; the entry at index 0 is the one getHeaderInfo
     * returns and setHeaderInfo replaces.
     */
    private Vector headerInfos; // HeaderInfo
    private Vector footerInfos; // FooterInfo
    // 子信息可包括 分组信息，明细信息
    private Vector children;

    private boolean horizontal; // 是否横向布局
    private AdvanceOption advOption;
    /**
     * No constructor creates this vector, so setSortInfos must be called before the add, get,
     * remove or clear helpers below.
     */
    private Vector sortInfos;

    private String style; // 表格样式
    /**
     * Defaults: inherit the style, keep the current style, and do not align summaries vertically.
     */
    private boolean styleInherit = true;
    private boolean clearCurStyle = false;
    private boolean alignSummaryVertically = false;

    /**
     * Set and read only through setClmNum and setRowNum here; checkTableCellInfo uses local
     * variables of the same names for its default grid size.
     */
    private int clmNum; // 原始列数(根据表头，表尾)
    private int rowNum; // 原始行(SectionInfo)数

    /**
     * Null until checkTableCellInfo runs; refreshCellsInfo then edits its arrays in place.
     */
    private TableCellInfo cellsInfo;

    private Object parent;

    /**
     * Horizontal layout defaults to false; no header or footer is added, so both lists start
     * empty.
     */
    public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children) {
        this(dataSet, filter, children, false);
    }

    /**
     * Only GroupInfo and DetailInfo children get their parent set; other entries stay in the
     * vector untouched.
     */
    public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean horizontal) {
        inheritDataSet = true;
        this.dataSet = dataSet;
        this.filter = filter;
        this.children = children;
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo) {
                ((GroupInfo) obj).setParent(this);
            } else if (obj instanceof DetailInfo) {
                ((DetailInfo) obj).setParent(this);
            }
        }
        this.horizontal = horizontal;
        headerInfos = new Vector(1);
        footerInfos = new Vector(1);
    }

    /**
     * Adds the single header and footer, then gives every entry in each list this parent and type
     * 2, the same type addHeaderInfo and addFooterInfo assign.
     */
    public TableInfo(JetRptDataSet dataSet, IExpression filter, HeaderInfo header, FooterInfo footer, Vector children, boolean horizontal) {
        this(dataSet, filter, children, horizontal);
        headerInfos.add(header);
        for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
            HeaderInfo info = (HeaderInfo) headerInfos.get(i);
            info.setParent(this);
            info.setHeaderType(2);
        }
        footerInfos.add(footer);
        for (int i = 0; footerInfos != null && i < footerInfos.size(); i++) {
            FooterInfo info = (FooterInfo) footerInfos.get(i);
            info.setParent(this);
            info.setFooterType(2);
        }
    }

    public TableInfo(JetRptDataSet dataSet, IExpression filter, HeaderInfo header, FooterInfo footer, Vector children, int width, int height, boolean horizontal) {
        this(dataSet, filter, header, footer, children, horizontal);
        this.width = width;
        this.height = height;
    }

    /**
     * 返回表格数据集
     *
     * @return JetRptDataSet
     */

    public JetRptDataSet getDataSet() {
        return dataSet;
    }

    /**
     * 设置表格数据集
     *
     * @param dataSet JetRptDataSet
     */
    public void setDataSet(JetRptDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public IExpression getFilter() {
        return filter;
    }

    public void setFilter(IExpression filter) {
        this.filter = filter;
    }

    /**
     * 表格中的分组，明细节点.
     *
     * @return Vector
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * 整个替换原孩子
     *
     * @param children Vector
     */
    public void setChildren(Vector children) {
        // Replaces the vector itself, so later changes to the caller's vector show up in this
        // table; each group or detail in it is re-parented to this table.
        this.children = children;
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo) {
                ((GroupInfo) obj).setParent(this);
            } else if (obj instanceof DetailInfo) {
                ((DetailInfo) obj).setParent(this);
            }
        }
    }

    /**
     * 表格下增加明细信息，或增加分组信息
     *
     * @param index int
     * @param obj Object
     */
    public void addChild(int index, Object obj) {
        // Vector.add(index, obj) throws if index is past the current size; the parent is set only
        // after the insert succeeds.
        children.add(index, obj);
        if (obj instanceof GroupInfo) {
            ((GroupInfo) obj).setParent(this);
        } else if (obj instanceof DetailInfo) {
            ((DetailInfo) obj).setParent(this);
        }
    }

    /**
     * The parent is set before the add; Vector.add always returns true.
     */
    public boolean addChild(Object obj) {
        if (obj instanceof GroupInfo) {
            ((GroupInfo) obj).setParent(this);
        } else if (obj instanceof DetailInfo) {
            ((DetailInfo) obj).setParent(this);
        }
        return children.add(obj);
    }

    /**
     * Removed children keep their parent link; the same holds for both removeChild methods.
     */
    public void clearChildren() {
        children.clear();
    }

    /**
     * 返回表格指定位置的子节点.
     *
     * @param index int
     * @return Object
     */
    public Object getChild(int index) {
        return children.get(index);
    }

    public Object removeChild(int index) {
        return children.remove(index);
    }

    public boolean removeChild(Object obj) {
        return children.remove(obj);
    }

    /**
     * 返回表格显示宽度
     *
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设定表格显示宽度
     *
     * @param width int
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 返回原来的高度
     *
     * @return int
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设定表格高度
     *
     * @param height int
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 返回第一个表尾.
     *
     * @return FooterInfo
     */
    public FooterInfo getFooterInfo() {
        // Returns null when there are no footers, so callers must check before use.
        if (footerInfos != null && footerInfos.size() > 0) {
            return (FooterInfo) footerInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * When a footer already exists only index 0 is replaced; any further footers stay and the old
     * first footer keeps its parent link.
     */
    public void setFooterInfo(FooterInfo footerInfo)    {
        if (footerInfos.isEmpty()) {
            addFooterInfo(footerInfo);
        } else {
            footerInfo.setParent(this);
            footerInfo.setFooterType(2);
            footerInfos.set(0, footerInfo);
        }
    }

    /**
     * 表格表尾
     *
     * @return Vector
     */

    public Vector getFooterInfos() {
        return footerInfos;
    }

    public void addFooterInfo(FooterInfo footer) {
        footer.setParent(this);
        footer.setFooterType(2);
        footerInfos.add(footer);
    }

    /**
     * 返回第一个表头
     *
     * @return HeaderInfo
     */
    public HeaderInfo getHeaderInfo() {
        if (headerInfos != null && headerInfos.size() > 0) {
            return (HeaderInfo) headerInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same rule as setFooterInfo: add when empty, otherwise overwrite index 0 with this parent and
     * header type 2.
     */
    public void setHeaderInfo(HeaderInfo headerInfo) {
        if (headerInfos.isEmpty()) {
            addHeaderInfo(headerInfo);
        } else {
            headerInfo.setParent(this);
            headerInfo.setHeaderType(2);
            headerInfos.set(0, headerInfo);
        }
    }

    public Vector getHeaderInfos() {
        return headerInfos;
    }

    /**
     * Appends after any existing headers; getHeaderInfo still returns the first one.
     */
    public void addHeaderInfo(HeaderInfo header) {
        header.setParent(this);
        header.setHeaderType(2);
        headerInfos.add(header);
    }

    /**
     * 是否是横向展开数据
     *
     * @return boolean
     */
    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * 是否继承数据集
     *
     * @return boolean
     */

    public boolean isInheritDataSet() {
        return inheritDataSet;
    }

    public void setInheritDataSet(boolean inheritDataSet) {
        this.inheritDataSet = inheritDataSet;
    }

    public AdvanceOption getAdvOption() {
        return advOption;
    }

    public void setAdvOption(AdvanceOption advOption) {
        this.advOption = advOption;
    }

    public Vector getSortInfos() {
        return sortInfos;
    }

    public void setSortInfos(Vector sortInfos) {
        this.sortInfos = sortInfos;
    }

    public void addSortInfo(int index, SortInfo sortInfo) {
        sortInfos.add(index, sortInfo);
    }

    public boolean addSortInfo(SortInfo sortInfo) {
        return sortInfos.add(sortInfo);
    }

    public void clearSortInfos() {
        sortInfos.clear();
    }

    public SortInfo getSortInfo(int index) {
        return (SortInfo) sortInfos.get(index);
    }

    public SortInfo removeSortInfo(int index) {
        return (SortInfo) sortInfos.remove(index);
    }

    public boolean removeSortInfo(SortInfo sortInfo) {
        return sortInfos.remove(sortInfo);
    }

    /**
     * 返回表格样式名称
     * @return String
     */
    public String getStyle() {
        return this.style;
    }

    /**
     * 设置表格样式名称
     * @param style String
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * 设置表格显示的原始总列数
     */
    public void setClmNum(int num) {
        this.clmNum = num;
    }

    /**
     * 获得表格显示的原始总列数
     */
    public int getClmNum() {
        return this.clmNum;
    }
    /**
     * 设置表格显示的原始总行数
     */
    public void setRowNum(int num){
        this.rowNum = num;
    }
    /**
     * 获得表格显示的原始总行数
     */
    public int getRowNum() {
        return this.rowNum;
    }
    /**
     * Returns null until checkTableCellInfo has been called.
     */
    public TableCellInfo getCellsInfo(){
        return this.cellsInfo;
    }

    /**
     * Regions are listed in row order: table headers, then the children flattened by collectInfos,
     * then table footers. fillCellInfo pairs this list with the table's sections by index.
     */
    public void checkTableCellInfo(JetRptNewTable table){
        Vector regions = new Vector();
        if(headerInfos !=null)
            regions.addAll(headerInfos);
        collectInfos(regions, this.getChildren());
        if(footerInfos !=null)
            regions.addAll(footerInfos);
        TableCellInfo cellInfo = null;
        if(table !=null){
            cellInfo = new TableCellInfo(table.getColumNum(), table.getRowNum());
            fillCellInfo(cellInfo, table, regions);
        }else{
            // Without a table the grid gets a default size. For example, a header with 4 display
            // fields and 5 regions gives 4 columns by 5 rows, while 1 field and 2 regions gives 1
            // column by the minimum of 3 rows.
            HeaderInfo header = this.getHeaderInfo();
            int clmNum = 1;
            int rowNum = 3; // 预定为 表头, 明细及表尾个一行
            if(header!=null && header.getDisplayInfos().size()>1)   // 暂时认为 表头大于1即有合并
                clmNum = header.getDisplayInfos().size();
            if(regions.size()>3)
                rowNum = regions.size();
            cellInfo = new TableCellInfo(clmNum, rowNum);
            for(int i=0;i<rowNum;i++){
                for(int j=0;j<clmNum;j++){
                    // Arguments are column then row, matching cellX and cellY in fillCellInfo, so
                    // every default cell spans one column.
                    cellInfo.setCellClmNum(j,i,1);
                }
            }
        }
        this.cellsInfo = cellInfo;
    }

    /**
     * 根据JetRptNewTable重建信息
     * @param table JetRptNewTable
     */
    private void fillCellInfo(TableCellInfo cellInfo, JetRptNewTable table, Vector regions){
        // Section i of the table is matched to region i, so regions must list at least as many
        // entries, in the same order as the table's sections, or regions.get(i) throws.
        Vector regionVector = table.getSections();
        int regionSize = regionVector.size();
        JetRptTableRowObject row = null;
        for(int i=0;i<regionSize;i++){
            row = (JetRptTableRowObject)(regionVector.get(i));
            // rowMap keys each info object to its table row; refreshCellsInfo later compares these
            // keys with the current sections.
            cellInfo.rowMap.put(regions.get(i), row);
            Vector cells = row.getTableCells();
            int cellsSize = cells.size();
            JetRptTableCell obj = null;
            for(int j=0;j<cellsSize;j++){
                obj   = (JetRptTableCell)(cells.elementAt(j));
                // Since the cast above already fails on any other type, this test only skips null
                // entries.
                if (obj instanceof JetRptTableCell) {
                    JetRptTableCell cell = obj;
                    int cellX = cell.getXIndex();
                    int cellY = cell.getYIndex();
                    cellInfo.setCellClmNum(cellX, cellY, cell.getColNum());
                    // Each property is stored under its key as its unit string; names that have no
                    // JetProperty or give a null string are skipped.
                    Enumeration allProperties = cell.getProperties().keys();
                    while (allProperties.hasMoreElements()) {
                        String key = (String) allProperties.nextElement();
                        JetProperty p = cell.nameToProperty(key);
                        if (p == null)
                            continue;
                        String value = p.toUnitString();
                        if (value != null) {
                            cellInfo.setCellProperty(cellX, cellY, key, value);
                        }
                    }
                    // The cell's children are recorded at the same x and y so the grid can rebuild
                    // cell contents.
                    Vector children = cell.getChildren();
                    int childrenSize = children.size();
                    for (int k = 0; k < childrenSize; k++) {
                        cellInfo.addChildInCell(cellX, cellY, children.get(k));
                    }
                }
            }
        }
    }

    /**
     * Walks depth first: a group contributes its headers, then its children recursively, then its
     * footers, so nested groups come out in display order. Other object types are ignored and a
     * null vector adds nothing.
     */
    private static void collectInfos(Vector infos, Vector children) {
        if(children ==null)
            return;
        int childrenSize = children.size();
        for (int i = 0; i < childrenSize; i++) {
            Object obj = children.get(i);
            if (obj instanceof HeaderInfo || obj instanceof FooterInfo
                    || obj instanceof DetailInfo) {
                infos.add(obj);
            } else if (obj instanceof GroupInfo) {
                collectInfos(infos, ( (GroupInfo) obj).getHeaderInfos());
                collectInfos(infos, ( (GroupInfo) obj).getChildren());
                collectInfos(infos, ( (GroupInfo) obj).getFooterInfos());
            }
        }
    }
    /**
     * 如果cell发生行的增减，则相应取生新的cellInfo
     * @param table JetRptNewTable 新的table object.
     */
    public void refreshCellsInfo(JetRptNewTable table){
        // Works in two passes: first it deletes grid rows whose info is no longer among the
        // sections, then it inserts default rows for infos that have no entry in rowMap.
        TableCellInfo cellsInfo = this.getCellsInfo();
        // A clone, so rows can be dropped from it as grid rows are deleted, keeping the indices
        // found by indexOf aligned with the shrinking arrays without changing the table.
        Vector currentRegions = (Vector)(table.getSections().clone());
        Vector cloneInfos = new Vector();
        if(headerInfos !=null)
            cloneInfos.addAll(headerInfos);
        collectInfos(cloneInfos, this.getChildren());
        if(footerInfos !=null)
            cloneInfos.addAll(footerInfos);
        Enumeration sectionKeys = cellsInfo.rowMap.keys();
        while(sectionKeys.hasMoreElements()){
            Object obj = sectionKeys.nextElement();
            if(cloneInfos.indexOf(obj)==-1){
                int index = currentRegions.indexOf(cellsInfo.rowMap.get(obj));
                // A stale info whose row object is not among the table's sections is skipped, and
                // its grid row stays.
                if(index ==-1)
                    continue;
                // Here clmNum holds the new row count, one less than getRowNum reports. For
                // example, with 5 rows and index 2, rows 0 and 1 are copied as is and rows 3 and 4
                // move to 2 and 3.
                int clmNum = cellsInfo.getRowNum() - 1;
                currentRegions.remove(index);
                int[][] newCellMap = new int[clmNum][];
                System.arraycopy(cellsInfo.cellMap,0, newCellMap, 0, index);
                System.arraycopy(cellsInfo.cellMap,index+1, newCellMap, index, clmNum - index);
                cellsInfo.cellMap = newCellMap;

                // The children and property arrays get the same row removal so all three arrays
                // keep the same row indices.
                Vector[][] newChildrenMap = new Vector[clmNum][];
                System.arraycopy(cellsInfo.childrenMap,0, newChildrenMap, 0, index);
                System.arraycopy(cellsInfo.childrenMap,index+1, newChildrenMap, index, clmNum - index);
                cellsInfo.childrenMap = newChildrenMap;
                Hashtable[][] newCellProperties = new Hashtable[clmNum][];
                System.arraycopy(cellsInfo.cellProperties,0, newCellProperties, 0, index);
                System.arraycopy(cellsInfo.cellProperties,index+1, newCellProperties, index, clmNum - index);
                cellsInfo.cellProperties = newCellProperties;
            }
        }
        int sizeOfRegion = cloneInfos.size();
        for(int i=0;i<sizeOfRegion;i++){
            Object obj = cloneInfos.get(i);
            // An info at position i becomes grid row i. For example, with 4 rows and i = 2, rows 0
            // and 1 are copied, the new row goes in at 2, and old rows 2 and 3 move to 3 and 4.
            if(!cellsInfo.rowMap.containsKey(obj)){
                int oldRowNum = cellsInfo.getRowNum();
                int newRowNum = oldRowNum + 1;
                int insertIndex = i+1;
                int[][] newCellMap = new int[newRowNum][];
                System.arraycopy(cellsInfo.cellMap,0, newCellMap, 0, insertIndex-1);
                // The new row has getClmNum entries, each set to a span of 1.
                newCellMap[insertIndex-1] = new int[cellsInfo.getClmNum()];
                int newRowLen = newCellMap[insertIndex-1].length;
                for(int j=0;j<newRowLen;j++){
                    newCellMap[insertIndex-1][j] = 1;
                }
                // Copies the newRowNum - insertIndex old rows that start at the insert point,
                // which is all of them from that point to the end.
                System.arraycopy(cellsInfo.cellMap,insertIndex-1, newCellMap, insertIndex, newRowNum - insertIndex);
                cellsInfo.cellMap = newCellMap;

                Vector[][] newChildrenMap = new Vector[newRowNum][];
                System.arraycopy(cellsInfo.childrenMap,0, newChildrenMap, 0, insertIndex-1);
                // The inserted rows for children and properties are arrays of null entries;
                // nothing is added to them yet.
                newChildrenMap[insertIndex-1] = new Vector[cellsInfo.getClmNum()];
                System.arraycopy(cellsInfo.childrenMap,insertIndex-1, newChildrenMap, insertIndex, newRowNum - insertIndex);
                cellsInfo.childrenMap = newChildrenMap;

                Hashtable[][] newCellProperties = new Hashtable[newRowNum][];
                System.arraycopy(cellsInfo.cellProperties,0, newCellProperties, 0, insertIndex-1);
                newCellProperties[insertIndex-1] = new Hashtable[cellsInfo.getClmNum()];
                System.arraycopy(cellsInfo.cellProperties,insertIndex-1, newCellProperties, insertIndex, newRowNum - insertIndex);
                cellsInfo.cellProperties = newCellProperties;
            }
        }
    }

    /**
     * Delegates to the table logic from ObjectLogicFactory, which builds the info from the given
     * table.
     */
    public static TableInfo getTableInfo(JetRptNewTable newTable) {
        return ObjectLogicFactory.getTableLogic().getTableInfo(newTable);
    }

    public boolean isStyleInherit(){
        return styleInherit;
    }

    public void setStyleInherit(boolean b){
        this.styleInherit = b;
    }

    public boolean isClearCurStyle(){
        return clearCurStyle;
    }

    public void setClearCurStyle(boolean b){
        this.clearCurStyle = b;
    }

    public boolean isAlignSummaryVertically(){
        return this.alignSummaryVertically;
    }

    public void setAlignSummaryVertically(boolean b){
        this.alignSummaryVertically = b;
    }

    /**
     * count(this) runs before the fields are gathered. The width is the largest x plus width of
     * any display field under the children. For example, fields at x 0 width 100 and x 80 width 50
     * give 130; with no fields the result is 0.
     */
    public int getTableWidth(){
        ObjectLogicFactory.getTableLogic().count(this);
        Vector displayInfos = new Vector();
        Vector children = getChildren();
        collectDisplayInfos(children, displayInfos);
        return computeTableWidth(displayInfos);
    }

    /**
     * Unlike collectRowInfo, a group adds its group field info and then its children, not its
     * header and footer lists. The children vector must not be null, since there is no null check
     * here.
     */
    private void collectDisplayInfos(Vector children, Vector displayInfos){
        for(int i=0;i<children.size();i++){
            Object child = children.get(i);
            if(child instanceof HeaderInfo){
                displayInfos.addAll(((HeaderInfo)child).getDisplayInfos());
                continue;
            }
            if(child instanceof FooterInfo){
                displayInfos.addAll(((FooterInfo)child).getDisplayInfos());
                continue;
            }
            if(child instanceof DetailInfo){
                displayInfos.addAll(((DetailInfo)child).getDisplayInfos());
                continue;
            }
            if(child instanceof GroupInfo){
                displayInfos.add(((GroupInfo)child).getGroupFieldInfo());
                collectDisplayInfos(((GroupInfo)child).getChildren(), displayInfos);
            }
        }
    }

    private int computeTableWidth(Vector displayInfos){
        int width = 0;
        for(int i=0;i<displayInfos.size();i++){
            // Every collected entry, including each group field info, is cast to DisplayFieldInfo.
            DisplayFieldInfo info = (DisplayFieldInfo)displayInfos.get(i);
            if((info.getX()+info.getWidth())>width)
                width = info.getX() + info.getWidth();
        }
        return width;
    }

    /**
     * Returns the same order as the regions in checkTableCellInfo. Unlike collectInfos it does not
     * check for null, so the header, footer and child vectors must all exist.
     */
    public Vector getRowInfo(){
        Vector section = new Vector(0);
        section.addAll(getHeaderInfos());
        collectRowInfo(section, getChildren());
        section.addAll(getFooterInfos());
        return section;
    }

    private void collectRowInfo(Vector section, Vector children){
        for(int i=0;i<children.size();i++){
            Object child = children.get(i);
            if(child instanceof HeaderInfo){
                section.add(child);
                continue;
            }
            if(child instanceof FooterInfo){
                section.add(child);
                continue;
            }
            if(child instanceof DetailInfo){
                section.add(child);
                continue;
            }
            // Group headers come before the group's children and group footers after them, so
            // nested groups flatten in display order.
            if(child instanceof GroupInfo){
                section.addAll(((GroupInfo)child).getHeaderInfos());
                collectRowInfo(section, ((GroupInfo)child).getChildren());
                section.addAll(((GroupInfo)child).getFooterInfos());
            }
        }
    }

    /**
     * @return parent of the TableInfo
     */
    public Object getParent() {
        return parent;
    }

 }
