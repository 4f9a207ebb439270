package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Tree operations on report objects: attaching and detaching children, keeping the root's naming
 * tables in step, and searching ancestors, descendants and overlapping text fields.
 */
public interface BasicComponentLogic {
	/**
	 * value for param "index" in add ,by which the param will be add to the
	 * last pos
	 */
	public static final int LAST_POSTION = -1;

	/**
	 * add element to container
	 * 
	 * @param containable
	 *            a container not null
	 * @param element
	 * @return
	 */
	public JetObject add(JetContainable containable, JetObject element);

	/**
	 * add element to container's specific POS
	 * 
	 * @param containable
	 *            a container not null
	 * @param element
	 * @param index
	 * @return
	 */
	public JetObject add(JetContainable containable, JetObject element,
			int index);

	/**
	 * add element to container's specific POS
	 * 
	 * @param containable
	 *            a container not null
	 * @param element
	 * @param index
	 * @return
	 */
	public JetObject add(JetContainable containable, JetObject element,
			int index, boolean flag);

	/***************************************************************************
	 * remove an element from jroot
	 * 
	 * @param element
	 * @return
	 */
	public JetObject remove(JetObject element);

	/***************************************************************************
	 * remove the elements from jroot
	 * 
	 * @param jroot
	 *            not null
	 */
	public JetObject remove(JetObject jroot, String element);

	/***************************************************************************
	 * add style,the style may depend on tag
	 * 
	 * @param jobj
	 * @param className
	 *            the css file
	 * @return
	 */
	public JetObject applyCSSFromFile(JetObject jobj, String className);

	/***************************************************************************
	 * to detect two elements are siblings
	 * 
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	public boolean isSibling(JetObject obj1, JetObject obj2);

	/***************************************************************************
	 * 根据jclass查找containerr包含的所有
	 * 
	 * @param container
	 * @param jclass
	 * @param objects
	 */
	public void getAllPosterityComponentByClass(JetObject container,
			Class jclass, List objects);

	/***************************************************************************
	 * 根据class name查找container包含的所有
	 * 
	 * @param container
	 * @param classname
	 * @param objects
	 */
	public void getAllPosterityComponentByClass(JetObject container,
			String classname, List objects);

	/**
	 * Returns container itself or its nearest ancestor that is an instance of
	 * jclass, or null if there is none.
	 * 
	 * @param container
	 * @param jclass
	 * @return
	 */
	public JetObject getAncestorComponentByClass(JetObject container,
			Class jclass);

	/**
	 * Returns container itself or its nearest ancestor that is an instance of
	 * the named class, or null if there is none.
	 * 
	 * @param container
	 * @param className
	 * @return
	 */
	public JetObject getAncestorComponentByClass(JetObject container,
			String className);

	/**
	 * Returns container itself or its nearest ancestor that is an instance of
	 * one of the given classes, or null if there is none.
	 * 
	 * @param container
	 * @param jclass
	 * @return
	 */
	public JetObject getAncestorComponentByClass(JetObject container,
			Class[] jclass);

	/**
	 * Returns container itself or its nearest ancestor that is an instance of
	 * one of the named classes, or null if there is none.
	 * 
	 * @param container
	 * @param classnames
	 * @return
	 */
	public JetObject getAncestorComponentByClass(JetObject container,
			String[] classnames);

	/**
	 * 求含最邻近父节点的容器
	 * 
	 * @param jets
	 * @return
	 */
	public JetObject getNearParent(Vector jets);

	/**
	 * get tag of a JetObject
	 * 
	 * @param jet
	 * @return null if cann't get the tag
	 */
	public String getTagOfJetObject(JetObject jet);

	/**
	 * 根据给定的类，获取持有该类的对象
	 * 
	 * @param container
	 *            搜索的起始对象，不能为空值
	 * @param classname
	 *            class的类型，不能为空值
	 */
	public Vector getObjectsOnDeepTravelTree(JetObject container,
			Class classname, Vector skipClass);

	/**
	 * Get the JetRptTextField object which is related with this given object.
	 * 
	 * @param object The given object
	 * 
	 * @return the JetRptTextField object which is related with this object.
	 */
	public JetObject getRelatedComponentOf(JetObject object);

	/**
	 * Get the JetRptTextField object which is related with this given object inside the specified parent container.
	 * 
	 * @param parent The parent container to find the JetRptTextField object which is related with this given object inside this specified parent container.
	 * @param object The given object
	 * 
	 * @return the JetRptTextField object which is related with this given object inside the specified parent container.
	 */
	public JetObject getRelatedComponentOf(JetContainable parent, JetObject object);
}
