/*
 * Base for chart checks: subclasses supply check and getDescription, and this class decides how a
 * returned error is marked.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

/**
 * A check of whether a chart still fits the data set it is moved to. A chart validator records
 * what it finds in the ChartValidationContext (which parts stay effective, and the validator
 * that made one ineffective); the error it returns raises no exception and is marked handled
 * with the description of the check.
 */
public abstract class ChartValidator extends Validator {

	/**
	 * What the check finds wrong when it marks a part ineffective.
	 */
	public abstract String getDescription();

	protected void handleValidationError(ValidationError error) throws ValidationException {
		// A null error or one already handled is left as it is, so the first mark set on an error
		// stands.
		if (error != null && !error.isHandled())
			error.setHandled(getDescription());
	}
}
