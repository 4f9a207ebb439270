/*
 * Holds a report's name, label, parameter and field value maps and NLS manager, filled through
 * package-private setters and visible only within this package.
 */
package jet.export.mail;

import java.util.Map;

import jet.util.JFieldValueNLSManager;

class RSTReportInfor {
	String name;
	String label;
	JFieldValueNLSManager nlsManager;
	Map parameters;
	Map fieldValues;
	
	void setName(String name) {
		this.name = name;
	}

	void setLabel(String label) {
		this.label = label;
	}

	void setParameters(Map parameters) {
		this.parameters = parameters;
	}
		
	void setFieldValues(Map fieldValues) {
		this.fieldValues = fieldValues;
	}

	void setNlsManager(JFieldValueNLSManager nlsManager) {
		this.nlsManager = nlsManager;
	}

}
