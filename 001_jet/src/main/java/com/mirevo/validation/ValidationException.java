/*
 * Checked validation failure built on JRException's error-code constructors.
 */
package com.mirevo.validation;

import jet.JRException;

public class ValidationException extends JRException {

    private static final long serialVersionUID = -3909849103803437400L;

    public ValidationException() {
        super();
    }
    
    public ValidationException(int errorCode, Object args[],Throwable e) {
        super(errorCode, args, e);
    }

    public ValidationException(int errorCode, Throwable e) {
        super(errorCode, e);
    }
    
    public ValidationException(int errorCode) {
        super(errorCode);
    }

    public ValidationException(Throwable e) {
        super(e);
    }

    

    /**
     * Set by ValidationService when a validator's handleValidationError throws, so a catcher can
     * reach the error being handled; every constructor here leaves it null.
     */
    ValidationError validationError;
    public final ValidationError getValidationError(){
        return this.validationError;
    }
}
