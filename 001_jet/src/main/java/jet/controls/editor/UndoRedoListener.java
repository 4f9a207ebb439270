/*
 * A callback that gets the undo and redo counts after each action.
 */
package jet.controls.editor;

/**
 * Told after an action was done, undone or redone, with what can be undone and redone now.
 */
public interface UndoRedoListener {

	public void afterDoAction(int undoCount, int redoCount);
}
