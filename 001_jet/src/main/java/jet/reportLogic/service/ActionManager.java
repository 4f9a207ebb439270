/*
 * Keeps undo/redo history in two bounded LIFO queues whose entries are single Actions or Vectors
 * of Actions treated as one group. Running an undoable entry pushes it on the undo queue and
 * clears the redo queue. Undo and redo move the newest entry between the queues, but only while
 * the entry still allows the move back.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.Creatable;
import jet.reportLogic.builder.ActionBuilder;

public class ActionManager {

	protected Queue undoStack;
	protected Queue redoStack;

	/**
	 * The count field tracks the size and must be adjusted by hand after any direct list removal.
	 */
	class Queue extends LinkedList {
		private int capacity = 0;
		private int count = 0;

		Queue(int capacity) {
			this.capacity = capacity;
		}

		int getCount(){
			return count;
		}
	  
		boolean hasNoEntries() {
			return (count == 0);
		}

		public void clear() {
			super.clear();
			count = 0;
		}

		/**
		 * When the queue is full, the oldest entry is dropped, so count stays at capacity. With
		 * capacity 0, the first push calls removeFirst on an empty list and throws
		 * NoSuchElementException.
		 */
		public void push(Object e) {
			if (count < capacity){
				add(e);
				count++;		
			}
			else{
				removeFirst();
				add(e);
			}
		}

		/**
		 * Removes the newest entry, at index count - 1.
		 */
		public Object pop() {
			if (count > 0){
				return remove(--count);
			}
			else
				return null;						
		}
	}

	public ActionManager(int capacity) {
		undoStack = new Queue(capacity);
		redoStack = new Queue(capacity);
	}
	
	public ActionManager(int undoCapacity, int redoCapacity) {
		undoStack = new Queue(undoCapacity);
		redoStack = new Queue(redoCapacity);
	}
	
	public boolean canUndo() {
		return !undoStack.hasNoEntries();
	}

	public boolean canRedo() {
		return !redoStack.hasNoEntries();
	}
	
	public boolean isUndoableAction(Action action) {
		return action.isUndoable();
	}
	
	public boolean isRedoableAction(Action action) {
		return action.isRedoable();
	}

	public Vector doAction(Action action) {
		Vector actionResult = action.doAction();

		if (action.isUndoable()){
			undoStack.push(action);
			redoStack.clear();
		}

		return actionResult;
	}

	/**
	 * Results are merged without duplicates, in first-seen order. The group is recorded only if
	 * every action is undoable.
	 */
	public Vector doAction(Vector actions) {
		Vector actionResult;
		Vector result = new Vector();
		boolean isUndoable = true;
		
		// Vectors compare by contents, so if an equal group is already queued, a shallow copy is
		// pushed to keep the two entries as separate objects.
		if (undoStack.contains(actions))
			actions = (Vector)actions.clone();
		
		for (int i = 0; i < actions.size(); ++i) {
			actionResult = ((Action)actions.get(i)).doAction();

			if (!((Action)actions.get(i)).isUndoable())
				isUndoable = false;

			for (int j = 0; j < actionResult.size(); j++)
				if (!result.contains(actionResult.get(j)))
					result.add(actionResult.get(j));
		}

		if (isUndoable){
			undoStack.push(actions);
			redoStack.clear();
		}

		return result;
	}

	public Vector appendAction(Vector actions, Action action) {
		if (!undoStack.contains(actions) && JRLog.isTrace(6))
			JRLog.trace(6,"Append action to a group of actions which is not undoable.");

		Vector actionResult = action.doAction();
		// Adding the action grows the recorded undo entry when this group object is queued. If the
		// group is then removed, count is lowered by hand, because LinkedList.remove bypasses the
		// Queue counter.
		actions.add(action);

		// If the action is not undoable, remove the whole group from undo-stack
		if (!action.isUndoable() && undoStack.remove(actions))
			undoStack.count--;

		return actionResult;
	}

	/**
	 * Each builder is built only after the previous action has run; results are merged and the
	 * group recorded as in doAction(Vector).
	 */
	public Vector doSerialActions(Vector actionBuilders) {
		Vector actionResult;
		Action action;
		Vector actions = new Vector();
		Vector result = new Vector();
		boolean isUndoable = true;

		for (int i = 0; i < actionBuilders.size(); ++i) {
			action = ((ActionBuilder)actionBuilders.get(i)).build();
			actionResult = action.doAction();

			actions.add(action);

			if (!action.isUndoable())
				isUndoable = false;

			for (int j = 0; j < actionResult.size(); j++)
				if (!result.contains(actionResult.get(j)))
					result.add(actionResult.get(j));
		}

		if (isUndoable){
			undoStack.push(actions);
			redoStack.clear();
		}

		return result;
	}

    /**
     * Only the first atomic action is tried, and nothing is recorded for undo.
     */
    public Object doCreatingAction(Action action) {
        if (action.getAtomicAction(0) instanceof Creatable) {
            ((Creatable)action.getAtomicAction(0)).create();
            return ((Creatable)action.getAtomicAction(0)).getCreation();
        }

        return null;
    }

    /**
     * A group is undone last action first, skipping actions that are not undoable. It moves to the
     * redo queue only if every undone action is redoable.
     */
    public Vector undoAction() {
		if (canUndo()) {
			Action action = null;
			Vector actions = null;
			Vector actionResult;
			Vector result = null;

			Object obj = undoStack.pop();

			if (obj instanceof Action) {
				result = ((Action)obj).undo();

				if (((Action)obj).isRedoable()) {
					redoStack.push(obj);
				}
			}
			else {
				boolean isRedoable = true;

				actions = (Vector) obj;
				result = new Vector();
				for (int i = actions.size() - 1; i >= 0; --i) {
					action = (Action)actions.get(i);
					if (action.isUndoable()) {
						actionResult = action.undo();
						if (!((Action)actions.get(i)).isRedoable())
							isRedoable = false;

						for (int j = 0; j < actionResult.size(); j++)
							if (!result.contains(actionResult.get(j)))
								result.add(actionResult.get(j));
					}
				}

				if (isRedoable) {
					redoStack.push(actions);
				}
			}

			return result;
		}

		return null;
	}

	/**
	 * A group is redone in forward order and returns to the undo queue only if every redone action
	 * is undoable.
	 */
	public Vector redoAction() {
		if (canRedo()) {

			Action action = null;
			Vector actions = null;
			Vector actionResult;
			Vector result = null;

			Object obj = redoStack.pop();

			if (obj instanceof Action) {
				result = ((Action)obj).redo();

				if (((Action)obj).isUndoable()) {
					undoStack.push(obj);
				}
			} else {
				boolean isUndoable = true;

				actions = (Vector)obj;
				result = new Vector();
				for (int i = 0; i < actions.size(); ++i) {
					action = (Action)actions.get(i);
					if (action.isRedoable()) {
						actionResult = action.redo();
						if (!((Action)actions.get(i)).isUndoable())
							isUndoable = false;

						for (int j = 0; j < actionResult.size(); j++)
							if (!result.contains(actionResult.get(j)))
								result.add(actionResult.get(j));
					}
				}

				if (isUndoable) {
					undoStack.push(actions);
				}
			}

			return result;
		}
		
		return null;
	}

	public void clearStack(){
		undoStack.clear();
		redoStack.clear();
	}
}
