/*
 * Runs every validator that a subclass supplies for each context that it supplies, and collects
 * the errors that are not NoError into a list that validate clears at the start of each run.
 * Registered handlers are told, in order, when the run begins, on each context and validator, on
 * each error or handler exception, and at the end. A validator runs only when each of its
 * preconditions matches an outcome recorded earlier in the same run. A non-NoError result is
 * recorded and passed to the validator's handleValidationError, unless the error asks to end the
 * run at once.
 */
package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class ValidationService {
	private List validationErrors = new ArrayList();
	public final List getValidtionErrors(){
		return validationErrors;
	}
	
	protected abstract List getValidationContexts();

	protected abstract List getValidators(ValidationContext context);
	
	/**
	 * Same as validate, with the returned error discarded.
	 */
	public final void Validate() throws ValidationException{
		this.validate();
	}
	
	/**
	 * Returns the first error whose shouldReturnImmediately is true, or null when the run
	 * finishes; the errors it collected stay in getValidtionErrors.
	 */
	public final ValidationError validate() throws ValidationException{
		int i,j;
		// The handler count is read once, so every event in this run goes to the handlers
		// registered at its start.
		int cSize = this.eventHandlers.size();
		for(j=0;j<cSize;j++){
			((ValidateEventHandlable)this.eventHandlers.get(j)).onBeginValidate(this,
				new ValidationEventArgs(null,null,null,null));
		}
			
		// The same list object is cleared and refilled, so a caller holding it from an earlier run
		// sees it emptied.
		this.validationErrors.clear();
		List contexts = getValidationContexts();
		ListIterator contextIter = contexts.listIterator();
		ValidationContext context;
		// Created outside the context loop, so outcomes from earlier contexts also satisfy
		// preconditions in later ones.
		List lastValidators = new ArrayList(5);
		while(contextIter.hasNext()){
			context = (ValidationContext)contextIter.next();
			for(j = 0; j<cSize;j++){
				((ValidateEventHandlable)this.eventHandlers.get(j)).onNextValidationContext(this,new ValidationEventArgs(context,null,null,null));
			}
			List Validators = this.getValidators(context);
			
			Validator validator;
			
			ListIterator validatorIter = Validators.listIterator();
			while(validatorIter.hasNext()){
				validator = (Validator) validatorIter.next();
				for(j = 0; j<cSize;j++){
					((ValidateEventHandlable)this.eventHandlers.get(j)).onNextValidator(this,new ValidationEventArgs(context,validator,null,null));
				}

				// Skip the validator unless all of its preconditions were met by earlier results
				if(validator.preConditions.size()>0){
					boolean b = false;
					ValidatorPreCondition preCondition;
					for(i=0;i<validator.preConditions.size();i++){
						preCondition = (ValidatorPreCondition)validator.preConditions.get(i);
						// Whether a precondition matches depends on ValidatorPreCondition's
						// equality with the records added at the end of this loop.
						if(! lastValidators.contains(preCondition)){
							b = true;
							break;
						}
					}
					// A skipped validator adds no record of its own, so no later precondition can
					// match an outcome from it.
					if(b) continue;
				}
				ValidationError error;
				error = validator.check(context);
				// A null result is a contract breach and stops the run with an Error, not a
				// ValidationException.
				if(error == null){
					throw new Error("Validator "+
							validator.getClass().getName() + 
							"'s check method MUST NOT return null, if no errors found please return NoError.getInstance()");
				}
				ValidatorPreCondition lastValidator;
				
				// Identity comparison: any other result, even one with the message "No Error",
				// counts as an error.
				if(error!=NoError.getInstance()){
					
					for(j = 0; j<cSize;j++){
						((ValidateEventHandlable)this.eventHandlers.get(j)).onValidationError(
								this,
								new ValidationEventArgs(context,validator,error,null));
					}
					lastValidator = new ValidatorPreCondition(validator,validator.getClass(), error.getClass(),true);
					
					
					validationErrors.add(error);
					error.context = context;
					error.validator = validator;
					// Returning here skips handleValidationError, the remaining validators and
					// contexts, and the onEndValidate events.
					if(error.shouldReturnImmediately()){
						return error;
					}
 					try{
 						// If handling throws, the exception is tied to its error, handlers are
 						// notified, and the rethrow ends the run without onEndValidate.
 						validator.handleValidationError(error);
 					}catch(ValidationException ex){
 						ex.validationError = error;
 						for(j = 0; j<cSize;j++){
							((ValidateEventHandlable)this.eventHandlers.get(j)).onValidationException(
								this,
								new ValidationEventArgs(context,validator,error,ex));
						} 
 						throw ex;
 					}
				}else{
					lastValidator = new ValidatorPreCondition(validator,validator.getClass(), NoError.class, false);
				}
				
				lastValidators.add(lastValidator);
			}
		}
		
		for(j=0;j<cSize;j++){
			((ValidateEventHandlable)this.eventHandlers.get(j)).onEndValidate(
					this,
					new ValidationEventArgs(null,null,null,null));
		}
			
		return null;
		
	}
	
	private Vector eventHandlers = new Vector(1);
	/**
	 * Synchronized so that concurrent add and remove calls do not race; adding a handler that is
	 * already registered does nothing.
	 */
	private synchronized void updateEventHandler(ValidateEventHandlable handler,boolean add){
		if(add){
			if(!this.eventHandlers.contains(handler))
				this.eventHandlers.add(handler);
		}else{
			this.eventHandlers.remove(handler);
		}
	}
	
	public final void addValidateEventHandler(ValidateEventHandlable handler){
		this.updateEventHandler(handler,true);
	}
	
	public final void removeValidateEventHandler(ValidateEventHandlable handler){
		this.updateEventHandler(handler,false);
	}
}
