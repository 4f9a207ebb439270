/*
 * Declares an atomic action whose one step changes an object's properties.
 */
package jet.reportLogic.action;

/**
 * An atomic action that changes properties of an object.
 */
public interface PropertyEditable {

	public void editProperties();
}
