/*
 * Maps a portlet state number to a new action object. A fresh instance is built on every call, so
 * an action's fields never carry over from one request to the next.
 */
package jet.portlet.action;

/**
 * Gives the action that handles an action request in a portlet state (see ReportPortlet.doEdit
 * and doView for the states).
 */
public class ActionFactory {
	public static Action getAction(int state) {
		switch (state) {
		case 0: // report list
		case 1: // customize report list
		case 5: // customize portlet window
			return new InitialAction();
		case 2: // rename report
			return new RenameAction();
		case 3: // parameters
		case 4:
			return new ParameterAction();
		case 9: // filter
			return new FilterAction();
		case 11: // column values of a filter
			return new SelectAction();
		case 13: // drill
			return new DrillAction();
		// Every state not listed above falls to RunReportAction, including 6, 7, 8, 10 and 12.
		default: // the report view and the pages opened from it
			return new RunReportAction();
		}
	}
}
