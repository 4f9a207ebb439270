package jet.reportset;

import com.mirevo.jdbc.txt.StringTokenizer;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class JetRptHDSDataSet extends JetRptDataSet {

	/* roots is a vector of SimpleTreeNodes */
	private Vector roots = new Vector(1);
	private IExpression conditions; /* conditions is an instance of IExpression */
	private java.util.Hashtable fieldMap = new java.util.Hashtable();
	private java.util.Hashtable tableMap = new java.util.Hashtable();
	private Vector groupCache;
	private boolean conditionsLoaded = false;

	JetString dataSourceProp;
	JetString queryNameProp;

	public JetVector tables;
	public JetVector fields;
	
	public JetString formulaName;
	public JetVector oldconditions;
	private IExpression oldCondition;
	public JetString oldexpr;
	public JetString oldfmlname;

	public JetString delim1;
	public JetString delim2;
	
	public JetString formulaNames;
	
	// candidate delimiter characters, tried from the last one backwards
	static final char[] DELIMITER_CANDIDATES = new char[] {'\'','|', '/', '\\', ',', ';', ':', '`'};

	public JetRptHDSDataSet() {
		super();
		initFields();
		setDatasetType(3);
		super.setupProperties();
	}
	
	

	@Override
	public boolean isHDS()
	{
		return true;
	}


	/**
	 * @return Returns the queryName.
	 */
	@Override
	public String getQueryName() {
		return this.queryNameProp.get();
	}


	/**
	 * @param queryName The queryName to set.
	 * 
	 */
	@Override
	public void setQueryName(String queryName) {
		this.queryNameProp.set(queryName);
	}

	/**
	 * Looks up the named material of this data source in the current universe.
	 */

	@Override
	public Object getResourceByName(String name) {
		return getCurrentUniverse().getMaterialByName(this.dataSourceProp.get(), name);
	}

	/**
	 * Sets the tree roots and refreshes the table and field properties from them.
	 * 
	 * @param vRoots
	 *            Vector
	 */

	public void setRoots(Vector vRoots) {
		roots = vRoots;
		fillTabsAndFlds();
	}

	public Hashtable getFields() {
		return fieldMap;
	}

	// rebuilds the tree from the table and field properties
	public Vector getRoots() {
		loadTabsAndFlds();
		return roots;
	}

	/**
	 * disables the selection of nodes that are not fields.
	 */

	public static void disSelTable(Vector vRoots) {
		if (vRoots == null) {
			return;
		}

		SimpleTreeNode node;
		int numRoots = vRoots.size();
		for (int i = 0; i < numRoots; i++) {
			node = (SimpleTreeNode) vRoots.elementAt(i);
			if (node.getData() instanceof JetUHDSField) {
				node.setSelectable(true);
			} else {
				node.setSelectable(false);
			}
			disSelTable(node.getSubNodes());
		}
	}

	public static void disableParent(Vector vRoots) {

		if (vRoots == null || vRoots.size() == 0) {
			return;
		}
		// Check if a node is a leaf. If yes make it selectable (a
		// hir table with no sub tables or fields is not a leaf).
		// If node is not a leaf make it non selectable and recursively go through
		// the sub nodes of that node.
		SimpleTreeNode node;
		Vector subNodes;
		int numSubNodes;
		for (int i = 0; i < vRoots.size(); i++) {
			node = (SimpleTreeNode) vRoots.elementAt(i);
			if (node != null) {
				subNodes = node.getSubNodes();
				numSubNodes = subNodes.size();
				// if a node is a leaf then we need to enable it, if not we need
				// to make it disabled and go through its sub nodes
				if (subNodes != null && (numSubNodes != 0 || (node.getData() instanceof JetUHDSTable))) {
					// not a leaf make it disable and go through the sub nodes.
					node.setSelectable(false);
					disableParent(node.getSubNodes());
				} else {
					// a leaf enable
					node.setSelectable(true);
				}
			}
		}
	}

	/**
	 * Disables the given subtree.
	 * 
	 * @param node
	 *            specifies the topmost node of a subtree that is to be disabled.
	 */
	public static void disableIncludeSub(SimpleTreeNode node) {
		if (node == null) {
			return;
		}
		node.setSelectable(false);
		Vector subNodes = node.getSubNodes();
		if (subNodes == null || subNodes.size() == 0) {
			return;
		}
		int numSubNodes = subNodes.size();
		int i;
		for (i = 0; i < numSubNodes; i++) {
			disableIncludeSub((SimpleTreeNode) subNodes.elementAt(i));
		}
	}

	/**
	 * Disables the given subtrees.
	 * 
	 * @param subtrees
	 *            A vector whose elements are SimpleTreeNodes specifying the tops of
	 *            subtrees that are to be disabled.
	 */
	public static void disableIncludeSub(Vector subtrees) {
		if (subtrees == null || subtrees.size() < 1) {
			return;
		}

		int numSubtrees = subtrees.size();
		int i;
		Object obj;
		for (i = 0; i < numSubtrees; i++) {
			obj = subtrees.elementAt(i);
			if (obj instanceof SimpleTreeNode) {
				disableIncludeSub((SimpleTreeNode) obj);
			}
		}
	}

	public Vector getGroups() {
		if (groupCache == null || groupCache.size() == 0) {
			groupCache = new Vector();
			Vector g = null;
			// collect all fields coming from the same table in groups(vectors)
			boolean flagged;
			SimpleTreeNode n;

			for (int root = 0; root < roots.size(); root++) {
				n = (SimpleTreeNode) roots.elementAt(root);
				int type = classifyNode(n);
				if (type <= 0) {
					continue;
				}
				if (type == 3) {
					Vector subNodes = n.getSubNodes();
					int subNodesSize = subNodes.size();
					flagged = false;
					int child = 0;

					while (child < subNodesSize) {
						// prepare the attribute group
						if (!((JetUHDSTable) ((SimpleTreeNode) subNodes.elementAt(child)).getData()).isAttrib()) {
							child++;
							continue;
						}

						// first attribute table met
						g = new Vector();
						SimpleTreeNode subField = findFirstFieldNode((SimpleTreeNode) subNodes.elementAt(child));
						groupCache.addElement(g);
						flagged = true;
						break;

					}
					for (int child1 = 0; child1 < subNodes.size(); child1++) {
						int mode = classifyNode((SimpleTreeNode) subNodes.elementAt(child1));

						if (((SimpleTreeNode) subNodes.elementAt(child1)).getData() instanceof JetUHDSTable
								&& mode > 0) {
							// group for each fields, if multiple fields,will in
							// one group record.
							g = new Vector();
							if (mode == 2) {
								g.addElement(((JetUHDSTable) ((SimpleTreeNode) subNodes.elementAt(child1)).getData())
										.getFullName());
								groupCache.addElement(g);
							} else {
								if (flagged)
									g = (Vector) groupCache.elementAt(0);

								collectNodePaths(g, (SimpleTreeNode) subNodes.elementAt(child1));

								if (!flagged)
									groupCache.addElement(g);
							}
						}
					} // end for(int child1=0....)

				} // end if(type==3)
				else {
					g = new Vector();
					collectNodePaths(g, n);
					groupCache.addElement(g);
				}
			}
		}
		return groupCache;
	}

	private SimpleTreeNode findFirstFieldNode(SimpleTreeNode node) {

		SimpleTreeNode subField = null;

		Vector subFields = node.getSubNodes();

		int fields = 0;
		for (fields = 0; fields < subFields.size(); fields++) {
			if (((SimpleTreeNode) subFields.elementAt(fields)).getData() instanceof JetUHDSField) {
				subField = (SimpleTreeNode) subFields.elementAt(fields);

			}
		}
		// if no field in the sub layer,search in deeper layer
		if (subField == null) {
			for (fields = 0; fields < subFields.size() && subField == null; fields++) {
				subField = findFirstFieldNode((SimpleTreeNode) subFields.elementAt(fields));

			}
		}

		return subField;

	}

	/**
	 * Classify the node when building the groups.
	 * 
	 * @return 0 - not a table, or an attribute table, or a table without sub
	 *         nodes; 1 - a normal table with normal sub tables and direct
	 *         fields; 2 - a normal table with sub nodes but no normal sub
	 *         tables; 3 - a normal table with normal sub tables but no direct
	 *         fields
	 */
	private int classifyNode(SimpleTreeNode n) {
		int type = 0;
		Vector subNodes;
		boolean basicGroup = false;
		if (n == null)
			return type;
		if (n.getData() instanceof JetUHDSTable) {
			subNodes = n.getSubNodes();
			for (int child = 0; child < subNodes.size(); child++) {
				SimpleTreeNode sub = (SimpleTreeNode) subNodes.elementAt(child);
				if (sub.getData() instanceof JetUHDSTable && !((JetUHDSTable) sub.getData()).isAttrib()) {
					basicGroup = true;
					break;
				}
			}
			if (!((JetUHDSTable) n.getData()).isAttrib()) {
				if (basicGroup)
					type = 1;
				else if (subNodes.size() > 0)
					type = 2;
			}

			basicGroup = false;
			boolean attributeGroup = false;

			for (int child = 0; child < subNodes.size(); child++) {
				SimpleTreeNode sub = (SimpleTreeNode) subNodes.elementAt(child);
				// when a node has field as direct sub node.
				if (sub.getData() instanceof JetUHDSField)
					basicGroup = true;
				// when there is a table as direct sub node
				else if (sub.getData() instanceof JetUHDSTable)
					attributeGroup = true;
			}

			if (!basicGroup && type == 1)
				type = 3;

		}
		return type;
	}

	/*
	 * Collects the full names of the tables below the node into v, nesting
	 * sub groups as vectors.
	 */

	private void collectNodePaths(Vector v, SimpleTreeNode n) {
		SimpleTreeNode sub;
		Vector subNodes;
		int children;
		int type;
		boolean basicGroup = false;
		boolean attributeGroup = false;
		Vector temp = new Vector(5);

		subNodes = n.getSubNodes();
		children = subNodes.size();
		type = classifyNode(n);
		// a table with no normal sub tables is returned by its name
		if (type == 2) {
			v.addElement(((JetUHDSTable) n.getData()).getFullName());
			return;
		} else if (type > 0) {
			int fields = 0;
			SimpleTreeNode subField = null;
			for (children = 0; children < subNodes.size(); children++) {
				sub = (SimpleTreeNode) subNodes.elementAt(children);
				if (type == 1 && sub.getData() instanceof JetUHDSField && fields == 0) {
					fields = 1;
					basicGroup = true;
					subField = sub;
					break;
				}
			} // end child
			if (type == 3) {
				for (int table = 0; table < subNodes.size(); table++) {
					if (((JetUHDSTable) ((SimpleTreeNode) subNodes.elementAt(table)).getData()).isAttrib()) {
						attributeGroup = true;
						basicGroup = true;
						subField = findFirstFieldNode((SimpleTreeNode) subNodes.elementAt(table));
						break;
					}
				}
			}

			for (children = 0; children < subNodes.size(); children++) {
				sub = (SimpleTreeNode) subNodes.elementAt(children);
				int mode = classifyNode(sub);
				if (mode == 1)
				{
					SimpleTreeNode tempNode = sub;
					if (classifyNode(n) == 3)
					{
						if (classifyChildren(subNodes) == 2) {
							temp = new Vector();
							collectNodePaths(temp, tempNode);
							v.addElement(temp);
						} else if (classifyChildren(subNodes) == 3) {
							temp = new Vector();
							collectNodePaths(temp, tempNode);
							for (int i = 0; i < temp.size(); i++) {
								v.addElement(temp.elementAt(i));
							}

						} else
							collectNodePaths(v, tempNode);
					} else {
						temp = new Vector();
						collectNodePaths(temp, tempNode);
						v.addElement(temp);
					}
				} else if (mode == 2) {
					v.addElement(((JetUHDSTable) sub.getData()).getFullName());
				} else if (mode == 3) // sub:normal table or attribute table
				{
					// open a nested group when both attribute and normal sub
					// tables exist

					Vector subNodes1 = sub.getSubNodes();
					boolean bSubTable = false;
					Vector subTable = new Vector();
					for (int i = 0; i < subNodes1.size(); i++) {
						if (((SimpleTreeNode) subNodes1.elementAt(i)).getData() instanceof JetUHDSTable) {
							if (((JetUHDSTable) ((SimpleTreeNode) subNodes1.elementAt(i)).getData()).isAttrib()) {
								bSubTable = true;

							} else
								subTable.add(subNodes1.elementAt(i));
						}
					}

					if (bSubTable && subTable.size() > 0) {

						Vector g1 = new Vector();
						subField = findFirstFieldNode(sub);
						v.addElement(g1);
						v = g1;

					}

					for (int i = 0; i < subNodes1.size(); i++) {

						if (((SimpleTreeNode) subNodes1.elementAt(i)).getData() instanceof JetUHDSTable) {

							if (classifyChildren(subNodes) == 2) {
								Vector temp1 = new Vector();
								collectNodePaths(temp1, (SimpleTreeNode) subNodes1.elementAt(i));
								v.addElement(temp1);
							} else if (classifyChildren(subNodes) == 3) {
								Vector temp1 = new Vector();
								collectNodePaths(temp1, (SimpleTreeNode) subNodes1.elementAt(i));
								int b = 0;
								if (0 < temp1.size()) {
									b = 1;
								}

								if (b != 0)
									v.addElement(temp1);
								else {
									for (int j = 0; j < temp1.size(); j++) {

										v.addElement(temp1.elementAt(j));
									}
								}

							} else
								collectNodePaths(v, (SimpleTreeNode) subNodes1.elementAt(i));
						}
					}

				}
			}

		} // end else if(type>0)
	}

	/**
	 * 
	 * @param subNodes
	 *            sub nodes of a normal table or a attribute table ()
	 * @return 1 - one group for each basic table 2 - subgroups for each hir table
	 *         3 - one n-tuple group
	 */
	private int classifyChildren(Vector subNodes) {
		int type = 0;
		int numbasictables = 0;
		int numtables = 0;

		for (int i = 0; i < subNodes.size(); i++) {
			int subNodeType = classifyNode((SimpleTreeNode) subNodes.elementAt(i));
			switch (subNodeType) {
			case 1:
			case 3:
				numbasictables++;
				numtables++;
				break;
			case 2:
				numtables++;
				break;
			}
		}

		if (numbasictables > 1) {
			type = 2;
		} else if (numbasictables > 0) {
			if (numtables >= 1) {
				type = 3;
			}
		} else {
			if (numtables > 1)
				type = 1;
		}
		return type;
	}

	public Vector getGroupOptions() {
		Vector retVec = new Vector();
		if (roots.size() == 0)
			return retVec;
		// always take just the root of HDS ...
		SimpleTreeNode n = (SimpleTreeNode) roots.elementAt(0);
		int type = classifyNode(n);
		if (type == 1 || type == 3) {
			if (type == 3) { // pick the first attrib field
				Vector subNodes = n.getSubNodes();
				for (int i = 0; i < subNodes.size(); i++) {
					if (((JetUHDSTable) ((SimpleTreeNode) subNodes.elementAt(i)).getData()).isAttrib()) { // first
						// attribute
						// table met
						// pick first field
						SimpleTreeNode subField = findFirstFieldNode((SimpleTreeNode) subNodes.elementAt(i));
						break;
					}
				}
			}
			collectOptions(retVec, n);
		} // else retVec contains no options ...
		return retVec;
	}

	private void collectOptions(Vector v, SimpleTreeNode n) {
		SimpleTreeNode sub;
		Vector subNodes;
		int children;

		subNodes = n.getSubNodes();
		boolean fields;
		int type;
		fields = false;
		SimpleTreeNode subField = null;
		// pick the first field or create a new entry for subgroups ...
		type = -1;
		children = subNodes.size();
		for (children = 0; children < subNodes.size(); children++) {
			sub = (SimpleTreeNode) subNodes.elementAt(children);
			if (sub.getData() instanceof JetUHDSField && fields == false) {
				fields = true;
				// pick the first field ...
				subField = sub;
			}
			type = classifyNode(sub);
			if (type == 1 || type == 3) {

				if (type == 3) { // pick the first attribute table
					for (int j = 0; j < subNodes.size(); j++) {

						if (!fields
								&& ((SimpleTreeNode) subNodes.elementAt(j)).getData() instanceof JetUHDSTable
								&& ((JetUHDSTable) ((SimpleTreeNode) subNodes.elementAt(j)).getData()).isAttrib()) { // first
							// attribute
							// table met
							subField = findFirstFieldNode((SimpleTreeNode) subNodes.elementAt(j));
							fields = true;
							break;
						}
					}
				}
				collectOptions(v, sub);
			}
		}
	}

	// rebuild the table and field properties from the tree
	public void fillTabsAndFlds() {
		tables.clear();
		fields.clear();
		fillTabsAndFlds(roots, "");
		Vector t = tables.get();
		Vector f = fields.get();
		Vector d = new Vector();
		for (int i = 0; i < t.size(); i++) {
			d.addElement((String) t.elementAt(i));
		}
		for (int i = 0; i < f.size(); i++) {
			d.addElement((String) f.elementAt(i));
		}

		delim1.set("" + getHDSDelim(d)[0]);
		delim2.set("" + getHDSDelim(d)[1]);
		updateDelimiters();
	}

	public void fillTabsAndFlds(Vector v, String branch) {
		if (v == null)
			return;
		int n = v.size();
		SimpleTreeNode node;
		String disp, fn;
		for (int i = 0; i < n; i++) {

			node = (SimpleTreeNode) v.elementAt(i);

			if (branch.equals(""))
				disp = node.getText();
			else
				disp = branch + "" + "\05" + node.getText();
			if (node.getData() instanceof JetUHDSTable) {
				fn = ((JetUHDSTable) node.getData()).getFullName();

				tables.add(disp + "" + "\06" + fn);
			}

			if (node.getData() instanceof JetUHDSField) {
				fn = ((JetUHDSField) node.getData()).getFullName();
				fields.add(disp + "" + "\06" + fn);
			}

			Vector vSub = node.getSubNodes();
			if (vSub == null || vSub.size() <= 0)
				continue;

			fillTabsAndFlds(vSub, disp);
		}
	}

	// convert tabs and flds applied datasource to the SimpleTreeNode tree.
	public void loadTabsAndFlds() {
		/* Empty the roots data structure. */
		roots.removeAllElements();

		/* Reload the roots data structure from scratch. */
		Vector tabs = tables.get();
		Vector flds = fields.get();

		if (tabs == null && flds == null)
			return;
		if (tabs.size() < 1 && flds.size() < 1)
			return;
		if (tabs == null && flds.size() < 1)
			return;
		if (tabs.size() < 0 && flds == null)
			return;

		JetUHierDataSource dsource = (JetUHierDataSource) getCurrentUniverse().getQueriableByResourceName(
				getDsName(), getQueryName());
		SimpleTreeNode docRoot = new SimpleTreeNode(null, dsource.toString(), dsource);
		roots.add(docRoot);
		String tabTok;
		String brch = "";
		String path;
		// this build the table
		for (int i = 0; i < tabs.size(); i++) {
			tabTok = (String) tabs.elementAt(i);
			brch = splitTokens(tabTok)[0];
			path = splitTokens(tabTok)[1];

			String parentName = splitBranch(brch)[0];
			String childNodeName = splitBranch(brch)[1];

			JetUHDSTable ds = dsource.findTablebyName(extractTableName(path, false));

			SimpleTreeNode ch = null;
			if (ds instanceof JetUHierDataSource) {
				ch = new SimpleTreeNode(null, childNodeName, ds);
			} else {
				if (ds instanceof JetUHDSTable) {
					ch = new SimpleTreeNode(null, childNodeName, ds);
					// change for the attribute tables.set all nested attribute
					// to the root table
					String fullName = ds.fullName.get();

					if (ds.isAttrib())

						tableMap.put(fullName, fullName.substring(0, fullName.lastIndexOf(".")));
					else {
						String parentTab = findMappedPrefix(fullName);

						if (parentTab != null)
							tableMap.put(ds.fullName.get(), parentTab);
					}

				} else
					continue;

			}

			for (int rootI = 0; rootI < roots.size(); rootI++) {
				attachNode((SimpleTreeNode) roots.elementAt(rootI), ch, parentName, false);

			}

		}
		String brch1;
		String path1;

		String tabTok1;

		for (int i = 0; i < flds.size(); i++) {
			tabTok1 = (String) flds.elementAt(i);
			brch1 = splitTokens(tabTok1)[0];
			path1 = splitTokens(tabTok1)[1];

			String tableStr = path1.substring(0, path1.lastIndexOf("."));
			if (tableMap.get(tableStr) != null)
				tableStr = (String) tableMap.get(tableStr);

			String delimiterString = delim2.get();
			if (delimiterString.trim().length() == 0)
				delimiterString = "\u0006";

			fieldMap.put(brch1.substring(brch1.lastIndexOf(delimiterString) + 1), tableStr);
			String parentName = splitBranch(brch1)[0];
			String childNodeName = splitBranch(brch1)[1];

			String path2 = extractTableName(path1, true);
			JetUHDSTable ds = null;

			if (parentName.equals(dsource.toString()))
				ds = dsource;
			else
				ds = dsource.findTablebyName(path2);

			Object obj = null;
			if (ds != null) {
				obj = ds.getFieldByPathString(path1);
			} else
				obj = null;

			SimpleTreeNode ch = null;
			if (obj instanceof JetUHDSField) {
				ch = new SimpleTreeNode(null, childNodeName, (JetUHDSField) obj);
			} else
				continue;

			for (int rootI = 0; rootI < roots.size(); rootI++) {
				attachNode((SimpleTreeNode) roots.elementAt(rootI), ch, parentName, true);
			}

		}

	}

	private String findMappedPrefix(String tableName) {
		// find if there is any prefixes mapped to root tables

		Enumeration keysEnum = tableMap.keys();
		String root = null;
		while (keysEnum.hasMoreElements()) {
			String prefix = (String) keysEnum.nextElement();
			if (tableName.equals(prefix) || tableName.startsWith(prefix + "."))
				root = (String) tableMap.get(prefix);
		}
		return root;
	}

	// split branch path to parent and name
	private String[] splitBranch(String path) {
		String delimiterString = delim2.get();
		if (delimiterString.trim().length() == 0)
			delimiterString = "\u0006";
		String temp[] = { "", "" };
		int i = path.lastIndexOf(delimiterString);
		if (i < 0) {
			temp[0] = "";
			temp[1] = path;
		} else if (i == 0) {
			temp[0] = "";
			temp[1] = path.substring(i + 1);
		} else {
			temp[0] = path.substring(0, i);
			temp[1] = path.substring(i + 1);
		}
		return temp;
	}

	private void attachNode(SimpleTreeNode root, SimpleTreeNode n, String brchName, boolean setRoot) {
		if (root == null)
			return;
		Vector subNodes = root.getSubNodes();
		// if same branch, add into, else search the sub nodes
		if (getBranchPath(root).equals(brchName)) {
			int index = -1;

			// fields are inserted before the first sub table
			if (setRoot && subNodes != null) {
				for (int i = 0; i < subNodes.size(); i++) {
					if (((SimpleTreeNode) subNodes.elementAt(i)).getData() instanceof JetUHDSTable) {
						index = i;
						break;
					}
				}

			}
			root.insert(n, index);
			n.setParent(root);
		} else {
			if (subNodes != null) {
				if (subNodes.size() == 0)
					return;
				int i;
				int n0;
				n0 = subNodes.size();
				for (i = 0; i < n0; i++) {
					attachNode((SimpleTreeNode) subNodes.elementAt(i), n, brchName, setRoot);
				}
			}
		}

	}

	// this method finds the full path id
	private String getBranchPath(SimpleTreeNode node) {
		String full = node.getText();
		SimpleTreeNode parent = (SimpleTreeNode) node.getParent();
		while (parent != null) {
			full = parent.getText() + delim2.get() + full;
			parent = (SimpleTreeNode) parent.getParent();
		}
		return full;
	}

	private String[] splitTokens(String str) {
		StringTokenizer st = null;
		if (delim1.get().trim().length() == 0)
			st = new StringTokenizer(str, "\u0006");
		else
			st = new StringTokenizer(str, delim1.get());
		String[] temp = { "", "" };
		int i = 0;
		while (st.hasMoreTokens() && i <= 1) {
			temp[i++] = st.nextToken();
		}
		return temp;
	}

	public void setFmlName() {
		formulaName.set("_WHEREFORMULA@" + String.valueOf(System.currentTimeMillis()));
	}

	public void setFmlName(String fmlname) {
		formulaName.set(fmlname);

	}

	public void setOldFmlName(String fmlname) {
		oldfmlname.set(fmlname);
	}

	public void setOldExpr(String oldexpr1) {
		oldexpr.set(oldexpr1);
	}

	public String getOldFmlName() {
		return oldfmlname.get();
	}

	public String getOldExpr() {
		return oldexpr.get();

	}

	/**
	 * Loads the where conditions from the formula named by formulaName.
	 */
	public void loadConditions() {
		conditions = null;

		JetUUniverse universe = getCurrentUniverse();
		if (universe == null)
			return;

		JetUDatabase database = universe.getDatabase(getDsName());
		JetUFormula f = null;
		if (database != null) {
			f = database.getFormulaByResourceName(formulaName.get());
			conditionsLoaded = true;
		}

		if (f == null || !(f instanceof JetUHDSWhereFormula)) {
			setFmlName(null);
			return;

		} else {
			conditions = ((JetUHDSWhereFormula) f).getConditions();

		}
	}

	public Hashtable getFormulas() {
		String names = formulaNames.get();
		Hashtable fmls = new Hashtable();
		if (names != null && names.length() > 0) {
			StringTokenizer words = new StringTokenizer(names, delim1.get());
			while (words.hasMoreTokens()) {
				String w = words.nextToken();
				int d = w.indexOf(delim2.get());
				String k = w.substring(0, d);
				String v = w.substring(d + 1);
				fmls.put(k, v);
			}
		}
		return fmls;
	}

	public void setConditions(IExpression expr) {
		conditions = expr;
	}

	public IExpression getConditions() {
		if (!conditionsLoaded) {
			loadConditions();
			conditionsLoaded = true;
		}
		return conditions;
	}

	// bEnd true: the part between the first and the last dot (or before the
	// only dot); false: the part after the first dot, or the whole string
	private String extractTableName(String str, boolean bEnd) {
		String tName = "";

		int first = str.indexOf(".");
		int end = str.lastIndexOf(".");

		if (bEnd) {
			if (first >= 0 && end >= 0) {
				if (first == end) /* in case only two nodes included */
					tName = str.substring(0, first);
				else
					tName = str.substring(first + 1, end);
			}
		} else {
			if (first > 0 || end > 0)
				tName = str.substring(first + 1);
			else
				tName = str;
		}
		return tName;
	}

	public boolean isValidGrp(Vector group) {
		if (group == null || group.size() == 0)
			return false;
		return true;
	}

	// collects the names of all field nodes
	public Vector getSelFields() {

		Vector sfield = new Vector();
		if (roots.size() > 0) {
			// node is the virtual root node
			collectSelectedFields(sfield, (SimpleTreeNode) roots.elementAt(0));
		}

		return sfield;

	}

	private void collectSelectedFields(Vector selfields, SimpleTreeNode node) {

		if (node == null)
			return;
		Vector subNodes = node.getSubNodes();
		if (subNodes == null)
			return;
		int numSubNodes = subNodes.size();
		SimpleTreeNode subNode;
		String fld;
		int j;
		for (j = 0; j < numSubNodes; j++) {
			subNode = (SimpleTreeNode) subNodes.elementAt(j);
			if (subNode.getData() instanceof JetUHDSField) {
				fld = subNode.getText();
				selfields.addElement(subNode.getText());
			}
			if (subNode.getData() instanceof JetUHDSTable) {
				collectSelectedFields(selfields, subNode);
			}
		}
	}

	public Vector getBranchs() {
		Vector branch = new Vector();
		// different from getGroups(), do not pre-judge the type of tree,
		// simply collects all the paths till leaf
		if (roots.size() == 0) {
			roots = getRoots();
		}
		if (roots.size() == 0)
			return branch;
		collectBranches(branch, (SimpleTreeNode) roots.elementAt(0));

		return branch;
	}

	// collect all leaf nodes
	private void collectBranches(Vector branch, SimpleTreeNode current) {

		if (current == null)
			return;
		Vector subNodes = current.getSubNodes();
		if (subNodes == null)
			return;
		int nSubNodes = subNodes.size();
		SimpleTreeNode node;
		boolean leaf = true;
		for (int i = 0; i < nSubNodes; i++) {
			node = (SimpleTreeNode) subNodes.elementAt(i);
			if ((node.getData() instanceof JetUHDSTable) && !((JetUHDSTable) node.getData()).isAttrib()) {
				// still tables.
				collectBranches(branch, node);

				leaf = false;
			}
		}
		// a leaf node
		if (leaf && !(current.getData() instanceof JetUHDSField)) {

			String fold = ((JetUHDSTable) current.getData()).getFullName();
			// will not contain the same nodes twice in one group
			if (!branch.contains(fold))
				branch.addElement(fold);
		}
	}

	public Vector getUsingTabs() {
		Vector tabs = tables.get();
		if (tabs == null || tabs.size() == 0)
			return null;
		Vector tabsU = new Vector();
		int n = tabs.size();
		for (int i = 0; i < n; i++) {
			String temp = (String) tabs.elementAt(i);
			String tName = splitTokens(temp)[1];
			tabsU.add(tName);
		}
		return tabsU;
	}

	public void setConditionNull() {
		setFmlName(null);
		setOldFmlName(null);
		setOldExpr(null);
		JetFilterExpression filterExp = currentFilterExpression();
		if (filterExp != null)
			ObjectLogicFactory.getBasicComponentLogic().remove(filterExp);
	}

	private JetFilterExpression currentFilterExpression() {
		return getFilterExp();
	}

	public IExpression getOldCondition() {
		return oldCondition;
	}

	public void setOldCondition(IExpression oldCondition) throws ConditionException {
		this.oldCondition = oldCondition;
	}

	public void setOldCondition(JetUHDSWhereFormula uformula) throws ConditionException {
		setOldFmlName(formulaName.get());
		setOldExpr(uformula.getExpression());
		oldCondition = ExpressionToolKit.cloneExpression(uformula.getConditions());
	}

	public static char[] getHDSDelim(Vector names) {
		char[] delim = new char[2];
		int delimInd = 0;
		char ch;
		for (int i = DELIMITER_CANDIDATES.length - 1; i >= 0; i--) {
			ch = DELIMITER_CANDIDATES[i];
			int j;
			int ind = -1;
			for (j = 0; j < names.size() && ind == -1; j++) {
				ind = ((String) names.elementAt(j)).indexOf(ch);
			}
			if (ind == -1) {
				delim[delimInd] = ch;
				delimInd++;
				if (delimInd < 2)
					continue;
				else
					return delim;
			}
		}

		delim[0] = DELIMITER_CANDIDATES[6];
		delim[1] = DELIMITER_CANDIDATES[7];
		return delim;
	}

	public static void replaceChar(JetVector v, char find, char replace) {
		String temp = v.toString();
		v.set(temp.replace(find, replace));

	}

	private void updateDelimiters() {
		// tables and fields
		replaceChar(tables, '\u0006', delim1.get().charAt(0));
		replaceChar(tables, '\u0005', delim2.get().charAt(0));
		replaceChar(fields, '\u0006', delim1.get().charAt(0));
		replaceChar(fields, '\u0005', delim2.get().charAt(0));

	}

	@Override
	public String getInstancePrefix() {
		return "HDSDataSet";
	}

	public Hashtable getFormulaWheres() {
		Hashtable fmlWhr = new Hashtable();
		if (getBranchs().size() == 1) {
			if (formulaName != null) {
				String nm = formulaName.toString();
				if (nm.length() > 0) {
					fmlWhr.put(nm, getBranchs().elementAt(0));
				}
			}
			return fmlWhr;
		}
		fmlWhr = getFormulas();
		return fmlWhr;
	}

	@Override
	public String getDataSourceName() {
		return dataSourceProp.get();
	}

	@Override
	public void setDataSourceName(String dataSourceName) {
		dataSourceProp.set(dataSourceName);
	}

	@Override
	public void afterInit() {
	}

	/**
	 * All property names must be different, else map entries will be overwritten.
	 */
	private static final java.util.HashMap propertyIndexMap = new java.util.HashMap(29);
	private static final HashVector propertyGroupMap = new HashVector(3);

	static {
		int index = 0;

		propertyIndexMap.put("OldFormulaName", new Integer(index++));
		propertyIndexMap.put("AnchorDispValue", new Integer(index++));
		propertyIndexMap.put("FormularName", new Integer(index++));
		propertyIndexMap.put("DataDriver", new Integer(index++));
		propertyIndexMap.put("StyleName", new Integer(index++));
		propertyIndexMap.put("FormulaNames", new Integer(index++));
		propertyIndexMap.put("HDSTables", new Integer(index++));
		propertyIndexMap.put("dsName", new Integer(index++));
		propertyIndexMap.put("blName", new Integer(index++));
		propertyIndexMap.put("dataSrc", new Integer(index++));
		propertyIndexMap.put("HDSFields", new Integer(index++));
		propertyIndexMap.put("MaxRecords", new Integer(index++));
		propertyIndexMap.put("Function", new Integer(index++));
		propertyIndexMap.put("OldConditions", new Integer(index++));
		propertyIndexMap.put("RecordSecurity", new Integer(index++));
		propertyIndexMap.put("QueryEditor", new Integer(index++));
		propertyIndexMap.put("TOCAnchor", new Integer(index++));
		propertyIndexMap.put("RecordsPerPage", new Integer(index++));
		propertyIndexMap.put("SrcListType", new Integer(index++));
		propertyIndexMap.put("OldExpression", new Integer(index++));
		propertyIndexMap.put("CatalogName", new Integer(index++));
		propertyIndexMap.put("Delimiter2", new Integer(index++));
		propertyIndexMap.put("queryName", new Integer(index++));
		propertyIndexMap.put("SecurityName", new Integer(index++));
		propertyIndexMap.put("Delimiter1", new Integer(index++));
		propertyIndexMap.put("MaxPageNumber", new Integer(index++));
		propertyIndexMap.put("DisplayName", new Integer(index++));
		propertyIndexMap.put("IsAlphabeticOrder", new Integer(index++));
		propertyIndexMap.put("additionalMappingNames", new Integer(index++));

		String gpName;
		Vector propNames = null;
		gpName = "Others";
		propNames = new Vector(5);
		propNames.add("QueryEditor");
		propNames.add("DataDriver");
		propNames.add("MaxRecords");
		propNames.add("queryName");
		propNames.add("dsName");

		propertyGroupMap.put(gpName, propNames);
		gpName = "Security";
		propNames = new Vector(3);
		propNames.add("RecordSecurity");
		propNames.add("Function");
		propNames.add("SecurityName");
		propertyGroupMap.put(gpName, propNames);
		
		gpName = "DataBuffer";
		propNames = new Vector(2);
		propNames.add("RecordsPerPage");
		propNames.add("MaxPageNumber");
		propertyGroupMap.put(gpName, propNames);
		
	}

	@Override
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	private void initFields() {
		this.dataSourceProp = new JetString(this, "dsName");
		this.queryNameProp = new JetString(this, "queryName");
		this.tables = new JetVector(this, "HDSTables");
		this.fields = new JetVector(this, "HDSFields");
		this.formulaName = new JetString(this, "FormularName");
		this.oldconditions = new JetVector(this, "OldConditions");
		this.oldexpr = new JetString(this, "OldExpression");
		this.oldfmlname = new JetString(this, "OldFormulaName");
		this.delim1 = new JetString(this, "Delimiter1");
		this.delim2 = new JetString(this, "Delimiter2");
		this.formulaNames = new JetString(this, "FormulaNames");

		this.queryNameProp.setEditFlag(2);
		this.queryNameProp.setEditorType(JetProperty.QUERY_EDITOR);
		this.queryNameProp.setCanChangeByOthers(false);
		this.dataSourceProp.setEditFlag(2);
		this.dataSourceProp.setEditorType(JetProperty.DATASOURCE_EDITOR);
		this.dataSourceProp.setCanChangeByOthers(false);
	}

	@Override
	public HashVector getPropGrpsDesc() {
		if(bEditable)
			return propertyGroupMap;
		return null;
	}
}
