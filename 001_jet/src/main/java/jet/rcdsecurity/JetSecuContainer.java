/*
 * An abstract container that keeps its child JetObjects in a Vector. Adding a child sets its
 * parent to the container, and removing it clears that parent. Users, roles and user filters are
 * stored as children. Deep duplication makes a new instance of the same class and copies each
 * child recursively, recording each original and its copy in two tables.
 */
package jet.rcdsecurity;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

public abstract class JetSecuContainer extends JetObject
		implements JetContainable {					  
	private static JRLogger logger = JRLogger.getLogger(JetSecuContainer.class.getName());

	Vector children = new Vector(1);

	/**
	 * contains uses the child's equals, so a child equal to one already stored is skipped; the
	 * argument is returned either way.
	 */
	public JetObject add(JetObject newChild) {
		if (!children.contains(newChild)) {
			this.children.addElement(newChild);
			newChild.setParent(this);
		}
		return newChild;
	}
	
	/** 
	 * 有可能在产生多个过滤器的时候会造成重复引用的问题
	 * 此时就调用此方法.不需要对newChild与原children是否一样进行比较,要确保addWithoutCheck调用的所有实例的地方都是添加新对象的地方.
	 */
	public JetObject addWithoutCheck(JetObject newChild) {
		this.children.addElement(newChild);
		newChild.setParent(this);
		return newChild;
	}

	/**
	 * removeElement drops the first equal element; the parent is cleared only when something was
	 * removed, otherwise null is returned.
	 */
	public JetObject remove(JetObject oldChild) {
		JetObject obj = this.children.removeElement(oldChild) ? oldChild : null;
		if (obj != null)
			oldChild.setParent(null);
		return obj;
	}
	
	public void removeAll() {				
		// Walking from the end keeps the indices still to visit valid as elements shift: with
		// three children it removes index 2, then 1, then 0.
		for(int i = this.children.size() - 1; i > -1; i--) {
			this.remove((JetObject) this.children.elementAt(i));
		}
	}

	public void broadcast(JetObject chd, int msg) {
	}

	public Vector getChildren() {
		return children;
	}
	
	public boolean canBeBrowse() {
	    return false;
	}
	
	/**
	 * An empty or blank property takes any value, even null; a filled one changes only for a
	 * non-blank value, so "a" stays after setProp(p, " ") but becomes "b" after setProp(p, "b").
	 */
	protected boolean setProp(JetString prop, String value) {
		String str = prop.get();
		if (str == null || str.trim().length() == 0) {
			prop.set(value);
			return true;
		}
		if (value != null && value.trim().length() > 0) {
			prop.set(value);
			return true;
		}
		return false;	
	}
	
	public JetObject deepDupWithoutCopyProperties(Hashtable dupJetObjs, 
			Hashtable origJetObjs, boolean needInterTpl, boolean needSameName) {
		JetObject result = null; 
		try {
			// Needs a public no-argument constructor; any exception is logged and the result built
			// so far is returned, which is null if instantiation failed.
			result = (JetObject) this.getClass().newInstance();
			if(needSameName)
				result.setInstName(getInstName());
			result.setEditable();
			if(needInterTpl)
				result.setTemplate(getTemplate());
			dupJetObjs.put(this, result);
			origJetObjs.put(result, this);
			if (this instanceof JetContainable) {
				Vector v = getChildren();
				JetObject child_dup, child;
				for (int i = 0; i < v.size(); ++i) {
					child = (JetObject) v.elementAt(i);
					// Copies are added with addWithoutCheck, so children that are equal but
					// separate objects are all kept in the duplicate.
					child_dup = child.deepDupWithoutCopyProperties(
							dupJetObjs, origJetObjs, needInterTpl, needSameName);
					((JetSecuContainer)result).addWithoutCheck(child_dup);
				}
			}
		} catch (Exception ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		return result;
	}
}
