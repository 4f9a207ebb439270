/*
 * Links an attached object to its section. The owner is fixed at construction, while the parent
 * starts null and is set later through setParent, which also accepts null.
 */
package jet.report;

import jet.controls.JetObject;

/**
 * The place where an object attached to a section (at its top or bottom) is registered with that
 * section: it refers to the attached object and to the section it is in.
 */
public class JetRptBodyObject {

	private JetObject owner;
	private JetRptSection parent;

	public JetRptBodyObject(JetObject owner) {
		this.owner = owner;
	}

	/**
	 * The attached object.
	 */
	public JetObject getOwner() {
		return owner;
	}

	/**
	 * The section the object is attached to, or null.
	 */
	public JetRptSection getParent() {
		return parent;
	}

	public void setParent(JetRptSection parent) {
		this.parent = parent;
	}
}
