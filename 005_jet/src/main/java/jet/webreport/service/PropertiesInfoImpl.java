/*
 * Collects Property objects in insertion order for the properties dialog, starting empty.
 */
package jet.webreport.service;

import java.util.ArrayList;
import java.util.List;

import jet.webreport.PropertiesInfo;
import jet.webreport.beans.Property;

/**
 * The properties of a report component (Property), in the order they are added.
 */
public class PropertiesInfoImpl implements PropertiesInfo {
	private List properties = new ArrayList();

	public void addProperty(Property property) {
		properties.add(property);
	}

	public List getProperties() {
		// Returns the live list, so callers see later additions.
		return properties;
	}
}
