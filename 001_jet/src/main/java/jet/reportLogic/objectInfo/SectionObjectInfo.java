/*
 * Describes a section-based report object as plain data: its data set and filter, size and
 * direction, style flags, sort list, four header and footer lists, and a child list of groups and
 * details. Every way of storing a header or footer first points the item back at this object and
 * stamps its type: 0 for page-level rows and 2 for section-level rows. The full constructor, the
 * set methods and the add methods all do this. GroupInfo and DetailInfo children get the same back
 * link. getRowInfo flattens all these lists, recursing through nested groups, into one row
 * sequence.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class SectionObjectInfo
{
    /**
     * Width added once per counted section by getAllSeparatorWidth. It is static, so a change
     * applies to every section object at once.
     */
    public static int separatorWidth = 240;//传统报表各个section的分隔条宽度
    /**
     * When true, getAllSeparatorWidth counts every section. When false, it counts only sections
     * whose invisible flag is false.
     */
    public static boolean countInvisibleSection = true;//在计算各个section的分隔条宽度时，是否计算隐藏的section

    private int height;
    private int width;
    private boolean horizontal;
    private IExpression filter;

    private boolean inheritDataSet = true;//是否继承父窗口的数据集信息
    private JetRptDataSet dataSet;//应用列表对象实例记录自己所使用的数据集
    private PageInfo pageInfo;

    private Vector pageHeaderInfos;
    private Vector footerInfos;
    private Vector headerInfos;
    private Vector pageFooterInfos;
    private Vector children;

    private AdvanceOption advOption;
    /**
     * No constructor creates this vector. setSortInfos must supply one before addSortInfo,
     * getSortInfo, removeSortInfo or clearSortInfos are called, or those calls throw
     * NullPointerException.
     */
    private Vector sortInfos;
    private String style;
    private boolean styleInherit = true; //样式是否继承
    private boolean clearCurStyle = false; //是否清除了现有样式
    private boolean alignSummaryVertically = false;
    private Object parent;

    /**
     * Creates empty header, footer and child lists so the add methods work at once. The data set
     * and filter stay null and the layout is vertical.
     */
    public SectionObjectInfo()
    {
        this(null,null,new Vector(),new Vector(),new Vector(),new Vector(),new Vector(),false);
    }
    
    public SectionObjectInfo(JetRptDataSet dataSet)
    {
        this(dataSet,null,new Vector(),new Vector(),new Vector(),new Vector(),new Vector(),false);
    }

    public SectionObjectInfo(JetRptDataSet dataSet,IExpression filter)
    {
        this(dataSet,filter,new Vector(),new Vector(),
                new Vector(),new Vector(),new Vector(),false);
    }

    public SectionObjectInfo(JetRptDataSet dataSet,IExpression filter,Vector children,boolean horizontal)
    {
        this(dataSet,filter,new Vector(),new Vector(),
                new Vector(),new Vector(),children,horizontal);
    }

    /**
     * Takes section-level headers and footers. The page header and page footer lists start empty.
     */
    public SectionObjectInfo(JetRptDataSet dataSet,IExpression filter,Vector headerInfos,Vector footerInfos,
            Vector children,boolean horizontal)
    {
        this(dataSet,filter,headerInfos,footerInfos,
                new Vector(),new Vector(),children,horizontal);
    }

    /**
     * The other constructors all delegate here. Page-level items get type 0 and section-level
     * items type 2, matching the set and add methods. Header and footer vectors may be null, since
     * each loop tests for null. The child vector must not be null, because its size is read
     * without a check. Elements must be HeaderInfo or FooterInfo as fitting, or the casts throw
     * ClassCastException.
     */
    public SectionObjectInfo(JetRptDataSet dataSet,IExpression filter,Vector headerInfos,Vector footerInfos,
            Vector pageHeaderInfos,Vector pageFooterInfos,Vector children,boolean horizontal)
    {
        this.dataSet = dataSet;
        this.filter = filter;
        this.pageHeaderInfos = pageHeaderInfos;
        // 设置父对象和类型（页眉页脚为0，节头节尾为2）
        for (int i = 0;pageHeaderInfos != null && i < pageHeaderInfos.size();i++)
        {
            HeaderInfo info = (HeaderInfo)pageHeaderInfos.get(i);
            info.setParent(this);
            info.setHeaderType(0);
        }
        
        this.pageFooterInfos = pageFooterInfos;
        for (int i = 0;pageFooterInfos != null && i < pageFooterInfos.size();i++)
        {
            FooterInfo info = (FooterInfo)pageFooterInfos.get(i);
            info.setParent(this);
            info.setFooterType(0);
        }
        
        this.headerInfos = headerInfos;
        for (int i = 0;headerInfos != null && i < headerInfos.size();i++)
        {
            HeaderInfo info = (HeaderInfo)headerInfos.get(i);
            info.setParent(this);
            info.setHeaderType(2);
        }

        this.footerInfos = footerInfos;
        for(int i = 0;footerInfos != null && i < footerInfos.size();i++)
        {
            FooterInfo info = (FooterInfo)footerInfos.get(i);
            info.setParent(this);
            info.setFooterType(2);
        }

        this.children = children;
        // Only GroupInfo and DetailInfo children get a parent link. Any other object is stored as
        // it is.
        for (int i = 0;i < children.size();i++)
        {
            Object child = children.get(i);
            if(child instanceof GroupInfo)
               ((GroupInfo)child).setParent(this);
            else if(child instanceof DetailInfo)
               ((DetailInfo)child).setParent(this);
        }

        this.horizontal = horizontal;
        // Each construction creates its own AdvanceOption, so instances built here do not start
        // out sharing one.
        this.advOption = new AdvanceOption();
    }
    
    /**
     * Returns whatever the factory's section object logic produces for the given report section
     * object.
     */
    public static SectionObjectInfo getSectionObjectInfo(JetRptSectionObject sectionObject)
    {
        return ObjectLogicFactory.getSectionObjectLogic().getSectionObjectInfo(sectionObject);
    }
    
    /**
     * Adds separatorWidth once per counted section. With the default 240 and countInvisibleSection
     * true, three sections give 720. With the flag false and one of three sections invisible, the
     * total is 480.
     */
    public static int getAllSeparatorWidth(JetRptSectionObject sectionObject)
    {
        int w = 0;
        Vector sections = sectionObject.getSections();
        int l = sections.size();
        for(int i=0;i<l;i++)
        {
            // The invisible flag is unboxed before countInvisibleSection is tested, so every
            // section needs a non-null invisible value.
            if(!((JetRptSection)sections.get(i)).invisible.booleanValue() || countInvisibleSection)
                w += separatorWidth;
        }
        return w;
    }

    public JetRptDataSet getDataSet()
    {
        return dataSet;
    }

    public void setDataSet(JetRptDataSet dataSet)
    {
        this.dataSet = dataSet;
    }

    public boolean isInheritDataSet()
    {
        return inheritDataSet;
    }

    public void setInheritDataSet(boolean inheritDataSet)
    {
        this.inheritDataSet = inheritDataSet;
    }

    public IExpression getFilter()
    {
        return filter;
    }

    public void setFilter(IExpression filter)
    {
        this.filter = filter;
    }

    public PageInfo getPageInfo()
    {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public boolean isHorizontal()
    {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    public AdvanceOption getAdvOption()
    {
        return advOption;
    }

    public void setAdvOption(AdvanceOption advOption)
    {
        this.advOption = advOption;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public Vector getSortInfos()
    {
        return sortInfos;
    }

    public void setSortInfos(Vector sortInfos)
    {
        this.sortInfos = sortInfos;
    }
    
    public void addSortInfo(int index,SortInfo info)
    {
        sortInfos.add(index,info);
    }
    
    public boolean addSortInfo(SortInfo info)
    {
        return sortInfos.add(info);
    }
    
    public void clearSortInfos()
    {
        sortInfos.clear();
    }
    
    public SortInfo getSortInfo(int index)
    {
        return (SortInfo)sortInfos.get(index);
    }
    
    public SortInfo removeSortInfo(int index)
    {
        return (SortInfo)sortInfos.remove(index); 
    }
    
    public boolean removeSortInfo(SortInfo info)
    {
        return sortInfos.remove(info);
    }

    public Vector getChildren()
    {
        return children;
    }

    /**
     * Unlike the constructor, this accepts a null vector. In a non-null list, each GroupInfo and
     * DetailInfo element is relinked to this object.
     */
    public void setChildren(Vector children)
    {
        this.children = children;
        for (int i = 0;children != null && i < children.size();i++)
        {
            Object child = children.get(i);
            if(child instanceof GroupInfo)
               ((GroupInfo)child).setParent(this);
            else if(child instanceof DetailInfo)
               ((DetailInfo)child).setParent(this);
        }
    }
    
    /**
     * Sets the parent link before insertion. The index follows Vector.add rules, so it must lie
     * between 0 and the current size.
     */
    public void addChild(int index,Object child)
    {
        if(child instanceof GroupInfo)
           ((GroupInfo)child).setParent(this);
        else if(child instanceof DetailInfo)
           ((DetailInfo)child).setParent(this);
        children.add(index,child);
    }
    
    public boolean addChild(Object child)
    {
        if(child instanceof GroupInfo)
           ((GroupInfo)child).setParent(this);
        else if(child instanceof DetailInfo)
           ((DetailInfo)child).setParent(this);
        return children.add(child);
    }
    
    public void clearChildren()
    {
        children.clear();
    }
    
    public Object getChild(int index)
    {
        return children.get(index);
    }
    
    public Object removeChild(int index)
    {
        return children.remove(index);
    }
    
    public boolean removeChild(Object child)
    {
        return children.remove(child);
    }

    public Vector getFooterInfos()
    {
        return footerInfos;
    }

    /**
     * Relinks each element and types it as a section-level footer (type 2) before storing the
     * vector. The vector must be non-null, because its size is read without a check.
     */
    public void setFooterInfos(Vector footerInfos)
    {
        for (int i = 0;i < footerInfos.size();i++)
        {
            FooterInfo info = (FooterInfo)footerInfos.get(i);
            info.setParent(this);
            info.setFooterType(2);
        }
        this.footerInfos = footerInfos;
    }
    
    /**
     * Sets the back link and type 2 before insertion, overwriting any type the item had before.
     */
    public void addFooterInfo(int index,FooterInfo info)
    {
        info.setParent(this);
        info.setFooterType(2);
        footerInfos.add(index,info);
    }
    
    public boolean addFooterInfo(FooterInfo info)
    {
        info.setParent(this);
        info.setFooterType(2);
        return footerInfos.add(info);
    }
    
    public void clearFooterInfos()
    {
        footerInfos.clear();
    }
    
    public FooterInfo getFooterInfo(int index)
    {
        return (FooterInfo)footerInfos.get(index);
    }
    
    public FooterInfo removeFooterInfo(int index)
    {
        return (FooterInfo)footerInfos.remove(index); 
    }
    
    public boolean removeFooterInfo(FooterInfo info)
    {
        return footerInfos.remove(info);
    }
    
    public Vector getHeaderInfos()
    {
        return headerInfos;
    }

    /**
     * A null vector is simply stored. Otherwise each element becomes a section-level header (type
     * 2) of this object.
     */
    public void setHeaderInfos(Vector headerInfos)
    {
        for (int i = 0;headerInfos != null && i < headerInfos.size();i++)
        {
            HeaderInfo info = (HeaderInfo)headerInfos.get(i);
            info.setParent(this);
            info.setHeaderType(2);
        }
        this.headerInfos = headerInfos;
    }
    
    public void addHeaderInfo(int index,HeaderInfo info)
    {
        info.setParent(this);
        info.setHeaderType(2);
        headerInfos.add(index,info);
    }
    
    public boolean addHeaderInfo(HeaderInfo info)
    {
        info.setParent(this);
        info.setHeaderType(2);
        return headerInfos.add(info);
    }
    
    public void clearHeaderInfos()
    {
        headerInfos.clear();
    }
    
    public HeaderInfo getHeaderInfo(int index)
    {
        return (HeaderInfo)headerInfos.get(index);
    }
    
    public HeaderInfo removeHeaderInfo(int index)
    {
        return (HeaderInfo)headerInfos.remove(index); 
    }
    
    public boolean removeHeaderInfo(HeaderInfo info)
    {
        return headerInfos.remove(info);
    }

    public Vector getPageFooterInfos()
    {
        return pageFooterInfos;
    }

    /**
     * Types page footers as 0. As in setFooterInfos, the vector must be non-null, because its size
     * is read without a check.
     */
    public void setPageFooterInfos(Vector pageFooterInfos)
    {
        for (int i = 0;i < pageFooterInfos.size();i++)
        {
            FooterInfo info = (FooterInfo)pageFooterInfos.get(i);
            info.setParent(this);
            info.setFooterType(0);
        }
        this.pageFooterInfos = pageFooterInfos;
    }
    
    public void addPageFooterInfo(int index,FooterInfo info)
    {
        info.setParent(this);
        info.setFooterType(0);
        pageFooterInfos.add(index,info);
    }
    
    public boolean addPageFooterInfo(FooterInfo info)
    {
        info.setParent(this);
        info.setFooterType(0);
        return pageFooterInfos.add(info);
    }
    
    public void clearPageFooterInfos()
    {
        pageFooterInfos.clear();
    }
    
    public FooterInfo getPageFooterInfo(int index)
    {
        return (FooterInfo)pageFooterInfos.get(index);
    }
    
    public FooterInfo removePageFooterInfo(int index)
    {
        return (FooterInfo)pageFooterInfos.remove(index); 
    }
    
    public boolean removePageFooterInfo(FooterInfo info)
    {
        return pageFooterInfos.remove(info);
    }
    
    public Vector getPageHeaderInfos()
    {
        return pageHeaderInfos;
    }

    /**
     * The parent and type are reset here, as in the constructor and the add
     * methods.
     */
    public void setPageHeaderInfos(Vector pageHeaderInfos)
    {
        for (int i = 0;pageHeaderInfos != null && i < pageHeaderInfos.size();i++)
        {
            HeaderInfo info = (HeaderInfo)pageHeaderInfos.get(i);
            info.setParent(this);
            info.setHeaderType(0);
        }
        this.pageHeaderInfos = pageHeaderInfos;
    }
    
    /**
     * Types page headers as 0, which separates them from section headers added through
     * addHeaderInfo.
     */
    public void addPageHeaderInfo(int index,HeaderInfo info)
    {
        info.setParent(this);
        info.setHeaderType(0);
        pageHeaderInfos.add(index,info);
    }
    
    public boolean addPageHeaderInfo(HeaderInfo info)
    {
        info.setParent(this);
        info.setHeaderType(0);
        return pageHeaderInfos.add(info);
    }
    
    public void clearPageHeaderInfos()
    {
        pageHeaderInfos.clear();
    }
    
    public HeaderInfo getPageHeaderInfo(int index)
    {
        return (HeaderInfo)pageHeaderInfos.get(index);
    }
    
    public HeaderInfo removePageHeaderInfo(int index)
    {
        return (HeaderInfo)pageHeaderInfos.remove(index); 
    }
    
    public boolean removePageHeaderInfo(HeaderInfo info)
    {
        return pageHeaderInfos.remove(info);
    }

    public boolean isStyleInherit()
    {
        return styleInherit;
    }

    public void setStyleInherit(boolean styleInherit)
    {
        this.styleInherit = styleInherit;
    }

    public boolean isClearCurStyle()
    {
        return clearCurStyle;
    }

    public void setClearCurStyle(boolean clearCurStyle)
    {
        this.clearCurStyle = clearCurStyle;
    }
    
    public boolean isAlignSummaryVertically()
    {
        return alignSummaryVertically;
    }
    
    public void setAlignSummaryVertically(boolean alignSummaryVertically)
    {
        this.alignSummaryVertically = alignSummaryVertically;
    }
    
    public Object getParent()
    {
        return parent;
    }
    
    /**
     * Rows come out in this order: section headers, page headers, the flattened children, page
     * footers, then section footers. Take a header H, a page header P, a group G with header GH,
     * detail D and footer GF, a page footer PF and a footer F: the result is H, P, GH, D, GF, PF,
     * F. Each call builds a new vector, so changing the result does not change the stored lists.
     * All four header and footer lists must be non-null, since addAll rejects null.
     */
    public Vector getRowInfo()
    {
        Vector rowInfos = new Vector(0);
        rowInfos.addAll(getHeaderInfos());
        rowInfos.addAll(getPageHeaderInfos());
        collectRowInfos(rowInfos,getChildren());
        rowInfos.addAll(getPageFooterInfos());
        rowInfos.addAll(getFooterInfos());
        return rowInfos;
    }
    
    /**
     * Walks the children depth first. Headers, footers and details are added as they appear. A
     * group contributes its own headers, then its children recursively, then its footers. Any
     * other object is skipped.
     */
    private void collectRowInfos(Vector rowInfos,Vector children)
    {
        for(int i=0;i<children.size();i++)
        {
            Object child = children.get(i);
            if(child instanceof HeaderInfo)
            {
                rowInfos.add(child);
            }
            else if(child instanceof FooterInfo)
            {
                rowInfos.add(child);    
            }
            else if(child instanceof DetailInfo)
            {
                rowInfos.add(child);
            }
            else if(child instanceof GroupInfo)
            {
                rowInfos.addAll(((GroupInfo)child).getHeaderInfos());
                collectRowInfos(rowInfos,((GroupInfo)child).getChildren());
                rowInfos.addAll(((GroupInfo)child).getFooterInfos());
            }
        }
    }
}
