/*
 * Pairs a drillable component's Name with the list of dimensions it can drill to. Both are set by
 * constructor or setters and stored as given.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.List;

import jet.webreport.beans.Name;

/**
 * A component of a report that can be drilled, with the dimensions it can drill to.
 */
public class DrillableInfoImpl implements Serializable {
	private Name component;
	private List drillToDimensions;

	public DrillableInfoImpl() {
	}

	public DrillableInfoImpl(Name component) {
		this.component = component;
	}

	public Name getComponent() {
		return component;
	}

	public void setComponent(Name component) {
		this.component = component;
	}

	/**
	 * Reads the component's instance name, so a component must be set first; the no-argument
	 * constructor leaves it null.
	 */
	public String getName() {
		return component.getName();
	}

	public List getDrillToDimensions() {
		return drillToDimensions;
	}

	public void setDrillToDimensions(List drillToDimensions) {
		this.drillToDimensions = drillToDimensions;
	}
}
