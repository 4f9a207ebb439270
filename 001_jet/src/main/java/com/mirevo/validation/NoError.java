/*
 * Singleton result meaning "no error": ValidationService compares each check result to
 * getInstance() by identity, so validators must return this exact instance.
 */
package com.mirevo.validation;

public final class NoError extends ValidationError{
	private static NoError instance;
	private NoError(){
		errorMessage="No Error";
	}
	
    private static synchronized void createInstance() 
    {
        if (instance == null) { 
            instance = new NoError();
        }   
    }
    
    public static NoError getInstance() {
    	if( instance == null ){
    		createInstance();
    	}
        return instance;
    }
}
