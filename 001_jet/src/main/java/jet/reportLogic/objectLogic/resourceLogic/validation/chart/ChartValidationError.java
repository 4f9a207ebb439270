/*
 * An error type with no content of its own, used as the return of the chart validators.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;

/**
 * The result of a chart check; what the check found is in the ChartValidationContext.
 */
public class ChartValidationError extends ValidationError {

	public ChartValidationError() {
		super();
	}
}
