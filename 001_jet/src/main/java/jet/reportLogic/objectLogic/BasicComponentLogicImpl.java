/*
 * Keeps a report object tree consistent as objects are added, removed and searched. The add path
 * links a child into its container, sets the child's parent pointer, registers the whole subtree
 * in the root's name and counter tables, and calls afterNewTree when the root is a
 * JetRptReportSet. The remove path does the reverse: it unregisters the subtree while it is still
 * attached, then detaches it. Registration makes names unique by appending a counter and puts
 * objects back into forms they were remembered to belong to. It also hooks mode renderers and
 * applies conditional formats, and unregistration undoes this. The search methods walk the tree
 * down by class, up to the nearest ancestor of a class, to the nearest common parent, depth-first
 * with a stop set, and over text fields by overlap area.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.css.CSSHandler;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.expression.ConditionException;
import jet.export.excel.ColumnedRptTool;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

/**
 * Default implementation of the tree operations on report objects.
 */
class BasicComponentLogicImpl implements BasicComponentLogic {

	/**
	 * Passes LAST_POSTION so the element is appended, and goes through the three-argument add with
	 * its default of true.
	 */
	public JetObject add(JetContainable container, JetObject element) {
		return add(container, element, LAST_POSTION);
	}

	public JetObject add(JetContainable container, JetObject element, int index) {
		return add(container, element, index, true);
	}

	/**
	 * The order of the steps matters. registerNames finds the naming tables through
	 * JetObject.getRoot(element), and that call can only reach the root after setParentDirectly
	 * has linked the element into the container.
	 */
	public JetObject add(JetContainable containable, JetObject element,
			int index, boolean activate) {

		// A null container is not an error: the element comes back unchanged, with no parent set
		// and nothing registered.
		if (containable == null)
			return element;

		// LAST_POSTION (-1) appends the element. Any other index inserts it at that position in
		// the children Vector, which throws ArrayIndexOutOfBoundsException if the index is below 0
		// or greater than the size.
		if (index == LAST_POSTION) {
			// A JetRptVirtualNode takes the element through its own add in both branches, so the
			// index has no effect on it.
			if (containable instanceof JetRptVirtualNode)
				((JetRptVirtualNode) containable).add(element);
			else
				containable.getChildren().add(element);
		} else {
			if (containable instanceof JetRptVirtualNode)
				((JetRptVirtualNode) containable).add(element);
			else
				containable.getChildren().add(index, element);
		}

		// 设置反向指针
		element.setParentDirectly(containable);

		// register instance names
		registerNames(element);

		// 调用组装后函数
		JetObject root = JetObject.getRoot(element);

		// afterNewTree runs only under a report set root. If the root is already initialised, only
		// the new subtree is processed; otherwise the whole tree is processed from the root.
		if (root instanceof JetRptReportSet) {
			if (root.isAfterInit())
				JetObject.afterNewTree(element);
			else
				JetObject.afterNewTree(root);
		}

		return element;
	}

	/**
	 * Returns false and registers nothing when the root is not JetRootable, for example when the
	 * element is not yet attached under such a root.
	 */
	private boolean registerNames(JetObject oobj) {
		JetObject jr = JetObject.getRoot(oobj);
		Hashtable ht, ht2;
		if (jr instanceof JetRootable) {
			ht = ((JetRootable) jr).getNamingTable();
			ht2 = ((JetRootable) jr).getNamingCount();
			registerTree(oobj, ht, ht2);
			return true;
		}
		return false;
	}

	/**
	 * The given object is registered first, and then its descendants level by level. A
	 * non-container registers only itself.
	 */
	private void registerTree(JetObject parent, Hashtable ht, Hashtable ht2) {

		if (parent instanceof JetContainable) {

			// 加入其父亲
			registerObject(parent, ht, ht2);

			Vector tree = new Vector();
			tree.add(parent);

			JetContainable container;

			// breadth-first walk: runs until the queue is empty
			for (int i = 0; i < tree.size();) {
				// i never changes; the loop ends because each pass removes the oldest queued
				// container, and add queues only child containers. Once no deeper containers
				// remain, the queue is empty.
				container = (JetContainable) tree.remove(0);
				add(container, ht, ht2, tree);
			}
		}

		else {
			registerObject(parent, ht, ht2);
		}

	}

	/**
	 * One step of the breadth-first walk: it registers every direct child and queues the children
	 * that are containers, so that their own children are handled in a later pass.
	 */
	private void add(JetContainable parent, Hashtable ht, Hashtable ht2,
			Vector tree) {
		Vector son = (parent).getChildren();
		for (int j = 0; j < son.size(); j++) {
			JetObject element = (JetObject) son.get(j);
			registerObject(element, ht, ht2);
			if (element instanceof JetContainable) {
				tree.add(element);
			}

		}

	}

	/**
	 * restoreFormMembership looks the form up by name in ht, so the form must already be
	 * registered there for the object to rejoin it.
	 */
	private void registerObject(JetObject element, Hashtable ht,
			Hashtable ht2) {
		if (element instanceof JetRptObject) {
			JetRptObject oobj = (JetRptObject) element;
			// add objectToForm here.
			restoreFormMembership(oobj, ht);

			JetRptReport report = ObjectLogicFactory.getReportLogic()
					.getRootReport(oobj);
			if (report != null) {
				ObjectLogicFactory.getViewLogic().addViewComponent(report, oobj);
			}
		}

		// get name
		String name = element.getInstName();
		// 查看是否存在同名对象,如有则改名
		if (ht.get(name) != null) {
			// makeUniqueName appends a counter, and the element is renamed in place. So a second
			// "Text3" becomes "Text4", or a higher number if "Text4" is taken.
			name = makeUniqueName(name, ht, ht2);
			// 设置新对象名
			element.setInstNameDirectly(name);
		}
		// The name stored here is always free in ht: either it had no entry, or makeUniqueName
		// picked one with no entry.
		ht.put(name, element);

		// 添加到modertable
		ObjectLogicFactory.getModeRendererLogic()
				.hookOfComponentWithRender(element);

		// For templates, the mode is added to its container, and in a columned report the row and
		// column index is set from the parent.
		if (element instanceof JRObjectTemplate) {
			ObjectLogicFactory.getModeRendererLogic()
					.addModeToContainer((JRObjectTemplate) element);
			JetRptReport report = ObjectLogicFactory.getReportLogic()
					.getRootReport((JetRptObject) element);
			if (report != null && report.columned.get()) {
				ColumnedRptTool tool = new ColumnedRptTool();
				tool.setRowColumnIndex(element.getParent(),
						(JetRptObject) element);
			}

		}

		// When the object's bound data container is a crosstab, formats kept in its temporary
		// crosstab stash are applied now.
		if (element instanceof JetRptObject) {
			Object obj = ObjectLogicFactory.getDataContainerLogic()
					.getBindDataContainer((JetRptObject) element);
			if (obj instanceof JetRptCTCrossTab) {
				applyCrosstabConditionalFormat(element);
			}
		}

		// add others.
		if (element instanceof ConditionalFormatable) {
			ConditionalFormatable obj = (ConditionalFormatable) element;
			if (obj.canDoConditionalFormatting()) {
				ConditionalFormattingLogic cfl = ObjectLogicFactory
						.getConditionalFormattingLogic();

				if (obj.hasConditionalFormat()) {
					// With more than one referenced object, the formats are read into a Vector,
					// the list is set to null, and setConditionalFormatting rebuilds it from that
					// Vector. A ConditionException is logged and the object is left as it was at
					// that point.
					if (obj.getConditionalFormatList().getRefObjects().size() > 1) {
						try {
							Vector disVector = cfl.getConditionalFormatting(obj);
							obj
									.setConditionalFormatList(null);
							cfl.setConditionalFormatting(obj, disVector);
							disVector = null;
						} catch (ConditionException e) {
							e.printStackTrace();
							JRLog.error(2, e);
						}

					}
				} else {
					// An object that can be formatted but has no format yet gets a list added.
					cfl.addConditionalFormatList((ConditionalFormatable) element);
				}
			}
		}
	}

	/**
	 * Applies the Vector stashed for crosstabs and then clears the stash, so it is applied once. A
	 * null or empty stash, or an object that is not ConditionalFormatable, does nothing.
	 */
	private void applyCrosstabConditionalFormat(JetObject jet) {
		ConditionalFormattingLogic cfl = ObjectLogicFactory
				.getConditionalFormattingLogic();
		if (jet instanceof ConditionalFormatable) {
			ConditionalFormatable cf = (ConditionalFormatable) jet;
			if (cf.getTempSaveConditionalFormatInfoVectorForCrosstab() != null
					&& cf
							.getTempSaveConditionalFormatInfoVectorForCrosstab()
							.size() > 0) {
				try {
					cfl.setConditionalFormatting(
							(ConditionalFormatable) jet,
							cf
									.getTempSaveConditionalFormatInfoVectorForCrosstab());
					cf.tempSaveConditionalFormatInfoVectorForCrosstab(null);
				} catch (ConditionException e) {
					e.printStackTrace();
					JRLog.error(2, e);
				}
			}
		}
	}

	// -------------------------------------------------------------
	// remove mehodreport_mode|external_method等从rootable中删除
	// -------------------------------------------------------------
	private boolean unregisterTree(JetObject obj) {
		// unregisterObject recurses through the children itself, so one call covers the whole
		// subtree. Nothing is unregistered when the root is not JetRootable.
		JetObject root = JetObject.getRoot(obj);
		Hashtable nameTable, idTable;
		if (root instanceof JetRootable) {
			nameTable = ((JetRootable) root).getNamingTable();
			idTable = ((JetRootable) root).getNamingCount();
			unregisterObject(obj, nameTable, idTable);
			return true;
		}
		return false;
	}

	// -------------------------------------------------------------
	// remove mehodreport_mode|external_method等从rootable中删除
	// -------------------------------------------------------------
	private void unregisterObject(JetObject obj, Hashtable nameTable,
			Hashtable idTable) {
		String name = obj.getInstName();

		if (obj instanceof JetRptObject) {
			// Recording the form name before the object leaves the form lets restoreFormMembership
			// put it back if it is added again.
			detachFromForm((JetRptObject) obj);
			JetRptReport report = ObjectLogicFactory.getReportLogic()
					.getRootReport((JetRptObject) obj);
			if (report != null) {
				ObjectLogicFactory.getViewLogic().removeViewComponent(report,
						(JetRptObject) obj, false);
			}
		}

		// remove name
		String nameNoCount = name;
		String prefix = obj.getInstancePrefix();
		// Finds the counter-table key by stripping the trailing number. For example, prefix
		// "Label" and name "Label12" give 12, and two characters are cut to leave "Label". A
		// number of 0, or no number, leaves the name whole.
		int lenStrCount = getNameCountAfterPrefix(prefix, nameNoCount);

		if (lenStrCount > 0)
			nameNoCount = nameNoCount.substring(0, nameNoCount.length()
					- String.valueOf(lenStrCount).length());

		// The counter drops by one, so 3 becomes 2 and 1 becomes 0. An entry already at 0 or below
		// is removed instead.
		Integer ob = ((Integer) idTable.get(nameNoCount));
		if (ob != null) {
			int n = ob.intValue();
			if (n >= 1) {
				idTable.put(nameNoCount, new Integer(n - 1));
			} else
				idTable.remove(nameNoCount);
		}

		nameTable.remove(name);

		// 去除其mode
		ObjectLogicFactory.getModeRendererLogic().removeMode(obj);

		if (obj instanceof JetRptDataContainer) {
			ObjectLogicFactory.getDataContainerLogic().removeboundedSpecialDataSet(
					(JetRptDataContainer) obj);
		}

		// 递归删除
		if (obj instanceof JetContainable) {
			// Children are unregistered depth-first after their parent's own entries are gone.
			Vector v = ((JetContainable) obj).getChildren();
			for (int i = 0; i < v.size(); i++)
				unregisterObject((JetObject) v.elementAt(i), nameTable, idTable);
		}

		// A format list is removed only when the object can be formatted and has one.
		if (obj instanceof ConditionalFormatable) {
			if (((ConditionalFormatable) obj).canDoConditionalFormatting()) {
				if (((ConditionalFormatable) obj).hasConditionalFormat()) {
					ObjectLogicFactory
							.getConditionalFormattingLogic()
							.removeConditionalFormatList(
									(ConditionalFormatable) obj);
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////
	// name conflict detect
	// ////////////////////////////////////////////////////////////

	private String makeUniqueName(String name, Hashtable nametable,
			Hashtable numberTable) {
		// prase the name string
		int count = getNameCount(name);
		// Strips the trailing number so that counting restarts from the base name: "Text3" has
		// count 3 and base "Text", while "Chart" has count 0 and stays whole.
		if (count > 0)
			// is a numbered name should be substring!!!
			name = name.substring(0, name.length()
					- String.valueOf(count).length());
		// Tries base+count+1 upward, skipping any candidate found in either table. If "Text4" is
		// taken, "Text5" is tried next. The counter table then stores base to the chosen number,
		// for example "Text" to 5.
		count++;
		while (true) {
			if (nametable.get(name + count) == null) {
				if (numberTable.get(name + count) == null) {
					break;
				}
			}
			count++;
		}
		numberTable.put(name, new Integer(count));
		return name + count;
	}

	/**
	 * 函数说明：本函数用于获取字符串中numbered name后面的的数字，如 task123 返回123
	 */
	public static int getNameCount(String s) {
		// Scans back over trailing ASCII digits. "abc" and "" give 0, and an all-digit "12" gives
		// 12. A run too long for long makes parseLong throw NumberFormatException, and values
		// above int range are truncated by the cast.
		int len = s.length();
		int i = len - 1;

		while (i >= 0 && s.charAt(i) >= '0' && s.charAt(i) <= '9')
			i--;

		if (i == len - 1)
			return 0;
		else
			return (int) Long.parseLong(s.substring(i + 1));
	}

	/**
	 * Returns the trailing number of name; if name starts with prefix, only
	 * the part after the prefix is looked at.
	 */
	private static int getNameCountAfterPrefix(String prefix, String name) {
		// Digits that belong to the prefix are not counted. A name equal to the prefix gives 0,
		// and a name that does not start with the prefix is read whole.
		if (name.startsWith(prefix)) {
			String NoCount = name.substring(prefix.length());
			if (NoCount.length() == 0)
				return 0;
			else
				return getNameCount(NoCount);
		}
		return getNameCount(name);
	}

	// /////////////////////////////////////////////////////////////
	// / remove method
	// /////////////////////////////////////////////////////////////
	public JetObject remove(JetObject element) {
		// Unregistering has to happen before detaching, because unregisterTree reaches the tables
		// through the root. An element with no parent comes back untouched and is not
		// unregistered.
		JetContainable parent = element.getParent();

		// 取消构建,只针对oobj树
		if (parent != null) {
			unregisterTree(element);
			parent.getChildren().remove(element);
			element.setParentDirectly(null);
			return element;
		}
		return element;
	}

	/**
	 * Returns null when there is no root or no object with that name; otherwise it returns the
	 * removed object.
	 */
	public JetObject remove(JetObject jroot, String name) {
		// 得到root对象
		JetObject root = JetObject.getRoot(jroot);
		if (root == null)
			return null;
		// 到根节点中查找对应匹配
		JetObject temp = root.nameToObject(name);
		if (temp == null)
			return null;
		return remove(temp);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// other function(设置，获取等等)
	// //////////////////////////////////////////////////////////////////////////////////

	public boolean isSibling(JetObject obj1, JetObject obj2) {
		JetObject parent;

		// True only when both parents are non-null and are the same object. An object with a
		// parent therefore counts as its own sibling.
		parent = ((JetObject) obj1.getParent());

		if (parent == null)
			return false;

		parent = (JetObject) obj2.getParent();

		if (parent == null)
			return false;

		if (parent != obj1.getParent())
			return false;

		return true;

	}

	// /////////////////////////////////////////////////////////////////////////////////
	// class查找
	// //////////////////////////////////////////////////////////////////////////////////

	public void getAllPosterityComponentByClass(JetObject container,
			Class jclass, List objects) {
		// A pre-order walk that includes the container itself when it matches. Results are
		// appended to objects without clearing it, and any null argument does nothing.
		if (container == null || jclass == null || objects == null)
			return;

		if (jclass.isInstance(container))
			objects.add(container);

		Vector jets = container.getChildren();
		// 如果当前节点有子节点,则递归查找
		if (jets != null) {
			int size = jets.size();
			for (int i = 0; i < size; i++)
				getAllPosterityComponentByClass((JetObject) jets.elementAt(i),
						jclass, objects);
		}
	}

	public void getAllPosterityComponentByClass(JetObject container,
			String classname, List objects) {
		if (container == null || classname == null || objects == null)
			return;
		Class jclass;
		try {
			// An unknown class name returns quietly and leaves objects unchanged.
			jclass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			return;
		}
		getAllPosterityComponentByClass(container, jclass, objects);
	}

	public JetObject getAncestorComponentByClass(JetObject container,
			Class jclass) {
		if (container == null || jclass == null)
			return null;

		// The walk starts at container itself, so a matching container is returned before any
		// parent is checked.
		JetObject temp = container;
		// 向第一个父亲移动寻求对象
		while (temp != null && !jclass.isInstance(temp))
			temp = (JetObject) temp.getParent();

		return temp;
	}

	public JetObject getAncestorComponentByClass(JetObject container,
			String classname) {
		if (container == null || classname == null)
			return null;

		Class jclass;
		try {
			// An unknown class name gives null, the same as no match.
			jclass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			return null;
		}

		return getAncestorComponentByClass(container, jclass);
	}

	public JetObject applyCSSFromFile(JetObject jobj, String className) {
		// With no handler for the file, the object is returned unstyled. A handler that is found
		// casts the object to JetRptObject.
		CssStyleSheetManager cmanager = CSSStyleManager.getCSSStyleManager()
				.getCSSStyleSheetManager();
		CSSHandler handler = cmanager.getHandlerOfCssFile(className);
		if (handler == null)
			return jobj;
		handler.applyCSS((JetRptObject) jobj, false);
		return jobj;
	}

	/**
	 * 求含最邻近父节点的容器
	 * 
	 * @param jets
	 * @return
	 */
	public JetObject getNearParent(Vector jets) {
		// Starts at the first element's parent and climbs until it reaches a node that is a proper
		// ancestor of every other element. For example, a and b both under C give C. An empty
		// Vector gives null, and a single element gives its own parent.
		JetObject jo_temp = null;
		JetObject jo_parent = null;
		boolean flag;
		if (jets.size() > 0) {
			jo_temp = (JetObject) jets.elementAt(0);
			jo_parent = (JetObject) jo_temp.getParent();
			while (jo_parent != null) {
				flag = true;
				for (int i = 1; i < jets.size(); i++) {
					jo_temp = (JetObject) jets.elementAt(i);
					if (!isAncestorOf(jo_parent, jo_temp)) {
						flag = false;
						break;
					}
				}

				if (flag)
					return jo_parent;
				else
					jo_parent = (JetObject) jo_parent.getParent();

			}
		}
		return null;

	}

	private boolean isAncestorOf(JetObject jo_parent, JetObject jo_temp) {
		boolean flag = false;
		// Starts from the parent, so an object is never its own ancestor.
		JetObject jo = (JetObject) jo_temp.getParent();
		while (jo != null) {
			if (jo == jo_parent) {
				flag = true;
				break;
			}
			jo = (JetObject) jo.getParent();
		}
		return flag;
	}

	// remembers the form the object belongs to and removes it from that form
	private void detachFromForm(JetRptObject oobj) {
		FormLogic formLogic = ObjectLogicFactory.getFormLogic();
		JetRptForm form = formLogic.getObjectBelongFrom(oobj);
		if (form != null) {
			oobj.setBelongFormInstName(form.getInstName());
			formLogic.deleteObjectFromForm(form, oobj);
		}
	}

	// puts the object back into the form it was remembered to belong to
	private void restoreFormMembership(JetRptObject oobj, Hashtable ht) {
		// The remembered name is cleared only when the form is found, so an object whose form is
		// not registered yet keeps the name for a later add.
		FormLogic formLogic = ObjectLogicFactory.getFormLogic();
		String formName = oobj.getBelongFormInstName();
		if (formName != null) {
			JetRptForm form = (JetRptForm) ht.get(formName);
			if (form != null) {
				formLogic.addObjectToForm(form, oobj);
				oobj.setBelongFormInstName(null);
			}
		}
	}

	public String getTagOfJetObject(JetObject jet) {
		if (jet == null)
			return null;

		// The tag comes from the runtime class name, so subclasses map by their own name.
		return ClassType.getClassTagByClassName(jet.getClass().getName());
	}

	/**
	 * @param jclass
	 *            在jclass数组中寻找相应的类，返回container本身或其最近的、为数组中某个类实例的祖先，
	 *            若没有则返回null
	 * @return
	 */
	public JetObject getAncestorComponentByClass(JetObject container,
			Class[] jclass) {
		// At each level the classes are tested in array order, and the nearest level wins. If the
		// walk runs past the root, temp is null and null is returned.
		if (container == null || jclass == null || jclass.length == 0)
			return null;
		JetObject temp = container;
		// 向第一个父亲移动寻求对象
		while (temp != null) {
			for (int i = 0; i < jclass.length; i++) {
				if (jclass[i].isInstance(temp)) {
					return temp;
				}
			}

			temp = (JetObject) temp.getParent();
		}
		return temp;
	}

	public JetObject getAncestorComponentByClass(JetObject jobject,
			String[] classnames) {
		if (jobject == null || classnames == null || classnames.length == 0)
			return null;

		// One unresolvable name makes the whole call return null, even if the others resolve.
		Class[] jclass = new Class[classnames.length];
		for (int i = 0; i < jclass.length; i++) {
			try {
				jclass[i] = Class.forName(classnames[i]);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}

		return getAncestorComponentByClass(jobject, jclass);
	}

	/**
	 * 根据给定的类，获取持有该类的对象
	 * 
	 * @param container
	 *            搜索的起始对象，不能为空值
	 * @param classname
	 *            class的类型，不能为空值
	 */
	public Vector getObjectsOnDeepTravelTree(JetObject container,
			Class classname, Vector skipClass) {
		// An iterative pre-order walk over the descendants, not the container itself. Two stacks
		// move in step: one holds the suspended child lists, the other the index reached in each
		// list. When a child has children, its list and position are pushed, the walk descends,
		// and i = -1 restarts the loop at 0. When a list ends, the do loop pops and resumes after
		// the saved index.
		if (container == null || classname == null)
			return null;
		Vector v = new Vector();

		if (skipClass == null) {
			skipClass = new Vector(0);
		}
		JetObject jo = container;
		JetObject jo_child;
		HashSet excludeObjs = new HashSet(skipClass);
		boolean found = false;
		Vector currentList = null;
		int startIndex = -1;
		Stack ascendingStack = new Stack();
		ascendingStack.add(jo.getChildren());
		Stack index = new Stack();
		index.add(new Integer(startIndex));
		int cycleCount = 0;
		do { // While there are more nodes need to add to ascendingStack.

			currentList = (Vector) ascendingStack.pop();
			startIndex = ((Integer) index.pop()).intValue();
			for (int i = startIndex + 1; i < currentList.size(); i++) {
				jo_child = (JetObject) currentList.get(i);
				// skipClass is compared by object equality against the children. The first child
				// found in it stops the whole walk, and matches collected before it are kept.
				if (excludeObjs.contains(jo_child)) {
					found = true;
					break;
				}
				if (classname.isInstance(jo_child)) {
					// found one.
					Object vv = null;
					// For a table cell, the first child of the cell's parent is added in place of
					// the cell, so several cells under one parent add that same object.
					if (jo_child instanceof JetRptTableCell) {
						// for a table cell, add the first child of its parent
						vv = (JetObject) ((JetObject) jo_child.getParent())
								.getChildren().elementAt(0);
					} else {
						vv = jo_child;
					}
					v.add(vv);
				}

				Vector r = jo_child.getChildren();
				// if have child node.
				if (r != null && r.size() != 0) {
					index.add(new Integer(i));
					ascendingStack.add(currentList);
					currentList = jo_child.getChildren();
					i = -1;
				}

			}
			if (found)
				break;
		} while (ascendingStack.size() != 0);

		ascendingStack.clear();
		ascendingStack = null;
		index.clear();
		index = null;
		excludeObjs.clear();
		excludeObjs = null;
		return v;
	}

	public JetObject getRelatedComponentOf(JetObject object) {
		// Searches within the object's own parent.
		return getRelatedComponentOf(object.getParent(), object);
	}

	public JetObject getRelatedComponentOf(JetContainable parent,
			JetObject object) {
		String className = object.getClass().getName();

		// Only objects of these three ClassType names are accepted, and they must be JetRptBox
		// instances. Index 9 is also the class that candidates are matched against.
		if (!className.equals(ClassType.ClassName[10])
				&& !className.equals(ClassType.ClassName[45])
				&& !className.equals(ClassType.ClassName[9])) {
			throw new UnsupportedOperationException();
		}
		if (parent == null)
			return null;

		JetRptBox box = (JetRptBox) object;
		int bx = box.x.getUnit();
		int by = box.y.getUnit();
		int bw = box.width.getUnit();
		int bh = box.height.getUnit();
		
		// A JetRptParaReplaceElement parent is replaced by its grandparent before the search.
		if(parent instanceof JetRptParaReplaceElement)
			parent = ((JetObject) ((JetObject) parent).getParent()).getParent();

		TreeIterater iterater = new TreeIterater(parent, false);
		JetObject o = (JetObject) iterater.next();
		// The first value the iterator yields is discarded, so the search begins with the second.
		o = (JetObject) iterater.next();
		long maxArea = 0;
		JetObject relateObject = null;
		while (o != null) {
			if (o != object
					&& o.getClass().getName().equals(ClassType.ClassName[9])) {
				int ex = ((JetRptTextField) o).x.getUnit();
				int ey = ((JetRptTextField) o).y.getUnit();
				int ew = ((JetRptTextField) o).width.getUnit();
				int eh = ((JetRptTextField) o).height.getUnit();
				// A field is rejected when it lies wholly to the right of, left of, above or below
				// the box. Edges that only touch count as no overlap.
				if (!(ex > bx && ex >= bx + bw)
						&& !(ex <= bx && ex + ew <= bx)
						&& !(ey <= by && ey + eh <= by)
						&& !(ey >= by && ey >= by + bh)) {
					// Example: box x 10 wide 20, field x 5 wide 30: bx-ex is 5 > 0, so width is min(25, 20) = 20.
					int width =  (bx-ex)<=0 ? Math.min(bx + bw - ex, ew) : Math.min(ex + ew - bx, bw);
					// For example, a box with y 0 and height 10 against a field with y 4 and
					// height 20: by-ey is -4, so the height is min(0+10-4, 20) = 6.
					int height = (by-ey)<=0 ? Math.min(by + bh - ey, eh) : Math.min(ey + eh - by, bh);
					long area = width * height;
					// Because the test is strictly greater, the first field with the largest
					// overlap wins ties. Null is returned when no field overlaps.
					if (area > maxArea) {
						maxArea = area;
						relateObject = o;
					}
				}
			}
			o = (JetObject) iterater.next();
		}
		return relateObject;
	}

}
