/*
 * An immutable carrier, built once per event with all four members and read only through getters.
 * The constructor accepts nulls, so a handler must check a member for null before using it.
 */
package com.mirevo.validation;

/**
 * The state of a validation run at an event; members that do not apply to the event are null.
 */
public class ValidationEventArgs {
	private ValidationContext context;
	private Validator validator;
	private ValidationError error;
	private ValidationException exception;

	public ValidationEventArgs(ValidationContext context, Validator validator, ValidationError error,
			ValidationException exception) {
		this.context = context;
		this.validator = validator;
		this.error = error;
		this.exception = exception;
	}

	public ValidationContext getContext() {
		return context;
	}

	public Validator getValidator() {
		return validator;
	}

	public ValidationError getError() {
		return error;
	}

	public ValidationException getException() {
		return exception;
	}
}
