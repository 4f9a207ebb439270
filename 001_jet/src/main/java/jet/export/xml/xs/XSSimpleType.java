/*
 * Converts an XML Schema simple type to and from DOM elements. The type is described by a base
 * type and an optional pattern. createElement writes a simpleType element with a nested
 * restriction, and puts the pattern element inside that restriction. createByNode reads the same
 * structure back, and returns null when the node has no restriction child. Both directions read
 * and write the shared base and pattern fields; clearMem resets only the base.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSSimpleType extends XSObject{
	/**
	 * Base type, for example xs:string
	 *
	 */
	String ATT_BASE= null;
	/**
	 * Value of the pattern restriction
	 *
	 */
	String ATT_PATTERN= null;
	
	public XSSimpleType(String name){
		this(name,null);
	}
	
	public XSSimpleType(String name,String base){
		setName(name);
		this.ATT_BASE=base;
	}
	
    /**
     * Null or empty patterns are ignored, so a pattern set earlier is kept rather than cleared.
     */
    public void setPattern(String pattern){
    	if (pattern!=null && pattern.length()>0){
    		this.ATT_PATTERN=pattern;
    	}
    }
	
	public String getPattern() {
		return ATT_PATTERN;
	}

	public String getType() {
		return ATT_BASE;
	}

	public Element createElement(Document domDocument) {
		Element domObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		domObj.setAttribute(SchemaSymbols.ATT_NAME,name);
		
		Element subObj=null;
		// The pattern element is built here but attached only inside the restriction below, so a
		// pattern with no base type never reaches the output.
		if (ATT_PATTERN!=null){
			subObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));	
			subObj.setAttribute(SchemaSymbols.ATT_VALUE,ATT_PATTERN);
		}
		//restriction
		if (ATT_BASE!=null){
			Element restrictionObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
			// The base is written back with the schema prefix added by getXSTag, mirroring the
			// prefix stripped in createByNode.
			restrictionObj.setAttribute(SchemaSymbols.ATT_BASE,getXSTag(ATT_BASE));
			if (subObj!=null)
			{
				restrictionObj.appendChild(subObj);
			}
			domObj.appendChild(restrictionObj);
		}
		return domObj;
	}
	
	public static XSSimpleType createByNode(Node node){
		return createByNode(node, XSObject.DEFAULT_NAMESPACE);
	}
	public static XSSimpleType createByNode(Node node,String namespace){
		XSSimpleType type=null;
		String name= getAttValue(node,SchemaSymbols.ATT_NAME);
		if (node!=null){
			type=new XSSimpleType(name);
			type.setNamespace(namespace);
			//read restriction
			Node subNode= findNode(node.getChildNodes(),type.getXSTag(SchemaSymbols.ELT_RESTRICTION));			
			if (subNode!=null){
				//type
				String base=getAttValue(subNode,SchemaSymbols.ATT_BASE);			
				boolean isTag=false;
				type.ATT_BASE=base;
				if (base!=null){
					// When isXSTag accepts the base, the substring drops the first
					// namespace.length() + COLON.length() characters. For example, with namespace
					// "xs" and a one-character COLON, "xs:string" becomes "string". Other bases
					// are kept as read.
					isTag=!type.isXSTag(base);
				}
				if (base!=null && !isTag){
					type.ATT_BASE=base.substring(namespace.length()+COLON.length());
				}
				//pattern
				subNode=findNode(subNode.getChildNodes(),type.getXSTag(SchemaSymbols.ELT_PATTERN));	
				if (subNode!=null){
					String pattern=getAttValue(subNode,SchemaSymbols.ATT_VALUE);
					type.ATT_PATTERN=pattern;	
				}
			}else{
				// A simpleType without a restriction child is not represented by this class, so
				// the caller gets null instead of a half-filled object.
				type=null;
			}
		}
		return type;
	}
	
	public String toString(){
		String s=super.toString();
		if (ATT_BASE!=null){
			s+="type: "+ATT_BASE;
		}
		if (ATT_PATTERN!=null){
			s+="pattern: "+ATT_PATTERN;
		}
		return s;
	}
	
	/**
	 * Only the base is cleared here; the pattern keeps its value.
	 */
	public void clearMem(){
		ATT_BASE= null;
		super.clearMem();
	}
	
}
