/*
 * Models one XML element as a property container that also owns child elements and attributes,
 * forming the schema tree. Children are kept in three parallel lists: one mixed list in display
 * order, plus separate element and attribute lists in the same relative order, and add() is the
 * only path shown that keeps them in step. A listener registered on an element is remembered and
 * attached to each child added later. XPath expressions are built by walking parents up to the
 * MetadataContainerImpl root, which decides between an absolute "/" and a descendant "//" prefix.
 */
package jet.universe.xml;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.naming.EnumerationConstant;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

	/**
	 *  the class XMLElement represents the  model of element
	 */
	public class XMLElement
			extends JetUResourceContainer
			implements ElementNode
	{	 
		public JetEnumeration type = new JetEnumeration(this,"DataType",31);
		public JetEnumeration patterntype = new JetEnumeration(this,"FormatPatternType",75);
		public JetString pattern = new JetString(this,"FormatPattern");
		public JetBoolean multiplicity = new JetBoolean(this,"IsMultiple",false);
		public JetBoolean array = new JetBoolean(this,"List",false);
		public JetEnumeration  arraydelimiter = new JetEnumeration(this,"ListDelimiter",66);
		public JetString def = new JetString(this,"DefaultValue"); 
		public JetString fix = new JetString(this,"FixedValue");
		public JetBoolean conflict = new JetBoolean(this,"Conflict", false);		
		public JetBoolean hasSimContDef = new JetBoolean(this,"HasText",true);
		
		/**
		 * Element-only view of children, same relative order; must change together with children.
		 */
		private ArrayList elements = new ArrayList();
		/**
		 * Attribute-only view of children: anything added that is not an XMLElement lands here.
		 */
		private ArrayList attributes = new ArrayList();
		private NPKNode npkNode = new NPKNode();
		/**
		 * Mixed list of all children in display order; created after initDefaults() runs, so
		 * initDefaults() must not touch it.
		 */
		private Vector children ;
		/**
		 * Last listener passed to addPropertyChangeListener; add() attaches it to newly added
		 * children.
		 */
		private PropertyChangeListener listener=null;
		public XMLElement()
		{
			initDefaults();
			children = new Vector();
		}
		public XMLElement(String _name,String _type,String _pattern,String _patternType,boolean _multi,boolean _array,String _arrDelim,boolean _conflict)
		{
			this();
			setName(_name);
			setType(_type);
			setPattern(_pattern);
			setPatternType(_patternType);
			setMulti(_multi);
			setArray(_array);
			setArrDelim(_arrDelim);			
			setConflict(_conflict);
			
		}
		/**
		 * Same lookup as for attributes but failure raises DSException code 4118.
		 */
		public void setPropEditFlag(String propname,int flag)
		throws DSException
		{
			JetProperty tmp = nameToProperty(propname);
			if(null==tmp){
				throw new DSException(4118,new Object[] {propname});
			}else{
				tmp.setEditFlag(flag);
			}
			//the editflag values in JetProperty
		}
		/**
		 * Package-visible so XMLRefElement can extend it; it runs inside the constructor, so an
		 * override executes before the subclass's own field initialisers.
		 */
		void initDefaults(){
			name.setEditFlag(0);
			pattern.setEditFlag(0);
			conflict.setEditFlag(3);
			hasSimContDef.setEditFlag(3);
			patterntype.set("Default");
			// Both the type default here and setType's blank-input fallback use entry 17 of the
			// data type names.
			type.set(EnumerationConstant.DATATYPE_STR_NAMES[17]);
			remove("Description");
			for(int i=0; i<delims.length ; i++){
			}
			arraydelimiter.set(delims[0]);
		}
		/**
		 * Only children added after this call receive the listener; existing children are not
		 * registered, and a later call replaces the stored listener for future additions.
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener){
			type.addPropertyChangeListener(listener);
			pattern.addPropertyChangeListener(listener);
			patterntype.addPropertyChangeListener(listener);
			multiplicity.addPropertyChangeListener(listener);
			array.addPropertyChangeListener(listener);
			arraydelimiter.addPropertyChangeListener(listener);
			def.addPropertyChangeListener(listener);
			fix.addPropertyChangeListener(listener);
			this.listener =listener;
		}
		/**
		 * determine whether this element is a simple element
		 * if it has no sub element and attribute,it 's a simple element.
		 */
		public boolean isSimple()
		{
			ElementNode[] elts =  getSubElements();
			AttributeNode[] atrs = getAttributes();
			return elts.length==0 && atrs.length==0;
		}
		
		/**
		 * Any call, even with a null argument, first sets edit flag 0 on the List, ListDelimiter,
		 * DefaultValue and FixedValue properties. Adding a node already owned by this element
		 * returns it unchanged without moving it.
		 */
		public synchronized JetObject add(JetObject _element,int iNdex){
			array.setEditFlag(0);
			arraydelimiter.setEditFlag(0);
			def.setEditFlag(0);
			fix.setEditFlag(0);
			if(null!=_element){
				JetContainable temp = _element.getParent();
				boolean iselement = _element instanceof XMLElement;
				if( temp != null){
					if( temp == this ) return _element ;
					else {
						// A node moving from another element must leave all three of that
						// element's lists, otherwise it would appear under two parents.
						temp.remove( _element ) ;
						if( temp instanceof XMLElement ){
							XMLElement old = (XMLElement)temp;
							old.children.remove(_element);
							old.elements.remove(_element);
							old.attributes.remove(_element);
						}
					}
				}
				// An index of -1 appends to the end of children and of the matching typed list.
				if(iNdex ==-1 ){
				    children.addElement(_element);
                    if (iselement){     
                        elements.add(_element);
                    }else{
                        attributes.add(_element);
                    }				    
				}
				else{
				    // iNdex is the position in children; the typed list position counts only the
				    // children of the same kind before it.
				    children.insertElementAt(_element,iNdex);
				    // Example: children [E1, A1, E2], new attribute at index 2 gives children [E1,
				    // A1, Anew, E2]; one attribute precedes index 2, so pos is 1 and attributes
				    // becomes [A1, Anew].
				    int pos = 0;
				    for(int i=0; i<iNdex; i++){
				        if((children.elementAt(i) instanceof XMLElement) == iselement) pos++;
				    }
                    if (iselement){     
                        elements.add(pos,_element);
                    }else{
                        attributes.add(pos,_element);
                    }
				}
				if(listener!=null){
					((InterNode)_element).addPropertyChangeListener(listener);
				}
				// Parent is set only after the lists are updated; objectModified() then marks the
				// element changed.
				_element.setParent(this);
				objectModified();
			}
			return _element ;		
		}	
		/**
		 * Returns the internal Vector itself; changes made through it bypass the element and
		 * attribute lists that add() keeps in step.
		 */
		public Vector getChildren(){
		    return children;
		}
		/**get the parent of this element
		 * @see XMLAttribute#getParentElement()
		 */
		public ElementNode getParentElement()
		{ return (ElementNode)getParent();
		}
		/**
		 * get all the children elements of this element.
		 */
		public ElementNode[] getSubElements()
		{
			// Builds a new array on each call; isSimple() uses this and getAttributes() to test
			// for zero children of both kinds.
			return  (ElementNode[]) elements.toArray(new ElementNode[0]);
		} 
		/**
		 * Returns the first child element whose name equals eltName exactly, or null when none
		 * matches; attributes are skipped.
		 */
		public XMLElement getSubEltByName(String eltName)
		{
			XMLElement result=null;
			for(int i=0; i<children.size() ; i++){
				Object o = children.elementAt(i);
				if(o instanceof XMLElement){
					XMLElement e= (XMLElement)o;
					if(e.getName().equals(eltName) ){
						result = e;
						break;
					}
				}
			}
			return result;
		}
		/**get all the children atrributes of this element
		 * as an array of AttributeNode
		 */
		public AttributeNode[] getAttributes()
		{
		    return (AttributeNode[]) attributes.toArray(new AttributeNode[0]);
		}  
		public NPKNode getNPKNode()
		{
			return npkNode;
		}
		public void setConflict(boolean _conflict){this.conflict.set(_conflict) ;}
		public boolean isConflict(){return conflict.get();}
		public void setSimContDef(boolean hasText){this.hasSimContDef.set(hasText);}
		public boolean hasSimContDef(){return this.hasSimContDef.get();}

		public boolean isReference()
		{
			return false;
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
		/**
		 * A blank or whitespace-only type falls back to the default type name; null is stored as
		 * given.
		 */
		public void setType(String type)
		{
			if(null!=type && type.trim().length()==0){
				type = EnumerationConstant.DATATYPE_STR_NAMES[17];
			}
			this.type.set(type);
		}
		public void setPattern(String pattern)
		{
			this.pattern.set(pattern);
		}
		public void setPatternType(String patternType)
		{
			// Blank input becomes "Default"; null is passed through unchanged.
			if(null!=patternType && patternType.trim().length()==0){
				patternType = "Default";
			}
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
			// Blank input becomes the first delimiter choice, matching the initial default.
			if(null!=arrDelim && arrDelim.trim().length()==0){
				arrDelim = delims[0];
			}
			this.arraydelimiter.set(arrDelim);
		}
		public void setDefault(String s){
			this.def.set(s);
		}
		public String getDefault(){
			return (!this.def.isNull() && def.get().trim().length()!=0)  ? def.get() : null;
		}
		public void setFixed(String s){
			this.fix.set(s);
		}
		public String getFixed(){
			return (!this.fix.isNull() && fix.get().trim().length()!=0)  ? fix.get() : null;
		}
		/**print the information of element*/
		public String toString()
		{
			return this.getName();
		}
		/**
		 * @see AttributeNode#getXPathExpression
		 */
		public String getXPathExpression()
		{
			String xpathString;
			String name = this.getName(); 
			String path = name;
			ElementNode pnode = this.getParentElement();
			while(!(pnode instanceof MetadataContainerImpl)){
				XMLElement elt = (XMLElement)pnode;
				name = elt.getName();
				path = name +"/"+ path;
				pnode = elt.getParentElement();
			}
			// name now holds the outermost element's name
			if( ((MetadataContainerImpl)pnode).isAbsolutePath(name) ) {
				xpathString = "/" + path ;
			}else{
				xpathString = "//" + path;
			}
			return xpathString ;
		}
		public String getInstancePrefix(){ 
			return "XMLElement";
		}
		/**
		 * Ten entries, including Conflict, which the attribute map lacks; HasText has no index.
		 */
		private static final HashMap indexMap = new HashMap(10);
		static{
			indexMap.put("ListDelimiter",new Integer(0));
			indexMap.put("DataType",new Integer(1));
			indexMap.put("Name",new Integer(2));
			indexMap.put("IsMultiple",new Integer(3));
			indexMap.put("FixedValue",new Integer(4));
			indexMap.put("Conflict",new Integer(5));
			indexMap.put("FormatPattern",new Integer(6));
			indexMap.put("DefaultValue",new Integer(7));
			indexMap.put("List",new Integer(8));
			indexMap.put("FormatPatternType",new Integer(9));
		}
		/**
		 * @see InterNode#getIndecialMap
		 */
		public HashMap getIndecialMap(){
			return indexMap ;
		}
		/**
		 * The General group lists nine properties; Conflict and HasText are not in it.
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
		 * @see InterNode#getPropGrpsDesc
		 */
		public HashVector getPropGrpsDesc(){
			return propGroupsDesc;
		}
		
	}
