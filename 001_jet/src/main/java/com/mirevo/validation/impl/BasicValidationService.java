/*
 * ValidationService over fixed lists: the constructors wrap a single context or validator in a
 * one-element list, and each static Validate helper builds a service and runs it once. Every
 * context receives the same validator list, so each validator is tried against each context in
 * list order. For example, two contexts and three validators give up to six checks.
 */
package com.mirevo.validation.impl;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.ValidationService;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.List;

public final class BasicValidationService extends ValidationService {
	/**
	 * The returned error and the collected error list are dropped, so only a thrown
	 * ValidationException reaches the caller.
	 */
	public static void Validate(ValidationContext context,Validator validator) throws ValidationException{
		new BasicValidationService(context,validator).validate();
	}
	
	public static void Validate(List contexts,Validator validator) throws ValidationException{
		new BasicValidationService(contexts,validator).validate();
	}
	public static void Validate(ValidationContext context,List validators) throws ValidationException{
		new BasicValidationService(context,validators).validate();
	}
	
	public static void Validate(List contexts,List validators) throws ValidationException{
		new BasicValidationService(contexts,validators).validate();
	}
	
	private List contexts;
	private List validators;
	/**
	 * Both lists are kept by reference, so changes the caller makes before validate runs are seen.
	 */
	public BasicValidationService(List contexts,List validators){
		this.contexts=contexts;
		this.validators=validators;
	}
	
	public BasicValidationService(ValidationContext context, Validator validator) {
		this.contexts = new ArrayList(1);
		this.validators = new ArrayList(1);
		contexts.add(context);
		validators.add(validator);
	}
	
	public BasicValidationService(List contexts,Validator validator) {
		this.contexts = contexts;
		this.validators = new ArrayList(1);
		validators.add(validator);
	}
	
	public BasicValidationService(ValidationContext context,List validators) {
		this.contexts = new ArrayList(1);
		contexts.add(context);
		this.validators = validators;
	}
	
	@Override
	protected List getValidationContexts() {
		return contexts;
	}

	@Override
	protected List getValidators(ValidationContext context) {
		return this.validators;
	}
}
