package jet.dataengine.api;

import java.util.Stack;

import jet.JRException;
import jet.dataengine.util.DSLog;

/**
 * A class represents and manages general exceptions of data set processing
 * engine. Currently for performance the error message is not stored in the
 * exception. Instead, the partial message key and values are stored. Future,
 * when the message is needed to display, the exception handler should call the
 * ResourceManagement to get exception resource according to the resource key.
 * 
 */
public class DSException extends JRException {
	/** The partial key for the related exception. */
	protected int key;

	/**
	 * One logger shared by all instances of the class.
	 */
	protected static final DSLog log = DSLog.getDSLog(DSException.class
			.getName());

	/**
	 * Constructs a new DSException with the specified partial key, its related
	 * value and detail Throwable. The detail Throwable can be used to save the
	 * real exception that caused the DSException.
	 * 
	 * @param key
	 *            the partial exception resource key, which will be combined a
	 *            composite key with module id and subModule id in the Exception
	 * @param values
	 *            the values which will be used to format the final message in
	 *            the resource
	 * @param detail
	 *            the related throwable object that will be wrapped in this
	 *            DSException
	 */
	public DSException(int key, Object[] values, Throwable detail) {
		// The parent receives the key offset by 100000, so key 12 becomes 100012. The key field
		// keeps the partial value that getPartMessKey returns.
		super((100000 + key), values, detail);
		this.key = key;
	}

	/**
	 * Constructs a new DSException with the specified partial key, its related
	 * value.
	 * 
	 * @param key
	 *            the partial exception resource key, which will be combined a
	 *            composite key with module id and subModule id in the Exception
	 * @param values
	 *            the values which will be used to format the final message in
	 *            the resource
	 */
	public DSException(int key, Object[] values) {
		this(key, values, null);
	}

	/**
	 * Constructs a new DSException with the specified partial key, detail
	 * Throwable. The detail Throwable can be used to save the real exception
	 * that caused the DSException.
	 * 
	 * @param key
	 *            the partial exception resource key, which will be combined a
	 *            composite key with module id and submodule id in the Exception
	 * @param detail
	 *            the related throwable object that will be wrapped in this
	 *            DSException
	 */
	public DSException(int key, Throwable detail) {
		this(key, null, detail);
	}

	/**
	 * Constructs a new DSException with the specified partial key.
	 * 
	 * @param key
	 *            the partial exception resource key, which will be combined a
	 *            composite key with module id and submodule id in the Exception
	 *            resource
	 */
	public DSException(int key) {
		this(key, null, null);
	}

	/**
	 * Returns partial exception resource key.
	 * 
	 * @return partial exception resource key
	 */
	public int getPartMessKey() {
		return key;
	}
	
	
//general old exception;
	/** error type */
	private ErrorType errorType;

	/** exception level */
	private ExceptionLevel level;

	/** indicates whether the job should stop */
	private boolean stopRequired;

	/** string message of exception */
	private String message;

	/** message stack ;including all error messages*/
	private Stack messageStack;



	// Type-safe enumerations
	
	/** type of error */
	public static final class ErrorType {
	    /** show error to user.
         */
	    public static final ErrorType ErrorShowUser = new ErrorType("ErrorShowUser");
	    
	    /** inner errors.
         */
	    public static final ErrorType ErrorInner = new ErrorType("ErrorInner");
	    
	    /**
	     * The private constructor limits instances to the constants above, so values can be
	     * compared with ==.
	     */
	    private String name;

	    private ErrorType(String name) {
	        this.name = name;
	    }

	    public String toString() {
	        return this.name;
	    }
	}
	
	/** level of errror */
	public static final class ExceptionLevel {
	    /** destroy nothing
	     */
	    public static final ExceptionLevel Warning = new ExceptionLevel("Warning");
	    
	    /** we can continue the job
	     */
	    public static final ExceptionLevel Error = new ExceptionLevel("Error");
	    
	    /** destroy may be, we need stop quickly
	     */
	    public static final ExceptionLevel Fatal = new ExceptionLevel("Fatal");
	    
	    private String name;

	    /**
	     * Same closed set: Warning, Error and Fatal are the only instances.
	     */
	    private ExceptionLevel(String name) {
	        this.name = name;
	    }

	    public String toString() {
	        return this.name;
	    }
	}
	
	//Constructor
	
	/**
	 * Constructs general exception
	 */
	public DSException() {
	    // These short constructors all use ErrorShowUser, Error level and no stop request. Only
	    // the six-argument form sets other values.
	    this(ErrorType.ErrorShowUser, ExceptionLevel.Error, "Unknown Message.", null, false, null);
	}
	
	/**
	 * Constructs general exception
	 */
	public DSException(String strAdd) {
	    this(ErrorType.ErrorShowUser, ExceptionLevel.Error, strAdd, null, false, null);
	}
	
	/**
	 * Constructs general exception
	 */
	public DSException(String strAdd, Stack stkAppend) {
	    this(ErrorType.ErrorShowUser, ExceptionLevel.Error, strAdd, null, false, stkAppend);
	}
	
	/**
	 * Constructs general exception
	 */
	public DSException(String strAdd, String strError) {
	    this(ErrorType.ErrorShowUser, ExceptionLevel.Error, strAdd, strError, false, null);
	}
	
	/**
	 * Constructs general exception
	 */
	public DSException(String strAdd, String strError, Stack stkAppend) {
	    this(ErrorType.ErrorShowUser, ExceptionLevel.Error, strAdd, strError, false, stkAppend);
	}
	
	/**
	 * Constructs general exception
	 */
	public DSException(ErrorType error, ExceptionLevel errLevel, String strAdd, String errMsg, boolean stopJob, Stack stkAppend) {
	    // Passes key 0 to the parent, so these exceptions carry their text in message and
	    // messageStack rather than a resource key. The key field stays 0.
	    super(0);
	    errorType = error;
	    level = errLevel;
	    stopRequired = stopJob;
	    message = strAdd;
	    // A null strAdd concatenates as "null", so (null, "x") gives "null: x".
	    if (errMsg != null) {
	        message += ": " + errMsg;
	    }
        messageStack = stkAppend;
        // A passed stack is used as is, not copied. This message is pushed onto the caller's
        // stack, and later exceptions built with it share one history.
        if (stkAppend == null)
            messageStack = new Stack();
        else
            messageStack = stkAppend;
        messageStack.add(message);
	}
	
	//members methods
	
	/**
	 * Get messages array
	 * 
	 * @return Message array
	 */
	public Stack getMessageStack() {
	    // Returns the live stack. The key-based constructors never set it.
	    return this.messageStack;
	}
	
	/**
	 * Get Error type
	 * 
	 * @return error type
	 */
	public ErrorType getErrorType() {
	    return this.errorType;
	}
	
	/**
	 * Check this exception needs we abort
	 * 
	 * @return true if we need abort
	 */
	public boolean needStop() {
	    return this.stopRequired;
	}
	
	/**
	 * Find detailed messages
	 * 
	 * @return detailed message
	 */
	public String getDetailMsg() {
	    // Pops until empty, so the newest message comes first and a second call returns an empty
	    // string. A shared stack is drained for every holder.
	    StringBuffer buff = new StringBuffer(1024);
	    while(messageStack != null && !messageStack.isEmpty()) {
	        buff.append((String)messageStack.pop());
	        buff.append("\n");
	    }
	    return buff.toString();
	}
}
