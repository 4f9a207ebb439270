package jet.dataengine.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.naming.EnumerationConstant;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;
import jet.universe.xml.XMLRefElement;

/**
 * Builds the XML model of an XML connection (a MetadataContainerImpl) from an XML schema, a DTD
 * or a sample XML document. ModelCreatorFactory loads this class by name.
 */
public class ModelCreatorConcreteFactory extends ModelCreatorFactory {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private static final Set XSD_TYPES = new HashSet(Arrays.asList(EnumerationConstant.DATATYPE_STR_NAMES));
    private static final String STRING = "string";

    public ModelCreatorConcreteFactory() {
    }

    public ModelCreator build(XMLModelSource src) throws DSException {
        if (src == null || src.getURIInfo() == null || src.getURIInfo().getURI() == null)
            throw new DSException(4108, new Object[] { null, null, null });
        return new Creator(src.getURIInfo().getURI(), src.getURIInfo().getType());
    }

    /**
     * getNameList gives the elements that may be the document element, setRootName picks one and
     * process builds the model.
     */
    static class Creator implements ModelCreator {
        private final String uri;
        private final int kind;
        private String rootName;
        private MetadataContainerImpl container;
        /** XSD: global elements and named types; DTD: element -> content model, attributes */
        private Element schema;
        private final Map globalElements = new LinkedHashMap();
        private final Map complexTypes = new HashMap();
        private final Map simpleTypes = new HashMap();
        private final Map dtdElements = new LinkedHashMap();
        private final Map dtdAttributes = new HashMap();
        private Element sample;

        Creator(String uri, int kind) throws DSException {
            this.uri = uri;
            this.kind = kind;
            try {
                if (kind == XMLModelSource.DTD)
                    readDTD();
                else {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setNamespaceAware(true);
                    Element root = dbf.newDocumentBuilder().parse(systemId(uri)).getDocumentElement();
                    if (kind == XMLModelSource.XSD)
                        readSchema(root);
                    else
                        sample = root;
                }
            } catch (Exception e) {
                throw new DSException(4093, e);
            }
        }

        private static String systemId(String uri) {
            try {
                return new URL(uri).toExternalForm();
            } catch (MalformedURLException e) {
                return new java.io.File(uri).toURI().toString();
            }
        }

        public String[] getNameList() throws DSException {
            if (kind == XMLModelSource.XSD)
                return (String[]) globalElements.keySet().toArray(new String[0]);
            if (kind == XMLModelSource.DTD)
                return (String[]) dtdElements.keySet().toArray(new String[0]);
            return new String[] { local(sample) };
        }

        public void setRootName(String nodeName) throws DSException {
            if (!Arrays.asList(getNameList()).contains(nodeName))
                throw new DSException(4095, new Object[] { nodeName });
            rootName = nodeName;
        }

        public void process() throws DSException {
            container = new MetadataContainerImpl(uri, kind, rootName);
            if (kind == XMLModelSource.XSD) {
                for (Map.Entry e : (Iterable<Map.Entry>) globalElements.entrySet()) {
                    XMLElement elt = new XMLGlobalElement((String) e.getKey());
                    fillFromSchema(elt, (Element) e.getValue(), new HashSet());
                    container.add(elt);
                }
            } else if (kind == XMLModelSource.DTD) {
                for (Object name : dtdElements.keySet()) {
                    if (rootName != null && !rootName.equals(name))
                        continue;
                    XMLElement elt = new XMLGlobalElement((String) name);
                    fillFromDTD(elt, new HashSet());
                    container.add(elt);
                }
            } else {
                XMLElement elt = new XMLGlobalElement(local(sample));
                List same = new ArrayList();
                same.add(sample);
                fillFromSample(elt, same);
                container.add(elt);
                if (rootName == null)
                    container.rootName.set(local(sample));
            }
        }

        public MetadataContainer getMetadataContainer() {
            return container;
        }

        ///////////////////////////////////////////////////////////// XSD

        private void readSchema(Element root) {
            schema = root;
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!isXsd(n))
                    continue;
                Element e = (Element) n;
                String name = e.getAttribute("name");
                if ("element".equals(e.getLocalName()))
                    globalElements.put(name, e);
                else if ("complexType".equals(e.getLocalName()))
                    complexTypes.put(name, e);
                else if ("simpleType".equals(e.getLocalName()))
                    simpleTypes.put(name, e);
            }
        }

        private static boolean isXsd(Node n) {
            return n instanceof Element && XSD_NS.equals(n.getNamespaceURI());
        }

        private static String local(Element e) {
            return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        }

        private static String unprefixed(String qname) {
            int i = qname.indexOf(':');
            return i < 0 ? qname : qname.substring(i + 1);
        }

        /** the model's data type for a schema type name */
        private String dataType(String typeName, Set seen) {
            if (typeName == null || typeName.length() == 0)
                return STRING;
            String name = unprefixed(typeName);
            Element simple = (Element) simpleTypes.get(name);
            if (simple != null && seen.add(name))
                return simpleBase(simple, seen);
            return XSD_TYPES.contains(name) ? name : STRING;
        }

        private String simpleBase(Element simple, Set seen) {
            for (Node n = simple.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isXsd(n) && "restriction".equals(n.getLocalName()))
                    return dataType(((Element) n).getAttribute("base"), seen);
            }
            return STRING;
        }

        /**
         * The type, occurrence, default/fixed values, attributes and children of an element
         * declaration; a named type already being expanded on the path is not expanded again.
         */
        private void fillFromSchema(XMLElement elt, Element decl, Set path) {
            String max = decl.getAttribute("maxOccurs");
            elt.setMulti(max.equals("unbounded") || (max.length() > 0 && !max.equals("0") && !max.equals("1")));
            if (decl.hasAttribute("default"))
                elt.setDefault(decl.getAttribute("default"));
            if (decl.hasAttribute("fixed"))
                elt.setFixed(decl.getAttribute("fixed"));
            Element complex = null;
            String typeName = decl.getAttribute("type");
            if (typeName.length() > 0) {
                String name = unprefixed(typeName);
                complex = (Element) complexTypes.get(name);
                if (complex == null) {
                    elt.setType(dataType(typeName, new HashSet()));
                    elt.setSimContDef(true);
                    return;
                }
                if (!path.add(name))
                    return;
            } else {
                for (Node n = decl.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (isXsd(n) && "complexType".equals(n.getLocalName()))
                        complex = (Element) n;
                    else if (isXsd(n) && "simpleType".equals(n.getLocalName())) {
                        elt.setType(simpleBase((Element) n, new HashSet()));
                        elt.setSimContDef(true);
                        return;
                    }
                }
            }
            elt.setType(STRING);
            elt.setSimContDef(complex == null || "true".equals(complex.getAttribute("mixed")));
            if (complex != null)
                fillContent(elt, complex, path);
            if (typeName.length() > 0)
                path.remove(unprefixed(typeName));
        }

        private void fillContent(XMLElement elt, Element content, Set path) {
            for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!isXsd(n))
                    continue;
                Element e = (Element) n;
                String what = e.getLocalName();
                if ("element".equals(what)) {
                    if (e.hasAttribute("ref")) {
                        XMLElement ref = new XMLRefElement(unprefixed(e.getAttribute("ref")));
                        String max = e.getAttribute("maxOccurs");
                        ref.setMulti(max.equals("unbounded") || (max.length() > 0 && !max.equals("1") && !max.equals("0")));
                        elt.add(ref);
                    } else {
                        XMLElement child = new XMLLocalElement(e.getAttribute("name"));
                        elt.add(child);
                        fillFromSchema(child, e, path);
                    }
                } else if ("attribute".equals(what)) {
                    String name = e.hasAttribute("ref") ? unprefixed(e.getAttribute("ref")) : e.getAttribute("name");
                    XMLLocalAttribute att = new XMLLocalAttribute(name);
                    String type = e.getAttribute("type");
                    if (type.length() == 0) {
                        for (Node s = e.getFirstChild(); s != null; s = s.getNextSibling())
                            if (isXsd(s) && "simpleType".equals(s.getLocalName()))
                                type = null;
                    }
                    att.setType(type == null ? STRING : dataType(type, new HashSet()));
                    if (e.hasAttribute("default"))
                        att.setDefault(e.getAttribute("default"));
                    if (e.hasAttribute("fixed"))
                        att.setFixed(e.getAttribute("fixed"));
                    elt.add(att);
                } else if ("simpleContent".equals(what)) {
                    elt.setSimContDef(true);
                    fillContent(elt, e, path);
                } else if ("extension".equals(what) || "restriction".equals(what)) {
                    Element base = (Element) complexTypes.get(unprefixed(e.getAttribute("base")));
                    // A complex-content restriction restates the elements it keeps; of its base it
                    // inherits only the attributes that it does not restate.
                    boolean restricts = "restriction".equals(what) && "complexContent".equals(content.getLocalName());
                    if (base != null && path.add(unprefixed(e.getAttribute("base")))) {
                        XMLElement from = restricts ? new XMLLocalElement("") : elt;
                        fillContent(from, base, path);
                        path.remove(unprefixed(e.getAttribute("base")));
                        AttributeNode[] inherited = restricts ? from.getAttributes() : new AttributeNode[0];
                        for (int i = 0; i < inherited.length; i++)
                            if (!restates(e, inherited[i].getName()))
                                elt.add((XMLLocalAttribute) inherited[i]);
                    } else if (base == null && e.hasAttribute("base")) {
                        elt.setType(dataType(e.getAttribute("base"), new HashSet()));
                    }
                    fillContent(elt, e, path);
                } else if ("sequence".equals(what) || "choice".equals(what) || "all".equals(what)
                        || "complexContent".equals(what)) {
                    fillContent(elt, e, path);
                } else if ("group".equals(what) || "attributeGroup".equals(what)) {
                    Element group = findGlobal(what, unprefixed(e.getAttribute("ref")));
                    if (group != null && path.add(what + ":" + e.getAttribute("ref"))) {
                        fillContent(elt, group, path);
                        path.remove(what + ":" + e.getAttribute("ref"));
                    }
                }
            }
        }

        private static boolean restates(Element restriction, String name) {
            for (Node n = restriction.getFirstChild(); n != null; n = n.getNextSibling())
                if (isXsd(n) && "attribute".equals(n.getLocalName()) && (name.equals(((Element) n).getAttribute("name"))
                        || name.equals(unprefixed(((Element) n).getAttribute("ref")))))
                    return true;
            return false;
        }

        private Element findGlobal(String kindName, String name) {
            for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isXsd(n) && kindName.equals(n.getLocalName()) && name.equals(((Element) n).getAttribute("name")))
                    return (Element) n;
            }
            return null;
        }

        ///////////////////////////////////////////////////////////// DTD

        private static final Pattern DTD_ELEMENT = Pattern.compile("<!ELEMENT\\s+([^\\s>]+)\\s+([^>]*)>");
        private static final Pattern DTD_ATTLIST = Pattern.compile("<!ATTLIST\\s+([^\\s>]+)\\s+([^>]*)>");
        private static final Pattern DTD_ATT = Pattern.compile("([^\\s()|]+)\\s+(\\([^)]*\\)|\\S+)\\s+(#REQUIRED|#IMPLIED|#FIXED\\s+(\"[^\"]*\"|'[^']*')|\"[^\"]*\"|'[^']*')");
        private static final Pattern DTD_CHILD = Pattern.compile("([A-Za-z_:][\\w.:-]*)([*+?]?)");

        private void readDTD() throws IOException {
            StringBuffer text = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(systemId(uri)).openStream(), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null)
                    text.append(line).append('\n');
            } finally {
                in.close();
            }
            String dtd = text.toString().replaceAll("(?s)<!--.*?-->", "");
            Matcher m = DTD_ELEMENT.matcher(dtd);
            while (m.find())
                dtdElements.put(m.group(1), m.group(2).trim());
            m = DTD_ATTLIST.matcher(dtd);
            while (m.find()) {
                List atts = (List) dtdAttributes.get(m.group(1));
                if (atts == null)
                    dtdAttributes.put(m.group(1), atts = new ArrayList());
                Matcher a = DTD_ATT.matcher(m.group(2));
                while (a.find()) {
                    String defaultPart = a.group(3);
                    atts.add(new String[] { a.group(1), defaultPart });
                }
            }
        }

        private void fillFromDTD(XMLElement elt, Set path) {
            String name = elt.getName();
            String content = (String) dtdElements.get(name);
            elt.setType(STRING);
            elt.setSimContDef(content == null || content.indexOf("#PCDATA") >= 0 || content.equals("ANY"));
            List atts = (List) dtdAttributes.get(name);
            for (int i = 0; atts != null && i < atts.size(); i++) {
                String[] a = (String[]) atts.get(i);
                XMLLocalAttribute att = new XMLLocalAttribute(a[0]);
                att.setType(STRING);
                String value = a[1].startsWith("#FIXED") ? a[1].substring(6).trim() : a[1];
                if (value.startsWith("\"") || value.startsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                    if (a[1].startsWith("#FIXED"))
                        att.setFixed(value);
                    else
                        att.setDefault(value);
                }
                elt.add(att);
            }
            if (content == null || !path.add(name))
                return;
            boolean groupRepeats = content.endsWith(")*") || content.endsWith(")+");
            Matcher m = DTD_CHILD.matcher(content.replace("#PCDATA", ""));
            Set done = new HashSet();
            while (m.find()) {
                String child = m.group(1);
                if (child.equals("EMPTY") || child.equals("ANY") || !done.add(child))
                    continue;
                XMLElement sub = new XMLLocalElement(child);
                sub.setMulti(groupRepeats || m.group(2).equals("*") || m.group(2).equals("+"));
                elt.add(sub);
                fillFromDTD(sub, path);
            }
            path.remove(name);
        }

        ///////////////////////////////////////////////////////////// sample document

        /**
         * One model element stands for all the sample elements given (those with the same path):
         * their attributes and children are merged, a child found more than once under one
         * parent is multiple.
         */
        private void fillFromSample(XMLElement elt, List sameElements) {
            elt.setType(STRING);
            Set atts = new HashSet();
            Map children = new LinkedHashMap();
            boolean text = false;
            for (int i = 0; i < sameElements.size(); i++) {
                Element e = (Element) sameElements.get(i);
                for (int a = 0; a < e.getAttributes().getLength(); a++) {
                    Node att = e.getAttributes().item(a);
                    String name = att.getLocalName() != null ? att.getLocalName() : att.getNodeName();
                    if (!att.getNodeName().startsWith("xmlns") && atts.add(name)) {
                        XMLLocalAttribute ma = new XMLLocalAttribute(name);
                        ma.setType(STRING);
                        elt.add(ma);
                    }
                }
                Map counts = new HashMap();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        String name = local((Element) n);
                        List list = (List) children.get(name);
                        if (list == null)
                            children.put(name, list = new ArrayList());
                        list.add(n);
                        Integer c = (Integer) counts.get(name);
                        counts.put(name, new Integer(c == null ? 1 : c.intValue() + 1));
                    } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                        text |= n.getNodeValue().trim().length() > 0;
                    }
                }
                for (Object name : counts.keySet()) {
                    if (((Integer) counts.get(name)).intValue() > 1)
                        children.put(name + "\u0000multi", Boolean.TRUE);
                }
            }
            elt.setSimContDef(text || children.isEmpty());
            for (Object key : children.keySet().toArray()) {
                String name = (String) key;
                if (name.endsWith("\u0000multi"))
                    continue;
                XMLElement sub = new XMLLocalElement(name);
                sub.setMulti(children.containsKey(name + "\u0000multi"));
                elt.add(sub);
                fillFromSample(sub, (List) children.get(name));
            }
        }
    }
}
