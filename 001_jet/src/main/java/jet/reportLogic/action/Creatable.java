/*
 * Declares an atomic action whose one step builds an object, returned by getCreation.
 */
package jet.reportLogic.action;

/**
 * An atomic action that creates an object.
 */
public interface Creatable {

	public void create();

	/**
	 * The object created.
	 */
	public Object getCreation();
}
