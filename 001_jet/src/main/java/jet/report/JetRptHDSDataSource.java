/*
 * Keeps a hierarchical data source's selection tree (roots, a vector of SimpleTreeNode) and stores
 * it flattened as strings in the persisted tables and fields vectors, so that getRoots can rebuild
 * it later from the universe. setRoots flattens the tree and picks two delimiters that no stored
 * name contains. loadTabsAndFlds parses those strings back and attaches nodes by display path,
 * which needs a JetRptDataSource parent. classify, summarize, addNode and collectOptions read the
 * same tree to derive default grouping. The class also carries the where-formula state: the
 * current and previous formula names, the expression and the conditions.
 */
package jet.report;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.util.GroupOption;

public class JetRptHDSDataSource extends JetRptObject {

	/**
	 * Tree roots, read by every grouping and collecting method. Those methods that use
	 * elementAt(0) need at least one root, or Vector throws ArrayIndexOutOfBoundsException.
	 */
	private Vector roots = new Vector(1); /* of SimpleTreeNode */

	private IExpression conditionExpr = null;

	private JetRptDataSource dataSource = null;

	/**
	 * Maps a field's display name to the full name of its owning table, with any alias applied. It
	 * is filled only while loadTabsAndFlds runs.
	 */
	private Hashtable fieldSources = new Hashtable();// container for the table
	// names per each field

	private Hashtable tableAliases = new Hashtable();

	/**
	 * Cached result of getGroups. It is rebuilt only while it is null or empty.
	 */
	private Vector groups;

	/**
	 * Candidate delimiters. getHDSDelim scans them from the end, so '`' and ':' are tried first.
	 */
	static final char[] delimChars = new char[] { '\'', '|', '/', '\\', ',',
			';', ':', '`' };

	/**
	 * Each entry is "displayPath<delim1>tableFullName", and the display path levels are joined by
	 * delim2.
	 */
	public JetVector tables;

	public JetVector fields;

	public JetString formulaName;

	public JetVector oldconditions;

	public JetString oldexpr;

	public JetString oldfmlname;

	/**
	 * delim1 separates the display path from the full name in stored entries and in formulaNames.
	 * delim2 separates the levels of a path.
	 */
	public JetString delim1;

	public JetString delim2;

	public JetString formulaNames;

	public JetRptHDSDataSource() {
		this(null);
	}

	public JetRptHDSDataSource(JetRptDataSource datasource) {
		// The persisted properties must exist before anything else touches them, so they are
		// created first.
		initFields();
		setParent(datasource);
		dataSource = dataSource;
	}

	public void setRoots(Vector node) {

		// Flattening happens right away, so tables and fields always reflect the tree last set
		// here.
		roots = node;
		fillTabsAndFlds();

	}

	public Hashtable getFields() {

		return fieldSources;

	}

	public Vector getRoots() {

		// The tree is rebuilt from the stored strings on every call, so any change made to the
		// returned nodes that was not written back through setRoots is lost.
		loadTabsAndFlds();
		return roots;

	}

	/*
	 * only fields are selectable
	 */
	public static void disSelTable(Vector subnodes) {

		// Recurses over the whole subtree. Field nodes become selectable, and every other node,
		// tables included, becomes unselectable.
		if (subnodes == null)
			return;

		int size = subnodes.size();

		for (int i = 0; i < size; i++) {

			SimpleTreeNode curent = (SimpleTreeNode) subnodes.elementAt(i);
			if (curent.getData() instanceof JetUHDSField)
				curent.setSelectable(true);
			else
				curent.setSelectable(false);

			disSelTable(curent.getSubNodes());

		}

	}

	/*
	 * nodes which have subnodes or are tables are not selectable
	 */
	public static void disableParent(Vector subnodes) {

		if (subnodes == null || subnodes.size() == 0)
			return;

		for (int i = 0; i < subnodes.size(); i++) {

			SimpleTreeNode curent = (SimpleTreeNode) subnodes.elementAt(i);

			if (curent == null)
				continue;

			Vector subNodes = curent.getSubNodes();

			// A node with no children that is not a table becomes selectable. Tables and nodes
			// with children become unselectable, and the walk continues below them.
			int size = subNodes.size();

			if (subNodes == null || (size == 0 && !(curent.getData() instanceof JetUHDSTable)))
				curent.setSelectable(true);
			else {

				curent.setSelectable(false);
				disableParent(curent.getSubNodes());
			}

		}

	}

	public static void disableIncludeSub(SimpleTreeNode node) {

		if (node == null)
			return;

		// Marks the node and every descendant unselectable, depth first.
		node.setSelectable(false);

		Vector v = node.getSubNodes();

		if (v == null || v.size() == 0)
			return;

		for (int i = 0; i < v.size(); i++)
			disableIncludeSub((SimpleTreeNode) v.elementAt(i));

	}

	public static void disableIncludeSub(Vector nodes) {

		if (nodes == null || nodes.size() < 1)
			return;

		for (int i = 0; i < nodes.size(); i++) {

			Object o = nodes.elementAt(i);

			if (o instanceof SimpleTreeNode)
				disableIncludeSub((SimpleTreeNode) o);
		}

	}

	/*
	 * For getting the default selected groups of the root nodes.
	 */
	public Vector getGroups() {

		// Builds one vector per group. Each vector can hold table full-name strings, GroupOption
		// dividers and nested vectors.
		if (groups == null || groups.size() == 0) {

			groups = new Vector();

			Vector subnodes = null;
			SimpleTreeNode node = null;
			int type = 0;

			for (int i = 0; i < roots.size(); i++) {

				node = (SimpleTreeNode) roots.elementAt(i);
				type = classify(node);

				// Only roots that classify as table types 1, 2 or 3 produce groups. Other roots
				// are skipped.
				if (type > 0) { // a table only.
					if (type == 3) { // sep + sub tables

						subnodes = node.getSubNodes();
						// Type 3 has no field of its own. So the divider is taken from a field
						// under the first attribute child table, and the branch is this root's
						// table. That divider starts a group of its own.
						boolean div = false;
						JetUHDSTable table = null;
						for (int j = 0; j < subnodes.size(); j++) {
							table = (JetUHDSTable) ((SimpleTreeNode) subnodes
									.elementAt(j)).getData();

							if (table.isAttrib()) {
								div = true;
								Vector v = new Vector();
								SimpleTreeNode tnode = findFieldNode((SimpleTreeNode) subnodes
										.elementAt(j));

								GroupOption g = new GroupOption(tnode.getText(),
										0);
								JetUHDSTable tab = (JetUHDSTable) node
										.getData();
								g.setBranchName(tab.getFullName());

								v.addElement(g);
								groups.addElement(v);
								break;

							}
						}
						// Child tables of type 2 each form a separate group. Child tables of type
						// 1 or 3 are merged into the group at index 0 when a divider exists;
						// otherwise each one gets a new group.
						int table_count = 0;
						for (int k = 0; k < subnodes.size(); k++) {

							Vector v = null;
							SimpleTreeNode child = (SimpleTreeNode) subnodes
									.elementAt(k);
							int c_type = classify(child);
							Object o = child.getData();

							if (o instanceof JetUHDSTable && c_type > 0) {

								v = new Vector();

								JetUHDSTable t = null;

								if (c_type == 2) { // singleton table, separate
									// group.

									t = (JetUHDSTable) ((SimpleTreeNode) subnodes
											.elementAt(k)).getData();
									v.addElement(t.getFullName());
									groups.addElement(v);

								} else { // add to first normal group

									if (div)
										v = (Vector) groups.elementAt(0);

									addNode(v, (SimpleTreeNode) subnodes
											.elementAt(k));

									if (!div)
										groups.addElement(v);

								}

							}
						}

					} // end if type == 3

					else {

						// For types 1 and 2, addNode places the whole root into one group.
						Vector v = new Vector();
						addNode(v, node);
						groups.addElement(v);

					}
				} // if > 0
			} // for

		}
		return groups;

	} // method

	/**
	 * Returns the last field directly under node. If there is none, it returns the first field
	 * found depth first among the children's subtrees, or null when the subtree has no field.
	 */
	private SimpleTreeNode findFieldNode(SimpleTreeNode node) {

		Vector subnodes = node.getSubNodes();

		SimpleTreeNode child_field = null;

		for (int i = 0; i < subnodes.size(); i++) {

			SimpleTreeNode temp = (SimpleTreeNode) subnodes.elementAt(i);
			Object o = temp.getData();

			if (o instanceof JetUHDSField) {

				child_field = (SimpleTreeNode) subnodes.elementAt(i);

			}

		}

		if (child_field == null) {

			int i = 0;

			while (i < subnodes.size() && child_field == null) {

				child_field = findFieldNode((SimpleTreeNode) subnodes
						.elementAt(i));
				i++;

			}

		}

		return child_field;

	}

	/*
	 * return a coded indication of node grouping structure: 0 not a groupable
	 * table, 1 non-attribute table with non-attribute sub tables, 2
	 * non-attribute table with subnodes but without such sub tables, 3 like 1
	 * but without fields
	 */
	private int classify(SimpleTreeNode node) {

		// Examples: a table with a field child and a non-attribute child table gives 1. Without
		// the field it gives 3. A table with only a field child gives 2. An attribute table, a
		// table with no children, or a non-table node gives 0.
		boolean hasSub = false;
		int type = 0;

		if (node == null || !(node.getData() instanceof JetUHDSTable))
			return type;

		Vector subnodes = node.getSubNodes();

		for (int i = 0; i < subnodes.size(); i++) {

			SimpleTreeNode child = (SimpleTreeNode) subnodes.elementAt(i);

			if (child.getData() instanceof JetUHDSTable) {

				JetUHDSTable child_table = (JetUHDSTable) child.getData();

				if (!child_table.isAttrib()) {
					hasSub = true;
					break;
				}

			}
		}

		// only non-attribute tables are grouped:
		if (!((JetUHDSTable)node.getData()).isAttrib()) {

			if (hasSub)
				type = 1;
			else if (subnodes.size() > 0) // only one table, but has subnodes.
				type = 2;

		}

		// check for field and table children:
		boolean node_isSeperate = false;
		boolean hasMoreTable = false;
		for (int i = 0; i < subnodes.size(); i++) {

			SimpleTreeNode child = (SimpleTreeNode) subnodes.elementAt(i);

			if (child.getData() instanceof JetUHDSField)
				node_isSeperate = true;
			else if (child.getData() instanceof JetUHDSTable)
				hasMoreTable = true;

		}

		if (!node_isSeperate) { // no sep but contains sub tables

			if (type == 1) {

				type = 3;

			}

		}

		return type;

	}

	/**
	 * Appends node's contribution to hostVector. A singleton adds its full name. Otherwise it adds
	 * a divider, then recurses into the child tables, nesting or flattening their results as
	 * summarize decides.
	 */
	private void addNode(Vector hostVector, SimpleTreeNode Node) {

		// only add table list to the hostVector

		GroupOption g = null;

		boolean sep = false;
		Vector subVector = new Vector(5);

		Vector children = Node.getSubNodes();
		int size = children.size();

		// if Node is a table:

		int Node_type = classify(Node);

		// a singleton table
		if (Node_type == 2) {

			JetUHDSTable t = (JetUHDSTable) Node.getData();
			hostVector.addElement(t.getFullName());

			return;

		}

		else if (Node_type > 0) {

			SimpleTreeNode node = null;

			for (int i = 0; i < children.size(); i++) {

				node = (SimpleTreeNode) children.elementAt(i);

				// For type 1, the first field child becomes the divider, and its branch is the
				// table that owns the field.
				if (Node_type == 1 && (node.getData() instanceof JetUHDSField) && !sep) { // add the divider

					g = new GroupOption(node.getText(), 0);

					// the parent table is the branch.

					g.setBranchName(((JetUHDSTable) ((SimpleTreeNode) node
							.getParent()).getData()).getFullName());

					hostVector.addElement(g);
					sep = true;
					break;
				}
			}

			// add divider for node_type = 3:

			if (Node_type == 3) {

				// Type 3 has no field child, so the divider is borrowed from the first attribute
				// child table's field subtree.
				boolean div = false;
				for (int j = 0; j < children.size(); j++) {

					JetUHDSTable t = (JetUHDSTable) ((SimpleTreeNode) children
							.elementAt(j)).getData();

					if (t.isAttrib()) {
						div = true;
						break;
					}

				}

				if (div) { // only need to add once.

					for (int k = 0; k < children.size(); k++) {

						JetUHDSTable t = (JetUHDSTable) ((SimpleTreeNode) children
								.elementAt(k)).getData();

						if (t.isAttrib()) {

							SimpleTreeNode tnode = findFieldNode((SimpleTreeNode) children
									.elementAt(k));

							g = new GroupOption(tnode.getText(), 0);
							JetUHDSTable tab = (JetUHDSTable) Node.getData();
							g.setBranchName(tab.getFullName());

							hostVector.addElement(g);
							sep = true;
							break;

						}

					}

				} // if div

			} // end sep for 3

			for (int k = 0; k < size; k++) {
				SimpleTreeNode child = (SimpleTreeNode) children.elementAt(k);

				int child_Node_type = classify(child);

				if (child_Node_type == 1) {

					SimpleTreeNode son = child;

					// Node_type is already 3 here. Example: with children of types [1,1],
					// summarize returns 2 and each child stays nested in its own vector. With
					// types [1,2] it returns 3 and the child's entries are flattened into
					// hostVector.
					if (classify(Node) == 3) { // same virtual group if Node is
						// of type 3.

						// but recursively check the summarize expectation.
						if (summarize(children) == 2) {

							// if one node expects sum1,
							// all other nodes don't need to sum1.
							Vector v = new Vector();
							addNode(v, son);
							hostVector.addElement(v);

						} else if (summarize(children) == 3) {

							// if more than one node expects sum2,
							// these nodes need up to double-level summari
							Vector v = new Vector();
							addNode(v, son);
							for (int m = 0; m < v.size(); m++)
								hostVector.addElement(v.elementAt(m));

						} else {

							addNode(hostVector, son);

						}

					}

					else { // for normal type 1 tables

						Vector v = new Vector();
						addNode(v, son);
						hostVector.addElement(v);

					}

				}

				else if (child_Node_type == 2) {

					// must be SingletonTable.
					JetUHDSTable temp = (JetUHDSTable) ((SimpleTreeNode) children
							.elementAt(k)).getData();

					hostVector.addElement(temp.getFullName());

				}

				else if (child_Node_type == 3) {

					Vector child_children = ((SimpleTreeNode) children
							.elementAt(k)).getSubNodes();

					// Collects the non-attribute table children of a type 3 child. Attribute
					// tables only signal that a divider group is needed.
					Vector virtual_sepGroup = new Vector();
					boolean hasAttrib = false;

					for (int x = 0; x < child_children.size(); x++) {

						if (((SimpleTreeNode) child_children.elementAt(x))
								.getData() instanceof JetUHDSTable) {

							JetUHDSTable tx = (JetUHDSTable) ((SimpleTreeNode) child_children
									.elementAt(x)).getData();

							if (tx.isAttrib())
								hasAttrib = true;
							else
								// only put the 'normal' tables
								virtual_sepGroup
										.add(child_children.elementAt(x));

						}

					}

					if (hasAttrib && virtual_sepGroup.size() > 0) {

						Vector D = new Vector();

						SimpleTreeNode tnode = findFieldNode(child);

						g = new GroupOption(tnode.getText(), 0);
						JetUHDSTable tab = (JetUHDSTable) child
								.getData();
						g.setBranchName(tab.getFullName());

						D.addElement(g);
						hostVector.addElement(D); // divider group is added to
						// hostVector

						// the following entries go to the divider group
						hostVector = D;

					}

					for (int y = 0; y < child_children.size(); y++) {

						if (((SimpleTreeNode) child_children.elementAt(y))
								.getData() instanceof JetUHDSTable) {

							if (summarize(children) == 2) {
								Vector v = new Vector();
								addNode(v, (SimpleTreeNode) child_children
										.elementAt(y));
								hostVector.addElement(v);

							} else if (summarize(children) == 3) {
								Vector v = new Vector();
								addNode(v, (SimpleTreeNode) child_children
										.elementAt(y));

								// A result that contains a GroupOption has its own divider, so it
								// stays nested. Otherwise its entries are flattened into
								// hostVector.
								boolean canAdd = false;

								// a sub group with its own divider stays
								// nested.
								for (int r = 0; r < v.size(); r++)
									if (v.elementAt(r) instanceof GroupOption)
										canAdd = true;

								if (canAdd)
									hostVector.addElement(v);
								else {

									for (int tt = 0; tt < v.size(); tt++)
										hostVector.addElement(v.elementAt(tt));
								}

							} else
								addNode(hostVector, (SimpleTreeNode) child_children.elementAt(y));

						}
					}

				}

			}

		}

	}

	/**
	 * Counts child tables of type 1 or 3 (sep_children) and of types 1, 2 or 3 (children_count).
	 * Examples: types [1,3] give 2, [1,2,2] give 3, [2,2] give 1, and [2] or [] give 0.
	 */
	private int summarize(Vector nodes) { // for only subtables and per node
		// return int: 0 none 1 left 2 sub_left
		// 3 up_sub

		int result = 0;

		int children_count = 0;
		int sep_children = 0;

		int sep_sep_count = 0;
		SimpleTreeNode m = null;

		for (int i = 0; i < nodes.size(); i++) {

			m = (SimpleTreeNode) nodes.elementAt(i);
			int m_type = classify(m);

			if (m_type == 1 || m_type == 3) { // non-separated

				children_count++;
				sep_children++;

			} else if (m_type == 2) {

				children_count++;

			}

		}

		// check the neccessity of summarize.
		if (sep_children > 1)
			result = 2;
		else if (sep_children > 0) {
			// sep_children is 1 here, so children_count is at least 1 and the result is always 3.
			if (children_count >= 1)
				result = 3;
		} else {
			if (children_count > 1)
				result = 1;
		}

		return result;

	}

	// return the default group options along the branch of the first root
	// node.
	public Vector getGroupOptions() {

		Vector v = new Vector();

		// Needs a non-empty roots vector. Only a first root of type 1 or 3 yields options;
		// otherwise the vector returned is empty.
		SimpleTreeNode node = (SimpleTreeNode) roots.elementAt(0);

		int type = classify(node);

		if (type == 1 || type == 3) {

			// first add the divider for type 3

			if (type == 3) {

				Vector subnodes = node.getSubNodes();

				for (int i = 0; i < subnodes.size(); i++) {

					JetUHDSTable table = (JetUHDSTable) ((SimpleTreeNode) subnodes
							.elementAt(i)).getData();

					if (table.isAttrib()) {

						SimpleTreeNode tnode = findFieldNode((SimpleTreeNode) subnodes
								.elementAt(i));
						GroupOption g = new GroupOption(tnode.getText(), 0);
						JetUHDSTable tab = (JetUHDSTable) node
								.getData();
						g.setBranchName(tab.getFullName());

						v.addElement(g);

						break;

					}

				}

			}

			collectOptions(v, node);

		}

		return v;

	}

	/**
	 * Adds a divider for this node's first field child, then recurses into every child of type 1
	 * or 3. A type 3 child first borrows a divider from an attribute sibling if this level has
	 * none yet.
	 */
	private void collectOptions(Vector v, SimpleTreeNode node) {

		boolean sep = false;
		Vector subVector = new Vector(5);
		Vector children = node.getSubNodes();
		SimpleTreeNode Node_n = null;

		int size = children.size();
		int Node_type = -1;

		SimpleTreeNode son = null;

		for (int i = 0; i < size; i++) {

			Node_n = (SimpleTreeNode) children.elementAt(i);
			if (Node_n.getData() instanceof JetUHDSField) {
				if (!sep) {
					GroupOption g = new GroupOption(Node_n.getText(), 0);
					// the parent table is the branch.

					g.setBranchName(((JetUHDSTable) ((SimpleTreeNode) Node_n
							.getParent()).getData()).getFullName());

					v.addElement(g);
					sep = true;

				}

			}

			Node_type = classify(Node_n);

			if (Node_type == 1 || Node_type == 3) {

				son = Node_n;

				if (Node_type == 3) {

					// must also find a divider
					for (int j = 0; j < children.size(); j++) {

						// The sep check stops a second divider from being added at the same level.
						if (!sep && ((SimpleTreeNode) children.elementAt(j)).getData() instanceof JetUHDSTable) {

							JetUHDSTable tab = (JetUHDSTable) ((SimpleTreeNode) children
									.elementAt(j)).getData();

							if (tab.isAttrib()) {

								SimpleTreeNode tnode = findFieldNode((SimpleTreeNode) children
										.elementAt(j));

								GroupOption g = new GroupOption(tnode
										.getText(), 0);

								JetUHDSTable t = (JetUHDSTable) node
										.getData();

								g.setBranchName(t.getFullName());

								v.addElement(g);
								sep = true;
								break;

							}

						}
					}

				}

				collectOptions(v, son);

			}

		}

		return;

	}

	/*
	 * store the tables and fields of the roots and pick the delimiters not
	 * used by them
	 */
	public void fillTabsAndFlds() {
		// Entries are first joined with the control characters 0x5 (between levels) and 0x6
		// (before the full name). Once delimiters absent from every entry have been chosen,
		// replaceDelimiters swaps them in.
		tables.clear();
		fields.clear();
		fillTabsAndFlds(roots, "");

		Vector vtab = tables.get();
		Vector vfld = fields.get();
		Vector tfVector = new Vector();
		for (int i = 0; i < vtab.size(); i++)
			tfVector.addElement((String) vtab.elementAt(i));
		for (int i = 0; i < vfld.size(); i++)
			tfVector.addElement((String) vfld.elementAt(i));
		// Both calls get the same input and so return the same pair. Example: if no name contains
		// '`' or ':', delim1 is "`" and delim2 is ":".
		this.delim1.set("" + JetRptHDSDataSource.getHDSDelim(tfVector)[0]);
		this.delim2.set("" + JetRptHDSDataSource.getHDSDelim(tfVector)[1]);
		replaceDelimiters();
	}

	/*
	 * fill the list of tables as text and aliases from the roots recursively
	 */

	public void fillTabsAndFlds(Vector vector, String fullName) {
		if (vector == null)
			return;

		int vectorSize = vector.size();

		for (int i = 0; i < vectorSize; i++) {
			SimpleTreeNode currentNode = (SimpleTreeNode) vector.elementAt(i);

			String currentHDSName = "";

			if (fullName.equals(""))
				currentHDSName = currentNode.getText();
			else
				currentHDSName = fullName + "" + (char) 0x5 + currentNode.getText();
			if (currentNode.getData() instanceof JetUHDSTable) {
				String tablePath = ((JetUHDSTable) currentNode.getData()).getFullName();
				tables.add(currentHDSName + "" + (char) 0x6 + tablePath);
			}

			if (currentNode.getData() instanceof JetUHDSField) {
				String fullFieldName = ((JetUHDSField) currentNode.getData()).getFullName();
				fields.add(currentHDSName + "" + (char) 0x6 + fullFieldName);
			}

			Vector subnodes = currentNode.getSubNodes();
			if (subnodes != null && subnodes.size() > 0)
				fillTabsAndFlds(subnodes, currentHDSName);
		}
	}

	/*
	 * rebuild the roots from the stored tables and fields
	 */
	public void loadTabsAndFlds() {
		// Any existing tree is discarded before the rebuild. When nothing is stored, the method
		// returns and leaves roots empty.
		roots.removeAllElements();
		Vector vTabs = tables.get();
		Vector vFields = fields.get();
		if ((vTabs == null && vFields == null) || (vTabs.size() < 1 && vFields.size() < 1)
				|| (vTabs == null && vFields.size() < 1) || (vTabs.size() < 0 && vFields == null))
			return;

		if (getParent() != null)
			dataSource = (JetRptDataSource) getParent();

		// The universe object found by the parent's source and query names becomes the single
		// root. Its toString text must match the first level of the stored display paths.
		JetUHierDataSource univtree = (JetUHierDataSource) (dataSource.getUniverse().getQueriableByResourceName(dataSource.sNSourceName,
				dataSource.sNQueryName));

		SimpleTreeNode rooter = new SimpleTreeNode(null, univtree.toString(), univtree);

		roots.add(rooter);

		String tree_path;
		String tree_name = "";

		String JSONTree = "";
		int vTabsSize = vTabs.size();
		JetUHDSTable ftable = null;
		SimpleTreeNode jetTableNode;
		String fullname, nodeName, nodePath;
		for (int i = 0; i < vTabsSize; i++) {
			JSONTree = (String) vTabs.elementAt(i);

			// Example: "U:Orders`db.Orders" splits into nodeName "U:Orders" and nodePath
			// "db.Orders". From these, tree_path is "U", tree_name is "Orders" and the lookup name
			// is "Orders".
			nodeName = splitFirstTwo(JSONTree)[0];
			nodePath = splitFirstTwo(JSONTree)[1];
			tree_path = splitLast(nodeName)[0];
			tree_name = splitLast(nodeName)[1];
			fullname = trimPath(nodePath, false);


			ftable = univtree.findTablebyName(fullname);

			if (ftable instanceof JetUHierDataSource)
				jetTableNode = new SimpleTreeNode(null, tree_name, (JetUHierDataSource) ftable);
			else if (ftable instanceof JetUHDSTable) {
				jetTableNode = new SimpleTreeNode(null, tree_name, ftable);

				String name = ftable.fullName.get();

				// Example: attribute table "db.Orders.Addr" is aliased to "db.Orders". Entries
				// that are not tables, or are not found, are skipped.
				if (ftable.isAttrib())
					this.tableAliases.put(name, name.substring(0, name.lastIndexOf('.')));
				else {
					String altname;
					if ((altname = findAlias(name)) != null)
						this.tableAliases.put(ftable.fullName.get(), altname);
				}
			} else
				continue;

			// Matching is by display path. Because tables arrive in pre-order, a parent is already
			// attached when its child is processed.
			for (int k = 0; k < roots.size(); k++) {
				attach((SimpleTreeNode) roots.elementAt(k), jetTableNode, tree_path, false);
			}

		}

		vTabsSize = vFields.size();
		for (int i = 0; i < vTabsSize; i++) {
			JSONTree = (String) vFields.elementAt(i);

			nodeName = splitFirstTwo(JSONTree)[0];
			nodePath = splitFirstTwo(JSONTree)[1];


			// The owning table's full name is the field's full name without its last dotted
			// segment, which may then be replaced by an alias.
			tree_path = nodePath.substring(0, nodePath.lastIndexOf('.'));
			if (tableAliases.get(tree_path) != null)
				tree_path = (String) tableAliases.get(tree_path);

			this.fieldSources.put(nodeName.substring(nodeName.lastIndexOf(delim2.get()) + 1), tree_path);

			tree_path = splitLast(nodeName)[0];
			tree_name = splitLast(nodeName)[1];

			ftable = null;

			fullname = trimPath(nodePath, true);

			// A field whose parent display path is the root's text belongs directly to the
			// universe root.
			if (tree_path.equals(univtree.toString()))
				ftable = univtree;
			else
				ftable = univtree.findTablebyName(fullname);
			JetUHDSField fld = null;

			if (ftable != null)
				fld = ftable.getFieldByPathString(nodePath);
			if (fld instanceof JetUHDSField) {

				SimpleTreeNode jetFLDNode = new SimpleTreeNode(null, tree_name, fld);

				for (int k = 0; k < roots.size(); k++) {
					// A field is placed before the first table child, so under each table the
					// fields precede the subtables.
					attach((SimpleTreeNode) roots.elementAt(k), jetFLDNode, tree_path, true);
				}
			} // only add field for fldName

		}

	}
	
	/**
	 * A key matches when it equals tableName or is a dotted prefix of it. When several keys match,
	 * the one enumerated last wins, and Hashtable gives no ordering.
	 */
	private String findAlias(String tableName)
	{
		Enumeration e = tableAliases.keys();
		String result = null;
		while (e.hasMoreElements())
		{
			String s = (String)e.nextElement();
			if (tableName.equals(s) || (tableName.startsWith(s + ".")))
				result = (String)tableAliases.get(s);
		}
		return result;		
	}

	/**
	 * Examples with delim2 ':': "U:Orders:Items" gives ["U:Orders", "Items"], "Items" gives ["",
	 * "Items"], and ":Items" gives ["", "Items"]. This assumes delim2 is one character.
	 */
	private String[] splitLast(String source) { // split the last level as the
		// name

		String delimiter = delim2.get();
		String[] split = new String[] { "", "" };

		int pos = source.lastIndexOf(delimiter);
		if (pos < 0) {
			split[0] = "";
			split[1] = source;
		} else if (pos == 0) {
			split[0] = "";
			split[1] = source.substring(pos + 1);
		} else {
			split[0] = source.substring(0, pos);
			split[1] = source.substring(pos + 1);
		}

		return split;

	}

	private void attach(SimpleTreeNode node, SimpleTreeNode subNode, String path, boolean isField) { // recursive

		if (node == null)
			return;

		Vector subnodes = node.getSubNodes();

		if (pathOf(node).equals(path)) { // path matched attach entry

			// Without a table child (or when not inserting a field), position stays -1, and that
			// is the value insert receives.
			int position = -1;
			// a field is inserted before the first table child
			if (isField && subnodes != null) {
				for (int j = 0; j < subnodes.size(); j++) {
					if (((SimpleTreeNode) subnodes.elementAt(j)).getData() instanceof JetUHDSTable) {
						position = j;
						break;
					}
				}
			}
			node.insert(subNode, position);

			// The parent link is set so that pathOf on this node, and on nodes attached below it
			// later, gives its full display path.
			subNode.setParent(node);
			return;
		}

		// After a match the walk does not descend further on that branch. Otherwise it tries every
		// child.
		if (subnodes == null || subnodes.size() == 0)
			return;

		int pSize = subnodes.size();

		for (int i = 0; i < pSize; i++) {

			attach((SimpleTreeNode) subnodes.elementAt(i), subNode, path, isField);
		}

	}

	/**
	 * Example with delim2 ':': root "U" > "Orders" > "Items" gives "U:Orders:Items", the same form
	 * fillTabsAndFlds stores.
	 */
	private String pathOf(SimpleTreeNode node) { // including root
		// node's
		// name
		String name = node.getText();
		SimpleTreeNode current = (SimpleTreeNode) node.getParent();
		while (current != null) {

			name = current.getText() + delim2.get() + name;
			current = (SimpleTreeNode) current.getParent();
		}

		return name;
	}

	/**
	 * Returns the first two delim1-separated tokens. StringTokenizer skips empty tokens, and any
	 * token that is missing stays "".
	 */
	private String[] splitFirstTwo(String source) {

		StringTokenizer st = new StringTokenizer(source, delim1.get());

		String[] path = new String[] { "", "" };
		int cnt = 0;

		while (st.hasMoreTokens() && cnt <= 1) {

			path[cnt++] = st.nextToken();
		}

		return path;

	}

	public void setFmlName() {
		// The current time in milliseconds gives a new name of the form "_WHEREFORMULA@" followed
		// by digits.
		formulaName.set("_WHEREFORMULA" + '@' + System.currentTimeMillis());
	}

	public void setFmlName(String name) {
		formulaName.set(name);
	}

	public void setOldFmlName(String name) {
		oldfmlname.set(name);
	}

	public void setOldExpr(String expr) {
		oldexpr.set(expr);
	}

	public String getOldFmlName() {
		return oldfmlname.get();
	}

	public String getOldExpr() {
		return oldexpr.get();
	}

	/**
	 * Needs a parent data source. The formula is looked up by name in the database of the parent's
	 * source.
	 */
	public void loadConditions() {

		JetRptDataSource datasource = null;

		if (getParent() != null)
			datasource = (JetRptDataSource) getParent();

		if (datasource == null) return;

		JetUFormula formula = datasource.getUniverse().getDatabase( datasource.sNSourceName).getFormulaByResourceName(formulaName.get());
		if (formula != null && formula instanceof JetUHDSWhereFormula) {
			JetUHDSWhereFormula whereFormula = (JetUHDSWhereFormula) formula;
			conditionExpr = whereFormula.getConditions();
		} else
			setFmlName(null);

	}

	/**
	 * Parses formulaNames as delim1-separated "name<delim2>value" pairs. Example with '`' and ':':
	 * "a:x`b:y" gives {a=x, b=y}. A pair without delim2 makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public Hashtable getFormulas() {
		String fmlNames = formulaNames.get();
		Hashtable result = new Hashtable();
		if (fmlNames == null || fmlNames.length() <= 0)
			return result;
		StringTokenizer st = new StringTokenizer(fmlNames, delim1.get());
		int pos = -1;
		while (st.hasMoreTokens()) {
			String formula = st.nextToken();
			pos = formula.indexOf(delim2.get());
			result.put(formula.substring(0, pos), formula.substring(pos + 1));
		}

		return result;
	}

	public void setConditions(IExpression newConditions) {

		conditionExpr = newConditions;

	}

	public IExpression getConditions() {

		return conditionExpr;

	}

	/**
	 * Table mode drops the first dotted segment: "db.Orders" gives "Orders", and a path without a
	 * dot is kept whole. Field mode keeps what lies between the first and last dot: "a.b.c.d"
	 * gives "b.c", "a.b" gives "a", and a path without a dot gives "".
	 */
	private String trimPath(String path, boolean isfld) { // path includes the
		// name of the node

		String result = "";

		int start = path.indexOf(".");
		int end = path.lastIndexOf(".");

		if (isfld) {
			if (start < 0 || end < 0)
				;
			else if (start == end)
				result = path.substring(0, start);
			else
				result = path.substring(start + 1, end);
		} else {
			if (start <= 0 && end <= 0)
				result = path;
			else
				result = path.substring(start + 1);
		}
		return result;

	}

	/*
	 * the groups must not be null or empty
	 */
	public boolean isValidGrp(Vector groups) {

		if (groups == null || groups.size() == 0)
			return false;

		return true;
	}

	public Vector getSelFields() {

		Vector result = new Vector();

		// Collects field display names in pre-order, descending only through table nodes. The
		// first root must exist.
		SimpleTreeNode root = (SimpleTreeNode) roots.elementAt(0);

		collectFieldNames(result, root); // get all the field names as result

		return result;

	}

	private void collectFieldNames(Vector v, SimpleTreeNode node) {

		if (node == null)
			return;

		Vector children = node.getSubNodes();

		if (children == null)
			return;

		int size = children.size();

		for (int i = 0; i < size; i++) {

			SimpleTreeNode temp = (SimpleTreeNode) children.elementAt(i);

			if (temp.getData() instanceof JetUHDSField) {

				String fieldName = temp.getText();
				v.addElement(temp.getText());

			}

			if (temp.getData() instanceof JetUHDSTable)
				collectFieldNames(v, temp);

		}

	}

	/*
	 * return a vector of the full names of the leaf tables, loading the roots
	 * first if they are empty. the vector of tables does not contain
	 * duplications
	 */
	public Vector getBranchs() {

		Vector result = new Vector();
		// When the tree is empty, getRoots rebuilds it first. If nothing is stored, the tree stays
		// empty, and elementAt(0) then throws.
		if (roots.size() == 0)
			roots = getRoots();
		SimpleTreeNode root = (SimpleTreeNode) roots.elementAt(0);

		collectBranchTables(result, root); // get all the table names as result

		return result;

	}

	private void collectBranchTables(Vector v, SimpleTreeNode node) {

		if (node == null)
			return;

		Vector children = node.getSubNodes();

		if (children == null)
			return;

		boolean leaf = true;
		int size = children.size();

		for (int i = 0; i < size; i++) {

			SimpleTreeNode temp = (SimpleTreeNode) children.elementAt(i);

			if (temp.getData() instanceof JetUHDSTable) {

				// Attribute tables are neither descended nor counted as children. So a table whose
				// only child tables are attribute tables counts as a leaf.
				if (!((JetUHDSTable) temp.getData()).isAttrib()) {
					collectBranchTables(v, temp);
					leaf = false;
				}

			}
		}

		// Reached for every node visited, including the root. Its data is cast to JetUHDSTable
		// unless it is a field.
		if (leaf && !(node.getData() instanceof JetUHDSField)) {

			String fullTableName = ((JetUHDSTable) node.getData()).getFullName();
			if (!v.contains(fullTableName))
				v.addElement(fullTableName);

		}

		return;
	}

	public Vector getUsingTabs() {// get the using tabs in flat mode

		// Returns the full table names stored after delim1, or null when there are no stored
		// tables.
		Vector tabs = tables.get();
		if (tabs == null || tabs.size() == 0) {
			return null;
		} else {
			Vector result = new Vector();
			int vectorSize = tabs.size();
			for (int i = 0; i < vectorSize; i++)
				result.add(splitFirstTwo((String) tabs.elementAt(i))[1]);
			return result;
		}

	}

	public void setConditionNull() {

		setFmlName(null);
		setOldFmlName(null);
		setOldExpr(null);
		oldconditions.clear();

	}

	public void setOldCondition(JetUHDSWhereFormula fml) {

		// Snapshots the current formula name, the formula's expression and a clone of its
		// conditions vector, so that later edits to the formula do not change the snapshot.
		setOldFmlName(formulaName.get());
		setOldExpr(fml.getExpression());
		oldconditions.set((Vector) fml.conditions.get().clone());

	}

	@Override
	public String getInstancePrefix() {
		return "HDSDataSource";
	}

	/**
	 * Picks the first two candidates, scanning from the end of delimChars, that appear in no name.
	 * Example: if some name contains '`' but none contains ':' or ';', the result is [':', ';'].
	 * If fewer than two are free, it falls back to [':', '`'].
	 */
	public static char[] getHDSDelim(Vector names) {
		char[] result = new char[2];
		int count = 0;
		for (int i = delimChars.length - 1; i >= 0; i--) {
			int j = 0;
			int pos = -1;
			char delim = delimChars[i];
			while (j < names.size() && pos == -1) {
				String s = (String) names.elementAt(j);
				pos = s.indexOf(delim);
				j++;
			}

			if (pos == -1) {
				result[count] = delim;
				count++;
				if (count >= 2)
					return result;
			}

		}

		result[0] = delimChars[6];
		result[1] = delimChars[7];
		return result;
	}

	/**
	 * Replaces characters on the vector's string form and stores the result back through set.
	 */
	public static void replaceChar(JetVector tabsAndFlds, char from, char to) {
		String text = tabsAndFlds.toString();
		tabsAndFlds.set(text.replace(from, to));
	}

	private void replaceDelimiters() {
		// Swaps the 0x6 and 0x5 placeholders for the chosen delimiters. It must run after both
		// delimiters have been set.
		replaceChar(this.tables, (char) 0x6, delim1.get().charAt(0));
		replaceChar(this.tables, (char) 0x5, delim2.get().charAt(0));
		replaceChar(this.fields, (char) 0x6, delim1.get().charAt(0));
		replaceChar(this.fields, (char) 0x5, delim2.get().charAt(0));
	}

	/**
	 * Property name to index, in insertion order from Delimiter2 = 0 to TOCAnchor = 12.
	 * getIndecialMap exposes this map, and initFields uses these names.
	 */
	private final static HashMap indices = new HashMap(13);
	static {
		int index = 0;
		indices.put("Delimiter2", new Integer(index++));
		indices.put("Delimiter1", new Integer(index++));
		indices.put("HDSFields", new Integer(index++));
		indices.put("OldExpression", new Integer(index++));
		indices.put("DisplayName", new Integer(index++));
		indices.put("OldConditions", new Integer(index++));
		indices.put("HDSTables", new Integer(index++));
		indices.put("StyleName", new Integer(index++));
		indices.put("FormularName", new Integer(index++));
		indices.put("AnchorDispValue", new Integer(index++));
		indices.put("FormulaNames", new Integer(index++));
		indices.put("OldFormulaName", new Integer(index++));
		indices.put("TOCAnchor", new Integer(index++));
	}

	@Override
	public HashMap getIndecialMap() {
		return indices;
	}

	/**
	 * Creates the persisted properties, each bound to this object under a name registered in
	 * indices.
	 */
	private void initFields() {
		tables = new JetVector(this, "HDSTables");
		fields = new JetVector(this, "HDSFields");
		formulaName = new JetString(this, "FormularName");
		oldconditions = new JetVector(this, "OldConditions");
		oldexpr = new JetString(this, "OldExpression");
		oldfmlname = new JetString(this, "OldFormulaName");
		delim1 = new JetString(this, "Delimiter1");
		delim2 = new JetString(this, "Delimiter2");
		formulaNames = new JetString(this, "FormulaNames");

	}

}
