package jet.reportLogic.builder;

import jet.JRException;

/**
 * A failure to build the action for a change of report objects: the failure underneath.
 */
public class ActionBuilderException extends JRException {

	public ActionBuilderException(Throwable t) {
		super(t);
	}
}
