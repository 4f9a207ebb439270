/*
 * Describes one embedded sub-report by its set name, report name, view name and instance name,
 * with links to its report set, its sub-report object and the engines that run it, and arranges
 * these descriptors in a tree through ITreeNode. A node built by the no-argument constructor
 * serves as a root with null names, and addChild() attaches a child and sets its parent in one
 * step. equals and hashCode are based on the names, so two distinct nodes describing the same
 * sub-report compare equal. clear() takes a subtree apart from the bottom up and drops its object
 * references.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.ITreeNode;

/*
 * 集中保存单个子内嵌报表对应的信息，并以树结构组织子内嵌报表之间的父子关系
 */
public class SubReportInfo implements ITreeNode
{

    private String subRptSetName; // 所属的子报表集名
    private String subRptName; // 当前view的子报表名
    private String subRptViewName; // 子view名
    private String instName; // 对应的instance name
    private String subRptSetFullPath; // 所属的子报表集全路径名

    private JetRptReportSet rptSet; // 所对应的JetRptReportSet对象
    private JetRptSubReport subReport; // 所对应的JetRptSubReport对象

    private boolean shared = false; // 此子内嵌报表是否被整个报表集所共享

    private SubReportInfo parentInfo; // 父SubReportInfo
    private List childNodes; // 子subReportInfo的集合{SubReportInfo}

    private JSubReportEngine subRptViewEngine; // 所对应的JSubReportEngine对象
    private JSubRptSetEngine subRptSetEngine; // 该子报告集引擎
    /**
     * Stays 0 until the constructor or setRSDIndex sets it.
     */
    private int rsdIndex = 0; // 当前子rptViewEngine对应的描述文件在rsd内部表中的索引

    /**
     * Only the set name is shown, and that is what getChildIndex's exception message prints; a
     * root node prints null.
     */
    public String toString()
    {
	return this.subRptSetName;
    }

    /*
     * 缺省的构造函数，用来构造根结点
     */
    public SubReportInfo()
    {

    }

    /*
     * 构造函数，instName取自subReport
     */
    public SubReportInfo(String subRptSetName, String subRptName,
	    String subRptViewName, String subRptSetFullPath,
	    JetRptReportSet rptSet, JetRptSubReport subReport, boolean shared,
	    int rsdIndex)
    {
	this.subRptSetName = subRptSetName;
	this.subRptName = subRptName;
	this.subRptViewName = subRptViewName;
	// instName is read from subReport rather than passed in, so subReport must not be null.
	this.instName = subReport.getInstName();
	this.subRptSetFullPath = subRptSetFullPath;

	this.rptSet = rptSet;
	this.subReport = subReport;

	this.shared = shared;
	this.rsdIndex = rsdIndex;
    }

    /*
     * 覆盖从父类中继承的函数
     */
    public int hashCode()
    {
	// A node whose three names are null, such as a root from the default constructor, falls back
	// to identity hashing. Otherwise the hashes of the set name, report name, view name and
	// instance name are added, with int overflow wrapping; shared is left out, so nodes that
	// differ only in it hash alike.
	if (subRptSetName == null && subRptName == null && subRptViewName == null)
	{
	    return super.hashCode();
	}
	int sum = 0;
	sum = (subRptSetName != null ? subRptSetName.hashCode() + sum : sum);
	sum = (subRptName != null ? subRptName.hashCode() + sum : sum);
	sum = (subRptViewName != null ? subRptViewName.hashCode() + sum : sum);
	sum = (instName != null ? instName.hashCode() + sum : sum);
	return sum;
    }

    /*
     * 覆盖从父类中继承的函数
     */
    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	final SubReportInfo subRptInfo = (SubReportInfo) obj;
	// Equality needs all four names and the shared flag to match.
	return this.subRptSetName.equals(subRptInfo.subRptSetName)
		&& this.subRptName.equals(subRptInfo.subRptName)
		&& this.subRptViewName.equals(subRptInfo.subRptViewName)
		&& this.instName.equals(subRptInfo.instName)
		&& this.shared == subRptInfo.shared;
    }

    /*
     * 说明此子内嵌报表是否被整个报表集所共享
     */
    public boolean isShared()
    {
	return this.shared;
    }

    public void setShare(boolean shared)
    {
	this.shared = shared;
    }

    /*
     * 返回对应的子内嵌报表集
     */
    public JetRptReportSet getRptSet()
    {
	return this.rptSet;
    }

    /*
     * 返回对应的子内嵌报告
     */
    public JetRptSubReport getSubReport()
    {
	return this.subReport;
    }

    /*
     * 返回对应的子内嵌报表集全路径
     */
    public String getSubRptSetFullPath()
    {
	return this.subRptSetFullPath;
    }

    public String getSubRptSetName()
    {
	return this.subRptSetName;
    }

    public String getSubRptName()
    {
	return this.subRptName;
    }

    public String getSubRptViewName()
    {
	return this.subRptViewName;
    }

    public void setParent(SubReportInfo parent)
    {
	this.parentInfo = parent;
    }

    public void addChild(SubReportInfo subReportInfo)
    {
	if (this.childNodes == null)
	{
	    // The list is created lazily with room for four children, and the child's parent link is
	    // set after it is added.
	    this.childNodes = new ArrayList(4);
	}
	this.childNodes.add(subReportInfo);
	subReportInfo.setParent(this);
    }

    public void setSubRptViewEngine(JSubReportEngine subRptViewEngine)
    {
	this.subRptViewEngine = subRptViewEngine;
    }

    public JSubReportEngine getSubRptViewEngine()
    {
	return this.subRptViewEngine;
    }

    public void setSubRptSetEngine(JSubRptSetEngine subRptSetEngine)
    {
	this.subRptSetEngine = subRptSetEngine;
    }

    public JSubRptSetEngine getSubRptSetEngine()
    {
	return this.subRptSetEngine;
    }

    public int getRsdIndex()
    {
	return this.rsdIndex;
    }
    
    /*
     * 设置该子内嵌报表所对应的描述文件在rsd内部表中的索引位置
     */
    public void setRSDIndex(int rsdIndex)
    {
        this.rsdIndex = rsdIndex;
    }


    // ITreeNode interface methods
    public int getChildrenCount()
    {
	return this.childNodes == null ? 0 : this.childNodes.size();
    }

    public ITreeNode getChildAt(int childIndex)
    {
	return this.childNodes == null ? null : (ITreeNode) this.childNodes
		.get(childIndex);
    }

    public ITreeNode getParent()
    {
	return this.parentInfo;
    }

    public boolean isLeaf()
    {
	// childNodes exists only after addChild has run and is set back to null by clear(), so null
	// marks a node without children.
	return this.childNodes == null;
    }

    public boolean isRoot()
    {
	return this.parentInfo == null;
    }

    public int getChildIndex(ITreeNode node)
    {
	// Matches by reference, not by equals, so an equal but distinct node is not found and
	// NoSuchElementException is thrown.
	int count = getChildrenCount();
	for (int i = 0; i < count; i++)
	{
	    if (node == getChildAt(i))
		return i;
	}
	throw new NoSuchElementException("This node: " + this
		+ " does not contain child: " + node);
    }

    public void clear()
    {
	// Each child is cleared first, then the child list and the object links are dropped, including
	// the parent, so the node reports isRoot() afterwards. The name fields stay set, so hashCode
	// and equals still work.
	int count = this.getChildrenCount();
	for (int i = 0; i < count; i++)
	{
	    SubReportInfo childInfo = (SubReportInfo) this.getChildAt(i);
	    if (childInfo != null)
	    {
		childInfo.clear();
	    }
	}
	if (this.childNodes != null)
	{
	    this.childNodes.clear();
	    this.childNodes = null;
	}
	this.rptSet = null;
	this.subReport = null;
	this.subRptViewEngine = null;
	this.subRptSetEngine = null;
	this.parentInfo = null;
    }
}
