/*
 * Declares an atomic action whose one step adds an object to its container.
 */
package jet.reportLogic.action;

/**
 * An atomic action that puts an object into its container.
 */
public interface Insertable {

	public void insert();
}
