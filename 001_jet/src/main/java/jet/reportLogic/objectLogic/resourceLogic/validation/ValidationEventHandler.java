/*
 * Implements each validation callback by writing one debug line prefixed with the label. It
 * records begin, each context and validator, each error or exception, and end. Nothing in it
 * changes the validation.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.validation.ValidateEventHandlable;
import com.mirevo.validation.ValidationEventArgs;
import com.mirevo.validation.ValidationService;

import jet.log.JRLogger;

/**
 * Writes the course of a validation to the debug log, labelled with the entry point that ran it.
 */
public class ValidationEventHandler implements ValidateEventHandlable {

	/**
	 * A single logger is shared by every instance; only the label tells runs apart in the log.
	 */
	private static JRLogger logger = JRLogger.getLogger(ValidationEventHandler.class.getName());

	private String label;

	public ValidationEventHandler(String label) {
		this.label = label;
	}

	public void onBeginValidate(ValidationService service, ValidationEventArgs args) {
		log("begin");
	}

	public void onNextValidationContext(ValidationService service, ValidationEventArgs args) {
		log("context " + args.getContext());
	}

	public void onNextValidator(ValidationService service, ValidationEventArgs args) {
		// A null validator is logged as the word null instead of being dereferenced; the error
		// callback below does the same for a null error.
		log("validator " + (args.getValidator() == null ? null : args.getValidator().getName()));
	}

	public void onValidationError(ValidationService service, ValidationEventArgs args) {
		log("error " + (args.getError() == null ? null : args.getError().getErrorMessgage()));
	}

	public void onValidationException(ValidationService service, ValidationEventArgs args) {
		log("exception " + args.getException());
	}

	public void onEndValidate(ValidationService service, ValidationEventArgs args) {
		log("end");
	}

	private void log(String what) {
		// The test only skips the label concatenation and the debug call when debug is off; the
		// argument string has already been built by the caller.
		if (logger.isDebugEnabled())
			logger.debug(label + ": " + what);
	}
}
