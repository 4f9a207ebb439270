/*
 * Collects what an action changed: the object it acted on, added objects grouped by parent with
 * their positions, deleted and replaced objects, and keyed maps for replacements, deletions and
 * added fields. Each getter returns the field itself rather than a copy, so a caller that modifies
 * the returned collection changes this result.
 */
package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 *  <P>
 *  Description: This class represents the result of an <code>Action</code> operation.
 *  </p>
 *
 *  @see Action
 */
public class ActionResult {

	private JetObject operationObject;
	private Hashtable addedObjects = new Hashtable(0);
	private Vector addedObjPos = new Vector(0);
	private Vector deletedObjects = new Vector(0);
	private Hashtable deleteObjMap = new Hashtable(0);
	private Vector replacedObjects = new Vector(0);
	private Hashtable replacedObjectsMap = new Hashtable(0);
	private Hashtable replacingObjectsMap = new Hashtable(0);
	private Hashtable addingFldsMap = new Hashtable(0);

	public ActionResult() {
	}

	public Hashtable getAddedObjects() {
		return addedObjects;
	}

	/**
	 * The parent is registered even when addedobj is null, which leaves an empty inner table for
	 * it. Adding the same addedobj again overwrites its earlier position.
	 */
	public void addAddedObjects(JetContainable parent, JetObject addedobj, final int pos) {
		Hashtable vchilds = (Hashtable) addedObjects.get(parent);
		if (vchilds == null) {
			vchilds = new Hashtable(0);
			addedObjects.put(parent, vchilds);
		}
		if (addedobj != null) {
			vchilds.put(addedobj, new Integer(pos));
		}

	}

	public Vector getDeletedObjects() {
		return deletedObjects;
	}

	public void addDeletedObjects(JetObject deletedObject) {
		// Duplicates are skipped by a linear equals scan, so each object appears once, in the
		// order it was first added.
		if (!(deletedObjects.contains(deletedObject))) {
			deletedObjects.add(deletedObject);
		}
	}

	public Vector getReplacedObjects() {
		return replacedObjects;
	}

	public void addReplacedObjects(JetObject replacedObject) {
		if (!(replacedObjects.contains(replacedObject))) {
			replacedObjects.add(replacedObject);
		}
	}

	public JetObject getOperationObject() {
		return operationObject;
	}

	public void setOperationObject(JetObject jetObj) {
		operationObject = jetObj;
	}

	public Hashtable getAddingFldsMap() {
		return addingFldsMap;
	}

	public void putAddingFldsMap(JetContainable key, Object value) {
		// As with added objects, a null value still creates an empty list for the key. Non-null
		// values are appended and may repeat.
		Vector vcflds = (Vector) addingFldsMap.get(key);
		if (vcflds == null) {
			vcflds = new Vector(0);
			addingFldsMap.put(key, vcflds);
		}
		if (value != null) {
			vcflds.add(value);
		}
	}

	public Hashtable getReplacedObjectsMap() {
		return replacedObjectsMap;
	}

	public void putReplacedObjectsMap(Object key, DisplayFieldInfo value) {
		// The first value put for a key is kept and later ones are ignored, unlike
		// putDeleteObjMap, which overwrites.
		if (!(this.replacedObjectsMap.containsKey(key))) {
			replacedObjectsMap.put(key, value);
		}
	}

	public Hashtable getReplacingObjectsMap() {
		return replacingObjectsMap;
	}

	public void putReplacingObjectsMap(Object key, Object value) {
		if (!(this.replacingObjectsMap.containsKey(key))) {
			replacingObjectsMap.put(key, value);
		}

	}

	public Vector getAddedObjPos() {
		return addedObjPos;
	}

	public void addAddedObjPos(Object pos) {
		addedObjPos.add(pos);
	}

	public Hashtable getDeleteObjMap() {
		return deleteObjMap;
	}

	public void putDeleteObjMap(Object key, Object value) {
		deleteObjMap.put(key, value);
	}

}
