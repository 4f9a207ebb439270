/*
 * Holds a parameter Vector, initially empty, and an interactive flag, initially false.
 */
package jet.rptservice.design;

import java.util.Vector;

class InteractionParameterInfo {
	Vector parameters = new Vector();
	boolean interactive = false;
	void setInteractive(boolean needed) {
		interactive = needed;
	}
	Vector getParameters() {
		return parameters;
	}
	/**
	 * Replaces the Vector reference instead of copying its contents.
	 */
	void setParameters(Vector parameters) {
		this.parameters = parameters;
	}
}
