/*
 * The abstract base of one editing step, holding the object it acts on; subclasses supply the step
 * itself and its debug dump.
 */
package jet.controls.editor;

import jet.controls.JetObject;

/**
 * One step of an undoable editing action on a report object. Running it does the step and sets
 * it up to do the reverse when run again.
 */
public abstract class AtomicDoAction {

	/**
	 * The object the step works on.
	 */
	protected JetObject actionObject;

	public AtomicDoAction() {
	}

	/**
	 * Null until a subclass assigns actionObject, since the empty constructor sets nothing.
	 */
	public JetObject getAtomicDoActionObject() {
		return actionObject;
	}

	public abstract void doAtomicAction();

	/**
	 * Writes what the step does to the debug output.
	 */
	public abstract void dump();
}
