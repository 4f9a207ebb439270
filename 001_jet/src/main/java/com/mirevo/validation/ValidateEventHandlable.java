/*
 * A listener with one callback per validation event; each receives the ValidationService raising
 * it and a ValidationEventArgs whose filled members depend on the event.
 */
package com.mirevo.validation;

/**
 * Told of the steps of a validation run: its start, each context and validator, each error and a
 * handler's exception, and its end.
 */
public interface ValidateEventHandlable {
	void onBeginValidate(ValidationService service, ValidationEventArgs args);

	void onNextValidationContext(ValidationService service, ValidationEventArgs args);

	void onNextValidator(ValidationService service, ValidationEventArgs args);

	void onValidationError(ValidationService service, ValidationEventArgs args);

	void onValidationException(ValidationService service, ValidationEventArgs args);

	void onEndValidate(ValidationService service, ValidationEventArgs args);
}
