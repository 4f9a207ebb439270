/*
 * Models one XML attribute as a set of named, editable properties (name, data type, format
 * pattern, list settings, default and fixed values) held in a parent element. The constructor sets
 * edit flags and default values, and listeners are attached property by property. The attribute
 * finds its XPath by asking its parent XMLElement for the parent's path and appending "@" plus its
 * own name. Two static tables shared by all instances give each property's index and the single
 * "General" group the properties are shown in.
 */
package jet.universe.xml;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.util.HashVector;

	/**
	 * the class XMLAttribute represents the  model of attribute
	 */
	public class XMLAttribute
			extends JetObject
			implements AttributeNode
	{
		public JetString name = new JetString(this,"Name");
		public JetEnumeration type = new JetEnumeration(this,"DataType",31);
		public JetEnumeration patterntype = new JetEnumeration(this,"FormatPatternType",75);
		public JetString pattern = new JetString(this,"FormatPattern");
		public JetBoolean multiplicity = new JetBoolean(this,"IsMultiple",false);
		public JetBoolean array = new JetBoolean(this,"List",false);
		public JetEnumeration  arraydelimiter = new JetEnumeration(this,"ListDelimiter",66);
		public JetString def = new JetString(this,"DefaultValue"); 
		public JetString fix = new JetString(this,"FixedValue");
		

		public XMLAttribute()
		{
			initDefaults();
		}

		public XMLAttribute(String _name)
		{
			this();
			setName(_name);
		}
		/**
		 * Looks up the property by its registered name (e.g. "DataType", not the field name
		 * "type") and throws DSException code 4119 with that name when no property matches.
		 */
		public void setPropEditFlag(String propname,int flag)
		throws DSException
		{
			JetProperty tmp = nameToProperty(propname);
			if(null==tmp){
				throw new DSException(4119,new Object[] {propname});
			}else{
				tmp.setEditFlag(flag);
			}
			//the editflag values in JetProperty
		}
		/**
		 * Runs from the constructor, so every new attribute starts with format type "Default" and
		 * the first delimiter choice; a name passed to the other constructor is set afterwards.
		 */
		private void initDefaults(){
			name.setEditFlag(0);
			pattern.setEditFlag(0);
			multiplicity.setEditFlag(0);
			patterntype.set("Default");
			String[] typenames = XSDTypes.getAllTypeNames();
			for(int i=0 ; i< typenames.length ; i++){
				String temp = typenames[i];
			}
			for(int i=0; i<delims.length ; i++){
			}
			arraydelimiter.set(delims[0]);
		}
		/**
		 * The listener is registered on eight properties; the Name property gets no listener here,
		 * so renames are not reported through it.
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
			type.addPropertyChangeListener(listener);
			pattern.addPropertyChangeListener(listener);
			patterntype.addPropertyChangeListener(listener);
			multiplicity.addPropertyChangeListener(listener);
			array.addPropertyChangeListener(listener);
			arraydelimiter.addPropertyChangeListener(listener);
			def.addPropertyChangeListener(listener);
			fix.addPropertyChangeListener(listener);
		}
		public String getName()
		{
			return name.get();
		}
		public String getType()
		{
			return type.getCurKey();
		}
		/**
		 * return the description string of formatpattern
		 */
		public String getPattern()
		{ 
		    return pattern.get();
		}
		/**
         * return the UniverseResource string of FormatPatternType
	     */
		public String getPatternType()
		{
			return patterntype.getCurKey();
		}
		/**
		 * Returns -1 when no format type is set; otherwise the stored value must be an Integer, or
		 * the cast fails.
		 */
		public int getPatternIntType()
		{
			return patterntype.isNull()?-1:((Integer)patterntype.get()).intValue();
		}
		public boolean isMulti()
		{
			return multiplicity.get();
		}
		public boolean isArray()
		{
			return array.get();
		}
		public String getArrDelim()
		{
			return arraydelimiter.getCurKey();
		}
		public void setName(String name)
		{
			this.name.set(name);
		}
		public void setType(String type)
		{ 
			this.type.set(type);
		}
		public void setPattern(String pattern)
		{
			this.pattern.set(pattern);
		}
		public void setPatternType(String patternType)
		{
			this.patterntype.set(patternType);
		}
		public void setMulti(boolean multi)
		{
			this.multiplicity.set(multi);
		}
		public void setArray(boolean array)
		{
			this.array.set(array);
		}
		public void setArrDelim(String arrDelim)
		{
			this.arraydelimiter.set(arrDelim);
		}
		public void setDefault(String s){
			this.def.set(s);
		}
		/**
		 * Empty or whitespace-only values count as unset: "  " gives null, while " 5 " is returned
		 * untrimmed as " 5 ".
		 */
		public String getDefault(){
			return (!this.def.isNull() && def.get().trim().length()!=0)  ? def.get() : null;
		}
		public void setFixed(String s){
			this.fix.set(s);
		}
		public String getFixed(){
			return (!this.fix.isNull() && fix.get().trim().length()!=0)  ? fix.get() : null;
		}
		public ElementNode getParentElement()
		{ return (ElementNode)getParent();
		}
		public String getXPathExpression()
		{
			XMLElement pnode = (XMLElement)getParentElement();
			return pnode.getXPathExpression() + "/" + "@" +this.getName();
		}
		/**print the information of atrribute*/
		public String toString()
		{
			return this.getClass().getName()+ " ; " + this.getName() + " ; " ;
		}
		public String getInstancePrefix(){
			return "XMLAttribute";
		}
		/**
		 * Maps each property name to a fixed index, nine entries, one per property field; the map
		 * is static and shared by every attribute.
		 */
		private static final HashMap attributeIndexMap = new HashMap(9);
		static{
			attributeIndexMap.put("ListDelimiter",new Integer(0));
			attributeIndexMap.put("DataType",new Integer(1));
			attributeIndexMap.put("Name",new Integer(2));
			attributeIndexMap.put("IsMultiple",new Integer(3));
			attributeIndexMap.put("FixedValue",new Integer(4));
			attributeIndexMap.put("FormatPattern",new Integer(5));
			attributeIndexMap.put("DefaultValue",new Integer(6));
			attributeIndexMap.put("List",new Integer(7));
			attributeIndexMap.put("FormatPatternType",new Integer(8));
		}
		/**
		 *@see InterNode#getIndecialMap
		 */
		public HashMap getIndecialMap(){
			return attributeIndexMap; 
		}
		/**
		 * One group, "General", lists all nine properties in the order they are displayed.
		 */
		private static final HashVector propGroupsDesc;
		static{
			propGroupsDesc = new HashVector(1);
			Vector generalGroup = new Vector(9);
			generalGroup.add("Name");
			generalGroup.add("DataType");
			generalGroup.add("FormatPatternType");
			generalGroup.add("FormatPattern");
			generalGroup.add("IsMultiple");
			generalGroup.add("List");
			generalGroup.add("ListDelimiter");
			generalGroup.add("DefaultValue");
			generalGroup.add("FixedValue");
			propGroupsDesc.put("General",generalGroup);
		}
		/**
		 *@see InterNode#getPropGrpsDesc
		 */
		public HashVector getPropGrpsDesc(){
			return propGroupsDesc;
		}
		/**
		 * An empty group table from the base class is reported as null, so callers must handle
		 * null rather than an empty HashVector.
		 */
		public HashVector getPropertyGroups(){
			HashVector hs = super.getPropertyGroups();
			return (hs.size()==0) ? null : hs;
		}
	}
