/*
 * Links an attached object to its JetObject; setRefObj changes the link and getRefObj reads it.
 */
package jet.controls;

/**
 * An object kept by a container apart from its children (among its guidelines), which refers
 * back to the object it is attached to.
 */
public interface JetAttachable {

	public JetObject getRefObj();

	public void setRefObj(JetObject refObject);
}
