/*
 * Adds the last run time and its success flag to the saved form of a time launch, and rebuilds a
 * RepeatLaunchableObj from that form and the task settings. toHashtable and init map the two
 * fields to "jrs.last_exe_time" and "jrs.is_successful". The repeat rule is not part of this saved
 * form.
 */
package jet.server.schedule;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.cs.CSUtil;
import jet.cs.Schedule;

/**
 * The saved form of a repeating launch. The repeat rule itself is kept in the task settings (as
 * written by RepeatLaunchableObj.toProperties); this keeps the time of the last run and whether
 * it succeeded.
 */
public class JetReptLch extends JetTimeLch {
	protected JetNumber lastExeTime = new JetNumber(this, "lastExeTime");
	protected JetBoolean isSuccessful = new JetBoolean(this, "isSuccessful", true);

	public JetReptLch() {
	}

	public JetReptLch(RepeatLaunchableObj lch, Vector repositories) {
		super(lch, repositories);
		lastExeTime.set(lch.getLastExeTime());
		isSuccessful.set(lch.isSuccessful());
		// The repeat rule goes into the launch's own task settings object, not into this saved
		// form.
		lch.toProperties(lch.getTask());
	}

	/**
	 * Builds the repeating launch again; null when the task is not in the table or its repeat rule
	 * is not valid any more.
	 */
	public TimeLaunchableObj createLaunchableObj(Hashtable parameterTable) {
		if (parameterTable == null)
			return null;
		// The task settings are looked up by the saved task id, so a task missing from the table
		// drops the launch and everything after it.
		Properties task = (Properties) parameterTable.get(getTaskId());
		if (task == null)
			return null;
		// The task's own "jrs.timezone" takes priority, and the saved timezone field is used only
		// when that key is absent.
		Schedule sched = new Schedule(task.getProperty("jrs.timezone", getTimeZone()));
		// Any non-null result from setSchedule is treated as failure, and the launch is dropped.
		if (sched.setSchedule(task) != null)
			return null;
		RepeatLaunchableObj obj = new RepeatLaunchableObj(task, sched);
		obj.setUid(getUid());
		obj.setLastExeTime(lastExeTime.longValue());
		obj.setSuccessful(isSuccessful.get());
		// The rest of the chain is rebuilt recursively from this set's first JetLch child.
		obj.setNext(createNextLaunchableObj(parameterTable));
		obj.setEnabled(isEnabled.get());
		return obj;
	}

	public Hashtable toHashtable(Hashtable taskProps) {
		// The base writes its keys first, then these two go into the same table, which is
		// returned.
		taskProps = super.toHashtable(taskProps);
		taskProps.put("jrs.last_exe_time", String.valueOf(lastExeTime.longValue()));
		taskProps.put("jrs.is_successful", String.valueOf(isSuccessful.get()));
		return taskProps;
	}

	public void init(Hashtable taskProps) throws Exception {
		super.init(taskProps);
		Object v = taskProps.get("jrs.last_exe_time");
		// A missing last run time is parsed as "0".
		lastExeTime.set(CSUtil.parseLong(v != null ? v.toString() : "0"));
		// A missing success flag falls back to true, the default passed to getBoolean.
		isSuccessful.set(CSUtil.getBoolean((String) taskProps.get("jrs.is_successful"), true));
	}
}
