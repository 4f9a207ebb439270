/*
 * Holds a JetObject together with the name of its selected property and a Vector of collapsed
 * groups; each value is set through the constructor or a setter and returned unchanged by its
 * getter.
 */
package jet.JetObjInspector;

import java.util.Vector;

import jet.controls.JetObject;

public class ObjectInfo {
	private JetObject jetObject = null;
	private String curProperty = null;
	private Vector collapsedGrp = null;

	public ObjectInfo(JetObject object, String property) {
		jetObject = object;
		// A null property stays null; otherwise the constructor stores its own String copy of it.
		curProperty = (property == null) ? null : new String(property);
	}

	public JetObject getObject() {
		return jetObject;
	}

	public String getCurProperty() {
		return curProperty;
	}

	public void setCurProperty(String property) {
		curProperty = property;
	}

	public void setCollpasedGrp(Vector group) {
		collapsedGrp = group;
	}

	public Vector getCollapsedGrp() {
		return collapsedGrp;
	}
}
