package jet.exception;

import jet.JRException;

/**
 * errorKey stays 0 when built from the no-argument or cause-only constructors.
 */
public class UserException extends JRException {
	private int errorKey;

	/**
	 *  Construct a <code>UserException</code>.
	 *
	 */
	public UserException() {
		super();
	}

	/**
	 *  Construct a <code>UserException</code> with the given error key, parameters and cause.
	 *
	 *@param  errorKey  int
	 *@param  parameters  java.lang.Object[]
	 *@param  cause	java.lang.Throwable
	 */
	public UserException(int errorKey, Object[] parameters, Throwable cause) {
		super(errorKey, parameters, cause);
        // Kept locally so getErrorKey can return it.
        this.errorKey = errorKey;
	}

	/**
	 *  Construct a <code>UserException</code> with the given error key and cause.
	 *
	 *@param  errorKey  int
	 *@param  cause	java.lang.Throwable
	 */
	public UserException(int errorKey, Throwable cause) {
		// Passes null parameters; the assignment below repeats what the delegated constructor
		// already set.
		this(errorKey, null, cause);
        this.errorKey = errorKey;
	}

	public UserException(int errorKey) {
	    super(errorKey);
        this.errorKey = errorKey;
	}

	/**
	 *  Construct a <code>UserException</code> with the given cause.
	 *
	 */
	public UserException(Throwable cause) {
		super(cause);
	}

    public int getErrorKey(){
        return errorKey;
    }

}
