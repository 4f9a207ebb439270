/*
 * Declares an atomic action whose one step changes an existing object.
 */
package jet.reportLogic.action;

/**
 * An atomic action that changes an object.
 */
public interface Editable {

	public void edit();
}
