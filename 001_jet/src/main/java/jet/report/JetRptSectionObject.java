/*
 * Models a report section that holds header, page and footer panels as children and exposes its
 * own configurable properties. The constructor creates every property field bound to this object
 * and sets their starting values. The tree queries all start from getChildren: getSections
 * flattens the panels into header, body and footer order, and getGroupSecsVec and
 * getQueryCompnents filter or expand that list. The group queries start from the page panel found
 * by getPage, so they need one to be present. Two static tables, built once at class load, give
 * each property name a fixed index and group property names for the editor.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionObject extends JetRptDataContainer
{
	//NoRecordTip属性
	public JetString noRecordTip;
	public JetBoolean compressIfNoRecord;
	public JetBoolean showSubHeaderFooter;
	public JetBoolean horizontal;
	public JetBoolean cache;
	public JetBoolean suppressEmpty;
	public JetBLColumnVector blSortBy;
	public JetVector sortBy;
	public JetVector sortOrder;
	public JetVector branch;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetBoolean autoSizeBand;
	public JetString styleFile;
	public JetBoolean styleInherit;
	public JetVector styleList;
	//Page页面对象
	private JetRptSectionPagePanel page = null;

	public JetRptSectionObject()
	{
		super();
		//初始化
		this.initFields();
		this.setObjectType(45);
	}
	
	/**
	 * 设为可编辑状态时，同时将Height属性设为不可编辑
	 */
	public void setEditable()
	{
		// Runs after super.setEditable so Height ends up non-editable whatever flag the superclass
		// left on it.
		super.setEditable();
		this.disableHeightEdit();
	}
	
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(this.getClass().getName());
	}
	
	/**
	 * 读取本对象当中的Page对象
	 */
	public JetRptSectionPagePanel getPage()
	{
		// Searches only when nothing is cached. Scanning from the end means that with several page
		// panels the last one in child order wins. If none exists, null is returned and the next
		// call searches again.
		if(this.page == null)
		{
			Vector objs = this.getChildren();
			//从后开始往前遍历
			for(int i  = objs.size();i-->0;)
			{
				if(objs.elementAt(i) instanceof JetRptSectionPagePanel)
				{
					this.page = (JetRptSectionPagePanel)objs.elementAt(i);
					return page;
				}
			}
		}
		return this.page;
	}
	
	/**
	 * 设置Page对象
	 * @param page
	 */
	public void setPage(JetRptSectionPagePanel page)
	{
		// Appending to children makes getSections include this page. An earlier page child is not
		// removed, and getPage keeps returning this one because it is cached.
		this.page = page;
		//同时把Page放入到本对象当中
		this.getChildren().addElement(page);
	}
	
  	/**
  	 * 返回包含所有Panel的向量；
  	 */
	public Vector getSections()
	{
		// Three passes over the direct children produce a fixed order: every section header, then
		// the contents of every page panel, then every section footer, each in child order. For
		// children [footer F, page P, header H] the result is H, then P's panels, then F. Other
		// children, such as the column info or geometry objects, are left out.
		Vector SecVec = new Vector();
		Vector Sections = getChildren();
		Object obj = null;
		for(int i = 0;i<Sections.size();i++)
		{
			obj = Sections.elementAt(i);
			if(obj instanceof JetRptSectionHeader)
				SecVec.add(obj);
		}
		
		for(int i = 0;i<Sections.size();i++)
		{
			obj = Sections.elementAt(i);
			if(obj instanceof JetRptSectionPagePanel)
				collectPanels((JetRptBreakContainer)obj, SecVec);
		}
		
		for(int i = 0;i<Sections.size();i++)
		{
			obj = Sections.elementAt(i);
			if(obj instanceof JetRptSectionFooter)
				SecVec.add(obj);
		}
		
		return SecVec;
	}
	
	/**
	 * 将容器内部的所有对象收集到向量之中
	 * @param container
	 * @param vec
	 */
	private void collectPanels(JetRptBreakContainer container, Vector vec) 
	{
		// Applies the same three-pass layout one level down: headers first, then nested break
		// containers (expanded recursively) and detail panels in child order, then footers.
		// Because nested containers are expanded in place, a group's own headers and footers sit
		// between the outer headers and the outer footers.
		Vector children = container.getChildren();
		Object obj = null;
		int length = children.size();
		//首先添加所有的Header
		for(int i = 0;i<length;i++)
		{
			obj = children.elementAt(i);
			if(obj instanceof JetRptHeaderPanel)
				vec.addElement(obj);
		}

		for(int i = 0;i<length;i++)
		{
			obj = children.elementAt(i);
			if(obj instanceof JetRptBreakContainer)
				collectPanels((JetRptBreakContainer)obj,vec);
			else if(obj instanceof JetRptDetailPanel)
				vec.addElement(obj);
		}
		for(int i = 0;i<length;i++)
		{
			obj = children.elementAt(i);
			if(obj instanceof JetRptFooterPanel)
				vec.addElement(obj);
		}
	}

	/**
  	 * 返回包含所有Group的向量
  	 */
	public Vector getGroupPanels()
	{
		Vector vec = new Vector();
		Object obj = null;
		// Walks a single chain: whenever a group panel is found, the enumeration switches to that
		// group's children, so groups after it at the same level are not visited. The result is
		// the outermost first group, then its first nested group, and so on;
		// getParallelGroupPanels collects all groups instead. getPage must return a page here, or
		// the call on its result fails.
		for(Enumeration e = this.getPage().getChildren().elements();e.hasMoreElements();)
		{
			obj = e.nextElement();
			if(obj instanceof JetRptGroupPanel)
			{
				vec.addElement(obj);
				e = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		
		return vec;
	}
	
	/**
	 * 返回是否有权限检查的BOOLEAN值；
	 */
	public boolean isSecurity()
	{
		// Returns true as soon as any group from the chain returned by getGroupPanels reports
		// isSecurity. The backward order does not change the result, and an empty list gives
		// false.
		Vector vec = this.getGroupPanels();
		for(int i = vec.size();i-->0;)
		{
			JetRptGroupPanel panel = (JetRptGroupPanel)vec.elementAt(i);
			if(panel.isSecurity() == true)
			{
				return true;
			}
		}
		return false;
		
	}
	
  	/**
  	 * 返回包含所有Group的向量
  	 */
	public Vector getParallelGroupPanels()
	{
		// Collects groups depth-first in pre-order: each group is added before the groups nested
		// in it, and all siblings are visited. For a page holding groups A and B, with A
		// containing A1, the result is A, A1, B.
		Vector vec = new Vector();
		Object obj = null;
		Vector v = this.getPage().getChildren();
		for(int i = 0;i<v.size();i++)
		{
			obj = v.elementAt(i);
			if(obj instanceof JetRptGroupPanel)
			{
				vec.addElement(obj);
				this.getParallelGroupPanels((JetRptGroupPanel)obj,vec);
			}
		}
		
		return vec;
	}
	
	/**
	 * 将Group内部的所有Group收集到向量之中
	 * @param panel
	 * @param vec
	 */
	public void getParallelGroupPanels(JetRptGroupPanel panel,Vector vec) 
	{
		// Recurses only through group panels and appends to the caller's vector, so groups nested
		// inside other kinds of child are not reached.
		Object obj = null;
		Vector children = panel.getChildren();
		for(int i = 0;i<children.size();i++)
		{
			obj = children.elementAt(i);
			if(obj instanceof JetRptGroupPanel)
			{
				vec.addElement(obj);
				this.getParallelGroupPanels((JetRptGroupPanel)obj,vec);
			}
		}
	}
	
	/**
	 * 返回所有的GroupHeader及GroupFooter面板
  	 */
	public Vector getGroupSecsVec() 
	{
		// Keeps only the group headers and footers from getSections, in that same order, so each
		// group's header comes before its nested content and its footer comes after it.
		Vector vec = new Vector();
		Vector Sections = this.getSections();
		int length = Sections.size();
		Object obj = null;
		for(int i = 0;i<length;i++)
		{
			obj = Sections.elementAt(i);
			if((obj instanceof JetRptGroupFooterPanel) || (obj instanceof JetRptGroupHeaderPanel))
				vec.addElement(obj);
		}
		return vec;
	}
	
	/**
	 * 返回本REPORTSECTION当中包含的所有可能的查询对象，包含查询对象的自身以及查询对象在基础控件中的引用
	 */
	public Vector getQueryCompnents()
	{
		Vector vec = new Vector();
	
		Vector sections = this.getSections();
		
		for(int i = 0;i<sections.size();i++)
		{
			// Each element of getSections is cast to JetRptSection, so every panel kind collected
			// there must be one. Results are concatenated in section order, and duplicates are
			// kept.
			Vector queryComps = ((JetRptSection)sections.elementAt(i)).getQueryCompoents();
			for(int j = 0;j<queryComps.size();j++)
			{
				vec.addElement(queryComps.elementAt(j));
			}
		}
		
		return vec;
	}
	
	/**
	 * 返回JetRptSectionColumnInfo对象
	 */
	public JetRptSectionColumnInfo getSectionColumnInfo()
	{
		// Scans backward, so with several column-info children the last one is returned; returns
		// null when there is none.
		Vector children = this.getChildren();
		for(int i = children.size();i-->0;)
		{
			Object obj = children.get(i);
			if(obj instanceof JetRptSectionColumnInfo)
				return (JetRptSectionColumnInfo) obj;
		}
		return null;
	}
	
	/**
	 * 得到所有的几何图形对象
	 */
	public List getGeometryObjects()
	{
		// Only direct children are checked. A new list is built on each call, so changes to it do
		// not touch the children.
		List res = new Vector();
		Vector children = this.getChildren();
		Object obj = null;
		for(int i = 0,n = children.size();i<n;i++)
		{
			obj = children.get(i);
			if(obj instanceof JetRptGeometryObject)
				res.add(obj);
		}
		
		return res;
	}
	
	private final static HashMap propertyIndexes = new HashMap(81);
	static
	{
		// Each name gets the next index in insertion order, starting at 0: Cache is 0,
		// border-bottom-width is 1, and ExternalID, the last, is 84. Inserting or reordering lines
		// shifts every later index, and a repeated name would overwrite its earlier index and
		// leave a gap.
		int propLength = 0;
		propertyIndexes.put("Cache", new Integer(propLength++));
		propertyIndexes.put("border-bottom-width", new Integer(propLength++));
		propertyIndexes.put("ShowSubHeaderFooter", new Integer(propLength++));
		propertyIndexes.put("RTFID", new Integer(propLength++));
		propertyIndexes.put("Suppressed", new Integer(propLength++));
		propertyIndexes.put("SuppressedIfNoRecords", new Integer(propLength++));
		propertyIndexes.put("ChildStyle", new Integer(propLength++));
		propertyIndexes.put("AnchorDispValue", new Integer(propLength++));
		propertyIndexes.put("padding-top", new Integer(propLength++));
		propertyIndexes.put("StyleFile", new Integer(propLength++));
		propertyIndexes.put("UDORenderName", new Integer(propLength++));
		propertyIndexes.put("ExportToXLS", new Integer(propLength++));
		propertyIndexes.put("padding-bottom", new Integer(propLength++));
		propertyIndexes.put("LeftLine", new Integer(propLength++));
		propertyIndexes.put("ExportToCSV", new Integer(propLength++));
		propertyIndexes.put("border-right-width", new Integer(propLength++));
		propertyIndexes.put("DisplayName", new Integer(propLength++));
		propertyIndexes.put("clear", new Integer(propLength++));
		propertyIndexes.put("margin-right", new Integer(propLength++));
		propertyIndexes.put("Width", new Integer(propLength++));
		propertyIndexes.put("Shadow", new Integer(propLength++));
		propertyIndexes.put("Branch", new Integer(propLength++));
		propertyIndexes.put("SortOrder", new Integer(propLength++));
		propertyIndexes.put("Horizontal", new Integer(propLength++));
		propertyIndexes.put("Invisible", new Integer(propLength++));
		propertyIndexes.put("BorderColor", new Integer(propLength++));
		propertyIndexes.put("Background", new Integer(propLength++));
		propertyIndexes.put("padding-left", new Integer(propLength++));
		propertyIndexes.put("ObjectIndex", new Integer(propLength++));
		propertyIndexes.put("AutoSizeBand", new Integer(propLength++));
		propertyIndexes.put("TopLine", new Integer(propLength++));
		propertyIndexes.put("BLSortBy", new Integer(propLength++));
		propertyIndexes.put("ShadowColor", new Integer(propLength++));
		propertyIndexes.put("SelectType", new Integer(propLength++));
		propertyIndexes.put("Y", new Integer(propLength++));
		propertyIndexes.put("float", new Integer(propLength++));
		propertyIndexes.put("X", new Integer(propLength++));
		propertyIndexes.put("Alignment", new Integer(propLength++));
		propertyIndexes.put("padding-right", new Integer(propLength++));
		propertyIndexes.put("border-left-color", new Integer(propLength++));
		propertyIndexes.put("SortBy", new Integer(propLength++));
		propertyIndexes.put("border-top-color", new Integer(propLength++));
		propertyIndexes.put("margin-top", new Integer(propLength++));
		propertyIndexes.put("UDOName", new Integer(propLength++));
		propertyIndexes.put("z-order", new Integer(propLength++));
		propertyIndexes.put("BottomLine", new Integer(propLength++));
		propertyIndexes.put("TOCAnchor", new Integer(propLength++));
		propertyIndexes.put("refMode", new Integer(propLength++));
		propertyIndexes.put("margin-left", new Integer(propLength++));
		propertyIndexes.put("Height", new Integer(propLength++));
		propertyIndexes.put("BorderWidth", new Integer(propLength++));
		propertyIndexes.put("margin-bottom", new Integer(propLength++));
		propertyIndexes.put("SelectN", new Integer(propLength++));
		propertyIndexes.put("position", new Integer(propLength++));
		propertyIndexes.put("border-left-width", new Integer(propLength++));
		propertyIndexes.put("border-bottom-color", new Integer(propLength++));
		propertyIndexes.put("Name_", new Integer(propLength++));
		propertyIndexes.put("SelectStartPosition", new Integer(propLength++));
		propertyIndexes.put("border-top-width", new Integer(propLength++));
		propertyIndexes.put("ExternalCSSClassValue", new Integer(propLength++));
		propertyIndexes.put("NoRecordTip", new Integer(propLength++));
		propertyIndexes.put("UDOResultName", new Integer(propLength++));
		propertyIndexes.put("id", new Integer(propLength++));
		propertyIndexes.put("CompressIfNoRecord", new Integer(propLength++));
		propertyIndexes.put("Style", new Integer(propLength++));
		propertyIndexes.put("StyleInherit", new Integer(propLength++));
		propertyIndexes.put("RightLine", new Integer(propLength++));
		propertyIndexes.put("RecordLocation", new Integer(propLength++));
		propertyIndexes.put("WebStyleGroup", new Integer(propLength++));
		propertyIndexes.put("dataInherit", new Integer(propLength++));
		propertyIndexes.put("display", new Integer(propLength++));
		propertyIndexes.put("border-right-color", new Integer(propLength++));
		propertyIndexes.put("WebStyleName", new Integer(propLength++));
		propertyIndexes.put("ColumnIndex", new Integer(propLength++));
		propertyIndexes.put("RunTimeInstName", new Integer(propLength++));
		propertyIndexes.put("StyleName", new Integer(propLength++));
		propertyIndexes.put("dataSet", new Integer(propLength++));
		propertyIndexes.put("class", new Integer(propLength++));
		propertyIndexes.put("RowIndex", new Integer(propLength++));
		propertyIndexes.put("SuppressEmpty", new Integer(propLength++));
		propertyIndexes.put("ExportToDHTML", new Integer(propLength++));
		propertyIndexes.put("StyleList", new Integer(propLength++));
		propertyIndexes.put("Lang", new Integer(propLength++));
		propertyIndexes.put("ExternalStyle", new Integer(propLength++));
		propertyIndexes.put("ExternalID", new Integer(propLength++));
		
	}
	
	/**
	 * Returns the shared static map itself, so callers get the same object for every instance.
	 */
	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}
	
	//'六'、特有方法
	//初始化对象的所有属性
	private void initFields() 
	{
		// Each property object is created with this object as owner and with a property name that
		// also has an entry in the index table.
		noRecordTip = new JetString(this, "NoRecordTip");
		compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
		showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
		horizontal = new JetBoolean(this, "Horizontal");
		cache = new JetBoolean(this, "Cache",true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		blSortBy =  new JetBLColumnVector(this,"BLSortBy"); 
		// The field is declared as JetVector but holds a JetColumnVector.
		sortBy = new JetColumnVector(this,"SortBy");
		sortOrder = new JetVector(this,"SortOrder");
		branch = new JetVector(this,"Branch");
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this,"SelectN",-1);
		selectStartPosition = new JetNumber(this,"SelectStartPosition",1);
		autoSizeBand = new JetBoolean(this,"AutoSizeBand",true);
		styleList = new JetVector(this, "StyleList");
		styleFile = new JetString(this,"StyleFile");
		styleInherit = new JetBoolean(this,"StyleInherit", true);
		// The Height flag is cleared here only when the inherited height field exists; setEditable
		// clears it again later through disableHeightEdit.
		if(this.height != null)
			this.height.setEditFlag(0);
		this.anchor.set(true);
		this.cache.setCanChangeByOthers(false);
		this.selectType.set(new Integer(0));
		this.styleFile.setCanChangeByOthers(false);
	}

	//'四'、属性表描述
	private final static HashVector propertyGroupTable = new HashVector(7); 
	/**
	 * Eight groups map group names to property names, and every name listed here also has an index
	 * in propertyIndexes. X and Y appear under Geometry here, and the Excel and TOC groups are
	 * absent from the header and column-info tables.
	 */
	static
	{
		//描述属性的组
		String Desc = null;//描述
		Vector Items = null;//各附属对象中的属性清单
		//Geometry Property Group: Geometry
  		Desc = "Geometry";
		Items = new Vector(4);
  		Items.add("X");
  		Items.add("Y");
  		Items.add("Width");
  		Items.add("Height");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//Color Property Group: Color
  		Desc = "Color";
		Items = new Vector(1);
  		Items.add("Background");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//CSS Property Group: CSS
  		Desc = "CSS";
		Items = new Vector(2);
  		Items.add("Style");
  		Items.add("class");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//Others Property Group: Others
  		Desc = "Others";
		Items = new Vector(10);
  		Items.add("position");
  		Items.add("ExportToDHTML");
  		Items.add("Invisible");
  		Items.add("Suppressed");
  		Items.add("SuppressedIfNoRecords");
  		Items.add("RecordLocation");
  		Items.add("ExportToCSV");
  		Items.add("ExportToXLS");
  		Items.add("Cache");
  		Items.add("SuppressEmpty");
  		propertyGroupTable.put(Desc, Items);  
  		
  		//Excel
  		Desc = "Excel";
  		Items = new Vector(2);
  		Items.add("ColumnIndex");
  		Items.add("RowIndex");
  		propertyGroupTable.put(Desc, Items);
  		//Borders
  		Desc = "Border";
  		Items = new Vector(6);
  		Items.add("BorderWidth");
  		Items.add("TopLine");
  		Items.add("BottomLine");
  		Items.add("LeftLine");
  		Items.add("RightLine");
 		Items.add("BorderColor");
  		propertyGroupTable.put(Desc, Items);
  		
  		//TOC
  		Desc = "TOC";
  		Items = new Vector(2);
  		Items.add("TOCAnchor");
  		Items.add("AnchorDispValue");
  		propertyGroupTable.put(Desc, Items);
  		
  		//Accessibility
  		Desc = "Accessibility";
  		Items = new Vector(3);
  		Items.add("ExternalCSSClassValue");
  		Items.add("ExternalID");
  		Items.add("Lang");
  		propertyGroupTable.put(Desc, Items);
	}
	
	/**
	 * Called from setEditable after the superclass has run.
	 */
	private void disableHeightEdit() 
	{
		//将JetRect的Height属性设为不可编辑
		this.height.setEditFlag(0);
	}
	
	public HashVector getPropGrpsDesc()
	{
		// Returns the shared static group table while bEditable is true and null otherwise.
		if(bEditable == true)
			return propertyGroupTable;
		return null;
	}
}
