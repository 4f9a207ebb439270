/*
 * Builds one compound action that inserts one or more report objects into a container at an (x, y)
 * offset. For each object, build calls addPositionAndInsert, which queues X and Y property edits
 * and then an OtherObjectAction insert. The field currentObject carries the object between the two
 * methods. After the loop, the largest overflow reported by checkObjectCoordinate is passed once
 * to increaseParent to grow the parent.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class InsertOtherObjectActionBuilder extends InsertingActionBuilder {

	private JetRptReport report;
	private JetContainable container;
	private JetObject currentObject;
	private Vector objects;

	private int objectType;
	private AtomicAction insertAction;

	/**
	 * Set by checkType only in the two constructors that take a single object; the Vector
	 * constructors leave it at 0. build passes it to checkObjectCoordinate.
	 */
	private int actionType;

	private int x;
	private int y;

	private boolean useCurrentView;
/**
 * Forwarded to OtherObjectAction.prepareToInsert; only the eight-argument constructor can set it
 * to true.
 */
private boolean withName = false;
/**
 * The arguments are cast directly, so prpt must be a JetRptReport, container a JetContainable and
 * obj a JetRptObject, or a ClassCastException is thrown.
 */
public InsertOtherObjectActionBuilder(Object prpt, Object container, Object obj, int objType, int ax, int ay) {

	this.actionType = checkType(obj);
	this.report = (JetRptReport) prpt;
	this.container = (JetContainable) container;
	objects = new Vector(1);
	objects.add((JetRptObject) obj);
	this.objectType = objType;
	this.x = ax;
	this.y = ay;
}

/**
 * Keeps the caller's Vector itself rather than a copy, so changes to it before build are seen by
 * build.
 */
public InsertOtherObjectActionBuilder(Object prpt, Object container, Vector objects, int objType, int ax, int ay) {

	this.report = (JetRptReport) prpt;
	this.container = (JetContainable) container;
	this.objects = objects;
	this.objectType = objType;
	this.x = ax;
	this.y = ay;
}

public InsertOtherObjectActionBuilder(Object prpt, Object container, Object obj, int objType, int ax, int ay, boolean currentView) {

	this.actionType = checkType(obj);
	this.report = (JetRptReport) prpt;
	this.container = (JetContainable) container;
	objects = new Vector(1);
	objects.add((JetRptObject) obj);
	this.objectType = objType;
	this.x = ax;
	this.y = ay;
	this.useCurrentView = currentView;
}

public InsertOtherObjectActionBuilder(Object prpt, Object container, Vector objects, int objType, int ax, int ay, boolean currentView) {

	this(prpt, container, objects, objType, ax, ay, currentView, false);
}

public InsertOtherObjectActionBuilder(Object prpt, Object container, Vector objects, int objType, int ax, int ay, boolean currentView, boolean withName) {

	this.report = (JetRptReport) prpt;
	this.container = (JetContainable) container;
	this.objects = objects;
	this.objectType = objType;
	this.x = ax;
	this.y = ay;
	this.useCurrentView = currentView;
	this.withName = withName;

}

public Action build() {
	
	int incX = 0;
	int incY = 0;

	for (int i = 0; i < objects.size(); i++) {

		currentObject = (JetObject) objects.get(i);
		//add position information before the insert action
		this.addPositionAndInsert(x, y, checkType(currentObject));

		if (currentObject instanceof JRObjectTemplate) {
			// Each template reports how far it extends past the parent. Only the largest value per
			// axis is kept: increments (5, 0) and then (2, 8) give incX 5 and incY 8.
			int[] incParam = checkObjectCoordinate((JRObjectTemplate) currentObject, this.actionType, x, y);
			incX = incX < (incParam[0]) ? (incParam[0]) : incX;
			incY = incY < (incParam[1]) ? (incParam[1]) : incY;
		}
	}

	// The parent is resized once, after every object has been queued, rather than once per object.
	increaseParent(report, container, incX, incY, useCurrentView);
	return getAction();
}

/**
 * Position edits are queued only when report is non-null and the object is a JRObjectTemplate; the
 * insert is queued in every case.
 */
private void addPositionAndInsert(int x, int y, int actionType) {
	
	if (this.report != null) {
		if (this.currentObject instanceof JRObjectTemplate) {
			PropertyAction xpAction = new PropertyAction();
			// The new X is the object's current X plus the offset, so a current X of 100 with an
			// offset of 20 is written as "120".
			xpAction.prepareToEditProperty(this.report.getCurrentViewObject(), this.currentObject, ((JRObjectTemplate) currentObject).x.getName(), String.valueOf(((JRObjectTemplate) currentObject).x.getUnit() + x), false);

			this.getAction().addAtomicAction(xpAction);

			PropertyAction ypAction = new PropertyAction();
			ypAction.prepareToEditProperty(this.report.getCurrentViewObject(), this.currentObject, ((JRObjectTemplate) currentObject).y.getName(), String.valueOf(((JRObjectTemplate) currentObject).y.getUnit() + y), false);

			this.getAction().addAtomicAction(ypAction);
		}
	}
	
    // The insertAction field is overwritten for each object; each insert lands in the action after
    // that object's position edits.
    this.insertAction = new OtherObjectAction();
	((OtherObjectAction) this.insertAction).prepareToInsert(actionType, report, container, currentObject, objectType, withName);

	this.getAction().addAtomicAction(this.insertAction);
}

}
