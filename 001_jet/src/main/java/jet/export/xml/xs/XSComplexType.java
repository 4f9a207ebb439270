/*
 * Models a named complex type for the exported schema. It holds three lists: referenced elements
 * (ref), locally declared simple elements, and the inherited attributes. createComplexByNode
 * parses a complexType node. It reads an optional complexContent extension or restriction, then
 * direct choice, all or sequence children, then direct attribute children. createElement builds
 * the DOM back through createContentElement. There, the element counts decide between a bare type
 * attribute and a complexType, and the occurrence flags decide sequence or choice.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSComplexType extends XSSimpleElement {
	/**
	 * Elements declared with ref, emitted inside a sequence or choice.
	 */
	protected Vector refElements = new Vector(3);

	/**
	 * Locally declared elements, emitted inside an all or choice group that allows zero to
	 * unbounded occurrences.
	 */
	public Vector simpleElements = new Vector(3);

	/**
	 * Only ever turned off, in createContentElement, once the type's own occurrence flags show it
	 * optional or repeating. It then stays false for later calls.
	 */
	protected boolean isSequence = true; //default as sequence
	
	/**
	 * When false, the generated complexType gets mixed="true". Parsing clears it when a direct
	 * model group holds at least one element.
	 */
	private boolean onlyData=true;

	private boolean allModel = false;

	protected String Id = "";


	public XSComplexType(String name) {
		super(name, null);
	}
	public void setOnlyData(boolean onlyData)
	{
		this.onlyData=onlyData;
	}

	public XSComplexType(String name, String type) {
		super(name, type);
	}

	public XSComplexType(String name, String type,boolean isExternal) {
		super(name, type);
		isExternalType=isExternal;
	}
	public XSComplexType(String name, String type,String ns) {
		super(name, type);
		setNamespace(ns);
	}	

	public void setType(String refType,boolean isRef) {
		type = refType;
		isExternalType=isRef;
	}
	
	public void setAllModel(boolean all) {
		allModel = all;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	/**
	 * Names are unique: when isIncluded finds an element with the same name, the new one is not
	 * added and false is returned.
	 */
	public boolean addSimpleElement(XSSimpleElement element) {
		XSSimpleElement elm = getSimpleElement(element.name);
		boolean bNew = false;
		if (elm == null) {
			simpleElements.add(element);
			bNew = true;
		}
		return bNew;
	}

	public XSSimpleElement getSimpleElement(String name) {
		return (XSSimpleElement) isIncluded(simpleElements, name);
	}

	/**
	 * Returns the default of the named simple element, or null when no element has that name.
	 */
	public String getValue(String name) {
		XSSimpleElement elm = getSimpleElement(name);

		if (elm != null)
			return elm.getDefault();

		return null;
	}

	/**
	 * With elem given, the name and Id are set on it and the type content is appended as its
	 * child. With null, the newly created node itself is returned.
	 */
	protected Element createContentElement(Document doc, Element elem) {
		Element newElem = null;
		if (elem != null) {
			elem.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
			if (Id != null && Id.length() > 0)
				elem.setAttribute(SchemaSymbols.ATT_ID, Id);
		}

		// The reference count goes to setOccur before canBeNull and isDup are read below to choose
		// between sequence and choice.
		if (refElements != null)
			setOccur(refElements.size());

		if (isSequence)
			isSequence = !(canBeNull || isDup);

		int elmRefs = (refElements == null) ? 0 : refElements.size();
		int attrs = attributes.size();
		int simples_b = simpleElements == null ? 0 : simpleElements.size();
		boolean useComplex = true;
		// Selects complexContent rather than simpleContent for a base-type extension whenever the
		// type is external or has any child elements.
		boolean hasComplex = isExternalType||simples_b != 0 || elmRefs != 0;

		//简单元素_类型节点
		if (type != null && elmRefs == 0
				&& attrs == 0 && simples_b ==0) {
			if (elem == null) {
				newElem = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				elem = newElem;
			}
			elem.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type : getXSTag(type));
		} else //复杂节点
		{
			newElem = doc.createElement(getXSTag(useComplex ? SchemaSymbols.ELT_COMPLEXTYPE
					: SchemaSymbols.ELT_SIMPLETYPE));

			if (elem == null)
				elem = newElem;
			else
				elem.appendChild(newElem);

			// A non-external base type is dropped when there are child elements. For example, base
			// "string" with two simple elements produces no extension wrapper.
			if(type!=null && !isExternalType && (elmRefs!=0||simples_b!=0))
				type=null;
			
			if (useComplex && !onlyData)
				newElem.setAttribute(SchemaSymbols.ATT_MIXED, "true");

			// Wraps the content in complexContent or simpleContent plus an extension. newElem is
			// moved to the extension so that groups and attributes land inside it.
			if (type != null) {
				Element restrict = doc.createElement(getXSTag(hasComplex ? SchemaSymbols.ELT_COMPLEXCONTENT
						: SchemaSymbols.ELT_SIMPLECONTENT));

				newElem.appendChild(restrict);

				Element extElem = doc.createElement(getXSTag("extension"));

				extElem.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ?  type: getXSTag(type));
				restrict.appendChild(extElem);
				newElem = extElem;
			}

			//引用元素
			if (elmRefs > 0) {
				Element seqElem = doc.createElement(getXSTag(isSequence ? SchemaSymbols.ELT_SEQUENCE
						: SchemaSymbols.ELT_CHOICE));
				//maxOccurs
				if (isDup)
					seqElem.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				if (canBeNull)
					seqElem.setAttribute(SchemaSymbols.ATT_MINOCCURS,"0");

				newElem.appendChild(seqElem);
				Element sub;

				if (isSequence) {
					sub = seqElem;
				} else {
					sub = seqElem;
				}

				for (int i = 0; i < elmRefs; i++) {
					sub.appendChild(((RefElement) refElements.elementAt(i)).createElement(doc));
				}
			}

			//普通元素
			if (simples_b > 0) {
				Element allElem = doc.createElement(getXSTag(allModel ? SchemaSymbols.ELT_ALL
						: SchemaSymbols.ELT_CHOICE));

				allElem.setAttribute(SchemaSymbols.ATT_MINOCCURS,"0");
				allElem.setAttribute(SchemaSymbols.ATT_MAXOCCURS,"unbounded");
				newElem.appendChild(allElem);

				simpleElements=sort(simpleElements);

				for (int i = 0; i < simples_b; i++) {
					allElem.appendChild(((XSSimpleElement) simpleElements
							.elementAt(i)).createElement(doc));
				}
			}

			//属性元素
			if (attrs > 0) {
				for (int i = 0; i < attrs; i++) {
					newElem.appendChild(((XSAttribute) attributes.elementAt(i))
							.createElement(doc));
				}
			}
		}

		return elem;
	}

	/**
	 * Passing null makes createContentElement return the top type node, so the name and Id are set
	 * on it here.
	 */
	public Element createElement(Document doc) {
		Element elem = createContentElement(doc, null);
		elem.setAttribute(SchemaSymbols.ATT_NAME, getValidName());

		if (Id != null && Id != "")
			elem.setAttribute(SchemaSymbols.ATT_ID, Id);
		return elem;
	}

	public Vector getRefElements() {
		return refElements;
	}

	/**
	 * Takes the first direct choice child; otherwise all, then sequence. Elements without ref
	 * become simple elements and the rest become references. Used for the body of a complexContent
	 * extension or restriction.
	 */
	void parseElements(Node element) {
		Node elmXSNode = null;
		Node allXSNode = null;
		elmXSNode = findNode(element.getChildNodes(),
				getXSTag(SchemaSymbols.ELT_CHOICE));

		if (elmXSNode == null) {
			allXSNode = findNode(element.getChildNodes(), getXSTag(SchemaSymbols.ELT_ALL));

			if (allXSNode == null) {
				allXSNode = findNode(element.getChildNodes(),
						getXSTag(SchemaSymbols.ELT_SEQUENCE));
			}
		}

		Node elmNode = elmXSNode != null ? elmXSNode : allXSNode;

		if (elmNode != null) {
			Vector nodes = findNodes(elmNode.getChildNodes(),  getXSTag(SchemaSymbols.ELT_ELEMENT));
			int num = nodes.size();

			if (num > 0) {
				for (int i = 0; i < num; i++) {
					XSSimpleElement sub;
					RefElement ref;
					Node node = (Node) nodes.elementAt(i);
					NamedNodeMap attrsMap = node.getAttributes();
					Node refNode = attrsMap.getNamedItem(SchemaSymbols.ATT_REF);

	
					if (refNode == null) //非引用的元素
					{
						sub=XSSimpleElement.createSimpleByNode(node,this.getNamespace());

 						simpleElements.addElement(sub);

 					} else //复杂类型
					{
 						ref = RefElement.createRefEleByNode(node,this.getNamespace());

 						refElements.addElement(ref);
 					}
				}
			}
		}
	}

	public static XSComplexType createComplexByNode(Node node)
    {
    	return createComplexByNode(node,DEFAULT_NAMESPACE);
    }
    /**
     * Returns null when the node has no non-empty name. A complexContent base that is not an XS
     * tag is marked external. A restriction is parsed like an extension but with
     * setExtension(false).
     */
    public static XSComplexType createComplexByNode(Node node,String ns)
    {
        XSComplexType xsType = null;
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        String id =getAttValue(node, SchemaSymbols.ATT_ID);
        Node startNode=node;
        Node stmtsNode = null;

        if(name != null && name.length() > 0)
		{
			xsType = new XSComplexType(name, null,ns);
			if(id != null && id.length() > 0)
				xsType.setId(id);
	
			//ComplexContent
			stmtsNode = findNode(node.getChildNodes(), xsType.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
			if(stmtsNode != null)
			{
				String base;
				Node baseNode=null;
				//ExtendComplex Type
				NodeList extNode = stmtsNode.getChildNodes();
				baseNode = findNode(extNode,xsType.getXSTag(SchemaSymbols.ELT_EXTENSION));
				if(baseNode==null)
				{
					baseNode = findNode(extNode,xsType.getXSTag(SchemaSymbols.ELT_RESTRICTION));
					xsType.setExtension(false);
				}
				if(baseNode!=null)
				{
					base = getAttValue(baseNode, SchemaSymbols.ATT_BASE);
					if(base != null)
						xsType.setType(base, !xsType.isXSTag(base));
					
					xsType.parseElements(baseNode);
				}
			}

			// allModel is set true whenever no choice is found, so elements from a direct sequence
			// are also written back inside an all group.
			stmtsNode = findNode(startNode.getChildNodes(), xsType.getXSTag(SchemaSymbols.ELT_CHOICE));
			if(stmtsNode == null)
			{
				stmtsNode = findNode(startNode.getChildNodes(), xsType.getXSTag(SchemaSymbols.ELT_ALL));
				xsType.setAllModel(true);
			}
			else
				xsType.setAllModel(false);

			if(stmtsNode == null)
				stmtsNode = findNode(startNode.getChildNodes(), xsType.getXSTag(SchemaSymbols.ELT_SEQUENCE));

			if(stmtsNode != null)
			{
				Vector nodes = findNodes(stmtsNode.getChildNodes(), xsType.getXSTag(SchemaSymbols.ELT_ELEMENT));
				int num = nodes.size();
				if(num > 0)
				{
					for(int i = 0; i < num; i++)
					{
						RefElement ref;
						Node node1 = (Node)nodes.elementAt(i);
	
						NamedNodeMap attrsMap = node1.getAttributes();
						Node refNode = attrsMap.getNamedItem(SchemaSymbols.ATT_REF);
	
						if(refNode == null)
						{
							xsType.simpleElements.addElement(XSSimpleElement.createSimpleByNode(node1,ns));
						} else
						{
	
							ref = RefElement.createRefEleByNode(node1,ns);
	
							xsType.refElements.addElement(ref);
						}
					}

					xsType.setOnlyData(false);
				}
			}

			// Only attributes that are direct children of the complexType are collected.
			// Attributes inside complexContent are not read.
			Vector nodes = findNodes(startNode.getChildNodes(),
					xsType.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
			int num = nodes.size();
			if(num > 0)
			{
				for(int i = 0; i < num; i++)
				{
					XSAttribute attr = XSAttribute.createAttrByNode((Node)nodes.elementAt(i),ns);
					xsType.addAttribute(attr);
				}
			}
		}

        return xsType;
    }

    public String toString() {
    	String str=super.toString();
    	
    	if (refElements != null && refElements.size()>0 )
    		str+="\n\tRefelements:"+refElements +" isSequence="+isSequence;
    	
    	if (simpleElements != null && simpleElements.size()>0 )
    		str+="\n\tSimpleElemnt:"+simpleElements + " isAll=" + allModel;
    	
    	return str;
    }

	   /**
	    * Empties both element lists in place, before the inherited cleanup.
	    */
	   public void clearMem(){
	    	if (refElements!=null)
	    		refElements.clear();
	    	
	    	if (simpleElements!=null)
	    		simpleElements.clear();
	    	
	    	super.clearMem();
	    }
}
