/*
 * Wraps a single child report object so it can sit in paragraph flow as a node that takes either
 * zero or one position. The constructor starts the layout policy at 0, sets position and display
 * to flow values and sets the edit flag of both to 0. length() decides the width from the wrapped
 * object, and isIncludePosition builds its index ranges on that width. Start and end indices are
 * never stored: the getters and increment calls return -1, and the two setters only flip one
 * shared flag, so isInfiniteLeft and isInfiniteRight always disagree. A static map, filled once,
 * gives each property name a consecutive index.
 */
package jet.report.paragraph.build;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.HashVector;

public class JetRptParaReplaceElement extends JetRptDataContainer implements ParaReplaceNode,ReplaceElement {

	public JetRptParaReplaceElement(){
		// The layout policy is an enumeration property owned by this element; it starts at 0, and
		// getLayoutPolicy returns its current value as an int.
		layoutPolicy = new JetEnumeration(this,PropertyNameConstant.getNameByID(1196),56);
		layoutPolicy.set(new Integer(0));
		position.set(EnumerationConstant.FLOW_POSITION[0]);
		position.setEditFlag(0);
		display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		display.setEditFlag(0);
		setObjectType(524293);
	}

	public String getInstancePrefix(){
		return "ReplaceElement";
	}
	public int length() {
		Object o = getObject();
		// A JRObjectTemplate child whose position value is 2 takes no position, so length is 0;
		// any other child counts as one position.
		if(o instanceof JRObjectTemplate && ((JRObjectTemplate)o).position.intValue()==2){
			return 0;
		}else{
			return 1;
		}
	}
	public int getNodeType() {
		return 258;
	}
	/**
	 * Only index-related state kept; false by default, so a new element reports infinite right
	 * until setStartIndex gets a value of 0 or less.
	 */
	private boolean infiniteLeft = false;
	private jet.controls.JetEnumeration layoutPolicy;
	/**
	 * Indices are not tracked for this node: getStartIndex, getEndIndex and both increase methods
	 * return -1 and change nothing.
	 */
	public int getStartIndex(){
		return -1;
	}
	
	public int getEndIndex(){
		return -1;
	}
	public int increaseStartIndex(){
		return -1;
	}
	public int increaseEndIndex(){
		return -1;
	}
	public void setStartIndex(int start){
		// A start of 0 or any negative value sets the flag; a start of 1 or more is ignored and
		// leaves the flag as it was.
		if(start<=0){
			infiniteLeft = true;
		}
	}
	public void setEndIndex(int end){
		// An end of 1 or more clears the flag; 0 or a negative end is ignored. Both setters share
		// one flag, so whichever effective call came last decides the result.
		if(end>=1){
			infiniteLeft = false;
		}
	}
	public void resetSEIndex() {
	}


	public boolean equal(ParaNode src){
		return false;
	}public boolean equals(Object o){
		// Two elements are equal when their wrapped objects are equal; getObject reads the first
		// child, so both elements need a child.
		if(o instanceof JetRptParaReplaceElement){
			return ((JetRptParaReplaceElement)o).getObject().equals(getObject());
		}else
			return false;
	}
	public boolean isIncludePosition(boolean AfterOrBefore,int index) {
		// With AfterOrBefore true the index must lie in 1..length, with false in 0..length-1. For
		// length 1, true accepts only 1 and false accepts only 0; for length 0 every index is
		// rejected in both modes.
		int len = length();
		if(AfterOrBefore){
			if(!(len >= index && index > 0)){
				return false;
			}
		}else{
			if(!(len > index && index >= 0)){
				return false;
			}
		}
		
		return true;
	}
	public boolean isInfiniteLeft(){
		return infiniteLeft;
	}

	public boolean isInfiniteRight(){
		// Always the negation of infiniteLeft, so exactly one of the two directions is reported.
		return !infiniteLeft;
	}	public ParaNode parent() {
			// The parent is returned only when it is itself a paragraph node; any other parent
			// gives null.
			if(getParent() instanceof ParaNode){
				return (ParaNode)getParent();
		}
		return null;
	}

	public JetRptObject getObject() {
		// The wrapped object is the first child, cast to JetRptObject; an empty child Vector makes
		// firstElement throw NoSuchElementException.
		return (JetRptObject)getChildren().firstElement();
	}
	
	public int getLayoutPolicy(){
		return layoutPolicy.intValue();
	}
    public boolean canBeBrowse(){
        return false;
   }
    
    /**
     * One map shared by all instances, filled once by the static block below.
     */
    private static final HashMap indecialMap;
	
	public HashMap getIndecialMap() {
		return indecialMap;
	}
	
	/**
	 * No property groups are offered for this element.
	 */
	public HashVector getPropGrpsDesc() {
		return null;
	}

	static {
		// Indices follow insertion order from 0: LayoutPolicy gets 0, border-bottom-width 1, RTFID
		// 2, through ExternalID at 68. Inserting or reordering a line shifts the index of every
		// later name.
		int prop_iter = 0;
        indecialMap = new HashMap(66);
        indecialMap.put("LayoutPolicy",new Integer(prop_iter++));
        indecialMap.put("border-bottom-width",new Integer(prop_iter++));
        indecialMap.put("RTFID",new Integer(prop_iter++));
		indecialMap.put("Suppressed",new Integer(prop_iter++));
		indecialMap.put("SuppressedIfNoRecords",new Integer(prop_iter++));
		indecialMap.put("ChildStyle",new Integer(prop_iter++));
		indecialMap.put("AnchorDispValue",new Integer(prop_iter++));
		indecialMap.put("padding-top",new Integer(prop_iter++));
		indecialMap.put("UDORenderName",new Integer(prop_iter++));
		indecialMap.put("ExportToXLS",new Integer(prop_iter++));
		indecialMap.put("padding-bottom",new Integer(prop_iter++));
		indecialMap.put("LeftLine",new Integer(prop_iter++));
		indecialMap.put("ExportToCSV",new Integer(prop_iter++));
		indecialMap.put("border-right-width",new Integer(prop_iter++));
		indecialMap.put("DisplayName",new Integer(prop_iter++));
		indecialMap.put("clear",new Integer(prop_iter++));
		indecialMap.put("margin-right",new Integer(prop_iter++));
		indecialMap.put("Width",new Integer(prop_iter++));
		indecialMap.put("Shadow",new Integer(prop_iter++));
		indecialMap.put("Invisible",new Integer(prop_iter++));
		indecialMap.put("BorderColor",new Integer(prop_iter++));
		indecialMap.put("Background",new Integer(prop_iter++));
		indecialMap.put("padding-left",new Integer(prop_iter++));
		indecialMap.put("ObjectIndex",new Integer(prop_iter++));
		indecialMap.put("TopLine",new Integer(prop_iter++));
		indecialMap.put("ShadowColor",new Integer(prop_iter++));
		indecialMap.put("Y",new Integer(prop_iter++));
		indecialMap.put("float",new Integer(prop_iter++));
		indecialMap.put("X",new Integer(prop_iter++));
		indecialMap.put("Alignment",new Integer(prop_iter++));
		indecialMap.put("padding-right",new Integer(prop_iter++));
		indecialMap.put("border-left-color",new Integer(prop_iter++));
		indecialMap.put("border-top-color",new Integer(prop_iter++));
		indecialMap.put("margin-top",new Integer(prop_iter++));
		indecialMap.put("UDOName",new Integer(prop_iter++));
		indecialMap.put("z-order",new Integer(prop_iter++));
		indecialMap.put("BottomLine",new Integer(prop_iter++));
		indecialMap.put("TOCAnchor",new Integer(prop_iter++));
		indecialMap.put("refMode",new Integer(prop_iter++));
		indecialMap.put("margin-left",new Integer(prop_iter++));
		indecialMap.put("Height",new Integer(prop_iter++));
		indecialMap.put("BorderWidth",new Integer(prop_iter++));
		indecialMap.put("margin-bottom",new Integer(prop_iter++));
		indecialMap.put("position",new Integer(prop_iter++));
		indecialMap.put("border-left-width",new Integer(prop_iter++));
		indecialMap.put("border-bottom-color",new Integer(prop_iter++));
		indecialMap.put("Name_",new Integer(prop_iter++));
		indecialMap.put("border-top-width",new Integer(prop_iter++));
		indecialMap.put("ExternalCSSClassValue",new Integer(prop_iter++));
		indecialMap.put("UDOResultName",new Integer(prop_iter++));
		indecialMap.put("id",new Integer(prop_iter++));
		indecialMap.put("Style",new Integer(prop_iter++));
		indecialMap.put("RightLine",new Integer(prop_iter++));
		indecialMap.put("RecordLocation",new Integer(prop_iter++));
		indecialMap.put("WebStyleGroup",new Integer(prop_iter++));
		indecialMap.put("dataInherit",new Integer(prop_iter++));
		indecialMap.put("display",new Integer(prop_iter++));
		indecialMap.put("border-right-color",new Integer(prop_iter++));
		indecialMap.put("WebStyleName",new Integer(prop_iter++));
		indecialMap.put("ColumnIndex",new Integer(prop_iter++));
		indecialMap.put("RunTimeInstName",new Integer(prop_iter++));
		indecialMap.put("StyleName",new Integer(prop_iter++));
		indecialMap.put("dataSet",new Integer(prop_iter++));
		indecialMap.put("class",new Integer(prop_iter++));
		indecialMap.put("RowIndex",new Integer(prop_iter++));
		indecialMap.put("ExportToDHTML",new Integer(prop_iter++));
		indecialMap.put("Lang",new Integer(prop_iter++));
		indecialMap.put("ExternalStyle",new Integer(prop_iter++));
		indecialMap.put("ExternalID",new Integer(prop_iter++));
	}
}
