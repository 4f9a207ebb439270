/*
 * Carries a formula's name and error text, plus an optional vector of errors; the error text also
 * becomes the exception message.
 */
package jet.exception;

import java.util.Vector;

public class FormulaSyntaxErrorException extends Exception {
	private String name = "";

	private String errorStr = "";

	/**
	 * Stays null unless the three-argument constructor is used, so getErrors can return null.
	 */
	private Vector errors = null;

	public FormulaSyntaxErrorException(String name,String errorStr){
	    super(errorStr);
	    this.errorStr = errorStr;
	    this.name = name;
	}

	public FormulaSyntaxErrorException(String name,String errorStr,Vector errors){
	    this(name,errorStr);
	    this.errors = errors;
	}

	public Vector getErrors(){
	    return errors;
	}
	
	public String getErrorStr(){
	    return errorStr;
	}
	
	public String getName(){
	    return name;
	}

}
