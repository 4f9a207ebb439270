/*
 * Describes one level in a chain of grouping levels, holding its group field, sort field, key
 * name, special function and the group settings taken from a chart group info or a report map. The
 * constructors assign the source's field objects rather than copying them, so changes to those
 * objects are seen through both. Passing a parent links the levels both ways: the new level
 * records its parent and becomes that parent's only child, replacing any child linked before.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptMap;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;

public class GroupStructionInfo{
	/**
	 * Only one child is kept; constructing a second level with the same parent overwrites this
	 * link.
	 */
	GroupStructionInfo child = null;
	GroupStructionInfo parent = null;
	
	String groupField = null;
	String sortField = null;
	
    public JetVector sortBy = null; 
    
    public JetVector sortOrder = null; 
	
	
	/**
	 * Name of the tabular or column field which this specification will apply
	 */
	public JetVector specNames = null; 

	/**
	 * Comparison operation defined for this special field
	 */
	public JetVector specOperators = null;

	/**
	 * The operand defined for this special field
	 */
	public JetVector specOprands = null;

	public JetVector specOpNum = null;

	/**
	 * Whether to keep the others group
	 */
	public JetBoolean keepOthers = null;

	/**
	 * Name of the others group label
	 */
	public JetString othersName = null;

	/**
	 * Determine whether to show selective or top N of the rows of this table
	 */
	public JetEnumeration selectType = null;

	/**
	 * Determine the N
	 */
	public JetNumber selectN = null;

	/**
	 * The starting position to do the top N or selective
	 */
	public JetNumber selectStartPosition = null;

	Vector groupFilters = null;
	
	/**
	 * Set only when the constructor received a non-null chart group info or report map; when it is
	 * false, the settings fields stay null.
	 */
	boolean groupInfoPresent = false;
	public JetString groupOrder = null;
	public JetNumber groupType = null;
	String keyName = "";
	SpecialFunction specialFunction = null;
	
	/**
	 * Takes its settings from a chart group info. That source carries no group filters, so
	 * groupFilters stays null until setGroupFilters is called.
	 */
	public GroupStructionInfo(String groupField, JetChartGroupInfo ginfo, SpecialFunction sf, String keyName, GroupStructionInfo parent){
		this.groupField = groupField;
		if(ginfo!=null){
			groupInfoPresent = true;
			this.groupOrder = ginfo.groupOrder;
			this.groupType  = ginfo.groupType;
			this.sortBy = ginfo.sortBy;
			this.sortOrder = ginfo.sortOrder;
			this.specNames = ginfo.specNames;
			this.specOperators = ginfo.specOperators;
			this.specOprands = ginfo.specOprands ;
			this.specOpNum = ginfo.specOpNum;
			this.keepOthers = ginfo.keepOthers;
			this.othersName = ginfo.othersName;
			this.selectType = ginfo.selectType;
			this.selectN = ginfo.selectN;
			this.selectStartPosition = ginfo.selectStartPosition;
		}
		this.specialFunction = sf;
		this.keyName = keyName;
		this.parent = parent;
		if(parent!=null){
			parent.child=this;
		}
	}
	
	/**
	 * Takes the same settings from a report map and also takes the report map's group filters.
	 */
	public GroupStructionInfo(String groupField, JetRptMap rmap, SpecialFunction sf, String keyName, GroupStructionInfo parent){
		this.groupField = groupField;
		if(rmap!=null){
			groupInfoPresent = true;
			this.groupOrder = rmap.groupOrder;
			this.groupType  = rmap.groupType;
			this.sortBy = rmap.sortBy;
			this.sortOrder = rmap.sortOrder;
			this.specNames = rmap.specNames;
			this.specOperators = rmap.specOperators;
			this.specOprands = rmap.specOprands ;
			this.specOpNum = rmap.specOpNum;
			this.keepOthers = rmap.keepOthers;
			this.othersName = rmap.othersName;
			this.selectType = rmap.selectType;
			this.selectN = rmap.selectN;
			this.selectStartPosition = rmap.selectStartPosition;
			this.groupFilters = rmap.getGroupFilters();
		}
		this.specialFunction = sf;
		this.keyName = keyName;
		this.parent = parent;
		if(parent!=null){
			parent.child=this;
		}
	}	
	
	public void setSortFld(String sortField) { this.sortField = sortField; }
	public String getSortFld() { return this.sortField ; } 
	public String getGroupFld(){ return this.groupField; } 
	public void setSpecialFunction(SpecialFunction sf){this.specialFunction = sf;}
	public Vector getGroupFilters(){ return groupFilters; }
	public void setGroupFilters(Vector groupFilters){ this.groupFilters = groupFilters; }
	public SpecialFunction getSpecialFunction(){ return specialFunction; }
	public boolean hasGroupInfo(){ return groupInfoPresent; }
	
	public GroupStructionInfo getChild(){
		return child;
	}
	
	public GroupStructionInfo getParent(){
		return parent;
	}
	
	public String getKeyName(){
		return keyName;
	}
}
