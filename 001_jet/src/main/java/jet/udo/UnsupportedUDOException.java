/*
 * A checked exception with an optional message and no other state; both constructors only call
 * Exception's.
 */
package jet.udo;

/**
 * A user-defined object whose classes are missing or are not of the kinds it needs.
 */
public class UnsupportedUDOException extends Exception {

	public UnsupportedUDOException() {
		super();
	}

	public UnsupportedUDOException(String message) {
		super(message);
	}
}
