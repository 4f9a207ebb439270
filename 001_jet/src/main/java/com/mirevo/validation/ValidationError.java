/*
 * Base for validation results, holding the message, the handled flag with an optional note, and
 * the validator and context that produced it. ValidationService fills in the validator and context
 * from the same package.
 */
package com.mirevo.validation;

public abstract class ValidationError {
	Validator validator;
	ValidationContext context;
	private boolean handled=false;
	protected String errorMessage ="";
	private String handleMessage ="";
	
	public final Validator getValidator(){
		return validator;
	}
	
	public final ValidationContext getContext(){
		return context;
	}
	
    public final String getHandleMessage(){
        return handleMessage;
	}

    public final String getErrorMessgage(){
        return errorMessage;
    }
	
	public final void setHandled(){
		handled=true;
	}

	public final void setHandled(String handleMessage){
        this.handleMessage = handleMessage;
        handled=true;
    }

	public final boolean isHandled(){
		return this.handled;
	}
	
	/**
	 * Returning true makes ValidationService.validate return this error at once, before
	 * handleValidationError runs.
	 */
	public boolean shouldReturnImmediately(){
		return false;
	}
}
