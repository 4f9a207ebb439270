/*
 * A persistent record of a time-based launch: it extends JetLch with an execution time and a flag
 * for launching even when expired, alongside the inherited task id, uid, time zone, timeout and
 * enabled flag. It is filled from a runtime TimeLaunchableObj or, via init, from a table of "jrs."
 * keys, and toHashtable writes those same keys back as strings. createLaunchableObj rebuilds the
 * runtime object from the task properties, choosing a trigger or a time launch, and links the next
 * one.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.cs.CSUtil;

public
class JetTimeLch
        extends JetLch
{
    protected JetNumber exeTime = new JetNumber(this, "exeTime");
    protected JetBoolean isLaunchEvenIfExpired = new JetBoolean(this, "isLEIE");


    public JetTimeLch() { }

    public
    JetTimeLch(TimeLaunchableObj tlchObj, Vector visitedUids)
    {
        super(tlchObj, visitedUids);

        exeTime.set(tlchObj.getExeTime(false));
        // The time zone is stored by its ID string.
        timezone.set(tlchObj.getGC().getTimeZone().getID());
        isLaunchEvenIfExpired.set(tlchObj.isLaunchEvenIfExpired());
    }

    public
    long getExeTime() { return(exeTime.longValue()); }

    public TimeLaunchableObj createLaunchableObj(Hashtable tasks)
    {
        TimeLaunchableObj lch = null;
	if(tasks != null) {
        // Returns null unless tasks is given and holds Properties under this task id.
        Properties task = (Properties) tasks.get(getTaskId());
        JDebug.INFO("createLaunchableObj: id="+getTaskId()+" task="+task);

        if(task != null) {
            // jrs.launch_type must be present and numeric or Integer.parseInt throws; type 0 with
            // a jrs.triggers entry builds a trigger launch, and any other combination builds a
            // time launch carrying this record's time, zone, timeout and expired flag.
            int launchType = Integer.parseInt(task.getProperty("jrs.launch_type"));
            String trgs = task.getProperty("jrs.triggers");
            if(launchType == 0 && trgs != null)
                lch = new TriggerLaunchableObj(task);
            else
                lch = new TimeLaunchableObj(task, new ExeTimeInfo(getExeTime(), getTimeZone(), getTimeoutValue(), isLaunchEvenIfExpired.get()));

            lch.setUid(getUid());
            // The next launch object is built from the same tasks table.
            lch.setNext(createNextLaunchableObj(tasks));
            lch.setEnabled(isEnabled.get());
        }
	}

        return(lch);
    }

    public Hashtable toHashtable(Hashtable ht)
    {
        if(ht == null) ht = new Hashtable();

        ht.put("jrs.task_class", getClass().getName());
        ht.put("jrs.task_id", String.valueOf(getTaskId()));
        // jrs.uid is written only when set, while the time zone must not be null, since Hashtable
        // rejects null values.
        if(getUid() != null)
            ht.put("jrs.uid", getUid());
        ht.put("jrs.exe_time", String.valueOf(getExeTime()));
        ht.put("jrs.timezone", getTimeZone());
        ht.put("jrs.timeout", String.valueOf(getTimeoutValue()));
        ht.put("jrs.is_launch_even_expired", String.valueOf(isLaunchEvenIfExpired.get()));
        ht.put("jrs.is_enabled", String.valueOf(isEnabled.get()));

        return(ht);
    }

    public void init(Hashtable task) throws Exception
    {
        taskId.set((String) task.get("jrs.task_id"));
        uid.set((String) task.get("jrs.uid"));
        Object itemv = task.get("jrs.exe_time");
        // A missing jrs.exe_time parses as 0, but jrs.timeout must be present because toString is
        // called on it.
        exeTime.set(CSUtil.parseLong(itemv!=null?itemv.toString():"0"));
        timezone.set((String) task.get("jrs.timezone"));
        timeout.set(CSUtil.parseLong(task.get("jrs.timeout").toString()));
        isLaunchEvenIfExpired.set(CSUtil.getBoolean((String) task.get("jrs.is_launch_even_expired"), false));
        isEnabled.set(CSUtil.getBoolean((String) task.get("jrs.is_enabled"), true));
    }

}
