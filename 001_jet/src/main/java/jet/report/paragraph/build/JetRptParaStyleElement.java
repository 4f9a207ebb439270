/*
 * Represents one style run in a paragraph tree: it keeps a style as three properties (name, value,
 * value type) and holds the child paragraph nodes the style applies to. A cached style type index
 * is kept in step with the name by setStyle and by afterInit, which finds the name in
 * NStyle.TYPE_NAME. Callers manage the start and end indices (-1 when unset) through the set,
 * increase and reset methods; these indices drive equality and the infinite-left/right checks,
 * which delegate to the first or last child. Values of type 9004 are passed through
 * ValueToUnit.convertUnitToPixel by getStyleValue and getStyleStringValue, while getStyle returns
 * the stored string as is.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptParaStyleElement extends jet.report.JetRptContainer implements ParaStyleNode {
	private int startIndex=-1;
	private int endIndex=-1;
	/**
	 * Index into NStyle.TYPE_NAME; afterInit and setStyle overwrite it, and it becomes -1 when
	 * afterInit meets a name not in that table.
	 */
	private int styleType=3;

	public JetRptParaStyleElement(){
		removePropertiesAndGroups();
		styleName = new jet.controls.JetString(this,PropertyNameConstant.getNameByID(1612),"FontSize");
		styleValue = new jet.controls.JetString(this,PropertyNameConstant.getNameByID(1614),"660");
		valueType = new jet.controls.JetNumber(this,PropertyNameConstant.getNameByID(1613),4);
	}
	public void afterInit(){
		super.afterInit();
		// Recomputed from the stored name so the cached type follows whatever name the property
		// holds once initialization finishes.
		styleType = lookupStyleType(styleName.get());
	}
	public JetRptParaStyleElement(int styleType,String value,int type){
		this();
		// The value and style are built first and then copied into the three properties by
		// setStyle, which also sets styleType.
		ParaStyleValue v = new ParaStyleValue(value,type,styleType);
		ParaStyle style = new ParaStyle(styleType,v);
		setStyle(style);
	}
	public JetRptParaStyleElement(NStyle style){
		this();
		setStyle(style);
	}
	public int getNodeType() {
		return 4097;
	}
	public int getStartIndex(){
		return startIndex;
	}
	
	public int getEndIndex(){
		return endIndex;
	}
	public int increaseStartIndex(){
		startIndex++;
		return startIndex;
	}
	public int increaseEndIndex(){
		endIndex++;
		return endIndex;
	}
	public void setStartIndex(int start){
		startIndex = start;
	}
	public void setEndIndex(int end){
		endIndex = end;
	}
	public void resetSEIndex() {
		startIndex = -1;
		endIndex = -1 ;
	}
	public boolean isInfiniteLeft(){
		// True only when this run starts at index 0 and its first child is a paragraph node that
		// is itself infinite left; an unset start of -1 gives false.
		if(startIndex!=0){
			return false;
		}
		ParaNode p1 = firstParaNode();
		if(p1!=null){
			return p1.isInfiniteLeft();
		}else{
			return false;
		}
	}

	public boolean isInfiniteRight(){
		// With no children length()-1 is -1, so an unset endIndex matches, yet lastParaNode
		// returns null and the result is still false.
		if(endIndex!=length()-1){
			return false;
		}
		ParaNode p1 = lastParaNode();
		if(p1!=null){
			return p1.isInfiniteRight();
		}else{
			return false;
		}
	}

	public boolean equal(ParaNode src){
		// Three checks (end index, start index, node type) must all match; children and style
		// content are not compared here.
		int i = 0;
		if(src.getEndIndex()==this.getEndIndex()){
			i++;
		}
		if(src.getStartIndex()==this.getStartIndex()){
			i++;
		}
		if(src.getNodeType()==this.getNodeType()){
			i++;
		}
		
		if(i==3){
			return true;
		}else{
			return false;
		}
	}

	public boolean equals(Object o){
		if(o instanceof ParaStyleNode){
			ParaStyleNode src = (ParaStyleNode)o;
			if(!equal(src)){
				return false;				
			}else{
				// Beyond the index and type match, child lists must be equal element by element
				// under Vector.equals.
				return getChildrenList().equals(src.getChildrenList());
			}
		}else
			return false;
	}
	public boolean isIncludePosition(boolean AfterOrBefore,int index) {
		return false;
	}
	
	public NStyle getStyle() {
		String sValue = styleValue.get();
		int vtype = valueType.intValue();
		ParaStyleValue value = new ParaStyleValue(sValue,vtype);
		return new ParaStyle(styleType,value);
	}
	public int getStyleType(){
		return styleType;
	}
	
	public String getStyleName() {
		return styleName.get();
	}

	public NStyleValue getStyleValue() {
		String sValue = styleValue.get();
		int vtype = valueType.intValue();
		if(vtype==9004){
			// The stored string must parse as a float, otherwise Float.parseFloat throws
			// NumberFormatException; the pixel result replaces it as text.
			float f = Float.parseFloat(sValue);
			sValue = ValueToUnit.convertUnitToPixel(f) + "";
		}
		NStyleValue value = new ParaStyleValue(sValue,vtype);

		return value;
	}
	
	public String getStyleStringValue(){
		String sValue = styleValue.get();
		int vtype = valueType.intValue();
		if(vtype==9004){
			float f = Float.parseFloat(sValue);
			sValue = ValueToUnit.convertUnitToPixel(f) + "";
		}
		return sValue;
	}
	public NStyle setStyle(NStyle style) {
		// A null style returns null and leaves every property unchanged; otherwise the style type
		// indexes NStyle.TYPE_NAME, so it must be a valid index into that array.
		if(style==null){
			return null;
		}
		int styleType =  style.getStyleType();
		NStyleValue v = style.getValue();
		String value = v.getStringValue();
		int vtype = v.getValueType();
		this.styleType = styleType;
		styleName.set(NStyle.TYPE_NAME[styleType]);
		styleValue.set(value);
		valueType.set(vtype);
		return style;
	}

	public NStyle setStyleValue(NStyleValue value) {
		// Only value and value type change; styleType and the name stay as they were, and the
		// returned style pairs the current type with the given value.
		if(value==null){
			return null;
		}
		String sValue = value.getStringValue();
		int vtype = value.getValueType();
		styleValue.set(sValue);
		valueType.set(vtype);
		return new ParaStyle(styleType,value);
	}
	

	public ParaNode childAt(int index) {
		// Out-of-range indices and children that are not paragraph nodes both give null.
		if(index>=0 && index<length()){
			Object o = getChildren().get(index);
			if(o instanceof ParaNode){
				return (ParaNode)o;
			}
		}
		return null;
	}

	private ParaNode firstParaNode(){
		if(length()>=1 && getChildren().firstElement() instanceof ParaNode){
			return (ParaNode)getChildren().firstElement();
		}else{
			return null;
		}
	}

	private ParaNode lastParaNode(){
		if(length()>=1 && getChildren().lastElement() instanceof ParaNode){
			return (ParaNode)getChildren().lastElement();
		}else{
			return null;
		}
	}

	public int length() {
		return getChildren().size();
	}

	public Vector getChildrenList(){
		return getChildren();
	}

	public void clear(){
		getChildren().removeAllElements();
	}

	public int indexOf(ParaNode sapnNode){
		return getChildren().indexOf(sapnNode);
	}

	public ParaNode parent(){
			if(getParent() instanceof ParaNode){
				return (ParaNode)getParent();
		}
		return null;
	}
	public String toString(){
		// Produces the form [name:value{children}], for example [FontSize:660{}] for the default
		// style with no children.
		StringBuffer sb = new StringBuffer("[");
		sb.append(styleName.get() + ":");
		sb.append(styleValue.get() + "{");
		for(int i=0;i<length();i++){
			sb.append((childAt(i)).toString());
		}
		sb.append("}]");
		return sb.toString();
	}
	public String getInstancePrefix(){
		return "StyleElement";
	}
	private int lookupStyleType(String styleName){
		int typeLen = NStyle.TYPE_NAME.length;
		// Linear search for an exact name match; the first matching index wins and -1 means no
		// match.
		for(int i=0;i<typeLen;i++){
			if(NStyle.TYPE_NAME[i].compareTo(styleName)==0){
				return i;
			}
		}
		return -1;
	}

	public JetObject deepDupWithoutCopyProperties(Hashtable objTable,Hashtable copiedTable,boolean reverse,boolean runTime){
		JetRptParaStyleElement ret = (JetRptParaStyleElement)super.deepDupWithoutCopyProperties(objTable,copiedTable,reverse,runTime);
		// styleType is a plain field, so it is copied onto the duplicate here explicitly.
		ret.styleType = styleType;
		return ret;
	}
    public boolean canBeBrowse(){
        return false;
    }
    
    private JetString styleName,styleValue;
	private JetNumber valueType;
    private static final HashMap indecialMap0;
	private static final HashVector propGroups;
	public HashMap getIndecialMap() {
		return indecialMap0;
	}
    
    public HashVector getPropGrpsDesc() {
		// Property groups are offered only while the element is editable; otherwise null.
		if (this.bEditable) {
			return propGroups;
		} else {
			return null;
		}
	}

	static {
		// StyleNodeName, StyleNodeValue and StyleNodeType get indices 0, 1 and 2; the single Style
		// group lists only name and value, so the type is left out of the group.
		int prop_iter = 0;
        indecialMap0 = new HashMap(3);
        indecialMap0.put("StyleNodeName",new Integer(prop_iter++));
		indecialMap0.put("StyleNodeValue",new Integer(prop_iter++));
		indecialMap0.put("StyleNodeType",new Integer(prop_iter++));

		propGroups = new HashVector(1);
		int[] propertyVec = null;
		String[] propGroupDesc = null;
		String groupDesc = "Style";
		Vector contents = new Vector(2);
		contents.add("StyleNodeName");
		contents.add("StyleNodeValue");
		propGroups.put(groupDesc,contents);
	}
}
