package com.mirevo.validation;

/**
 * What a validator checks: each kind of validation has its own context class, and its validators
 * cast the context to that class.
 */
public interface ValidationContext {
}
