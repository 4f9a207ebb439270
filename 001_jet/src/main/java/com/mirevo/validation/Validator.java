/*
 * Base for one validation rule: check inspects a context and returns an error or
 * NoError.getInstance(), and handleValidationError reacts to any other result. ValidationService
 * reads the preconditions added here and skips the validator unless each one matches an outcome
 * recorded earlier in the same run.
 */
package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;

public abstract class Validator {
	/**
	 * Package-private so that ValidationService can read the list directly when deciding whether
	 * to skip this validator.
	 */
	List preConditions = new ArrayList();
    protected String name;

	protected abstract void handleValidationError(ValidationError error) throws ValidationException;

	protected abstract ValidationError check(ValidationContext context); 
	

	/**
	 * success states whether the required validator must have produced an error (true) or NoError
	 * (false), matching the flag the service records.
	 */
	public final void addPreCondition(Validator preConditionValidator,boolean success){
			ValidatorPreCondition preCondition = new ValidatorPreCondition(preConditionValidator,success);
			this.preConditions.add(preCondition);
	}
	public final void addPreCondition(Validator preConditionValidator,Class handledValidationErrorClass){
			ValidatorPreCondition preCondition = new ValidatorPreCondition(preConditionValidator,handledValidationErrorClass);
			this.preConditions.add(preCondition);
	}
	public final void addPreCondition(Class preConditionValidatorClass,boolean success){
		ValidatorPreCondition preCondition = new ValidatorPreCondition(preConditionValidatorClass,success);
		this.preConditions.add(preCondition);
	}
	public final void addPreCondition(Class preConditionValidatorClass,Class handledValidationErrorCLass){
			ValidatorPreCondition preCondition = new ValidatorPreCondition(preConditionValidatorClass,handledValidationErrorCLass);
			this.preConditions.add(preCondition);
	}

	public final void clearPreConditions(){
		this.preConditions.clear();
	}
	
	/**
	 * Without an explicit name, the fully qualified class name is returned.
	 */
	public String getName(){
		if( name == null){ 
			return this.getClass().getName();
		}
		return this.name;
	}

}
