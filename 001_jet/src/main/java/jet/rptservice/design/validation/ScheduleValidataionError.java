package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationError;

/**
 * Carries a numeric localized message key and its parameters so the handler can rebuild them as a
 * ValidationException.
 */
public class ScheduleValidataionError extends ValidationError {
	private int msgKey;	
	private Object[] msgParams;
	private Throwable cause;
	
	/**
	 * Create validation error
	 * @param errorMessage The validation error message
	 * @param msgKey The key of localized message
	 * @param params Parameters of message
	 * @param cause The exception that caused the error, or null
	 */
	ScheduleValidataionError(String errorMessage, int msgKey, Object[] params, Throwable cause) {
		this.errorMessage = errorMessage;
		this.msgKey = msgKey;
		this.msgParams = params;
		this.cause = cause;
	}

	public int getMsgKey() {
		return msgKey;
	}
	
	public Object[] getMsgParams() {
		return msgParams;
	}

	public Throwable getCause() {
		return cause;
	}
}
