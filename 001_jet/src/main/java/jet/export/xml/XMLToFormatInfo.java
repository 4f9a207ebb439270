/*
 * Builds report objects from an XML file, using a schema serializer loaded from a class-path
 * resource. loadFrom parses the document, loads the serializer and checks its notation, then
 * passes the root element to parseElement. parseElement uses the root's type attribute to choose
 * between a JetObject tree (createObject) and a FormattedInfo tree (createFormattedInfo). Both
 * read values from schema defaults and from the element's attributes or child elements, convert
 * them by property type in applyValue, and recurse into children the schema lists as references.
 * loadFrom sets the document, serializer and formatter fields, and the parsing methods read them,
 * so loadFrom must run first.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.export.xml.xs.RefElement;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.ReadFailureException;
import jet.naming.ClassType;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLToFormatInfo extends FormatOutputCtrl {
    
    /**
     * Parsed DOM of the last file given to loadFrom; it stays null until loadFrom succeeds.
     */
    private Document document = null;    
        
    /**
     * Returns the root object built from the file, a JetObject or a FormattedInfo. Each failure
     * has its own error code: unreadable file 200074, unparsable document 200084, missing
     * serializer 200018, missing notation 200017, wrong notation 200015. Any Throwable raised
     * while building objects becomes ReadFailureException 200101, and that includes number-format
     * errors from applyValue.
     */
    public Object loadFrom(String filename)throws ReadFailureException, LoadXSDException {
        String msg = null;
        try {
		    document = XMLTools.getDocument(filename);
		} catch(IOException e) {
		    msg = e.getMessage();
		    throw new ReadFailureException(200074, e);
		}
		if(document == null){
		    if(JRLog.isError(2))
                JRLog.error(2, "XMLToInfo\n" + (msg == null ? "Fail to parse XML Document!" : msg));
            throw new LoadXSDException(200084);
        }
        
        String imgPath = "resource/images/XMapInfo.gif";
        // The serializer supplies the complex types, reference lists and wildcard string used by
        // every create and setProperty step, so it must be loaded before parseElement runs.
        serializer = loadSerializer(imgPath);
                
        if(serializer != null) {  
            String notation = serializer.getNotation();
            // A new formatter is made for each load; setProperty and createFormattedInfo use it to
            // map property names to tags and to unescape values.
            formatter = new OutputFormatInfo();
		    if(notation != null) {
                // The serializer's notation must match FormatOutputCtrl.notation, ignoring case,
                // before any element is read.
                if(!notation.equalsIgnoreCase(FormatOutputCtrl.notation))
                   throw new LoadXSDException(200015, new String[]{filename, notation}, null);
                try{
                    return parseElement(document.getDocumentElement());
                }catch(java.lang.Throwable err){
    		        throw new ReadFailureException(200101, new String[]{filename}, err);
                }
		    }
		    else{
                throw new LoadXSDException(200017, new String[]{serializer.getExistFullPath(), notation}, null);
            }
		}
		else{
		    throw new LoadXSDException(200018, new String[]{filename}, null);
		}        
		
    }
    
    private XSSerializer loadSerializer(String filename) throws LoadXSDException {
        XSSerializer serializer = null;
        // getClassLoader may return null for bootstrap-loaded classes, so the thread's context
        // loader is used instead.
        ClassLoader loader = this.getClass().getClassLoader();
        if(loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        
        InputStream fin = loader.getResourceAsStream(filename);
        try {
            serializer = XSSerializer.setExistXSInputStream(fin, false);
        }catch(IOException e) {
            throw new LoadXSDException(200070, e);
        }
        return serializer;
    }
    
    private Object parseElement(Element element) throws LoadXSDException, ReadFailureException {
        String attributeType = element.getAttribute(SchemaSymbols.ATT_TYPE);
        // A missing attribute gives an empty string, which counts as type 0 and builds a JetObject
        // tree. Any other number builds a FormattedInfo tree. Text that is not a number throws
        // NumberFormatException, which loadFrom wraps.
        int type = attributeType.trim().length() == 0 ? 0 : Integer.parseInt(attributeType);
        if(type == Integer.parseInt("0"))
            return createObject(element);
        else
            return createFormattedInfo(element);
    }
    
    /**
     * Creates a JetObject from the element and, if it is a JetContainable,
     * recursively creates all the JetObjects included in it
     * @param element the element describing the object
     * @return a JetObject object
     */
    private JetObject createObject(Element element) throws LoadXSDException, ReadFailureException {
           
        // The element's tag is used three times: as the schema complex-type name, as the class tag
        // mapped to a Java class name, and as the key for the element's reference list.
        final String type = element.getNodeName();
        XSComplexType xsComplexType = serializer.getComplexType(type);
        Object obj = createInstance(ClassType.getClassNameByClassTag(type));
        JetObject jetObj = (JetObject)obj;
        jetObj.setEditable();
        // Schema defaults are applied first and the element's own values second, so values written
        // in the XML override the defaults.
        setProperty(jetObj, xsComplexType);
        setProperty(jetObj, element);
                
        Vector nestList = serializer.getElement(type).getRefElements();
        // Leaf types, and objects that cannot hold children, stop here and any child elements are
        // ignored.
        if(nestList == null || !(jetObj instanceof JetContainable))
            return jetObj;
        
        NodeList nodes = element.getChildNodes();
        HashSet dict = new HashSet();
        RefElement ref = null;
        for(int i = 0; i < nestList.size(); i++) {
            ref = (RefElement)nestList.elementAt(i);
            dict.add(ref.getName());
        }
        
        Object sub = null;
        // Children are visited in document order, so they are added to the container in that same
        // order. Text and other nodes whose names are not in the reference set are skipped.
        for(int j = 0; j < nodes.getLength(); j++) {
            Node node = nodes.item(j);
            if(dict.contains(node.getNodeName())) {
                sub = createObject((Element)node);
                if(sub != null)
                    ((JetContainable)jetObj).add((JetObject)sub);
            }
        }
        return jetObj;
    }
        
    /**
     * Maps element tags to FormattedInfo classes for createFormattedInfo. A tag missing from this
     * table gives a null class name, and createInstance then throws 200011. Each constructor call
     * puts the same two entries again.
     */
    static Hashtable classNames = new Hashtable();
    public XMLToFormatInfo() {
        classNames.put("Map", "jet.reportLogic.objectInfo.MapInfo");
        classNames.put("Area", "jet.reportLogic.objectInfo.AreaInfo");
    }
    
    private FormattedInfo createFormattedInfo(Element element) throws LoadXSDException, ReadFailureException {
        String type = element.getNodeName();
        XSComplexType xsComplexType = serializer.getComplexType(type);
        Object obj = createInstance((String)classNames.get(type));
        FormattedInfo jetObj = (FormattedInfo)obj;
        
        // For each simple element in the schema, the value of the first child with that name
        // replaces the schema default. A child with no text keeps the default.
        List simpleElements = xsComplexType.simpleElements;
        for(int i = 0; i < simpleElements.size(); i++) {
            String key = ((XSSimpleElement)(simpleElements.get(i))).getName();
            String defaultValue = xsComplexType.getValue(key);
            String value = defaultValue;
            List nodeList = toVector(element.getChildNodes());
            nodeList = filterNodes((Vector)nodeList, key);
            if(nodeList.size() > 0 && ((Node)nodeList.get(0)).getFirstChild() != null) 
                value = ((Node)nodeList.get(0)).getFirstChild().getNodeValue();
            value = formatter.escapeDelimiters(value);
            // A value wrapped in the wildcard string on both sides, with at least one character
            // inside, is stored without its wrappers and with the flag true. Any other value is
            // stored as it is with the flag false.
            if(value.length() > 2 && value.startsWith(serializer.wildcardChar) && value.endsWith(serializer.wildcardChar))
                jetObj.setXMLProperty(key, value.substring(1, value.length() - 1), true);
            else
                jetObj.setXMLProperty(key, value, false);
        }
        
        List children = new Vector();
        List nestList = serializer.getElement(type).getRefElements();
        HashSet dict = new HashSet();
        RefElement ref = null;
        // A null reference list leaves the set empty, so no children are parsed and an empty list
        // is set.
        for(int i = 0; nestList != null && i < nestList.size(); i++) {
            ref = (RefElement)(nestList.get(i));
            dict.add(ref.getName());
        }
        
        Object sub = null;
        NodeList nodes = element.getChildNodes();
        for(int j = 0; j < nodes.getLength(); j++) {
            Node node = nodes.item(j);
            if(dict.contains(node.getNodeName())) {
                // Nested elements go through parseElement again, so each child can be either a
                // JetObject or a FormattedInfo, depending on its own type attribute.
                sub = parseElement((Element)node);
                if(sub != null) 
                    children.add(sub);
            }
        }
        jetObj.setXMLChildren(children);
        return jetObj;
    }
        
    /**
     * Loads the class by reflection and calls its no-argument constructor. A missing class throws
     * 200010, a failed instantiation 200076, an inaccessible constructor 200077, and a null name
     * 200011.
     */
    private Object createInstance(String type) throws LoadXSDException {
        Object obj = null;
        if(type != null) {
            try {
                Class cls = Class.forName(type);
                obj = cls.newInstance();
            }catch(ClassNotFoundException e) {
                throw new LoadXSDException(200010, new String[]{type}, e);            
            }catch (InstantiationException e) {
    			throw new LoadXSDException(200076, new String[]{type}, e);
            }catch (IllegalAccessException e) {
    			throw new LoadXSDException(200077, new String[]{type}, e);
            }    
        }else {
            throw new LoadXSDException(200011, new String[]{type}, null);
        }
        return obj;
    }
    
    private OutputFormatInfo formatter;
            
    private void setProperty(JetObject jetObj, XSComplexType xsComplexType) throws LoadXSDException {
        Object jetProperties[];
        // Properties are processed in the order sortPropKey returns. Only non-empty schema
        // defaults are applied.
        jetProperties = XSSerializer.sortPropKey(jetObj.getProperties(), false);
        for(int i = 0; i < jetProperties.length; i++) {
            String property = (String)jetProperties[i];
            String name = formatter.getTag(property, true);
            String value = xsComplexType.getValue(name);
            if(value != null && value.length() > 0) {
                value = formatter.escapeDelimiters(value);
                JetProperty prop = jetObj.nameToProperty(property);
                if(value.length() > 2 && value.startsWith(serializer.wildcardChar) && value.endsWith(serializer.wildcardChar))
                    prop.setChangeByObject(value.substring(1, value.length() - 1));
                else
                    applyValue(value, prop);
            }
        }
    }
    
    private void applyValue(String value, JetProperty oProp) {
        // Converts the text by property type before setting it. Types 0 and 14 have no break, so
        // after their own step they also run the type 7 and type 3 steps, which set the property
        // again.
        switch(oProp.getPropType()) {
            case 0:
                if(oProp instanceof JetReferences) {
                    if(value.indexOf('\'') > -1) 
                        value = value.replace('\'', "\7".charAt(0));
                    ((JetReferences)oProp).set(value);
                }
            case 7:
                URL url = null;
                try{
                    url = new URL(value);
                }catch(MalformedURLException e){}
                if(url != null && (url.toString().startsWith("file://") || url.toString().startsWith("FILE://")) && url.getAuthority().indexOf(":") != -1)
                    value = url.getAuthority() + url.getFile();
                oProp.set(value);
                break;
            case 2:
            {
                if(value.length() > 0 && !value.equalsIgnoreCase("Transparent")) {
                    // The first two characters are skipped and the rest is read as hex RGB, so
                    // 0xFF0000 becomes red. An empty value or Transparent leaves the colour
                    // unchanged.
                    Color clr = new Color(Integer.parseInt(value.substring(2), 16));
                    ((JetColor)oProp).set(clr);
                }
                else {
                    //ToDo: don't know how to deal with the transparent
                }
                break;
            }
            case 14:
                {
                    // Handles length-prefixed lists of the form D n D item D item, where D is a
                    // delimiter character. If D is a delimiter, D2DAD B-style input such as D2DADB
                    // has D at positions 0, 2 and 4, so n=2 and the count 3 equals n+1; the prefix
                    // is removed and AD B becomes A, character 7, B. A count that is not a number
                    // is only traced, and the value is kept.
                    if(value.length() > 0 && OutputReport.isDelimiter(value.charAt(0))) {
                        char extendDel = value.charAt(0);
                        int extendPos = value.indexOf(extendDel, 1);
                        if(extendPos > -1) {
                            try{
                                int mLen = Integer.parseInt(value.substring(1, extendPos));
                                if(mLen > 0 && countChar(value, extendDel) == mLen + 1) {
                                    value = value.substring(value.indexOf(extendDel, 1) + 1);
                                    value = value.replace(extendDel, "\7".charAt(0));
                                }
                            }catch(NumberFormatException e) {
                                JRLog.trace(6, 6200000, e);
                            }    
                        }
                    }
                    oProp.set(value);
                }
            case 3:
                {
                    oProp.set(value);
                    break;
                }
            case 4:
                {
                    if(value.length() == 0)
                        break;
                    // A non-numeric value throws NumberFormatException, which is not caught here.
                    // The number is read as inches and converted to the current unit.
                    double d = Double.parseDouble(value);
                    d = (double)Unit.convertInchToUnit(d);
                    oProp.setUnitValue(String.valueOf(d));
                    break;
                }
            case 8:
            case 13:
                if(value.indexOf("~@PAR~") != -1) {
                    // The marker contains no regex metacharacters, so replaceAll swaps it
                    // literally for the LinkPar delimiter.
                    value = value.replaceAll("~@PAR~", new String(LinkPar.DELIM));
                }
                oProp.set(value);
                break;
            case 9:
            case 12:
                {
                    if(value.length() > 0 && OutputReport.isDelimiter(value.charAt(0))) {
                        char extendDel = value.charAt(0);
                        int extendPos = value.indexOf(extendDel, 1);
                        if(extendPos > -1) {
                            try{
                                int mLen = Integer.parseInt(value.substring(1, extendPos));
                                if(mLen > 0 && countChar(value, extendDel) == mLen + 1) {
                                    value = value.substring(value.indexOf(extendDel, 1) + 1);
                                    value = value.replace(extendDel, "\7".charAt(0));
                                }
                            }catch(NumberFormatException e) {
                                JRLog.trace(6, 6200000, e);
                            }    
                        }
                    }
                    oProp.set(value);
                    break;
                }
            case 10:
                // Type 10 values are never applied.
                break;
            default:
                // "~@CR7~" is the escaped form of the character with code 7
                if(oProp instanceof JetString && value.indexOf("~@CR7~") != -1) {
                    value = value.replaceAll("~@CR7~", new String("\7"));
                }
                oProp.set(value);
                break;
        }
    }

    /**
     * Counts how many times ch occurs in str by jumping from one match to the next. In D2DADB,
     * matches at 0, 2 and 4 give 3.
     */
    private int countChar(String str, char ch) {
        int count = 0;
        for(int i = 0; i < str.length() && i != -1; i++ ) {
            if((i = str.indexOf(ch, i)) > -1)
                count++;
            else
                break;
        }
        return count;
    }
    
    private void setProperty(JetObject jetObj, Element element) throws ReadFailureException {
        if(jetObj != null) {
	        Object jetProperties[];
	        jetProperties = XSSerializer.sortPropKey(jetObj.getProperties(), false);
	
	        for(int i = 0; i < jetProperties.length; i++) {
	            String property = (String)jetProperties[i];
                String name = formatter.getTag(property, true);
                boolean attribute = false;
                
                // Properties with no tag mapping are skipped.
                if(name != null) {
		            // Tags marked as attributes are read from an attribute with the header
		            // removed. All other tags are read from the first child element with that
		            // name.
		            if(formatter.isAttStartTag(name)) {
		                name = OutputFormatInfo.trimHeader(name);
		                attribute = true;
		            }
		            	            
		            String value = null;
		            if(attribute){
	                    Attr attr = element.getAttributeNode(name);
		                if(attr != null)
			                value = attr.getValue();
			        }else {
		                List nodeList = toVector(element.getChildNodes());
		                nodeList = filterNodes((Vector)nodeList, name);
			            if(nodeList.size() > 0){
			                // A child element that is present but empty gives an empty string, and
			                // that value is still applied. A missing child leaves value null, and
			                // the property is not touched.
			                if(((Node)nodeList.get(0)).getFirstChild() == null)
			                    value = "";
			                else
			                    value = ((Node)nodeList.get(0)).getFirstChild().getNodeValue();
			            }
			        }
	                
                    JetProperty prop = jetObj.nameToProperty(property);
	                if(value != null) {
		                value = formatter.escapeDelimiters(value);
		                // Unlike createFormattedInfo, this check accepts a value of exactly two
		                // characters. A value made of just the two wildcards passes an empty
		                // string to setChangeByObject.
		                if(value.length() >= 2 && value.startsWith(serializer.wildcardChar) && value.endsWith(serializer.wildcardChar))
		                    prop.setChangeByObject(value.substring(1, value.length() - 1));
		                else
		                    applyValue(value, prop);
                    }
                }
	        }    
        }    
    }
    
    private Vector toVector(NodeList nodeList) {
        Vector vec = new Vector(nodeList.getLength());
        for(int i = 0; i < nodeList.getLength(); i++)
            vec.add(nodeList.item(i));
        return vec;
    }
    
    /**
     * Walks backwards and inserts each match at the front, so the result keeps document order. The
     * name position is matched with exact case; every other name ignores case.
     */
    private Vector filterNodes(Vector nodes, String targetName) {
        Vector filterNodes = new Vector();
        Node node = null;
        for(int i = nodes.size() - 1; i > -1; i--) {
            node = (Node)nodes.elementAt(i);
            if(node != null){
                if(targetName.equalsIgnoreCase("position")){
                    if(node.getNodeName().equals(targetName)){
                        filterNodes.insertElementAt(node, 0);
                    }
                }else if(node != null && node.getNodeName().equalsIgnoreCase(targetName)){
                    filterNodes.insertElementAt(node, 0);
                }
            }
        }
        return filterNodes;
    }
        
}
