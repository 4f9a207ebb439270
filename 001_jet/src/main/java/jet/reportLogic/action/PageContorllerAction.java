/*
 * Creates page start, page end and page breaker controllers, inserts or removes them in a
 * container, and switches the page panel that a start or end controller points to, with undo and
 * redo. A prepare method sets the action type (1 create, 2 insert, 3 remove, 4 set reference) and
 * the fields that step reads; doAtomicAction then runs it. Undo and redo call the opposite of
 * insert or remove on the same controller and parent. For a reference change they swap the new and
 * old page panels before applying the current one.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Action that creates, inserts, removes and re-references page controllers
 * (page start, page end and page breaker).
 */
public class PageContorllerAction extends AtomicAction implements Creatable,
		Insertable, Removable, Editable, UndoRedoable {
	/**
	 * Object codes chosen by class in the prepare methods; a page breaker has no page reference,
	 * so insert and remove skip reference handling for it.
	 */
	public static final int OBJECT_TYPE_PAGE_START = 16;
	public static final int OBJECT_TYPE_PAGE_END = 17;
	public static final int OBJECT_TYPE_PAGE_BREAKER = 18;

	private JetRptObject controller;
	private JetContainable parent;
	private int objectType;
	private int index;
	/**
	 * pagePanel is the panel a controller points to, or the target of a reference change;
	 * oldPagePanel holds the one to switch back to.
	 */
	private JetRptPagePanel pagePanel, oldPagePanel;
	private boolean undoable;
	private boolean redoable;
	private BasicComponentLogic logic;

	public PageContorllerAction() {
		super(-1);
	}

	public void prepareToCreatePageStart() {
		setup(1);
		objectType = OBJECT_TYPE_PAGE_START;
	}

	public void prepareToCreatePageEnd() {
		setup(1);
		objectType = OBJECT_TYPE_PAGE_END;
	}

	public void prepareToCreatePageBreaker() {
		setup(1);
		objectType = OBJECT_TYPE_PAGE_BREAKER;
	}

	public void prepareToInsert(Object parent, Object controller, int index) {
		setup(2);
		if (controller instanceof JetRptPageStart) {
			this.objectType = OBJECT_TYPE_PAGE_START;
		} else if (controller instanceof JetRptPageEnd) {
			this.objectType = OBJECT_TYPE_PAGE_END;
		} else if (controller instanceof JetRptPageBreaker) {
			this.objectType = OBJECT_TYPE_PAGE_BREAKER;
		}
		this.parent = (JetContainable) parent;
		this.controller = (JetRptObject) controller;
		this.index = index;
	}

	public void prepareToRemove(Object remove) {
		setup(3);
		if (remove instanceof JetRptPageStart) {
			this.objectType = OBJECT_TYPE_PAGE_START;
		} else if (remove instanceof JetRptPageEnd) {
			this.objectType = OBJECT_TYPE_PAGE_END;
		} else if (remove instanceof JetRptPageBreaker) {
			this.objectType = OBJECT_TYPE_PAGE_BREAKER;
		}
		this.controller = (JetRptObject) remove;
		// The parent is read from the controller so undoing the removal can re-add it to the same
		// container.
		this.parent = controller.getParent();
	}

	public void prepareToSetPageReference(Object remove, Object set) {
		setup(4);
		if (remove instanceof JetRptPageStart) {
			this.objectType = OBJECT_TYPE_PAGE_START;
			// The current panel is saved before any change so undo can restore it.
			this.oldPagePanel = ((JetRptPageStart) remove)
					.getPagePanel();
		} else if (remove instanceof JetRptPageEnd) {
			this.objectType = OBJECT_TYPE_PAGE_END;
			this.oldPagePanel = ((JetRptPageEnd) remove)
					.getPagePanel();
		}
		this.controller = (JetRptObject) remove;
		this.pagePanel = (JetRptPagePanel) set;
	}

	private void setup(int actionType) {
		this.actionType = actionType;
		// Only insert and remove need component logic.
		switch (actionType) {
		case 2:
		case 3:
			this.logic = ObjectLogicFactory.getBasicComponentLogic();
			break;
		}
	}

	@Override
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1: {
			// create jet object
			create();

		}
			break;
		case 2: {
			undoable = true;
			insert();
		}
			break;
		case 3: {
			undoable = true;
			remove();
		}
			break;
		case 4: {
			undoable = true;
			edit();
		}
			break;
		}
		return controller;
	}

	protected void export() {
	}

	@Override
	public void create() {
		// create jet object
		switch (objectType) {
		case OBJECT_TYPE_PAGE_START:
			controller = new JetRptPageStart();
			break;
		case OBJECT_TYPE_PAGE_END:
			controller = new JetRptPageEnd();
			break;
		case OBJECT_TYPE_PAGE_BREAKER:
			controller = new JetRptPageBreaker();
			break;
		}
		controller.setEditable();
	}

	@Override
	public Object getCreation() {
		return controller;
	}

	@Override
	public void insert() {

		logic.add(parent, controller, index);
		switch (objectType) {
		case OBJECT_TYPE_PAGE_START:
			// After adding, the existing reference is set again to its own value so the attached
			// controller is linked to its panel, and that panel is remembered.
			JetQualifyReference ref = ((JetRptPageStart) controller).pageReference;
			if (ref.getValue() != null) {
				pagePanel = (JetRptPagePanel) ref.getValue();
				ref.setReference(ref.getValue());
			}
			break;
		case OBJECT_TYPE_PAGE_END:
			ref = ((JetRptPageEnd) controller).pageReference;
			if (ref.getValue() != null) {
				pagePanel = (JetRptPagePanel) ref.getValue();
				ref.setReference(ref.getValue());
			}
			break;
		}
	}

	@Override
	public void remove() {
		// The index is recorded before removal so that undoing it re-inserts at the same slot.
		index = getChildrenIndex((JetRptObject) parent, controller);
		JetQualifyReference ref;
		switch (objectType) {
		case OBJECT_TYPE_PAGE_START:
			ref = ((JetRptPageStart) controller).pageReference;
			if (ref.getValue() != null) {
				// The panel is remembered and the controller is dropped from its referencers
				// before the controller leaves the tree.
				pagePanel = (JetRptPagePanel) ref.getValue();
				((JetRptObject) ref.getValue()).removeReferencer(controller);
			}
			break;
		case OBJECT_TYPE_PAGE_END:
			ref = ((JetRptPageEnd) controller).pageReference;
			if (ref.getValue() != null) {
				pagePanel = (JetRptPagePanel) ref.getValue();
				((JetRptObject) ref.getValue()).removeReferencer(controller);
			}
			break;
		}
		logic.remove(controller);
	}

	@Override
	public void edit() {
		// A page breaker has no reference, so nothing changes for it.
		if (controller instanceof JetRptPageStart) {
			((JetRptPageStart) controller).pageReference.setReference(pagePanel);
		} else if (controller instanceof JetRptPageEnd) {
			((JetRptPageEnd) controller).pageReference.setReference(pagePanel);
		}
	}

	@Override
	public Object undo() {
		switch (actionType) {
		case 2: {
			remove();
		}
			break;
		case 3: {
			insert();
		}
			break;
		case 4: {
			// Swapping makes undo and redo alternate. After a change from panel A to B, undo swaps
			// to pagePanel A and oldPagePanel B and applies A; redo swaps back and applies B.
			JetRptPagePanel temp = pagePanel;
			pagePanel = oldPagePanel;
			oldPagePanel = temp;
			edit();
		}
			break;
		}
		undoable = false;
		redoable = true;
		return controller;
	}

	@Override
	public Object redo() {
		switch (actionType) {
		case 2: {
			insert();
		}
			break;
		case 3: {
			remove();
		}
			break;
		case 4: {
			JetRptPagePanel temp = pagePanel;
			pagePanel = oldPagePanel;
			oldPagePanel = temp;
			edit();
		}
			break;
		}
		// Redo leaves the action undoable again and clears redo.
		undoable = true;
		redoable = false;
		return controller;
	}

	@Override
	public AtomicAction getConverse() {
		return null;
	}

	@Override
	public boolean isUndoable() {
		return undoable;
	}

	@Override
	public boolean isRedoable() {
		return redoable;
	}

}
