/*
 * Every constructor passes through the first, which adds 100000 to the key before handing it to
 * JRException; key 8493, for example, becomes error id 108493. getMessages then collects the
 * message of each link in the cause chain.
 */
package jet.dataengine.api.expression;

import java.util.ArrayList;

import jet.JRException;

/**
 * Thrown when an expression (condition, calculation, sort, relation...) cannot be built,
 * checked or evaluated. Its keys share the data engine's message numbering, so they are
 * offset like those of DSException.
 */
public class ConditionException extends JRException {

	public ConditionException(int key, Object[] values, Throwable detail) {
		super((100000 + key), values, detail);
	}

	public ConditionException(int key, Object[] values) {
		this(key, values, null);
	}

	public ConditionException(int key, Throwable detail) {
		this(key, null, detail);
	}

	public ConditionException(int key) {
		this(key, null, null);
	}

	/**
	 * The messages of this exception and of each of its causes, outermost first.
	 */
	public String[] getMessages() {
		ArrayList messages = new ArrayList();
		// Example: a ConditionException whose cause is an SQLException gives an array of two
		// messages, and an entry is null wherever a link has no message.
		for (Throwable t = this; t != null; t = t.getCause()) {
			messages.add(t.getMessage());
		}
		return (String[]) messages.toArray(new String[messages.size()]);
	}
}
