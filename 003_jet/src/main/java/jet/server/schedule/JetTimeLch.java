/*
 * Holds a time-scheduled task's settings as bound controls: execution time, time zone, timeout,
 * and the launch-even-if-expired and enabled flags. It converts them to and from a flat table
 * under "jrs." keys and builds the launchable object from them. The constructor or init fills this
 * state, and toHashtable writes the same keys that init reads back. createLaunchableObj combines
 * this state with the per-task Properties it looks up by task id.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.cs.CSUtil;

public class JetTimeLch extends JetLch {

    protected JetNumber exeTime = new JetNumber(this, "exeTime");
    /**
     * Stored under the short control name "isLEIE" but written by toHashtable as
     * jrs.is_launch_even_expired.
     */
    protected JetBoolean isLaunchEvenIfExpired = new JetBoolean(this, "isLEIE");

    public JetTimeLch() {
    }

    public JetTimeLch(TimeLaunchableObj lch, Vector blackoutPeriodCfgs) {
        super(lch, blackoutPeriodCfgs);
        // The time zone is kept as its ID string, taken from the source object's calendar, not as
        // a zone object.
        exeTime.set(lch.getExeTime(false));
        timezone.set(lch.getGC().getTimeZone().getID());
        isLaunchEvenIfExpired.set(lch.isLaunchEvenIfExpired());
    }

    public long getExeTime() {
        return exeTime.longValue();
    }

    public TimeLaunchableObj createLaunchableObj(Hashtable parameterTable) {
        TimeLaunchableObj obj = null;
        if (parameterTable != null) {
            // The table is keyed by task id, so a null table or an absent entry makes the method
            // return null.
            Properties task = (Properties) parameterTable.get(this.getTaskId());
            JDebug.INFO("createLaunchableObj: id=" + this.getTaskId() + " task=" + task);
            if (task != null) {
                // jrs.launch_type must be present and numeric, otherwise parseInt throws.
                int launchType = Integer.parseInt(task.getProperty("jrs.launch_type"));
                String triggers = task.getProperty("jrs.triggers");
                // Only launch type 0 with a jrs.triggers entry yields a trigger-based object,
                // which is assignable here and so is a TimeLaunchableObj subtype. Any other case,
                // such as type 1 or type 0 without triggers, gets the stored execution time, zone,
                // timeout and expired flag.
                if ((launchType == 0) && (triggers != null)) {
                    obj = new TriggerLaunchableObj(task);
                } else {
                    obj = new TimeLaunchableObj(task, new ExeTimeInfo(this.getExeTime(), this.getTimeZone(), this.getTimeoutValue(), isLaunchEvenIfExpired.get()));
                }
                obj.setUid(this.getUid());
                // Builds the rest of the chain from the same parameter table.
                obj.setNext(this.createNextLaunchableObj(parameterTable));
                obj.setEnabled(isEnabled.get());
            }
        }
        return obj;
    }

    public Hashtable toHashtable(Hashtable taskProps) {
        if (taskProps == null) {
            taskProps = new Hashtable();
        }

        taskProps.put("jrs.task_class", this.getClass().getName());
        taskProps.put("jrs.task_id", String.valueOf(this.getTaskId()));
        // uid is written only when set, so init may read it back as null.
        if (this.getUid() != null) {
            taskProps.put("jrs.uid", this.getUid());
        }
        taskProps.put("jrs.exe_time", String.valueOf(this.getExeTime()));
        taskProps.put("jrs.timezone", this.getTimeZone());
        taskProps.put("jrs.timeout", String.valueOf(this.getTimeoutValue()));
        taskProps.put("jrs.is_launch_even_expired", String.valueOf(this.isLaunchEvenIfExpired.get()));
        taskProps.put("jrs.is_enabled", String.valueOf(this.isEnabled.get()));

        return taskProps;
    }

    /**
     * Reads the keys toHashtable writes; jrs.task_class is written there but not read here.
     */
    public void init(Hashtable taskProps) throws Exception {
        this.taskId.set((String) taskProps.get("jrs.task_id"));
        this.uid.set((String) taskProps.get("jrs.uid"));
        Object val = taskProps.get("jrs.exe_time");
        // A missing jrs.exe_time is parsed as "0".
        this.exeTime.set(CSUtil.parseLong(val != null ? val.toString() : "0"));
        this.timezone.set((String) taskProps.get("jrs.timezone"));
        // Unlike exe_time, jrs.timeout has no substitute: it must be present, or toString on null
        // throws.
        this.timeout.set(CSUtil.parseLong(taskProps.get("jrs.timeout").toString()));
        this.isLaunchEvenIfExpired.set(CSUtil.getBoolean((String) taskProps.get("jrs.is_launch_even_expired"), false));
        this.isEnabled.set(CSUtil.getBoolean((String) taskProps.get("jrs.is_enabled"), true));
    }
}
