/*
 * Represents a summary formula: an aggregate function applied to an input field, with an optional
 * group-by field and an optional special-function key. Whenever one of these parts changes, the
 * text expression is rebuilt from them. The key comes from the first JetUSpecFuncInfo child when
 * any children exist, and otherwise from the stored SpecialFunction string. Children live in a
 * private Vector that add and remove manage, reparenting each object and marking this one
 * modified. createRptFormula turns the same parts into a JetRptSummary, and copy and createNew
 * duplicate the resource along with duplicates of its special-function children.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.util.HashVector;

public class JetUSummary extends JetUFormula implements JetContainable
{
	
	// child objects (special function infos)
	private Vector children = new Vector() ;
	
	public JetUSummary()
	{  
	}

	/**
	 * The set calls below need init() to have already created the JetString fields; the superclass
	 * receives an empty expression because BuildExpression replaces it.
	 */
	public JetUSummary(String resourcename, String query, String function, String infieldname ,  String bygroup)
	{
		super(resourcename, query,"");
		this.function.set(function); 
		this.fldName.set(infieldname);
		this.groupbyFld.set(bygroup);
		// There are no children yet, so any key comes from specFunc; for example Sum, Amount and
		// Region give Sum(@"Amount","Region").
		BuildExpression() ;
	}
	
	public JetUSummary(String resourcename, String query, String function, String infieldname ,  String bygroup, String specfn)
	{
		super(resourcename, query,"");
		this.function.set(function); 
		this.fldName.set(infieldname);
		this.groupbyFld.set(bygroup);
		// specFunc is set before BuildExpression so the key is appended, giving for example
		// Sum(@"Amount","Region","K").
		this.specFunc.set(specfn) ;
		BuildExpression() ; 
	}
	

	// Public attributes
	public JetString function;
	public JetString fldName; 
	public JetString groupbyFld;
	/**
	 * getSpecFuncKey and getSpecFuncDesc read this string only while the children list is empty.
	 */
	public JetString specFunc ;		// 特殊函数。对于特殊函数的内部表示是个特殊函数对象，
									// 但我们仍保留这个属性。
	
	void init()
	{
		super.init();

		// These property names are the keys used in indecialMap and propGroupsDesc, so a rename
		// must be made in all three places.
		function    = new JetString(this, "Function");
		fldName  = new JetString(this, "FieldName"); 
		groupbyFld = new JetString(this, "GroupByField");
		specFunc   = new JetString(this ,"SpecialFunction") ;
		specFunc.setEditFlag(0) ; 		
	}

	public JetUFormula createNew()
	{  
		JetUSummary component =	new JetUSummary(getResourceName(), getDesc(), getFunction(), getFieldName(), getGroupByFld());
		component.rptFormula = getRptFormula() ;
		component.HandleRptFormula() ;
		JetObject.copyProperties(component,this) ;
		
		for(int i=0;i<children.size();i++)
		{
			// Children are duplicated with dup() rather than passed directly, because add() would
			// detach each one from this object and move it to the new component.
			if(children.elementAt(i) instanceof JetUSpecFuncInfo)
				component.add(((JetUSpecFuncInfo)children.elementAt(i)).dup()) ; 
		}
		
		return component;
	}

	public void InitAfterLoad() 
	{ 
		// The expression is regenerated from the loaded function, field, group and children before
		// the superclass load step runs.
		BuildExpression() ;
		super.InitAfterLoad() ; 
	}
	
	public void FormulaModified() {	}

	
	public String getFunction()
	{
		return function.get();
	}

	/**
	 * Each setter for a part of the expression calls BuildExpression, so the stored expression
	 * stays in step with the fields.
	 */
	public void setFunction(String function)
	{
		this.function.set(function);
		BuildExpression();
	}

	public String getFieldName()
	{
		return fldName.get();
	}

	public void setFieldName(String infieldname)
	{
		this.fldName.set(infieldname);
		BuildExpression() ; 
	}

	public String getGroupByFld()
	{
		return groupbyFld.get();
	}
	
	public void setSpecFunc(String specKey)
	{
		// While a special-function child exists, BuildExpression takes the key from that child, so
		// this string does not reach the expression.
		specFunc.set(specKey) ;
		BuildExpression();
	}
	
	public String getSpecFunc()
	{
		return specFunc.get() ;
	}
	
	// 得到特殊函数对象的SpecKey
	public String getSpecFuncKey()
	{
		// With no children the stored string is returned unchanged; otherwise the first
		// JetUSpecFuncInfo child is handed to SumrySpecKeyTool to produce the key.
		if(children.size() == 0) return specFunc.get() ;
		
		JetUSpecFuncInfo specfnobj = null ;
		for(int i=0;i<children.size();i++)
		{
			if(children.elementAt(i) instanceof JetUSpecFuncInfo) 
			{
				specfnobj = (JetUSpecFuncInfo)children.elementAt(i) ;
				break ;
			}
		}
		
		return SumrySpecKeyTool.getSpecKey(specfnobj) ; 		
	}

	public String getSpecFuncDesc() throws DSException 
	{
		// Uses the same first-child lookup as getSpecFuncKey but returns the child's simple
		// description instead of its key.
		if(children.size() == 0) return specFunc.get() ;
		
		JetUSpecFuncInfo specfnobj = null ;
		for(int i=0;i<children.size();i++)
		{
			if(children.elementAt(i) instanceof JetUSpecFuncInfo)
			{
				specfnobj = (JetUSpecFuncInfo)children.elementAt(i) ;
				break ;
			}
		}
		
		return specfnobj.getSimpleDesc() ;
	}

	
	public void setGroupByFld(String groupbyfld)
	{
		this.groupbyFld.set(groupbyfld);
		BuildExpression();
	}

	protected void BuildExpression()
	{		
		String key = getSpecFuncKey() ;
		// A null or empty key or group is left out, and the group is always placed before the key:
		// Count, Id, an empty group and key K give Count(@"Id","K").
		String specFnKey = (key == null || key.equals("")) ? "" :  (",\"" +  key + "\"") ;
		String agName = groupbyFld.get() == null ||  groupbyFld.get().equals("") ? "" : ",\"" + groupbyFld.get() + "\""  ;
		
		setExpression(function.get() + "(@\"" + fldName.get() + "\"" + agName + specFnKey +  ")" ) ;
	}

	public JetRptFormula createRptFormula()
	{
		// The JetRptSummary is created only once; the data source, name and expression parts are
		// refreshed on every call, and the cast requires rptFormula to be a JetRptSummary.
		if (rptFormula == null)
			rptFormula = new JetRptSummary();

		rptFormula.setDataSource(getDatabase());
		rptFormula.setName(getResourceName());

		((JetRptSummary) rptFormula).setExpression(function.get(),
				fldName.get(), groupbyFld.get(), getSpecFuncKey());

		return rptFormula;
	}

	public String getInstancePrefix()
	{
		return "Summary";
	}
	
	
	/*
	 * 复制节点
	 */
	public JetUDBTreeNode copy()
	{
		JetUDatabase db = this.getDatabase() ;
		String strResName = this.getResourceName() ;
		int i = 1 ;
		 
		// Candidate names go "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on; i is
		// incremented before it is used, so numbering starts at 2.
		strResName = "Copy of " + strResName ;		
		
		while(db.IsMappingNameExist(strResName))
		{
			i++ ;
			strResName = "Copy (" + String.valueOf(i) + ") of " + this.getResourceName() ; 
		}
		
		JetUSummary newobj = createCopy(strResName) ;
		JetObject.copyProperties(newobj,this) ; 
		
		// The unique name is applied again after copyProperties so that it is the name the copy
		// keeps.
		newobj.setResourceName(strResName) ;
		
		return newobj ;
	}
	
	private JetUSummary createCopy(String mapName)
	{ 
		// Builds the copy in the same way as createNew but under the new name, and calls
		// createProperties; the caller copies the remaining properties afterwards.
		JetUSummary component =	new JetUSummary(mapName, getDesc(), getFunction(), getFieldName(), getGroupByFld());
		component.rptFormula = getRptFormula() ;
		component.HandleRptFormula() ;
		component.createProperties() ;	
		
		for(int i=0;i<children.size();i++)
		{
			if(children.elementAt(i) instanceof JetUSpecFuncInfo)
				component.add(((JetUSpecFuncInfo)children.elementAt(i)).dup()) ; 
		}
		
		return component ; 		
	}
	
	
	public boolean isSimilar(JetUResourceEntity component)
	{
		boolean b = true ;
		// The cast means component must be a JetUSummary; the stored specFunc string is not
		// compared.
		b = super.isSimilar(component) && function.equal(((JetUSummary)component).function) && 
			fldName.equal(((JetUSummary)component).fldName) && groupbyFld.equal(((JetUSummary)component).groupbyFld) ;
		// 特殊函数对象相同继续判定
		JetUSpecFuncInfo specfnobj = null ;
		// Unlike getSpecFuncKey, these loops do not break, so the last JetUSpecFuncInfo child of
		// each side is the one compared.
		for(int i=0;i<children.size();i++)
		{
			if(children.get(i) instanceof JetUSpecFuncInfo)
				specfnobj = (JetUSpecFuncInfo)children.get(i) ;
		}
		
		JetUSpecFuncInfo otherspec = null ;
		Vector p = ((JetUSummary)component).getChildren() ;
		for(int i=0;i<p.size();i++)
		{
			if(p.get(i) instanceof JetUSpecFuncInfo)
				otherspec = (JetUSpecFuncInfo)p.get(i) ;
		}
		
		// If both sides have a special function, the two must be similar; if only one side has
		// one, the result is false; if neither does, the field comparison alone decides.
		if((specfnobj != null) && (otherspec != null))
			b = specfnobj.isSimilar(otherspec) && b ;
		else if((specfnobj != null && otherspec == null) || (specfnobj == null && otherspec != null))
			b = false ;
			
		return b ;
	}
	
	
	public JetObject add(JetObject comp)
	{
		// A null argument is returned as is, and an object that is already a child is returned
		// without being added a second time.
		if (comp != null)
		{
			JetContainable parent = comp.getParent();
			if (parent != null)
			{
				if (parent == this)
					return comp;
				// The object is detached from its previous container so that it has exactly one
				// parent; add does not rebuild the expression.
				parent.remove(comp);
			}
			children.addElement(comp);
			comp.setParent(this);

			objectModified();
		}
		return comp;
	}
	
	
	public JetObject remove(JetObject comp)
	{
		// The object is marked modified even when comp is not a child.
		objectModified();
		if (children.contains(comp))
		{
			children.removeElement(comp);
			comp.setParent(null);
		}

		return comp;
	}
	
	public void broadcast(JetObject o, int i){}
	
		public Vector getChildren()
		{
			// Returns the live Vector, so changes made through it skip the parent bookkeeping done
			// in add and remove.
			return children;
		}

	// 属性表格数据。
	private static final HashMap indecialMap = new HashMap(45);
	static
	{
		indecialMap.put("SQLType", new Integer(0));
		indecialMap.put("padding-right", new Integer(1));
		indecialMap.put("RightLine", new Integer(2));

		indecialMap.put("HorizontalAlignment", new Integer(3));
		indecialMap.put("Expression", new Integer(4));
		indecialMap.put("PatternStyle", new Integer(5));
		indecialMap.put("Format", new Integer(6));

		indecialMap.put("Precision", new Integer(7));
		indecialMap.put("Length", new Integer(8));
		indecialMap.put("Bold", new Integer(9));
		indecialMap.put("AutoFit", new Integer(10));

		indecialMap.put("Width", new Integer(11));
		indecialMap.put("formulainfo", new Integer(12));
		indecialMap.put("GUIField", new Integer(13));
		indecialMap.put("Height", new Integer(14));

		indecialMap.put("Radix", new Integer(15));
		indecialMap.put("Function", new Integer(16));
		indecialMap.put("padding-bottom", new Integer(17));
		indecialMap.put("Name", new Integer(18));

		indecialMap.put("ShadowColor", new Integer(19));
		indecialMap.put("BottomLine", new Integer(20));
		indecialMap.put("padding-top", new Integer(21));
		indecialMap.put("Description", new Integer(22));

		indecialMap.put("BorderWidth", new Integer(23));
		indecialMap.put("Background", new Integer(24));
		indecialMap.put("Scale", new Integer(25));
		indecialMap.put("FieldName", new Integer(26));

		indecialMap.put("DisplayWidth", new Integer(27));
		indecialMap.put("VerticalAlignment", new Integer(28));
		indecialMap.put("PatternColor", new Integer(29));
		indecialMap.put("TopLine", new Integer(30));

		indecialMap.put("FontSize", new Integer(31));
		indecialMap.put("Underline", new Integer(32));
		indecialMap.put("LeftLine", new Integer(33));
		indecialMap.put("FontFace", new Integer(34));

		indecialMap.put("Alignment", new Integer(35));
		indecialMap.put("padding-left", new Integer(36));
		indecialMap.put("WordWrap", new Integer(37));
		indecialMap.put("Italic", new Integer(38));

		indecialMap.put("SpecialFunction", new Integer(39)) ;
		indecialMap.put("StrikeOut", new Integer(40));
		indecialMap.put("BorderColor", new Integer(41));
		indecialMap.put("GroupByField", new Integer(42));

		indecialMap.put("Foreground", new Integer(43));
		indecialMap.put("Shadow", new Integer(44));
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}

	// 属性分组排序。
	private static final HashVector propGroupsDesc;
	static
	{
		// Holds seven groups. formulainfo and Alignment have indices in indecialMap but appear in
		// no group.
		propGroupsDesc = new HashVector(7);

		{
			String key = null;
			Vector value = null;

			key = "General";
			value = new Vector(15);
			value.add("Name");
			value.add("Description");
			value.add("GUIField");
			value.add("DisplayWidth");
			value.add("SQLType");
			value.add("Precision");
			value.add("Scale");
			value.add("Length");
			value.add("Radix");
			value.add("Expression");
			value.add("Function");
			value.add("FieldName");
			value.add("GroupByField");
			value.add("SpecialFunction"); 
			propGroupsDesc.put(key, value);

			key = "TextFormat";
			value = new Vector(11);
			value.add("FontFace");
			value.add("FontSize");
			value.add("Bold");
			value.add("Italic");
			value.add("StrikeOut");
			value.add("Underline");
			value.add("Format");
			value.add("AutoFit");
			value.add("WordWrap");
			value.add("VerticalAlignment");
			value.add("HorizontalAlignment");
			propGroupsDesc.put(key, value);

			key = "Padding";
			value = new Vector(4);
			value.add("padding-top");
			value.add("padding-bottom");
			value.add("padding-left");
			value.add("padding-right");
			propGroupsDesc.put(key, value);

			key = "Geometry";
			value = new Vector(2);
			value.add("Width");
			value.add("Height");
			propGroupsDesc.put(key, value);

			key = "Color";
			value = new Vector(2);
			value.add("Background");
			value.add("Foreground");
			propGroupsDesc.put(key, value);

			key = "Border";
			value = new Vector(8);
			value.add("BorderWidth");
			value.add("TopLine");
			value.add("BottomLine");
			value.add("LeftLine");
			value.add("RightLine");
			value.add("Shadow");
			value.add("BorderColor");
			value.add("ShadowColor");
			propGroupsDesc.put(key, value);

			key = "Pattern";
			value = new Vector(2);
			value.add("PatternColor");
			value.add("PatternStyle");
			propGroupsDesc.put(key, value);
		}
	}

	public HashVector getPropGrpsDesc()
	{
		return JetUSummary.propGroupsDesc;
	}

}
