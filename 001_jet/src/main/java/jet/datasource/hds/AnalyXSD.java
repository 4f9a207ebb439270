/*
 * Turns an XSD schema into a tree of HDSElementNode objects for a hierarchical data source.
 * buildTree loads the schema through XSSerializer, finds the root element by name and gives the
 * root node a JetUHierDataSource. fillElement, addSimpleElements, addRefElements and
 * addComplexChild then recurse through the schema: nested or referenced elements become child
 * nodes, and leaf elements and attributes get a JetUHDSField from createField. The serializer
 * field must be set before this recursion, because every step reads it. rootNode stays null when
 * no serializer is returned or the root name is not found.
 */
package jet.datasource.hds;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.Enumeration;

import jet.export.xml.LoadXSDException;
import jet.export.xml.XSSerializer;
import jet.export.xml.XSTypes;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.util.IntKeyHashtable;
import jet.xml.model.AttValuesNode;

public class AnalyXSD{
	/**
	 * Default date and time patterns keyed by java.sql.Types code; createField gives every other
	 * type an empty format.
	 */
	static public IntKeyHashtable TypFmtDef = new IntKeyHashtable();
	static {
		TypFmtDef.put(Types.DATE,"yyyy-MM-dd");
		TypFmtDef.put(Types.TIME,"HH:mm:ss");
		TypFmtDef.put(Types.TIMESTAMP,"yyyy-MM-dd'T'HH:mm:ss");
	}
	XSSerializer serializer = null;
	HDSElementNode rootNode = null;
	String prefix = null;
	String dirHome = null;
	String typeSeparator = ":";
	private static JRLogger debug = JRLogger.getLogger(AnalyXSD.class.getName());
	/**
	 * The prexFix argument serves both as the stored prefix and as the name of the root element. A
	 * LoadXSDException is only logged here, so a failure shows up to callers as a null root node.
	 */
	public AnalyXSD(String xmlFile, String xsdFile, String prexFix, String dirHome) {
		try {
			prefix = prexFix;
			this.dirHome = dirHome;
			buildTree(xmlFile, xsdFile, prexFix);
		} catch (LoadXSDException e) {
			if(debug.isDebugEnabled())
				debug.debug("Analyse XSD file\n Fail to analyse XSD!");
		}
	}
	public void buildTree(String xmlFile, String xsdFile, String rootName)
		throws LoadXSDException {
		try {
			serializer = XSSerializer.setExistXSFile(xsdFile, false, false);
			if (serializer != null) {
				XSElement rootElement = null;
				rootElement = serializer.getElement(rootName);
				if (rootElement != null) {
					rootNode = new HDSElementNode(rootName);
					String xmlFileDir = xmlFile;
					String xmlFileXsd = xsdFile;
					// files located directly in the home directory are stored by name only
					if (dirHome != null) {
						// Both forms are checked so that dirHome matches with or without a
						// trailing separator, ignoring case. For example, dirHome "C:\data\" and
						// xmlFile "C:\data\a.xml" store "a.xml", while files elsewhere keep their
						// full path.
						File dir_Xsd = new File(xmlFile);
						if (dirHome.equalsIgnoreCase(dir_Xsd.getParent()
								+ File.separator)
								|| dirHome.equalsIgnoreCase(dir_Xsd.getParent()))
							xmlFileDir = dir_Xsd.getName();
						dir_Xsd = new File(xsdFile);
						if (dirHome.equalsIgnoreCase(dir_Xsd.getParent()
								+ File.separator)
								|| dirHome.equalsIgnoreCase(dir_Xsd.getParent()))
							xmlFileXsd = dir_Xsd.getName();

					}
					rootNode.setObject(new JetUHierDataSource(rootElement
							.getName(),"jet.datasource.hds.JetHDSDataSourceImpl", "",
							xmlFileDir, xmlFileXsd, prefix));

					// Passing false puts the content of an extended external type on the root node
					// itself instead of on a new child.
					fillElement(rootNode, rootElement, false);
				} else {
					if(debug.isDebugEnabled())
						debug.error("Error root name:\n Fail to build tree!");
				}
			}
		} catch (IOException e) {
			throw new LoadXSDException(
				32834,
				new String[] { xsdFile },
				e);
		}
	}
	/**
	 * selectElement joins the node's full path and the field name, so "root.order" and "id" give
	 * "root.order.id". Only simple elements can be marked nullable, and precision and scale are
	 * fixed at 255 and 0.
	 */
	JetUHDSField createField(HDSElementNode existNode, XSObject object,String xsdTypeName,boolean isList) {
		String field = object.getName();
		String selectElement = existNode.getFullPath() + "." + field;

		int isNullAble =  ((object instanceof XSSimpleElement)&&((XSSimpleElement)object).isNullable())?1:0;
		boolean isAtt = (object instanceof XSAttribute);
		int type =Types.VARCHAR;
		// Without an XSD type the field stays VARCHAR. Otherwise the text up to the first
		// separator is dropped, so "xs:date" is looked up as "date" and, if that maps to DATE,
		// gets the "yyyy-MM-dd" format.
		if(xsdTypeName!=null){
			if(xsdTypeName.indexOf(typeSeparator) >-1){
				xsdTypeName = xsdTypeName.substring(xsdTypeName.indexOf(typeSeparator)+1);
				type =XSTypes.getSQLType(xsdTypeName);
			}else
				type =XSTypes.getSQLType(xsdTypeName);
		}
		String format = (String)TypFmtDef.get(type);
		if(format==null)
			format = "";
		return new JetUHDSField(field,
						"",
						field,
						selectElement,
						format, //format
						type, //type:sqlType
						255, //precision
						0, //scale
						isNullAble, //is NULL able
						false,
						isAtt,
						isList);
	}
	private void fillElement(HDSElementNode existNode, XSElement rootElement, boolean isAppendElement) {
		if(rootElement.isExternalType() && rootElement.isExtension()){
				addComplexChild(existNode,rootElement,isAppendElement);
		}
		if (rootElement.simpleElements.size() > 0)
			addSimpleElements(existNode, rootElement.simpleElements.elements());
		if (rootElement.getRefElements().size() > 0)
			addRefElements(existNode, rootElement.getRefElements().elements());
		for (Enumeration attEle =
			rootElement.getAttElements().elements();
			attEle.hasMoreElements();
			) {
			XSAttribute xsAtt = (XSAttribute) attEle.nextElement();
			// Prohibited attributes are skipped. Each other attribute is first registered on the
			// node by name, then the attribute node fetched back carries the field.
			if (!xsAtt.isProhibit()) {
				String name = xsAtt.getName();
				JetUHDSField field = createField(existNode,xsAtt,xsAtt.getType(),xsAtt.isListType());
				existNode.addAttribute(name);
				AttValuesNode atttibuteNode = existNode.getAttNode(name);
				atttibuteNode.setObject(field);
			}
		}
	}
	private void addSimpleElements(HDSElementNode existNode, Enumeration xsSimpleEnum) {
		while (xsSimpleEnum.hasMoreElements()) {
			XSSimpleElement xsSimpleEle = (XSSimpleElement) xsSimpleEnum.nextElement();
			// An element of an external type is expanded into an appended child node; any other
			// element becomes a leaf node holding a field.
			if(xsSimpleEle.isExternalType()){
				addComplexChild(existNode,xsSimpleEle,true);
			}else{
			JetUHDSField field = createField(existNode,xsSimpleEle,xsSimpleEle.getType(),xsSimpleEle.isListType());
			HDSElementNode newChild = new HDSElementNode(
					xsSimpleEle.getName());
			newChild.setObject(field);
			existNode.appendChild(newChild);
			}
		}
	}
	private void addRefElements(HDSElementNode existNode, Enumeration xsSimpleEnum) {
		while (xsSimpleEnum.hasMoreElements()) {
			RefElement refEle = (RefElement) xsSimpleEnum.nextElement();
			XSElement rootElement = serializer.getElement(refEle.getName());
			HDSElementNode newChild = new HDSElementNode(rootElement.getName());
			newChild.getName();
			// A reference whose element is of an external type and has no content of its own is
			// expanded from that type onto a new appended node; otherwise newChild is the node
			// appended.
			if (rootElement.isExternalType() && rootElement.getRefElements().size()<=0 && rootElement.getAttElements().size()<=0 && rootElement.simpleElements.size()<=0){
				addComplexChild(existNode, rootElement,true);
			}
			else {
				existNode.appendChild(newChild);			}
			// A referenced element with children or attributes is filled recursively. An external
			// type passes false, so its extension content goes onto newChild itself. The rest get
			// a leaf field built on the parent's path.
			if (rootElement.getRefElements().size() > 0 || rootElement.getAttElements().size() > 0 || rootElement.simpleElements.size()>0) {
			    if(rootElement.isExternalType()){
				   fillElement(newChild,rootElement,false);
			    }else fillElement(newChild,rootElement,true);

			} else {
				JetUHDSField field = createField(existNode,rootElement,rootElement.getType(),rootElement.isListType());
				newChild.setObject(field);
			}

		}

	}
	/**
	 * When isAppendElement is false, the type's content goes onto existNode itself rather than
	 * onto a new child. The base type's simple elements come before the type's own simple
	 * elements, references and attributes.
	 */
	private void addComplexChild(HDSElementNode existNode, XSSimpleElement rootElement,boolean  isAppendElement){
		HDSElementNode newChild2 = new HDSElementNode(
				rootElement.getName());
		if(isAppendElement){
			existNode.appendChild(newChild2);
		}else newChild2 = existNode;
		XSComplexType type = serializer.getComplexType(rootElement.getType());
		if(type !=null){
			if ((type).isExternalType() && (type).isExtension()) {
				 XSComplexType tempType = serializer.getComplexType(type.getType());
				 if(tempType!=null && tempType.simpleElements.size()>0)
				     addSimpleElements(newChild2, tempType.simpleElements.elements());
			}

			if (type.simpleElements.size() > 0)
				addSimpleElements(newChild2, type.simpleElements.elements());
			if (type.getRefElements().size() > 0)
				addRefElements(newChild2, type.getRefElements().elements());
			for (Enumeration attEle2 =
				type.getAttElements().elements();
				attEle2.hasMoreElements();
				) {
				XSAttribute xsAtt2 = (XSAttribute) attEle2.nextElement();
				if (!xsAtt2.isProhibit()) {
					String name2 = xsAtt2.getName();
					JetUHDSField field = createField(newChild2,xsAtt2,xsAtt2.getType(),xsAtt2.isListType());
					newChild2.addAttribute(name2);
					AttValuesNode atttibuteNode = newChild2.getAttNode(name2);
					atttibuteNode.setObject(field);
				}
			}
		}else {//simpleType
		   // Without a complex type, the type name is looked up upper-cased among list types and
		   // then enum types. A match makes the node a leaf field, flagged as a list only for list
		   // types.
		   XSSimpleElement listType = (XSSimpleElement)serializer.listTypes.get((rootElement.getType()).toUpperCase());
		   XSSimpleElement ele = listType!=null?listType:((XSSimpleElement)serializer.enumTypes.get((rootElement.getType()).toUpperCase()));
		   if(ele!=null)
			   newChild2.setObject(createField(existNode,rootElement,ele.getType(),listType!=null));
	}

	}
	public HDSElementNode getRootNode(){
		return rootNode;
	}
}
