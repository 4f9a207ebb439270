/*
 * Builds an XML Schema document from report definitions, and reloads existing schema files into
 * the same in-memory tables so they can be looked up. A serializer runs in one of two modes. When
 * newXS is true (built on a Document, or after createNewDoc), the declare, create, add and link
 * calls fill the tables, and addAllNodes then writes them under the schema root. When newXS is
 * false (built from a URL or stream), setExistXSDoc parses the file and fills the tables through
 * loadNodes and registerNode. Calls that belong to the other mode throw IllegalAccessError.
 * Simple, union, enum and list types are keyed by upper-cased name, while elements, complex types
 * and attributes keep their exact names.
 */
package jet.export.xml;

import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.Resource;
import jet.export.xml.xs.RefElement;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.export.xml.xs.XSUnionType;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSerializer {
	private Document document = null;
	/**
	 * Prefix that qualify puts before every schema tag name; loading replaces it with the prefix
	 * of the first prefixed top-level node.
	 */
	String namespace = XSObject.DEFAULT_NAMESPACE;
	static String xmlnsPrefix = "xmlns".intern();
	static String nsSeparator = XSObject.COLON;
	private Element rootElement = null;
	/**
	 * Element declarations keyed by exact name, so lookups here are case-sensitive, unlike the
	 * type tables below.
	 */
	private Hashtable elements = new Hashtable(6);
	/**
	 * Simple, union, enum and list type tables are keyed by upper-cased names, so "Color" and
	 * "COLOR" share one entry.
	 */
	private Hashtable simpleTypes = new Hashtable(1);
	private Hashtable unionTypes = new Hashtable(6);
	public Hashtable enumTypes = new Hashtable(6);
	public Hashtable listTypes = new Hashtable(6);
	public Hashtable complexTypes = new Hashtable(6);
	public java.util.Hashtable attributes = new java.util.Hashtable(6);
	static String defaultVersion = "1.0";
	/**
	 * Written into the version attribute of a new root when no version was given; loaded files
	 * whose version equals defaultVersion are rejected unless the path ends in ".csd".
	 */
	static String currentVersion = "1.1";
	private String version = null;

	static String conditionFormulaName = "ConditionFormula";
	private String controlFmlType = "controlFml";
	/**
	 * Delimiter placed around control-formula values; updateWildcard resets it to the first
	 * character of the controlFml pattern, so a pattern "#.+#" would make it "#".
	 */
	String wildcardChar = "@";
	/**
	 * Passed to each element and complex type created here; loadNodes forces it to true when a
	 * loaded schema has no complexType.
	 */
	private boolean onlyData = true;
	private boolean newXS = true;
	private String schemaPath = null;
	public static final String schemaExt = ".xsd";

	private String typeName = "TYPE";
	private String notation = null;

	/**
	 * When false, complex types are written in the order held in addKeys instead of sorted order,
	 * and loading records each complex type name into addKeys as it is read.
	 */
	private boolean useAddKeys = true;

	private java.util.Vector addKeys = new java.util.Vector();
	private static JRLogger logger = JRLogger.getLogger(XSSerializer.class.getName());

	/**
	 * Used only for stream loading: no document and no schema path, so schemaPath stays null.
	 */
	XSSerializer(boolean onlyData) {
		newXS = false;
		this.onlyData = onlyData;
	}

	/**
	 * The root is built at once from the given document, and version is still null here, so the
	 * root carries currentVersion.
	 */
	public XSSerializer(Document doc, boolean onlyData) {
		this.document = doc;
		rootElement = createRootElement();
		this.onlyData = onlyData;
		newXS = true;
		doc.appendChild(rootElement);
	}

	/**
	 * version is assigned before createRootElement so the root element carries ver instead of
	 * currentVersion.
	 */
	public XSSerializer(Document doc, boolean onlyData, String ver) {
		this.document = doc;
		this.version = ver;
		rootElement = createRootElement();
		this.onlyData = onlyData;
		newXS = true;
		doc.appendChild(rootElement);
	}

	/**
	 * 
	 * @param url
	 *            URL
	 * @param onlyData
	 *            boolean
	 */
	public XSSerializer(URL url, boolean onlyData) {
		this.onlyData = onlyData;
		newXS = false;
		schemaPath = url.toString();
		// File URLs are turned into plain paths; "file:/C:/a.xsd" becomes "C:/a.xsd", and on
		// systems using '/' as separator one character less is cut so the leading slash of "/home/a.xsd" stays.
		String flag = "file:/";
		
		if (schemaPath.toLowerCase().startsWith(flag)) {
			schemaPath = schemaPath.substring(File.separatorChar == '/' ? flag.length() - 1 : flag.length());
		}
	}

	public boolean isNewXS() {
		return newXS;
	}

	/**
	 * 
	 * @return Document
	 */
	Document getDocument() {
		return document;
	}

	public void setNotation(String notation) {
		// Null or blank values are ignored and the previous notation is kept.
		if (notation != null && notation.trim().length() > 0) {
			this.notation = notation;
		}
	}

	public String getNotation() {
		return notation;
	}

	public String getExistFullPath() {
		return this.schemaPath;
	}

	/**
	 * @returnType boolean
	 */
	public boolean setExistXSDoc() {
		return setExistXSDoc(true);
	}

	/**
	 * 
	 * @param ns
	 *            String
	 */
	private void setNamespace(String ns) {
		namespace = ns;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * @returnType boolean
	 */
	public boolean setExistXSDoc(boolean flag) {
		// Parses the file at schemaPath, finds the schema root and, when flag is true, checks its
		// version and reads the notation before filling the tables. Returns false on a missing
		// version, a rejected version, a parse IOException, a missing root, or any node that fails
		// to register.
		if (newXS)
			throw new java.lang.IllegalAccessError();
		boolean done = false;
		try {
			document = XMLTools.getDocument(schemaPath);
			NodeList list = document.getChildNodes();
			// The namespace must be known before qualify builds the root tag to search for, so it
			// is taken from the first top-level node whose name holds a colon; "xs:schema" gives
			// "xs".
			for (int i = 0; i < list.getLength(); i++) {
				String tg = list.item(i).getNodeName();
				if (tg.indexOf(nsSeparator) > -1) {
					/**@todo 仅取前缀作为命名空间*/
					setNamespace(tg.substring(0, tg.indexOf(nsSeparator)));
					break;
				}
			}
			Node rnode = XSObject.findNode(list, qualify(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element) rnode;
			if (rnode != null) {
				list = rnode.getChildNodes();
				if (flag) {
					// A schema without a version attribute is taken as not produced for this
					// template and rejected before any table is filled.
					Node verNode = rnode.getAttributes().getNamedItem(SchemaSymbols.ATT_VERSION);
					if (verNode == null) {
						logger.error("Set Existed Schema File\nThe schema file " + schemaPath
								+ " may not match with the report template.");
						return false;
					}
					version = verNode.getNodeValue();
					if (version.equals(defaultVersion) && !schemaPath.endsWith(".csd")) {
						if (logger.isErrorEnabled()) 
							logger.error("Set Existed Schema File\nCan not use " + defaultVersion
									+ " schema file in current version.");
						return false;
					}
					// The notation's public attribute becomes the notation; without a notation
					// node the default from ExportToXML is used.
					Node fNode = XSObject.findNode(list, qualify(SchemaSymbols.ELT_NOTATION));
					if (fNode != null)
						notation = XSObject.getAttValue(fNode, SchemaSymbols.ATT_PUBLIC);
					else
						notation = ExportToXML.defaultNotation;
				}
				done = true;
				// Attributes and types load before elements; each result is ANDed into done, so
				// one failure makes the whole load false while the remaining kinds are still
				// loaded.
				if (!onlyData) {
					done = loadNodes(list, SchemaSymbols.ELT_ATTRIBUTE) && done;
					done = loadNodes(list, SchemaSymbols.ELT_SIMPLETYPE) && done;
					done = loadNodes(list, SchemaSymbols.ELT_COMPLEXTYPE) && done;
				}
				// Element declarations are skipped when the three characters before the last dot
				// are "stl"; for "reportstl.xsd" the substring is "stl".
				int idx = schemaPath.lastIndexOf(".");

				if (!schemaPath.substring(idx - 3, idx).equals("stl"))
					done = loadNodes(list, SchemaSymbols.ELT_ELEMENT) && done;
			}
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) logger.error("", ex);
		}
		return done;
	}
	
	/**
	 * Same steps as the path-based load, but schemaPath may be null here, so the ".csd" exception
	 * needs the null check, and element declarations are always loaded.
	 */
	public boolean setExistXSDoc(InputStream is, boolean flag) {
		if (newXS)
			throw new java.lang.IllegalAccessError();
		boolean done = false;
		try {
			document = XMLTools.getDocument(is);
			NodeList list = document.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				String tg = list.item(i).getNodeName();
				if (tg.indexOf(nsSeparator) > -1) {
					/**@todo 仅取前缀作为命名空间*/
					setNamespace(tg.substring(0, tg.indexOf(nsSeparator)));
					break;
				}
			}
			Node rnode = XSObject.findNode(list, qualify(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element) rnode;
			if (rnode != null) {
				list = rnode.getChildNodes();
				if (flag) {
					Node verNode = rnode.getAttributes().getNamedItem(SchemaSymbols.ATT_VERSION);
					if (verNode == null) {
						logger.error("Set Existed Schema File\nThe schema file " + schemaPath
								+ " may not match with the report template.");
						return false;
					}
					version = verNode.getNodeValue();
					if (version.equals(defaultVersion) && (schemaPath == null || !schemaPath.endsWith(".csd"))) {
						if (logger.isErrorEnabled()) 
							logger.error("Set Existed Schema File\nCan not use " + defaultVersion
									+ " schema file in current version.");
						return false;
					}
					Node fNode = XSObject.findNode(list, qualify(SchemaSymbols.ELT_NOTATION));
					if (fNode != null)
						notation = XSObject.getAttValue(fNode, SchemaSymbols.ATT_PUBLIC);
					else
						notation = ExportToXML.defaultNotation;
				}
				done = true;
				if (!onlyData) {
					done = loadNodes(list, SchemaSymbols.ELT_ATTRIBUTE) && done;
					done = loadNodes(list, SchemaSymbols.ELT_SIMPLETYPE) && done;
					done = loadNodes(list, SchemaSymbols.ELT_COMPLEXTYPE) && done;
				}
				done = loadNodes(list, SchemaSymbols.ELT_ELEMENT) && done;
			}
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) logger.error("", ex);
		}
		return done;
	}

	/**
	 * @returnType boolean
	 */
	private boolean loadNodes(NodeList list, String name) {
		// Finds every top-level node with the qualified tag and registers each one. When none
		// exist, complex types, simple types and attributes count as success (a schema without
		// complex types also switches onlyData on), but zero elements counts as failure.
		java.util.Vector v = XSObject.findNodes(list, qualify(name));
		int size = v.size();
		boolean flag = false;
		if (size == 0) {
			if (name.equals(SchemaSymbols.ELT_COMPLEXTYPE)) {
				flag = true;
				onlyData = true;
			} else if (name.equals(SchemaSymbols.ELT_SIMPLETYPE)
					|| name.equals(SchemaSymbols.ELT_ATTRIBUTE))
				flag = true;
		} else {
			Hashtable htb = new Hashtable(size);

			flag = true;
			for (int i = 0; i < size; i++) {
				Node node = (Node) v.elementAt(i);

				flag = registerNode(name, node) && flag;
			}

		}
		return flag;
	}

	/**
	 * @returnType boolean
	 */
	private boolean registerNode(String name, Node node) {
		// Builds the schema object that fits the tag kind and stores it by name. The kind is
		// compared by reference, so name must be the SchemaSymbols constant itself, as loadNodes
		// passes it.
		boolean enabled = false;
		if (node != null) {
			String namespace = getNamespace();
			if (name == SchemaSymbols.ELT_ATTRIBUTE) {
				XSAttribute att = XSAttribute.createAttrByNode(node, namespace);
				if (att != null) {
					attributes.put(att.getName(), att);
					enabled = true;
				}
			} else if (name == SchemaSymbols.ELT_ELEMENT) {
				XSElement elem = XSElement.createElemByNode(node, namespace);
				if (elem != null) {
					elements.put(elem.getName(), elem);
					enabled = true;
				}
			} else if (name == SchemaSymbols.ELT_COMPLEXTYPE) {
				XSComplexType cmpt = XSComplexType.createComplexByNode(node, namespace);
				if (cmpt != null) {
					// Complex type names are kept in load order here so that appendTable can later
					// write them back in that same order.
					if (!this.useAddKeys)
						this.addKeys.add(cmpt.getName());

					complexTypes.put(cmpt.getName(), cmpt);
					enabled = true;
				}
			} else if (name == SchemaSymbols.ELT_SIMPLETYPE) {
				// A simpleType node is tried as an enumeration, then as a restricted simple type,
				// then as a union, then as a list; the first factory that returns an object
				// decides the table.
				XSObject cmpt = XSEnumSimpleType.createEnumByNode(node, namespace);
				if (cmpt != null) {
					enumTypes.put(cmpt.getName().toUpperCase(), cmpt);
					enabled = true;
				} else {	
					cmpt = XSSimpleType.createByNode(node, namespace);
					if (cmpt != null) {
						simpleTypes.put(cmpt.getName().toUpperCase(), cmpt);
						// Loading a controlFml type from a file restores its delimiter, so new
						// control-formula patterns keep matching the file.
						updateWildcard(cmpt.getName(), ((XSSimpleType) cmpt).getPattern());
						enabled = true;
					} else {
						cmpt = XSUnionType.createByNode(node, namespace);
						if (cmpt != null) {
							unionTypes.put(cmpt.getName().toUpperCase(), cmpt);
							enabled = true;
						} else {
							cmpt = XSListSimpleType.createListByNode(node, namespace);
							if (cmpt != null) {
								listTypes.put(cmpt.getName().toUpperCase(), cmpt);
								enabled = true;
							}
						}
					}
				}
			}
		}
		// A failed registration is logged with the node's name attribute and the tag kind.
		if (!enabled) {
			if (logger.isErrorEnabled()) 
				logger.error("Set Existed Schema\nFail to set " + XSObject.getAttValue(node, SchemaSymbols.ATT_NAME)
					+ " to " + name + "==> " + enabled);
		}
		return enabled;
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @returnType String
	 */
	private String qualify(String name) {
		// With namespace "xs", "element" becomes "xs:element".
		return namespace + nsSeparator + name;
	}

	/**
	 * 
	 * @param node
	 *            Element
	 * @param attr
	 *            XSAttribute
	 * @returnType boolean
	 */
	boolean setAttributeDef(Element node, XSAttribute attr) {
		// If the node's tag is a declared element, the attribute goes to that element's type.
		// Otherwise the node is treated as a simple child: the parent's declaration is looked up,
		// resolved to its named complex type when external, and the child found by tag name there.
		// The parent must already be declared.
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		XSComplexType cmplxType = getElement(node.getNodeName());
		if (cmplxType == null) {
			cmplxType = getElement(node.getParentNode().getNodeName());
			if (cmplxType.isExternalType())
				cmplxType = getComplexType(cmplxType.getType());
			return cmplxType.getSimpleElement(node.getNodeName()).setAttribute(attr);
		}
		return cmplxType.setAttribute(attr);
	}

	/**
	 * 
	 * @param node
	 *            Element
	 * @param name
	 *            String
	 * @returnType XSAttribute
	 */
	XSAttribute getAttributeDef(Element node, String name) {
		// Uses the same lookup path as setAttributeDef, but reads from a loaded schema.
		if (newXS) {
			throw new java.lang.IllegalAccessError();
		}
		XSComplexType ct = getElement(node.getNodeName());
		if (ct == null) {
			ct = getElement(node.getParentNode().getNodeName());
			if (ct.isExternalType()) {
				ct = getComplexType(ct.getType());
			}

			return ct.getSimpleElement(node.getNodeName()).getAttribute(name);
		}
		return ct.getAttribute(name);
	}

	/**
	 * 
	 * @param element
	 *            Element
	 * @param name
	 *            String
	 * @returnType RefElement
	 */
	RefElement findRefElement(Element element, String name) {
		// With no context element, the name is looked up as a top-level element. Otherwise it is
		// tried as a reference child of the context element, then as its simple child, then as a
		// simple child of its external complex type; null when none match.
		if (element == null)
			return (XSElement) elements.get(name);
		XSElement elem = getElement(element.getNodeName());
		RefElement child = elem.getRefElement(name);
		if (child == null) {
			child = elem.getSimpleElement(name);
			if (child == null && elem.isExternalType()) {
				XSComplexType ct = getComplexType(elem.getType());
				if (ct != null) {
					child = ct.getSimpleElement(name);
				}
			}
		}
		return child;
	}

	/**
	 * 
	 * @param node
	 *            Element
	 * @param name
	 *            String
	 * @param value
	 *            String
	 */
	private void setOptionalAttribute(Element node, String name, String value) {
		if (name != null && value != null) {
			node.setAttribute(name, value);
		}
	}

	/**
	 * @returnType Element
	 */
	private Element createRootElement() {
		// The root binds the namespace prefix to the XML Schema URI through "xmlns:" plus prefix,
		// and sets both form defaults to qualified.
		Element rNode = document.createElement(qualify(SchemaSymbols.ELT_SCHEMA));
		setOptionalAttribute(rNode, xmlnsPrefix + nsSeparator + namespace,
				SchemaSymbols.URI_SCHEMAFORSCHEMA);
		setOptionalAttribute(rNode, SchemaSymbols.ATT_ELEMENTFORMDEFAULT, "qualified");
		setOptionalAttribute(rNode, SchemaSymbols.ATT_ATTRIBUTEFORMDEFAULT, "qualified");
		setOptionalAttribute(rNode, SchemaSymbols.ATT_VERSION, (version != null ? version
				: currentVersion));
		return rNode;
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @param type
	 *            String
	 */
	boolean declareElement(String name, String type) {
		// The first declaration of a name wins. The element is marked as external only when type
		// already names a complex type, so complex types must be created before the elements that
		// use them.
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		boolean set = false;
		if (!elements.containsKey(name)) {
			XSElement elem = new XSElement(name, type, (type == null ? false : getComplexType(type) != null));
			elem.setOnlyData(onlyData);
			elements.put(name, elem);
			set = true;
		}
		return set;
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @param type
	 *            String
	 * @param value
	 *            String
	 * @returnType boolean
	 */
	public boolean createAttElement(String name, String type, String value) {
		// The first declaration of an attribute name wins; later calls return false and change
		// nothing.
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		boolean set = false;
		if (!attributes.containsKey(name)) {
			XSAttribute att = new XSAttribute(name, type, value);
			attributes.put(name, att);
			set = true;
		}
		return set;
	}

	/**
	 * 
	 * @param parent
	 *            Element
	 * @param child
	 *            Element
	 */
	void linkRefElements(Element parent, Element child) {
		// Records the child tag as a reference of the declared parent. The count comes from
		// getElementsByTagName, which counts every descendant of the parent with that tag, not
		// only direct children. The parent must already be declared.
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		XSElement pElement = (XSElement) elements.get(parent.getTagName());
		String tageName = child.getTagName();
		pElement.addRefElement(tageName, parent.getElementsByTagName(tageName).getLength());
		XSElement elem = (XSElement) elements.get(tageName);
		if (elem != null) {
			java.util.Vector v = elem.getRefElements();
			// Each reference of the child's own declaration gets its occurrence count from this
			// child instance.
			for (int i = 0; i < v.size(); i++) {
				RefElement ref = (RefElement) v.elementAt(i);
				ref.setOccur(child.getElementsByTagName(ref.getName()).getLength());
			}
			// Distinct child node names, in document order, are handed to checkSequence.
			if (elem.isSequence()) {
				NodeList nls = child.getChildNodes();
				java.util.Vector v1 = new java.util.Vector();
				for (int i = 0; i < nls.getLength(); i++) {
					String str = nls.item(i).getNodeName();
					if (!v1.contains(str))
						v1.addElement(str);
				}

				elem.checkSequence(v1);
			}
		} /**@todo 是否应该创建虚拟元素？*/
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @returnType XSElement
	 */
	public XSElement getElement(String name) {
		return (XSElement) elements.get(name);
	}

	public Hashtable getElements() {
		return elements;
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @returnType XSComplexType
	 */
	public XSComplexType createComplexType(String name) {
		// Returns null when the name already exists, so callers must treat null as meaning the
		// name is already declared, not as a failure.
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		XSComplexType ct = null;
		if (complexTypes.containsKey(name))
			return ct;
		else {
			ct = new XSComplexType(name);
			ct.setOnlyData(onlyData);
			complexTypes.put(name, ct);
			return ct;
		}
	}

	/**
	 * Unlike the one-argument form, this always replaces any existing complex type of the same
	 * name.
	 */
	public XSComplexType createComplexType(String name, String id) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		XSComplexType ct = null;
		ct = new XSComplexType(name);
		ct.setId(id);
		ct.setOnlyData(onlyData);
		complexTypes.put(name, ct);
		return ct;
	}

	/**
	 * 
	 * @param complex
	 *            XSComplexType
	 * @param name
	 *            String
	 * @param type
	 *            String
	 * @param required
	 *            boolean
	 * @param dependFrom
	 *            String
	 * @param isParam
	 *            boolean
	 * @returnType boolean
	 */
	boolean addSimpleChild(XSComplexType complex, String name, String type, boolean required,
			String dependFrom, boolean isParam) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		// Parameters are always marked with opt true. For a parameter, a controlFml simple type
		// with pattern wildcard+".+"+wildcard (e.g. "@.+@") and a union named after type are made,
		// joining controlFml with qualify(type). Both steps do nothing when the name already
		// exists.
		boolean opt = (isParam ? true : required);
		XSSimpleElement child = new XSSimpleElement(name, type, dependFrom, opt);
		if (isParam) {
			declareSimpleType(controlFmlType, "string", wildcardChar + ".+" + wildcardChar);
			addUnionType(type, new String[] { controlFmlType, qualify(type) });
		}
		return complex.addSimpleElement(child);
	}

	/**
	 * 
	 * @param typeName
	 *            String
	 * @returnType boolean
	 */
	boolean declareEnumType(String typeName) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		boolean type = false;
		// Enum values come from PropertyValue.getEnumNames; when it returns null no enum type is
		// stored.
		if (getEnumType(typeName) == null) {
			String[] values = PropertyValue.getEnumNames(typeName);
			if (values != null) {
				XSEnumSimpleType stype = new XSEnumSimpleType(typeName, "string", values);
				enumTypes.put(typeName.toUpperCase(), stype);
			}
		}
		return type;
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @param baseType
	 *            String
	 * @returnType boolean
	 */
	private boolean declareSimpleType(String name, String baseType, String pattern) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		// Returns false when a type of that name exists, ignoring case. A null base becomes
		// "string", and a pattern also resets the wildcard when the name is controlFml.
		boolean done = false;
		if (getSimpleType(name) == null) {
			if (baseType == null)
				baseType = "string";
			XSSimpleType stype = new XSSimpleType(name, baseType);
			if (pattern != null) {
				updateWildcard(name, pattern);
				stype.setPattern(pattern);
			}
			simpleTypes.put(name.toUpperCase(), stype);
			done = true;
		}
		return done;
	}

	private void updateWildcard(String name, String pattern) {
		// Matches controlFml ignoring case; an empty or null pattern leaves the wildcard
		// unchanged.
		if (name.equalsIgnoreCase(controlFmlType) && pattern != null && pattern.length() > 0)
			wildcardChar = pattern.charAt(0) + "";
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @param members
	 *            String[]
	 * @returnType boolean
	 */
	private boolean addUnionType(String name, String[] members) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		boolean done = false;
		// An existing union of the same name, ignoring case, or a null member list leaves the
		// table unchanged.
		if (getUnionType(name) == null && members != null) {
			XSUnionType any = new XSUnionType(name, members);
			unionTypes.put(name.toUpperCase(), any);
			done = true;
		}
		return done;
	}

	/**
	 * 
	 * @param typeName
	 *            String
	 * @returnType XSEnumSimpleType
	 */
	public XSEnumSimpleType getEnumType(String typeName) {
		return (XSEnumSimpleType) enumTypes.get(typeName.toUpperCase());
	}

	public XSListSimpleType getListType(String typeName) {
		return (XSListSimpleType) listTypes.get(typeName.toUpperCase());
	}

	/**
	 * 
	 * @param typeName
	 *            String
	 * @returnType XSComplexType
	 */
	public XSComplexType getComplexType(String typeName) {
		// Complex types are keyed by exact name, so this lookup is case-sensitive.
		return (XSComplexType) complexTypes.get(typeName);
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @returnType XSSimpleType
	 */
	public XSSimpleType getSimpleType(String name) {
		return (XSSimpleType) simpleTypes.get(name.toUpperCase());
	}

	/**
	 * 
	 * @param name
	 *            String
	 * @returnType XSUnionType
	 */
	private XSUnionType getUnionType(String name) {
		return (XSUnionType) unionTypes.get(name.toUpperCase());
	}

	/**
	 * 
	 * @param element
	 *            String
	 * @param type
	 *            String
	 */
	void setElementType(String element, String type) {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		XSElement elem = getElement(element);
		if (elem != null) {
			// Unknown element names are ignored.
			elem.setType(type, true);
		}
	}

	public void setAddKeys(boolean addKeys, Vector keys) {
		// The given vector is stored as is and becomes the order source for complex types when
		// addKeys is false.
		this.useAddKeys = addKeys;
		this.addKeys = keys;
	}

	public java.util.Vector getStlKeys() {
		return this.addKeys;
	}

	private void appendTable(Hashtable htbl) {
		// Each stored object turns itself into a DOM element appended under the root. Keys are
		// sorted case-insensitively, except complex types when useAddKeys is false, which follow
		// addKeys.
		if (htbl.size() > 0) {
			String tab = null;
			Object[] arr = null;
			if (useAddKeys || htbl != complexTypes) {
				arr = sortPropKey(htbl, true);
			} else {
				arr = addKeys.toArray();
			}

			for (int i = 0; i < arr.length; i++) {
				// Names in addKeys with no matching complex type are skipped.
				XSObject obj = (XSObject) htbl.get((String) arr[i]);
				if (obj != null)
					rootElement.appendChild(obj.createElement(document));
			}
		}
	}

	/**
	 * 
	 * 创建一个新的XSD文件(Document)
	 * 
	 * @returnType Document
	 */
	public Document createNewDoc() {
		// Switches to build mode on a fresh document. The tables are not cleared, so entries
		// loaded earlier are written by addAllNodes, and a loaded version carries into the new
		// root.
		document = XMLTools.createDocument();
		rootElement = createRootElement();

		newXS = true;
		document.appendChild(rootElement);
		return document;
	}

	/**
	 * 
	 * 添加所有节点（属性、类型、元素）
	 * 
	 * @returnType void
	 */
	public void addAllNodes() {
		if (!newXS)
			throw new java.lang.IllegalAccessError();
		// Writes the notation first, then attributes, simple, union, enum and complex types, and
		// elements last. Each call appends again, so calling it twice writes every entry twice.
		if (notation != null) {
			Element ntt = document.createElement(qualify(SchemaSymbols.ELT_NOTATION));
			// The notation is always named by typeName, "TYPE".
			ntt.setAttribute(SchemaSymbols.ATT_NAME, typeName);
			ntt.setAttribute(SchemaSymbols.ATT_PUBLIC, notation);
			rootElement.appendChild(ntt);
		}
		appendTable(attributes);
		appendTable(simpleTypes);
		appendTable(unionTypes);
		appendTable(enumTypes);
		appendTable(complexTypes);
		appendTable(elements);
	}

	public static Object[] sortPropKey(Hashtable props, boolean sort) {
		// On the JDK 1.1 path keys are copied by enumeration and sorted by StringSorter; otherwise
		// they are sorted by upper-cased comparison, so "b", "A", "C" become "A", "b", "C". Keys
		// must be Strings.
		if (Resource.isJDK11()) {
			String[] arr = new String[props.size()];
			Enumeration en = props.keys();
			int i = 0;
			while (en.hasMoreElements()) {
				arr[i] = (String) en.nextElement();
				i++;
			}
			if (sort)
				StringSorter.sortString(arr);
			return arr;
		} else {
			Object[] arr = props.keySet().toArray();
			if (sort)
				Arrays.sort(arr, new Comparator() {
					public int compare(Object o1, Object o2) {
						return ((String) o1).toUpperCase().compareTo(((String) o2).toUpperCase());
					}
				});

			return arr;
		}
	}

	/**
	 * 
	 * @returnType boolean
	 */
	boolean isOnlyData() {
		return onlyData;
	}

	/**
	 * 加载一个已经存在的XSD文件，建立该文件缓存镜像
	 * 
	 * @param path
	 *            String
	 * @param onlyData
	 *            boolean
	 * @returnType XSSerializer
	 * @throws IOException 
	 * @throws MalformedURLException 
	 */
	public static XSSerializer setExistXSFile(String path, boolean onlyData) throws MalformedURLException,
			IOException {
		return setExistXSFile(path, onlyData, true);
	}

	/**
	 * 加载一个已经存在的XSD文件，建立该文件缓存镜像
	 * 
	 * @param path
	 *            String
	 * @param onlyData
	 *            boolean
	 * @param check
	 *            boolean
	 * @returnType XSSerializer
	 * @throws IOException 
	 * @throws MalformedURLException 
	 */
	public static XSSerializer setExistXSFile(String path, boolean onlyData, boolean check) throws MalformedURLException,
			IOException {
		return setExistXSFile(path, onlyData, check, true);
	}

	/**
	 * 加载一个已经存在的XSD文件，建立该文件缓存镜像
	 * 
	 * @param path
	 *            String
	 * @param onlyData
	 *            boolean
	 * @param check
	 *            boolean
	 * @param addstl
	 *            boolean
	 * @returnType XSSerializer
	 * @throws IOException 
	 * @throws MalformedURLException 
	 */
	public static XSSerializer setExistXSFile(String path, boolean onlyData, boolean check,
			boolean addstl) throws MalformedURLException, IOException {
		// Blank paths return null. A path without any dot gets ".xsd", so "report" becomes
		// "report.xsd".
		if ((path != null && path.trim().length() > 0)) {
			if (path.lastIndexOf('.') == -1) {
				path += schemaExt;
			}
			URL url = null;
			// A path holding "://" is opened as a URL; any other path is used only if the local
			// file exists.
			if (path.toLowerCase().indexOf("://") > -1) {
				url = new URL(path);
			} else {
				File f = new File(path);
				if (f.exists()) {
					url = f.toURL();
				}
			}
			if (url != null) {
				// A stream is opened to confirm the resource can be read before parsing.
				if (url.openStream() != null) {
					XSSerializer xs = new XSSerializer(url, onlyData);
					// Set before loading because registerNode reads it while complex types are
					// registered.
					xs.useAddKeys = addstl;
					if (xs.setExistXSDoc(check)) {
						return xs;
					}
				}
			}
		}
		return null;
	}
	
	public static XSSerializer setExistXSInputStream(InputStream is, boolean onlyData) throws IOException {
		return setExistXSInputStream(is, onlyData, true);
	}
	public static XSSerializer setExistXSInputStream(InputStream is, boolean onlyData, boolean check) throws IOException {
		return setExistXSInputStream(is, onlyData, check, true);
	}
	public static XSSerializer setExistXSInputStream(InputStream is, boolean onlyData, boolean check, boolean addstl) throws IOException {
		// Unlike the file-based loader, this returns the serializer even when loading failed, so
		// callers cannot tell a failed load from the return value.
		XSSerializer xs = new XSSerializer(onlyData);
		xs.useAddKeys = addstl;
		xs.setExistXSDoc(is, check);
		
		return xs;
	}

	boolean isOldVersion() {
		// Compares version strings as text, so "1.1" counts as old and "1.2" does not; a missing
		// version is never old.
		return this.version != null && this.version.compareTo("1.2") < 0;
	}

	/**
	 * 
	 * @param elemName
	 * @returnType XSElement
	 */
	XSElement findElementByName(String elemName) {
		// Old schemas match the "Catalog" default attribute and newer ones the element name, both
		// ignoring case; the first match in table enumeration order is returned.
		XSElement elem = null;
		if (isOldVersion()) {
			for (Enumeration elemEnum = elements.elements(); elemEnum.hasMoreElements();) {
				elem = (XSElement) elemEnum.nextElement();
				if (elem.getAttDefault("Catalog").equalsIgnoreCase(elemName)) {
					return elem;
				}
			}
		} else {
			for (Enumeration elemEnum = elements.elements(); elemEnum.hasMoreElements();) {
				elem = (XSElement) elemEnum.nextElement();
				if (elem.getName().equalsIgnoreCase(elemName)) {
					return elem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Lets every stored schema object release its own data before the tables are emptied.
	 */
	public void clearMem() {
		this.clearTable(attributes);
		this.clearTable(enumTypes);
		this.clearTable(simpleTypes);
		this.clearTable(complexTypes);
		this.clearTable(elements);
		this.clearTable(listTypes);
		this.clearTable(unionTypes);
	}
	private void clearTable(Hashtable htb) {
		Enumeration enumXs = htb.elements();
		while (enumXs.hasMoreElements()) {
			((XSObject)enumXs.nextElement()).clearMem();
		}
		htb.clear();
	}
	
}
