/*
 * Models one node of a class tree in which each node has a name and a description, and add accepts
 * only named class nodes as children. A node's definition is stored in a file named after the
 * node, with the .jcls extension, in the directory that getPath returns. getObjectInfo and
 * getInstance load that file lazily into objInfo. addDerivedClass deep-copies the loaded instance
 * into a new user-defined child and saves it to disk before the child joins the tree. Static
 * helpers walk the tree to collect descendants, copy subtrees, and climb parents to the nearest
 * built-in node or to the enclosing universe. Errors are appended as text to a StringBuffer that
 * the caller supplies.
 */
package jet.universe;

import java.io.File;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;

/**
 * 类树上节点的基类
 */
public abstract class JetUClassTreeNode extends JetUTree {
	/**
	 * 名称
	 */
	public JetString name = new JetString(this, "Name");
	/**
	 * 描述
	 */
	public JetString desc = new JetString(this, "Description");

	/**
	 * 对应的ObjectInfo
	 */
	protected transient ObjectInfo objInfo = null;

	private static final String templatePath = ReportEnv.templatePath;

	public static final String extCls = ".jcls";

	/**
	 * Filled in by getUnvPath on its first call and cached; being transient, it is left out when
	 * the object is serialized.
	 */
	private transient String unvPath = null;

	private static JRLogger logger = JRLogger
			.getLogger(JetUClassTreeNode.class.getName());

	public JetUClassTreeNode() {
	}

	public JetUClassTreeNode(String name, String desc) {
		setName(name);
		setDesc(desc);
	}

	/**
	 * 覆盖基类
	 */
	public JetObject add(JetObject obj, int index) {

		// Runs only when assertions are enabled; toString, getClasses and copyTree cast every
		// child to JetUClassTreeNode, so callers must keep this rule themselves.
		assert obj instanceof JetUClassTreeNode
				&& ((JetUClassTreeNode) obj).getName() != null : "Invalid child of JetUClassTreeNode! "
				+ obj.getClass().getName()
				+ " Can not be child of "
				+ getClass().getName();

		super.add(obj, index);
		return obj;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String n) {
		name.set(n);
	}

	/**
	 * 取到结点对应的文件
	 */
	public String getFullJetcFile() {
		// The name is appended straight to getPath, so that path must end with a separator: path
		// "/t/" and name "Sales" give "/t/Sales.jcls". Returns null when the file does not exist,
		// which createObjectInfo and removeClass test for.
		String file = getPath() + getName() + extCls;
		File jetcFile = new File(file);

		String p = null;
		if (jetcFile != null && jetcFile.exists()) {
			p = jetcFile.getPath();
		}

		return p;
	}

	public abstract String getPath();

	public String toString() {
		// Renders the subtree recursively with a space after each child: node A with children B
		// and C, where C has child D, prints "A[B C[D] ]".
		Vector children = getChildren();
		int sz = children.size();
		String s = getName();
		if (sz > 0) {
			s += "["; //$NON-NLS-1$
			for (int i = 0; i < sz; i++) {
				s += ((JetUClassTreeNode) children.elementAt(i)).toString()
						+ " "; //$NON-NLS-1$
			}

			s += "]"; //$NON-NLS-1$
		}

		return s;
	}
	
	public String getDesc() {
		return desc.get();
	}

	public void setDesc(String d) {
		desc.set(d);
	}

	public JetUClassTreeNode addClass(JetUClassTreeNode cls) {
		add(cls);
		return cls;
	}

	public Vector getClasses() {
		// ret and children are the same cloned Vector, so descendants appended below leave the
		// live child list untouched. sz is fixed at the direct-child count, so only the original
		// children are expanded. The result holds the direct children first, then each child's
		// descendants depth-first, and never this node.
		Vector children = (Vector) getChildren().clone();
		Vector ret = children;
		int sz = ret.size();
		for (int i = 0; i < sz; i++) {
			JetUClassTreeNode child = (JetUClassTreeNode) children.elementAt(i);
			collectDescendants(child, ret);
		}

		return ret;
	}

	/**
	 * 搜索出指定名称的类型。
	 * 
	 * @param className
	 *            类型的名称。
	 * @return 返回与指定的名称相同的类，如果没有相同名称的类返回null。
	 */
	public JetUClassTreeNode getClassByName(String className) {
	    JetUClassTreeNode cls = null;
		JetUClassTreeNode jetcNode = null;
		Vector classes = getClasses();
		for (int i = 0; i < classes.size(); i++) {
			jetcNode = (JetUClassTreeNode) classes.elementAt(i);
			// The match is case-insensitive and the first hit in getClasses order wins, so a
			// direct child beats a deeper node with the same name.
			if (jetcNode.getName().equalsIgnoreCase(className)) {
				cls = jetcNode;
				break;
			}
		}
		return cls;
	}

	protected boolean createObjectInfo(StringBuffer err) {
		String file = getFullJetcFile();
		boolean ret = false;

		// file is null when the .jcls file is missing; the CAT_11 message then receives the name
		// and the path.
		if (file != null) {
			ReportLoader psr = new ReportLoader(file);
			try {
				JetObject obj = psr.loadObject();
				// Set only after a successful load, so a failed load leaves objInfo null and the
				// next getObjectInfo call tries again.
				objInfo = new ObjectInfo(obj, null);
				ret = true;
			} catch (ReadFailureException e) {
				err.append(e.toString());
			}
		} else {
			err.append(JResource.getMessage("CAT_11", //$NON-NLS-1$
					new Object[] { getName(), getPath() }));
		}

		return ret;
	}

	public ObjectInfo getObjectInfo(StringBuffer err) {
		// Once loaded, the cached info is reused and nothing more is appended to err.
		if (objInfo == null) {
			createObjectInfo(err);
		}

		return objInfo;
	}

	public JetObject getInstance(StringBuffer err) {
		getObjectInfo(err);
		if (objInfo != null)
			return objInfo.getObject();

		return null;
	}

	/**
	 * 向上查找到JetUUniverse
	 */
	public JetUUniverse getUniverse() {
		// Starts from the parent rather than this node; returns null if no ancestor is a
		// JetUUniverse.
		JetUTreeNode nd = (JetUTreeNode) getParent();
		JetUUniverse univ = null;

		while (nd != null) {
			if (nd instanceof JetUUniverse) {
				univ = (JetUUniverse) nd;
				break;
			}

			nd = (JetUTreeNode) nd.getParent();
		}

		return univ;
	}

	/**
	 * 检查所取得的字符串是否能做为有效的类名称
	 */
	public static boolean isValidClassName(String s) {
		// Requires an ASCII letter followed only by ASCII letters, digits or underscores:
		// "Sales_2" passes, while "2Sales", "my-cls" and "" fail.
		if (s == null || (s.length() == 0))
			return false;

		int len = s.length();
		// first character
		char ch = s.charAt(0);
		if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z'))
			return false;

		for (int i = 1; i < len; i++) {
			ch = s.charAt(i);
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
					&& (ch < '0' || ch > '9') && (ch != '_')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 根据this派生类别
	 * 
	 * @return 返回的是刚刚建立的类别，失败时返回null
	 */
	public JetUUserDefinedClassNode addDerivedClass(String clsName,
			String clsDesc, StringBuffer err) {
		JetUUserDefinedClassNode sn = null;
		sn = new JetUUserDefinedClassNode(clsName, clsDesc);
		// Returns null when this class's definition cannot be loaded; err then holds the reason.
		JetObject obj = getInstance(err);
		if (obj != null) {
			// A deep copy keeps edits to the new class from touching this node's cached instance.
			sn.setInstance(obj.deepDup());

			// The file is saved before the node is added, so a failed save leaves the tree
			// unchanged.
			if (sn.saveClassFile(err)) {
				addClass(sn);
			} else {
				sn = null;
			}
		} else {
			sn = null;
		}

		return sn;
	}

	/**
	 * 删除指定的类
	 * 
	 * @return 如果删除成功返回对应对类否则返回null
	 */
	public synchronized JetUClassTreeNode removeClass(JetUUserDefinedClassNode cls) {
		boolean ret = false;
		// A null path means there is no file on disk, which counts as success. If the delete
		// fails, the node stays in place and null is returned.
		String clsFile = cls.getFullJetcFile();
		if (clsFile != null) {
			File file = new File(clsFile);
			if (file.exists())
				ret = file.delete();
		} else {
			ret = true;
		}

		return ret ? (JetUClassTreeNode) remove(cls) : null;
	}

	public String getUnvPath() {
		// Resolved from the current universe on first use and cached; later changes to the current
		// universe are not seen.
		if (unvPath == null) {
			JetUUniverse univ = JetUUniverse.GetCurrentUniverse();
			assert univ != null : "Not found the current universe!";
			unvPath = univ.getFilePath();
		}

		return unvPath;
	}

	protected String getTempPath() {
		String unv = templatePath;
		// Adds a trailing separator so callers can append a file name directly.
		if (!unv.endsWith(File.separator))
			unv += File.separator;

		return unv;
	}

	/**
	 * 捡取全部用户定义类树
	 */
	protected JetUUserDefinedClassNode buildAllUserClassTree() {
		JetUUserDefinedClassNode root = new JetUUserDefinedClassNode();
		// The temporary root gets a fresh JetUUniverse parent so that getUniverse finds a universe
		// for nodes in the copy.
		root.setParent(new JetUUniverse());

		Vector children = getChildren();
		JetUClassTreeNode node = null;
		for (int i = 0; i < children.size(); i++) {
			node = (JetUClassTreeNode) children.elementAt(i);
			// Only built-in children whose getDerived flag is set are copied, each with its whole
			// subtree.
			if (node instanceof JetUBuildInClassNode
					&& ((JetUBuildInClassNode) node).getDerived()) {
				root.add(copyTree(node));
			}
		}
		return root;
	}

	/**
	 * 将用户定义的类别树捡取出来（Not include deep copy）
	 */
	static JetUClassTreeNode copyTree(JetUClassTreeNode src) {

		JetUClassTreeNode dest = null;
		String nam = src.getName();
		// Copies only the node kind, name and description, recursing into children; a loaded
		// objInfo is not carried over.
		if (src instanceof JetUBuildInClassNode) {
			dest = new JetUBuildInClassNode(nam, src.getDesc());
		} else {
			dest = new JetUUserDefinedClassNode(nam, src.getDesc());
		}

		Vector children = src.getChildren();
		JetUClassTreeNode child = null;
		int vectCnt = children.size();
		for (int i = 0; i < vectCnt; i++) {
			child = (JetUClassTreeNode) children.elementAt(i);
			dest.add(copyTree(child));
		}

		return dest;
	}

	/**
	 * 递归取得结点下的全部子结点
	 */
	static void collectDescendants(JetUClassTreeNode node, Vector ret) {
		Vector children = node.getChildren();
		int sz = children.size();
		JetUClassTreeNode child = null;

		for (int i = 0; i < sz; i++) {
			child = (JetUClassTreeNode) children.elementAt(i);
			ret.addElement(child);
			collectDescendants(child, ret);
		}

	}

	/**
	 * 找到第一个Build in父结点
	 */
	public static JetUBuildInClassNode getBuildSuperNode(JetUClassTreeNode node) {
		// Returns the node itself if it is built-in, otherwise recurses through class-tree
		// parents; returns null once a parent is not a class-tree node.
		if (node instanceof JetUBuildInClassNode)
			return (JetUBuildInClassNode) node;

		JetObject obj = (JetObject) node.getParent();
		if (obj instanceof JetUClassTreeNode) {
			return getBuildSuperNode((JetUClassTreeNode) obj);
		}

		return null;
	}

	/**
	 * 取到Build type名称
	 */
	public String getBuildSuperType() {
		JetUBuildInClassNode parent = JetUClassTreeNode.getBuildSuperNode(this);
		// Null when there is no built-in ancestor.
		return (parent != null) ? parent.getBuildType() : null;
	}

}
