/*
 * Joins a task to its time launch and a set of named trigger flags. Flags are set one at a time
 * with data and cleared together, and isReady judges the flags set so far. createJetLaunchable
 * gives the saved form and adds the task settings to frCsProps.
 */
package jet.server.schedule;

import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * A task of the schedule controller: its time launch and the trigger flags that make it ready to
 * run.
 */
public interface ScheduledTask {
	public void setFlag(String flagName, Object data);

	public void resetAllFlags();

	/** Whether the flags set so far satisfy the task's trigger logic. */
	public boolean isReady();

	public Set getAllFlagsName();

	public String getTaskId();

	public void setEnabled(boolean enabled);

	public boolean isEnabled();

	public Properties getTaskDetail();

	public JetLch createJetLaunchable(Vector frCsProps);

	public TimeLaunchableObj getTimeLaunchableObj();
}
