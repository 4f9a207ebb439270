/*
 * Saves a chain of launches as nested JetSets. The constructor copies one launch's fields and
 * calls createJetLaunchable on the next launch, which builds its own JetLch in the same way and
 * becomes this set's child. A chain of n launches therefore nests n sets deep. On loading, a
 * subclass's createLaunchableObj rebuilds one launch, and createNextLaunchableObj rebuilds the
 * rest from the first JetLch child. Task settings are kept apart: in frCsProps when saving, and in
 * a table keyed by task id when loading.
 */
package jet.server.schedule;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * The saved form of a scheduled launch (a TimeLaunchableObj), kept in the schedule file of a
 * realm. The task's own settings are saved apart, in the parameter table keyed by task id; the
 * launch that follows this one for the same task is saved as the child of this one.
 */
public abstract class JetLch extends JetSet {
	protected JetString taskId = new JetString(this, "taskId");
	protected JetString uid = new JetString(this, "uid");
	protected JetString timezone = new JetString(this, "timezone");
	protected JetNumber timeout = new JetNumber(this, "timeout");
	protected JetBoolean isEnabled = new JetBoolean(this, "isEnabled", true);

	public JetLch() {
	}

	/**
	 * Takes over the launch's state. The task settings are added to frCsProps (the parameter
	 * table saved beside the schedule) and the launches that follow are saved as children.
	 */
	public JetLch(TimeLaunchableObj lch, Vector frCsProps) {
		// timezone is not copied from the launch here, so it stays unset unless a subclass sets
		// it.
		taskId.set(lch.getTaskId());
		uid.set(lch.getUid());
		timeout.set(lch.getTimeoutValue());
		isEnabled.set(lch.isEnabled());
		// Each task's settings are added once; Vector.contains compares with equals, so a later
		// launch with an equal task object adds nothing.
		if (frCsProps != null && lch.getTask() != null && !frCsProps.contains(lch.getTask()))
			frCsProps.addElement(lch.getTask());
		TimeLaunchableObj next = lch.getNext();
		if (next != null) {
			// The next launch receives the same frCsProps, so the settings of every task in the
			// chain gather in one vector.
			JetLch nextLch = next.createJetLaunchable(frCsProps);
			// A next launch that gives null is left out, and so is every launch after it.
			if (nextLch != null)
				add(nextLch);
		}
	}

	public String getTaskId() {
		return taskId.get();
	}

	public String getUid() {
		return uid.get();
	}

	public String getTimeZone() {
		return timezone.get();
	}

	public long getTimeoutValue() {
		return timeout.longValue();
	}

	/** The time of the launch, in milliseconds since 1970. */
	public abstract long getExeTime();

	/** Builds the launch again from its saved form and the task settings of parameterTable. */
	public abstract TimeLaunchableObj createLaunchableObj(Hashtable parameterTable);

	/** The saved form as properties ("jrs.task_id", "jrs.exe_time"...). */
	public abstract Hashtable toHashtable(Hashtable taskProps);

	/** Reads the saved form back from toHashtable's properties. */
	public abstract void init(Hashtable taskProps) throws Exception;

	/** Builds the launch saved as child of this one, or null when there is none. */
	protected TimeLaunchableObj createNextLaunchableObj(Hashtable parameterTable) {
		// Only the first JetLch child counts, and other children are passed over.
		Vector children = getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetLch)
				return ((JetLch) child).createLaunchableObj(parameterTable);
		}
		return null;
	}
}
