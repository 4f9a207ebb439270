package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class performs organizing atomic operations, An <code>Action</code>
 * instance can do many <code>AtomicAction</code> instances.
 * 
 * @see AtomicAction
 */
public class Action {
	/**
	 * Both flags start false, so undo() and redo() return null until doAction() has run at least
	 * once.
	 */
	private boolean undoable = false, redoable = false;

	/**
	 * Raw list of AtomicAction entries; doAction() and redo() walk it from the head, undo() from
	 * the tail.
	 */
	private ArrayList doAtomicAction = new ArrayList();

	public Action() {
	}

	/**
	 * This method will do atomicActions collected in this object. The action
	 * becomes undoable only if every atomic action implementing
	 * <code>UndoRedoable</code> reports itself as undoable.
	 * 
	 * @return Items returned by atomicactions. If the returned item is a
	 *         Container object, before it is disposed, it must be redone or
	 *         undone. Use the method: <code>getConverse</code> can get the
	 *         converse operation for returned item.
	 */
	public Vector doAction() {
		int i, size;
		boolean undoableTag = true;
		AtomicAction action;
		Vector returnValue = new Vector();

		size = doAtomicAction.size();
		for (i = 0; i < size; i++) {
			action = (AtomicAction) doAtomicAction.get(i);

			// Every atomic action contributes one entry, even a null one, so the result lines up
			// index by index with the list.
			returnValue.add(action.doAtomicAction());

			// Actions that do not implement UndoRedoable never block undo; a single non-undoable
			// one makes the whole Action non-undoable.
			if (action.isUndoRedoImplement()
					&& (!((UndoRedoable) action).isUndoable()))
				undoableTag = false;

		}
		if (undoableTag)
			undoable = true;
		else
			undoable = false;

		return returnValue;
	}

	/**
	 * This method will undo the actions collected in this object, in reverse
	 * order. <br>
	 * If the action is not undoable, i.e. <code>isUndoable()</code> returns
	 * false, the method will return null. <br>
	 * The action becomes redoable only if every atomic action implementing
	 * <code>UndoRedoable</code> reports itself as redoable.
	 * 
	 * @return Items returned by atomicactions. If the returned item is a
	 *         Container object, before it is disposed, it must be redone or
	 *         undone. Use the method: <code>getConverse</code> can get the
	 *         converse operation for returned item.
	 */
	public Vector undo() {
		int i, size;
		boolean undoableTag = true;
		AtomicAction action;
		Vector returnValue;
		if (!undoable)
			return null;

		returnValue = new Vector();

		size = doAtomicAction.size();
		// Reverse order, so the last step done is the first undone.
		for (i = size - 1; i >= 0; i--) {
			action = (AtomicAction) doAtomicAction.get(i);
			if (action.isUndoRedoImplement()) {
				// A step that reports itself not undoable is skipped, so the returned Vector can
				// be shorter than the list.
				if (((UndoRedoable) action).isUndoable())
					returnValue.add(((UndoRedoable) action).undo());

				if (!((UndoRedoable) action).isRedoable())
					undoableTag = false;
			}
		}
		// Undo is one-shot: a second call returns null until redo() sets the flag again.
		undoable = false;
		if (undoableTag)
			redoable = true;
		else
			redoable = false;

		return returnValue;
	}

	/**
	 * This method will redo the actions collected in this object. <br>
	 * If the action is not redoable, i.e. <code>isRedoable()</code> returns
	 * false, the method will return null. <br>
	 * The action becomes undoable again only if every atomic action
	 * implementing <code>UndoRedoable</code> reports itself as undoable.
	 * 
	 * @return Items returned by Contained atomicactions. If the returned item
	 *         is a Container object, before it is disposed, it must be redone
	 *         or undone. Use the method: <code>getConverse</code> can get the
	 *         converse operation for returned item.
	 */
	public Vector redo() {
		int i, size;
		boolean undoableTag = true;
		AtomicAction action;
		Vector returnValue;

		if (!redoable)
			return null;

		returnValue = new Vector();
		size = doAtomicAction.size();
		// Redo keeps the original forward order of doAction().
		for (i = 0; i < size; i++) {
			action = (AtomicAction) doAtomicAction.get(i);
			if (action.isUndoRedoImplement()) {
				if (((UndoRedoable) action).isRedoable())
					returnValue.add(((UndoRedoable) action).redo());
				if (!((UndoRedoable) action).isUndoable())
					undoableTag = false;
			}
		}

		if (undoableTag)
			undoable = true;
		else
			undoable = false;
		// Cleared after every redo, so redo is only possible once per undo.
		redoable = false;
		return returnValue;
	}

	/**
	 * This method returns weather this <code>Action</code> can be undone.
	 * 
	 * @return boolean
	 */
	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * This method returns weather this <code>Action</code> can be redone.
	 * 
	 * @return boolean
	 */
	public boolean isRedoable() {
		return redoable;
	}

	/**
	 * This method adds an <code>AtomicAction</code> object into this
	 * <code>Action</code>. A <code>PropertyAction</code> is inserted at the
	 * head of the atomic action array, any other action is appended at the end.
	 * 
	 * @param atomicAction
	 */
	public void addAtomicAction(AtomicAction atomicAction) {

		// Inserting at index 0 means the most recently added PropertyAction runs first; with A
		// then B added, the order is B, A, then the others.
		if (atomicAction instanceof PropertyAction)
			doAtomicAction.add(0, atomicAction);
		else
			doAtomicAction.add(atomicAction);
	}

	/**
	 * This method append an <code>AtomicAction</code> object into this
	 * <code>Action</code> at the end of atomic action array.
	 * 
	 * @param atomicAction
	 */
	public void appendAtomicAction(AtomicAction atomicAction) {

		// Skips the PropertyAction rule, so order is exactly the order of calls.
		doAtomicAction.add(atomicAction);

	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
	 */
	public AtomicAction getAtomicAction(int index) {
		return (AtomicAction) doAtomicAction.get(index);
	}

	public int getAtomicActionCount() {
		return doAtomicAction.size();
	}

}
