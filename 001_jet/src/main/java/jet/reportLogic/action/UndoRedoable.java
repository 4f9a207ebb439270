/*
 * Declares undo and redo for an atomic action, checks for whether each is possible, and its
 * reverse action.
 */
package jet.reportLogic.action;

/**
 * An atomic action that can be undone and done again.
 */
public interface UndoRedoable {

	public boolean isUndoable();

	public boolean isRedoable();

	public Object undo();

	public Object redo();

	/**
	 * The action that does the reverse of this one.
	 */
	public AtomicAction getConverse();
}
