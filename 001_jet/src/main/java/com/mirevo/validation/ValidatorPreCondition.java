/*
 * The four two-argument constructors build conditions, each setting validator or validatorClass
 * and then errorClass or failed. The four-argument constructor records an outcome with every part
 * set. equals treats null as a wildcard on either side, so searching a collection of recorded
 * outcomes with a condition finds the matching ones. Because of the wildcards, equality is not
 * transitive.
 */
package com.mirevo.validation;

/**
 * A condition on the outcome of an earlier validator, or the recorded outcome of one. The
 * validator is given as an instance or by its class, and the outcome as success/failure or as the
 * class of the error found. A condition equals a recorded outcome when every part the condition
 * gives matches it; the parts it leaves out (null) match anything.
 */
final class ValidatorPreCondition {
	private Validator validator;
	private Class validatorClass;
	private Class errorClass;
	private Boolean failed;

	ValidatorPreCondition(Validator validator, boolean success) {
		this.validator = validator;
		// Stores the inverse of success, so success true gives failed FALSE.
		this.failed = Boolean.valueOf(!success);
	}

	ValidatorPreCondition(Validator validator, Class handledValidationErrorClass) {
		this.validator = validator;
		this.errorClass = handledValidationErrorClass;
	}

	ValidatorPreCondition(Class validatorClass, boolean success) {
		this.validatorClass = validatorClass;
		this.failed = Boolean.valueOf(!success);
	}

	ValidatorPreCondition(Class validatorClass, Class handledValidationErrorClass) {
		this.validatorClass = validatorClass;
		this.errorClass = handledValidationErrorClass;
	}

	/**
	 * A recorded outcome: which validator ran, its class, the class of its result and whether it
	 * found an error.
	 */
	ValidatorPreCondition(Validator validator, Class validatorClass, Class errorClass, boolean failed) {
		this.validator = validator;
		this.validatorClass = validatorClass;
		this.errorClass = errorClass;
		this.failed = Boolean.valueOf(failed);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ValidatorPreCondition))
			return false;
		ValidatorPreCondition other = (ValidatorPreCondition) obj;
		// Validators are compared with their own equals, and classes by identity, since Class
		// equality is identity.
		return matches(validator, other.validator) && matches(validatorClass, other.validatorClass)
			&& matches(errorClass, other.errorClass) && matches(failed, other.failed);
	}

	private static boolean matches(Object a, Object b) {
		// A null on either side matches; for example, a condition that sets only validatorClass
		// and failed equals every outcome of that class with that result, whatever its error
		// class.
		return a == null || b == null || a.equals(b);
	}

	/**
	 * A constant hash, because wildcard equality makes objects with different fields equal; any
	 * hash based on the fields would break hash-based collections, at the cost of putting
	 * everything in one bucket.
	 */
	public int hashCode() {
		return 0;
	}
}
