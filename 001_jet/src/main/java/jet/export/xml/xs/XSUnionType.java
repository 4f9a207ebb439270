/*
 * Represents an XML Schema union simple type as an array of member type names, and converts it to
 * and from a simpleType element with a union child. createElement joins the members with single
 * spaces into the memberTypes attribute. createByNode splits that attribute back into the array,
 * and returns null when the node has no union child. clearMem drops the member array before the
 * superclass clears its own state.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSUnionType extends XSObject{

	String[] ATT_MEMBERTYPES=null;
	
	public XSUnionType(String name){
		this(name,null);
	}
	
	public XSUnionType(String name,String[] memberTypes){
		setName(name);
		this.ATT_MEMBERTYPES=memberTypes;
	}
		
	public Element createElement(Document domDocument) {
		Element domObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		domObj.setAttribute(SchemaSymbols.ATT_NAME,name);
		String memberTypes=null;
		// For example, {"a","b","c"} becomes "a b c". With a null or empty array, memberTypes
		// stays null and is passed to setAttribute as is.
		if (ATT_MEMBERTYPES!=null && ATT_MEMBERTYPES.length>0){
			memberTypes=ATT_MEMBERTYPES[0];
			for(int i=1;i<ATT_MEMBERTYPES.length;i++){
				// The char ' ' plus a String is string concatenation, so each member gets one
				// separating space.
				memberTypes+=' '+ATT_MEMBERTYPES[i];
			}
		}
		//union
		Element subObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_UNION));
		subObj.setAttribute(SchemaSymbols.ATT_MEMBERTYPES,memberTypes);
		domObj.appendChild(subObj);
		return domObj;
	}
	
	public static XSUnionType createByNode(Node node){
		return createByNode(node, XSObject.DEFAULT_NAMESPACE);
	}
	public static XSUnionType createByNode(Node node,String namespace){
		XSUnionType type=null;
		String name= getAttValue(node,SchemaSymbols.ATT_NAME);
		if (node!=null){
			type=new XSUnionType(name);
			type.setNamespace(namespace);
			//read union
			Node subNode= findNode(node.getChildNodes(),type.getXSTag(SchemaSymbols.ELT_UNION));			
			if (subNode!=null){
				//get union values
				String union=getAttValue(subNode,SchemaSymbols.ATT_MEMBERTYPES);	
				if (union!=null && union.trim().length()>0){
				   // The array is sized from countTokens before the loop, so j stays within its
				   // bounds. Runs of spaces produce no empty tokens. A missing or blank attribute
				   // leaves the members null.
				   StringTokenizer parser=new StringTokenizer(union.trim()," ");
				   type.ATT_MEMBERTYPES=new String[parser.countTokens()];
				   int j=0;
				   while(parser.hasMoreElements()){
				   	 type.ATT_MEMBERTYPES[j]=(String) parser.nextElement();
				   	 j++;
				   }
				}
			}else{
				// A simpleType without a union child is not treated as a union, so null is
				// returned.
				type=null;
			}
		}
		return type;
	}
	
	public String toString(){
		String s=super.toString();
		if (ATT_MEMBERTYPES!=null && ATT_MEMBERTYPES.length>0){
			s+="\n\tUnionSimpleType: "+Arrays.asList(ATT_MEMBERTYPES);
		}
		return s;
	}
	
	public void clearMem(){
		ATT_MEMBERTYPES= null;
		super.clearMem();
	}
	
}
