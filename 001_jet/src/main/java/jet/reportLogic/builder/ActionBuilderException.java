/*
 * Unchecked exception for a failed build. The Throwable constructor keeps the cause's message, and
 * a text given to the String constructor replaces the superclass message.
 */
package jet.reportLogic.builder;


/**
 * A failure to build the action for a change of report objects: the failure underneath, or a
 * message telling what is not allowed.
 */
public class ActionBuilderException extends RuntimeException {

	public ActionBuilderException(Throwable t) {
		super(t);
	}

	private String text;

	public ActionBuilderException(String message) {
		super();
		text = message;
	}

	public String getMessage() {
		return text != null ? text : super.getMessage();
	}
}
