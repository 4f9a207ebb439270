/*
 * Reuses the task monitor's array of status names, so an ad hoc status code selects the same name
 * as a task status.
 */
package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.jrmon.task.JRTaskInfo;

/**
 * Constants of the ad hoc monitor. Ad hoc task events carry the same status codes as the task
 * manager's (1 submitted ... 10 failed), so a status indexes the task monitor's names.
 */
public interface AdhocConstants
{
	/**
	 * Assigns a reference to the same array, not a copy, so both monitors always see identical
	 * names.
	 */
	public static final String[] TASK_STATUS_VALUES = JRTaskInfo.Task_Status;
}
