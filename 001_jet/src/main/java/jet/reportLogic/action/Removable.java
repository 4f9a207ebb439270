/*
 * Declares an atomic action whose one step takes an object from its container.
 */
package jet.reportLogic.action;

/**
 * An atomic action that takes an object out of its container.
 */
public interface Removable {

	public void remove();
}
