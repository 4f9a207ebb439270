package jet.reportLogic.builder;

import jet.report.JRObjectTemplate;

/**
 * This class provides methods for building a series actions
 * to convert type of an existing object in report
 */
public abstract class ConvertingActionBuilder extends EditingActionBuilder {
	/**
	 * Copies only the position and the x and y coordinates; every other property of dest stays as
	 * created.
	 */
	protected void fillProperties(JRObjectTemplate source, JRObjectTemplate dest){
		dest.position.setUnitValue(source.position.toUnitString());
		dest.x.set(source.x.get());
		dest.y.set(source.y.get());
	}
}
