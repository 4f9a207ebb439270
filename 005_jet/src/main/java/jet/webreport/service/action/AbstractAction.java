/*
 * Shared base for channel actions. init copies the channel, report set and active sheet ids out of
 * the environment, and subclasses use them together with env in doAction.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.service.Action;
import jet.webreport.service.ActionEnv;

/**
 * Base of the actions of a report channel: init takes the channel's environment and the ids of
 * the channel (the DHTML session), its report set and its active sheet.
 */
public abstract class AbstractAction implements Action {
	protected ActionEnv env;
	protected String channel_id;
	protected String rptset_id;
	protected String sheet_id;

	/**
	 * Must run before doAction. The ids are read once here, so later changes in the environment
	 * are not seen.
	 */
	public void init(ActionEnv env) {
		this.env = env;
		this.channel_id = env.getChannelID();
		this.rptset_id = env.getReportID();
		this.sheet_id = env.getActiveSheetID();
	}

	public abstract ActionResult doAction(ActionParameter param);

	/**
	 * Writes the action and its parameters to the debug log.
	 */
	protected void log(ActionParameter param) {
		// The check keeps the message from being built when debug logging is off.
		if (JDLog.isAd())
			JDLog.print(getClass().getName() + " on channel " + channel_id + ": " + param.getActionName() + " "
					+ param.getAllParameters());
	}
}
