/*
 * Represents one folder in a tree of documents whose children are further folders or report
 * documents, and supports building, looking up, searching and deleting nodes in that tree. A
 * node's locator is a slash path made by chaining ancestor folder names from the topmost folder,
 * which itself is "/". Name lookups compare names ignoring case and take the first match. Walks
 * over all reports or all nodes recurse depth first through subfolders, and deletion runs each
 * nested report's own delete before the folder is detached.
 */
package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

public class JetUDocFolder extends JetUTree
		implements JetUDocNode {

	//===================================================
	//== properties 
	//===================================================
	public JetString name = new JetString(this, "Name");

	public JetString desc = new JetString(this, "Description");

	//===================================================
	//== fields
	//===================================================
	transient ObjectInfo objectInfo = null;

	private static JRLogger logger = JRLogger.getLogger(JetUDocFolder.class.getName());
	
	//===================================================
	//== constructor
	//===================================================
	public JetUDocFolder() {
	}

	public JetUDocFolder(String name, String desc) {
		setName(name);
		setDesc(desc);
	}

	//========================================
	//== add overloading
	//========================================
	@Override
	public JetObject add(JetObject child, int index) {
		// The assertion runs only when assertions are enabled; the lookup and search methods below
		// cast every child to JetUDocNode, so they rely on this rule holding.
		assert ((child instanceof JetUDocFolder) || (child instanceof JetUDocument)) :
				"Invalid child of JetUDocFolder! ";
		super.add(child, index);
		return child;
	}

	//========================================
	//== implementation of JetUDocNode
	//========================================
	/**
	 * Get name.
	 */
	@Override
	public String getName() {
		return name.get();

	}

	/**
	 * Set name.
	 */
	@Override
	public void setName(String name) {
		this.name.set(name);
	}

	/**
	 * Get desc.
	 */
	@Override
	public String getDesc() {
		return desc.get();
	}

	/**
	 * Set desc.
	 */
	@Override
	public void setDesc(String desc) {
		this.desc.set(desc);
	}

	/**
	 * Get internal at Universe level reference to the resource.
	 */
	public JetUUniverse getUniverse() {
		// Climbs the whole parent chain, not just folders, and returns the first JetUUniverse
		// found; a detached folder yields null.
		JetUTreeNode ancestor = (JetUTreeNode)getParent();
		while (ancestor != null) {
			if (ancestor instanceof JetUUniverse)
				return (JetUUniverse)ancestor;
			ancestor = (JetUTreeNode)ancestor.getParent();
		}
		return null;
	}

	/**
	 * Yields the parent folder's locator, or the empty string when the parent is not a folder,
	 * which marks this folder as the root.
	 */
	protected String getPath() {
		String path = "";
		JetUDocFolder parent = null;
		JetUTree parentObj = (JetUTree)getParent();
		if (parentObj instanceof JetUDocFolder) {
			parent = (JetUDocFolder)parentObj;
			path = parent.getLocator();
		}
		return path;
	}

	@Override
	public String getLocator() {
		// Root gives "/"; a child of root gives "/" plus its name, e.g. "/Sales", without a
		// doubled slash; deeper folders add "/" and the name, e.g. "/Sales/East".
		String path = getPath();
		if (path.equals("")) {
			return "/";
		}
		if (path.equals("/")) {
			return path +  ((JetUDocNode)this).getName();
		}

		return  path + "/" +  getName();
	}

	/**
	 * Stops at the first ancestor that is not a folder, so a lone folder is its own root.
	 */
	public JetUDocFolder getRootFolder() {
		JetUDocFolder root = this;

		JetUTree parentObj = (JetUTree)getParent();
		while (parentObj instanceof JetUDocFolder) {
			root = (JetUDocFolder)parentObj;
			parentObj = (JetUTree)parentObj.getParent();
		}
		return root;
	}

	public JetUDocFolder addFolder(String name, String desc) {
		JetUDocFolder folder = new JetUDocFolder(name, desc);
		return addFolder(folder);
	}

	/**
	 * Only absolute locators are accepted, and they always resolve from the root, not from this
	 * folder. StringTokenizer drops empty tokens, so "//A//B" acts like "/A/B", and "/" returns
	 * the root. Example "/A/B" with A present and B absent: A is reused, B is created under it
	 * with an empty description and returned. A segment naming a report raises DocException.
	 */
	public JetUDocFolder addFolder(String locator) throws DocException {
		if (!locator.startsWith("/")) {
			throw new DocException(1, locator);
		}
		StringTokenizer tok = new StringTokenizer(locator, "/");
		JetUDocFolder current = getRootFolder();
		String name = "";
		JetUDocNode doc = null;

		while (tok.hasMoreTokens()) {
			name = tok.nextToken();

			doc = current.getChildByName(name);
			if (doc != null && doc instanceof JetUReportDoc) {
				throw new DocException(1, locator);
			}
			if (doc == null) {
				current = current.addFolder(name, "");
			} else { //existing
				current = (JetUDocFolder)doc;
			}
		}
		return current;
	}

	/**
	 * Linear scan in child order; with two children whose names differ only in case, the earlier
	 * one wins.
	 */
	protected JetUDocNode getChildByName(String name) {
		Vector nodes = getChildren();
		int size = nodes.size();
		JetUDocNode node = null;
		for (int i = 0; i < size; i++) {
			node = (JetUDocNode)nodes.elementAt(i);
			if (node.getName().equalsIgnoreCase(name))
				return node;
		}
		return null;
	}

	public JetUDocFolder addFolder(JetUDocFolder folder) {
		add(folder);
		return folder;
	}

	public JetUDocFolder getFolderByName(String name) {
		JetUDocNode child = getChildByName(name);
		return (child != null && child instanceof JetUDocFolder) ? (JetUDocFolder)child : null;
	}

	public JetUReportDoc addReport(String name,
	                               String desc,
	                               String file,
	                               String user,
	                               String password,
	                               String table,
	                               String catalog,
	                               long open,
	                               long edit,
	                               long store) {
		JetUReportDoc doc = new JetUReportDoc(name, desc, file, user, password, table, catalog, open, edit, store);
		return addReport(doc);
	}

	public JetUReportDoc addReport(JetUReportDoc doc) {
		add(doc);
		return doc;
	}

	@Override
	public boolean delete(boolean checkVendors) {
		// The root folder has no folder parent, so it returns false and nothing is removed.
		// Otherwise nested reports are deleted first, while the tree is still attached, and then
		// this folder is detached from its parent.
		JetUTree parent = (JetUTree)getParent();
		if (parent instanceof JetUDocFolder) {
			((JetUDocFolder)parent).removeDocNode(this, checkVendors);
			((JetUDocFolder)parent).remove(this);
			return true;
		}
		return false;
	}

	/**
	 * Only detaches the node from this folder; nested reports are not deleted.
	 */
	public JetUDocNode removeDocNode(JetUDocNode node) throws SecurityException {
		return (JetUDocNode)remove((JetObject)node);
	}

	//----
	public void removeDocNode(JetUDocNode node, boolean checkVendors) {
		// Reports are deleted through their own delete. For a folder, its children are iterated
		// over a cloned list so that reports removing themselves do not shift the indices being
		// walked; the subfolders themselves are not removed by this method.
		if (node instanceof JetUReportDoc) {
			node.delete(checkVendors);
		} else if (node instanceof JetUDocFolder) {
			Vector children = (Vector)((JetUDocFolder)node).getChildren().clone();

			int size = children.size();
			JetUDocNode child = null;
			for (int i = 0; i < size; i++) {
				child = (JetUDocNode)children.elementAt(i);
				((JetUDocFolder)node).removeDocNode(child, checkVendors);
			}
		}
	}

	@Override
	public boolean containsReports()
	{
		// Builds the full recursive report list just to test for emptiness, so the cost grows with
		// the subtree size.
		return getAllReports().size() > 0;
	}

	public Vector getAllReports() {
		Vector children = new Vector();
		Vector thisChildren = getChildren();
		if (thisChildren != null) {
			getReports(thisChildren, children);
		}
		return children;
	}

	public Vector getAllDocFiles() {
		Vector files = new Vector();
		Vector rpt = getAllReports();
		int size = rpt.size();
		JetUReportDoc report;
		for (int i = 0; i < size; i++) {
			report = (JetUReportDoc)rpt.elementAt(i);
			files.addElement(report.getFile());
		}
		return files;
	}

	/**
	 * Returns all children of the folder (including inside other folders)
	 */
	public Vector getAllChildren() {
		Vector children = new Vector();
		Vector thisChildren = getChildren();
		if (thisChildren != null) {
			getAllChildren(thisChildren, children);
		}
		return children;
	}

	/**
	 * Preorder: each folder is added before its own contents, so results list a folder followed by
	 * everything beneath it.
	 */
	protected void getAllChildren(Vector children, Vector results) {
		int size = children.size();
		JetUDocNode node = null;
		for (int i = 0; i < size; i++) {
			node = (JetUDocNode)children.elementAt(i);
			results.addElement(node);
			if (node instanceof JetUDocFolder) {
				getAllChildren(((JetUDocFolder)node).getChildren(), results);
			}
		}
	}

	/**
	 * "/" returns the root; a leading slash resolves the rest from the root, e.g. "/A/r" becomes
	 * root.getChildByRelativeLocator("A/r"); anything else is resolved relative to this folder.
	 */
	public JetUDocNode getChildByLocator(String locator) {
		assert (!locator.equals("")) : "The Locator can not be empty";

		JetUDocFolder root = getRootFolder();
		if (locator.equals("/")) {
			return root;
		} else if (locator.startsWith("/")) {
			return root.getChildByRelativeLocator(locator.substring("/".length()));
		} else {
			return getChildByRelativeLocator(locator);
		}
	}

	/**
	 * Splits at the first slash and descends; every segment before the last must be a folder,
	 * otherwise null. For "A/B/r" this folder finds A, A finds B, and B looks up r by name. A
	 * trailing slash leaves an empty last segment, which matches only a child with an empty name.
	 */
	public JetUDocNode getChildByRelativeLocator(String locator) {
		int pos;
		if ((pos = locator.indexOf("/")) == -1)
			return getChildByName(locator);
		else {
			JetUDocFolder child;
			if ((child = getFolderByName(locator.substring(0, pos))) != null) {
				return child.getChildByRelativeLocator(locator.substring(pos + "/".length()));
			} else {
				return null;
			}
		}
	}

	/**
	 * Adds only reports to results, in depth-first order; folders are traversed but never added.
	 */
	public void getReports(Vector children, Vector results) {
		int size = children.size();
		JetUDocNode node;
		for (int i = 0; i < size; i++) {
			node = (JetUDocNode)children.elementAt(i);
			if (node instanceof JetUReportDoc) {
				results.addElement(node);
			} else if (node instanceof JetUDocFolder) {
				getReports(((JetUDocFolder)node).getChildren(), results);
			}
		}
	}

	////===========
	public Vector getItemsByName(String nameMask) {

		Vector result = new Vector();

		// Covers every descendant, folders included, and matches names case-sensitively because
		// true is passed as matchCase.
		Vector items = getAllChildren();

		int size = items.size();
		JetUDocNode node = null;
		for (int i = 0; i < size; i++) {
			node = (JetUDocNode)items.elementAt(i);
			if (node.isMatch(nameMask, true)) {
				result.addElement(node);
			}
		}
		return result;
	}

	public JetUReportDoc getReportByName(String name) {
		JetUDocNode child = getChildByName(name);
		return (child != null && child instanceof JetUReportDoc) ? (JetUReportDoc)child : null;
	}

	public Vector search(String pattern, boolean matchCase, boolean searchSubFolder, boolean searchFolders, boolean searchReports, boolean desc, boolean searchDescInFolder) {
		Vector result = new Vector();
		search(result, pattern, matchCase, searchSubFolder, searchFolders, searchReports, desc, searchDescInFolder);
		return result;
	}

	/**
	 * Matches at this level are appended before any subfolder is visited, so results are ordered
	 * level by level within each branch. searchReports and searchFolders decide which node kinds
	 * are tested; the two description flags only reach report matching.
	 */
	public void search(Vector results, String pattern, boolean matchCase, boolean searchSubFolder, boolean searchFolders, boolean searchReports, boolean desc, boolean searchDescInFolder) {
		Vector children = getChildren();
		int size = children.size();
		JetUDocNode node = null;
		boolean match = false;
		int i;
		for (i = 0; i < size; i++) {
			node = (JetUDocNode)children.elementAt(i);

			match = false;
			if (node instanceof JetUReportDoc && searchReports)
				match = ((JetUReportDoc)node).isMatch(pattern, matchCase, desc, searchDescInFolder);
			else if (node instanceof JetUDocFolder && searchFolders)
				match = ((JetUDocFolder)node).isMatch(pattern, matchCase);

			if (match)
				results.addElement(node);
		}

		//--
		if (searchSubFolder) {
			for (i = 0; i < size; i++) {
				node = (JetUDocNode)children.elementAt(i);
				if (node instanceof JetUDocFolder)
					((JetUDocFolder)node).search(results, pattern, matchCase, searchSubFolder, searchFolders, searchReports, desc, searchDescInFolder);
			}
		}
	}

	/**
	 * Matches the folder name against a wildcard pattern.
	 */
	@Override
	public boolean isMatch(String name, boolean matchCase) {
		// The folder name is the text and the argument is the wildcard pattern.
		return WildcardMatcher.matchWildcard(getName(), name, matchCase);
	}

	protected void createObjectInfo() {
		objectInfo = new ObjectInfo(this, null);
	}

	@Override
	public ObjectInfo getObjectInfo() {
		// Created lazily; the field is transient, so after deserialization it is rebuilt on first
		// request.
		if (objectInfo == null)
			createObjectInfo();
		return objectInfo;
	}

	/**
	 * Returns the name used by the tree to display this node's value
	 *
	 */
	@Override
	public String toString() {
		// Tree views therefore show the full path, e.g. "/Sales/East", rather than the bare name.
		return getLocator();
	}

	//===================================================
	//== legacy methods for ObjectInspector
	//===================================================
	@Override
	public String getInstancePrefix() {
		return "DocFolder";
	}

	//===================================================
	//== descriptive lists (special)
	//===================================================

	//---------------------------------
	//--  Indecial list for HashMap
	//---------------------------------
	private static final HashMap INDECIAL_MAP = new HashMap(2);

	static {
		// One static map serves every instance, mapping each property name to its table index.
		INDECIAL_MAP.put("Description", new Integer(0));
		INDECIAL_MAP.put("Name", new Integer(1));
	}

	/**
	 * Returns the index table aviable (resp list of acceptable property values)
	 * for this object instance (same for every instance, but can be be specialized)
	 * Used to create a HashMap where Key is a property name and value is the table id
	 */
	@Override
	public java.util.HashMap getIndecialMap() {
		return INDECIAL_MAP;
	}
}
