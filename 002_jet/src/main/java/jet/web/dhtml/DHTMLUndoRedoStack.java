/*
 * Keeps the undo and redo steps of a report set on two stacks. Pushing the record that is already
 * on top is skipped, so a caller can update that record in place and push it again. Peeks and pops
 * return null instead of throwing on an empty stack, and clearAll empties both stacks.
 */
package jet.web.dhtml;

import java.io.Serializable;
import java.util.Stack;

/**
 * The undo and redo steps of a report set.
 */
public class DHTMLUndoRedoStack implements Serializable {
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();

	/**
	 * Pushes a step onto the undo stack; the step on top already (reused and updated by the
	 * caller) is not pushed twice.
	 */
	public void setUndoStack(DHTMLUndoResult undoRecord) {
		// The check compares references, so an equal but different record object is still pushed.
		if (undoStack.isEmpty() || undoStack.peek() != undoRecord)
			undoStack.push(undoRecord);
	}

	public void setRedoStack(DHTMLUndoResult redoRecord) {
		// Same rule as the undo stack: only a different object than the current top is pushed.
		if (redoStack.isEmpty() || redoStack.peek() != redoRecord)
			redoStack.push(redoRecord);
	}

	/**
	 * The last undo step, or null when there is none.
	 */
	public DHTMLUndoResult peekFromUndoStack() {
		return undoStack.isEmpty() ? null : (DHTMLUndoResult) undoStack.peek();
	}

	/**
	 * Takes the last undo step, or null when there is none.
	 */
	public DHTMLUndoResult popFromUndoStack() {
		return undoStack.isEmpty() ? null : (DHTMLUndoResult) undoStack.pop();
	}

	/**
	 * Takes the last redo step, or null when there is none.
	 */
	public DHTMLUndoResult popFromRedoStack() {
		return redoStack.isEmpty() ? null : (DHTMLUndoResult) redoStack.pop();
	}

	public boolean isUndoEmpty() {
		return undoStack.isEmpty();
	}

	/**
	 * Drops every undo and redo step at once.
	 */
	public void clearAll() {
		undoStack.clear();
		redoStack.clear();
	}
}
