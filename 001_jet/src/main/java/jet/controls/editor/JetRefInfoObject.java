/*
 * Keeps a link from this report object to another JetObject in two forms: a live refObject
 * reference and a refName string property. takeReferenceName copies the target's instance name
 * into refName, and retrieveReference later resolves that name back to an object through a given
 * parent. Together they let the link be rebuilt from the name alone.
 */
package jet.controls.editor;

import java.util.HashMap;

import jet.controls.JetAttachable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * 带对象引用关系的对象
 *
 */
public class JetRefInfoObject extends JetRptObject implements JetAttachable
{
	/**
	 * Property form of the link, created by initRefName in both constructors so that it is never
	 * null.
	 */
	private JetString refName;
	private JetObject refObject; //reference object.

	/**
	 * default constructor.
	 *
	 */
	public JetRefInfoObject()
	{
		initRefName();
	}

	/**
	 * constructor .
	 * @param refObject
	 */
	public JetRefInfoObject(JetObject refObject)
	{
		initRefName();
		this.refObject = refObject;
	}

	/**
	 * get attachable object.
	 * @return
	 */
	@Override
	public JetObject getRefObj()
	{
		return refObject;
	}
	
	/**
	 * set attachable object.
	 * @param refObject
	 */
	@Override
	public void setRefObj(JetObject refObject)
	{
		this.refObject = refObject;
	}

	/**
	 * take refname
	 *
	 */
	public void takeReferenceName()
	{
		// refObject must be set first, or this throws NullPointerException.
		refName.set(refObject.getInstName());
	}

	/**
	 * retrieve refObject reference.
	 * @param parent
	 */
	public void retrieveReference(JetObject parent)
	{
		// Replaces the live reference with whatever parent.nameToObject returns for the stored
		// name.
		refObject = parent.nameToObject(refName.get());
	}

	/**
	 * Maps five property names to indexes 0 to 4 in put order: refName 0, AnchorDispValue 1,
	 * TOCAnchor 2, StyleName 3, DisplayName 4.
	 */
	private static final HashMap nameToObject = new HashMap(5);
	static
	{
		int m = 0;
		nameToObject.put("refName", new Integer(m++));
		nameToObject.put("AnchorDispValue", new Integer(m++));
		nameToObject.put("TOCAnchor", new Integer(m++));
		nameToObject.put("StyleName", new Integer(m++));
		nameToObject.put("DisplayName", new Integer(m++));
	}
	
	/**
	 * get Hashmap
	 */
	@Override
	public HashMap getIndecialMap()
	{
		return nameToObject;
	}
	
	/**
	 * init all properties.
	 *
	 */
	private void initRefName()
	{
		refName = new JetString(this, "refName");
	}

}
