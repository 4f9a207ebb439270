/*
 * getTreeList wraps each global element in an ElementTreeImpl once, caches the array and wires
 * listeners between elements and trees; getTreeNodes walks those trees by XPath steps. The
 * instance source is split between persisted fields (URI, URI type, time zone, validation) and a
 * transient XMLInstanceSource. getInstSource rebuilds a source from the fields whenever a URI is
 * stored. getNeedPattNodePaths parses the instance with DOM and compares the child-element counts
 * of elements that share a path.
 */
package jet.dataengine.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.JetUXMLConnection;
import jet.universe.xml.AttributeTreeImpl;
import jet.universe.xml.ElementTreeImpl;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLRefElement;

/**
 * The XML model of an XML connection, kept in the catalog under the connection: its children are
 * the global elements of the schema. It stands as the document node above them, so the top
 * elements report it as their parent element, and it remembers the schema (URI, kind, root name)
 * and the instance source (URI or file parameter, time zone, validation).
 */
public class MetadataContainerImpl extends XMLElement implements MetadataContainer {
	/** URI of the schema (or of the sample XML) the model was built from */
	public JetString uriStr = new JetString(this, "URI");
	/** model kind: XMLModelSource.XSD, XML or DTD */
	public JetNumber schemaType = new JetNumber(this, "SchemaType", XMLModelSource.XSD);
	/** the document element named by the schema, or blank */
	public JetString rootName = new JetString(this, "RootName");
	/** the instance URI, or the name of the parameter giving it */
	public JetString instURI = new JetString(this, "InstanceURI");
	/**
	 * Type code stored with instURI and handed to InstanceURIInfo; it defaults to URI_TYPE.
	 */
	public JetNumber instURIType = new JetNumber(this, "InstanceURIType", InstanceURIInfo.URI_TYPE);
	/**
	 * A null time zone is replaced by an empty string when a source is built.
	 */
	public JetString timeZone = new JetString(this, "TimeZone");
	/**
	 * Copied from the instance source in setInstanceSource and back onto each source built by
	 * getInstSource.
	 */
	public JetBoolean validate = new JetBoolean(this, "Validate", false);

	/**
	 * Transient, so Java serialization skips it; getInstSource falls back to it only when no URI
	 * is stored.
	 */
	private transient XMLInstanceSource instSource = null;
	/**
	 * Built on the first getTreeList call and only assigned there.
	 */
	private transient ElementTreeImpl[] treeList = null;

	public MetadataContainerImpl() {
		super();
	}

	public MetadataContainerImpl(String schemaURI, int type, String root) {
		this();
		uriStr.set(schemaURI);
		schemaType.set(type);
		rootName.set(root);
	}

	public ElementTreeNode[] getTreeList() {
		if (treeList == null) {
			ElementNode[] roots = getNodeList();
			treeList = new ElementTreeImpl[roots.length];
			// All trees share one tree-change listener bound to this container.
			XmlSchemaTreeNodeChangeListener changeListener = new XmlSchemaTreeNodeChangeListener(this);
			for (int i = 0; i < roots.length; i++) {
				// The cast requires every sub-element to be an XMLElement.
				treeList[i] = new ElementTreeImpl(this, (XMLElement) roots[i]);
				treeList[i].addTreeNodeChangeLister(changeListener);
				// Each tree listens to its element's property changes.
				roots[i].addPropertyChangeListener(treeList[i]);
			}
		}
		return treeList;
	}

	public ElementNode[] getNodeList() {
		return getSubElements();
	}

	/**
	 * The tree nodes at an XPath such as "/a/b", "//a/b" or "/a/@c": the first step names a top
	 * element, each further step a child element, or an attribute when it starts with '@'.
	 */
	public TreeNode[] getTreeNodes(String nodePath) throws DSException {
		// A null path raises 4095; an empty or all-slash path yields no nodes.
		if (nodePath == null)
			throw new DSException(4095, new Object[] { nodePath });
		List steps = new ArrayList();
		// Blank parts are dropped, so "/a/b", "//a/b" and "a/b" give the same steps. "//"
		// therefore matches only top elements here, not descendants at any depth.
		String[] parts = nodePath.split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0)
				steps.add(parts[i].trim());
		}
		List found = new ArrayList();
		if (steps.isEmpty())
			return new TreeNode[0];
		ElementTreeNode[] roots = getTreeList();
		String first = (String) steps.get(0);
		for (int i = 0; i < roots.length; i++) {
			// Names compare case-sensitively, and every top element with that name is kept.
			if (roots[i].getName().equals(first))
				found.add(roots[i]);
		}
		// The walk stops early once a step matches nothing.
		for (int s = 1; s < steps.size() && !found.isEmpty(); s++) {
			String step = (String) steps.get(s);
			List next = new ArrayList();
			for (Iterator it = found.iterator(); it.hasNext();) {
				Object node = it.next();
				// Only element trees have children, so a branch that has reached an attribute
				// ends: "/a/@c/d" finds nothing.
				if (!(node instanceof ElementTreeImpl))
					continue;
				// A step starting with ATT has its first character dropped and is matched against
				// attribute names.
				if (step.startsWith(ATT))
					next.addAll(((ElementTreeImpl) node).getSubAttNodesByName(step.substring(1)));
				else
					next.addAll(((ElementTreeImpl) node).getSubEltNodesByName(step));
			}
			found = next;
		}
		// The result may mix element and attribute nodes.
		return (TreeNode[]) found.toArray(new TreeNode[found.size()]);
	}

	/**
	 * A URI instance source is kept in the catalog; a stream source lives until the model is
	 * unloaded.
	 */
	public void setInstanceSource(XMLInstanceSource xis) throws DSException {
		// A null source clears only the transient field; the stored URI fields stay, so
		// getInstSource still rebuilds from them.
		instSource = xis;
		if (xis == null)
			return;
		validate.set(xis.needValidate());
		timeZone.set(xis.getTimeZone());
		// A source without URI info leaves instURI and instURIType unchanged, so a URI stored
		// earlier stays in effect.
		if (xis.getURIInfo() != null) {
			instURI.set(xis.getURIInfo().getURI());
			instURIType.set(xis.getURIInfo().getType());
		}
	}

	/**
	 * Each call gives a new source built from the stored URI, so a caller may set parameter
	 * values or a stream on it without changing the model.
	 */
	public XMLInstanceSource getInstSource() throws DSException {
		String uri = instURI.get();
		// With no stored URI the transient source is returned as is, possibly null.
		if (uri == null || uri.trim().length() == 0) {
			return instSource;
		}
		XMLInstanceSource xis = new XMLInstanceSource(new InstanceURIInfo(uri, instURIType.get()),
				timeZone.get() == null ? "" : timeZone.get());
		xis.setValidate(validate.get());
		xis.setXMLModelSource(getSchemaSource());
		// Only the locale is carried over from the transient source.
		if (instSource != null)
			xis.setLocale(instSource.getLocale());
		return xis;
	}

	public XMLModelSource getSchemaSource() {
		return new XMLModelSource(new SchemaURIInfo(uriStr.get(), schemaType.get()));
	}

	public String getSchemaRootName() {
		String root = rootName.get();
		// Blank and null both mean no root, and callers get null for either.
		return root == null || root.trim().length() == 0 ? null : root;
	}

	public String getSchemaURI() {
		return uriStr.get();
	}

	/**
	 * Reads the instance and gives the XPath of each element that occurs several times with a
	 * different count of some child element from one occurrence to another.
	 */
	public String[] getNeedPattNodePaths() throws DSException {
		// With neither a stored URI nor a transient source there is nothing to read.
		XMLInstanceSource xis = getInstSource();
		if (xis == null)
			return new String[0];
		Element root;
		InputStream in = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The factory is not namespace aware, so tag names keep their prefixes and the paths
			// read like "/ns:a/ns:b".
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A stream source is opened from its factory and closed in finally; a URI source is
			// parsed by system id.
			if (xis.wasStreaminfo()) {
				in = xis.getStreamInfo().getStreamFactory().createInputStream();
				root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
			} else {
				root = dbf.newDocumentBuilder().parse(toSystemId(xis.getInstURI())).getDocumentElement();
			}
		} catch (Exception e) {
			// Any failure, stream creation included, becomes DSException 2140.
			throw new DSException(2140, new String[] { e.getMessage() }, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// xpath -> child name -> count of the first occurrence
		Map counts = new HashMap();
		// A LinkedHashSet reports each path once, in the order it was first found.
		Set result = new LinkedHashSet();
		collectDifferingCounts(root, "/" + root.getTagName(), counts, result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	private void collectDifferingCounts(Element elt, String path, Map counts, Set result) {
		Map childCount = new HashMap();
		for (Node n = elt.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String name = ((Element) n).getTagName();
				Integer c = (Integer) childCount.get(name);
				childCount.put(name, new Integer(c == null ? 1 : c.intValue() + 1));
			}
		}
		// The first element seen at a path sets the reference counts, and each later one is
		// compared with them. Example: in <r><a><b/></a><a><b/><b/></a></r> the first a has {b=1}
		// and the second {b=2}, so "/r/a" is reported. A child missing from one occurrence also
		// makes the maps differ.
		Map seen = (Map) counts.get(path);
		if (seen == null)
			counts.put(path, childCount);
		else if (!seen.equals(childCount))
			result.add(path);
		// Children are checked after their parent, so paths come out in document order of their
		// first mismatch.
		for (Node n = elt.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				collectDifferingCounts((Element) n, path + "/" + ((Element) n).getTagName(), counts, result);
		}
	}

	private static String toSystemId(String uri) {
		try {
			return new java.net.URL(uri).toExternalForm();
		} catch (java.net.MalformedURLException e) {
			return new java.io.File(uri).toURI().toString();
		}
	}

	/**
	 * Gives every property of each node at nodePath the edit flag.
	 */
	public void setPropertiesEditFlag(String nodePath, int editFlag) throws DSException {
		TreeNode[] nodes = getTreeNodes(nodePath);
		for (int i = 0; i < nodes.length; i++) {
			InterNode node = null;
			// Only element and attribute tree nodes carry an InterNode; other nodes are skipped.
			if (nodes[i] instanceof ElementTreeImpl)
				node = ((ElementTreeImpl) nodes[i]).getInterNode();
			else if (nodes[i] instanceof AttributeTreeImpl)
				node = ((AttributeTreeImpl) nodes[i]).getInterNode();
			if (node == null)
				continue;
			// The InterNode must also be a JetObject for this cast to succeed.
			String[] names = ((JetObject) node).getPropNames();
			for (int j = 0; j < names.length; j++)
				node.setPropEditFlag(names[j], editFlag);
		}
	}

	public JetUXMLConnection getXMLConnection() {
		JetContainable parent = getParent();
		// null when the parent is not an XML connection.
		return parent instanceof JetUXMLConnection ? (JetUXMLConnection) parent : null;
	}

	/**
	 * A path from the top element name is absolute when that element is the document element
	 * the schema names.
	 */
	public boolean isAbsolutePath(String name) {
		String root = getSchemaRootName();
		// Example: with schema root "order", isAbsolutePath("order") is true and every other name
		// false; with no root set it is always false.
		return root != null && root.equals(name);
	}

	/**
	 * The global element of that name (the one a reference element stands for), or null.
	 */
	public XMLElement getEltNodeByName(String name) {
		ElementNode[] elts = getSubElements();
		for (int i = 0; i < elts.length; i++) {
			// Reference elements are skipped, so only a declared element of that name is returned,
			// and the first match wins.
			if (!(elts[i] instanceof XMLRefElement) && elts[i].getName().equals(name))
				return (XMLElement) elts[i];
		}
		return null;
	}

	/**
	 * The container is the document node: it has no parent element.
	 */
	public ElementNode getParentElement() {
		return null;
	}

	public String getXPathExpression() {
		return ABSOLUTE;
	}

	public String getInstancePrefix() {
		return "MetadataContainer";
	}
}
