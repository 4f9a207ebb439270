/*
 * Describes a one-shot scheduled task as a Properties map of task settings plus an optional
 * calendar holding the execution time. The constructor strips schedule properties from the map,
 * fills in the task id, schedule name and launch type, and keeps the map itself. Because the map
 * is shared, later writes by setEnabled and getTask show up in the caller's Properties. The
 * Scheduler times the object; when woken, it asks the scheduler to launch it and then remove it.
 * toProperties flattens the calendar into jrs.exe_* keys, and getTask stores that result under
 * jrs.schd_props.
 */
package jet.server.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

public class TimeLaunchableObj implements TimeLaunchable {

  private GregorianCalendar calendar = null;
  private boolean launchEvenIfExpired = false;

  protected Scheduler scheduler = null;
  protected boolean isEnabled = true;
  protected String taskId = null;
  protected String taskName = null;
  protected String uid = null;
  /**
   * The caller's map is assigned here, not copied.
   */
  protected Properties htTask = null;
  private long timeoutValue = 0;
  private String message = "";
  private TimeLaunchableObj next = null;

  public TimeLaunchableObj(Properties task, ExeTimeInfo info) {
    SchdTools.removeScheduleProps(task);
    this.htTask = task;
    taskId = (String) task.get("jrs.task_id");
    // A missing or blank id is replaced by a new one from SchdTools, then written back so the map
    // and the field agree.
    if (taskId == null || taskId.trim().length() == 0) {
      this.taskId = SchdTools.getIdBase();
    }
    this.htTask.put("jrs.task_id", this.taskId);

    taskName = (String) task.get("jrs.schedule_name");
    // jrs.schedule_name wins over jrs.task_name; if both are missing or the result is blank, the
    // name becomes "".
    if (taskName == null) {
      taskName = (String) task.get("jrs.task_name");
    }

    if (taskName == null || taskName.trim().length() == 0) {
      taskName = "";
    }
    this.htTask.put("jrs.schedule_name", this.taskName);
    // Without info, the timeout is 0 and calendar stays null, so getExeTime returns -1 and
    // getTimeZone falls back to CSUtil's default.
    timeoutValue = info == null ? 0 : info.getTimeoutValue();
    if (info != null) {
      this.calendar = info.getGC();
      this.launchEvenIfExpired = info.isLaunchEvenIfExpired();
    }

    // getLaunchType is a virtual call, so a subclass's value is stored even during construction;
    // TriggerLaunchableObj stores "0".
    this.htTask.put("jrs.launch_type", String.valueOf(getLaunchType()));
  }

  public String getTaskId() {
    return this.taskId;
  }

  public String getTaskName() {
    return this.taskName;
  }
  
  public Properties getTask() {
    // Rebuilt from toProperties(null) on every call, so jrs.schd_props reflects the current
    // calendar and enabled state.
    htTask.put("jrs.schd_props", toProperties(null));
    return this.htTask;
  }

  public String getUid() {
    return this.uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public boolean isLaunchNext() {
    return true;
  }

  public long getTimeoutValue() {
    return timeoutValue;
  }
  
  /**
   * @return -1 if no execute time defined.
   */
  public long getExeTime(boolean actual) {
    // The argument is ignored; both overloads return the same value.
    return getExeTime();
  }

  public long getExeTime() {
    return calendar == null ? -1 : calendar.getTime().getTime();
  }
  
  public String getTimeZone() {
    return calendar == null ? CSUtil.getDefaultTimeZone() : calendar.getTimeZone().getID();
  }
  
  public GregorianCalendar getGC() {
    return calendar;
  }
  
  
  public void setExeTime(long exeTime) {
    // setExeTime, isExeTimeExpired and getWakenTime read the calendar, so on an object built
    // without info they throw NullPointerException.
    calendar.setTime(new Date(exeTime));
  }

  public boolean isExeTimeExpired() {
    // The check is strictly after, so a time equal to now does not count as expired yet.
    return new Date().after(calendar.getTime());
  }

  public boolean isLaunchEvenIfExpired() {
    return launchEvenIfExpired;
  }

  public long getWakenTime() {
    return calendar.getTime().getTime();
  }

  public void wakeUp(long wakenTime) {
    // Does nothing until setScheduler has been called.
    if (scheduler == null) {
      return;
    }

    // Launches first, then removes the object from the timer and the one-shot list, which also
    // saves the schedules; the wakenTime argument is not used.
    scheduler.instantLaunch(this);
    scheduler.removeTimeLaunchableObj(this);
  }

  public boolean isMultipleWaken() {
    return false;
  }

  protected Date getExeDateObj() {
    return calendar != null ? calendar.getTime() : null;
  }

  public JetLch createJetLaunchable(Vector frCsProps) {
    return new JetTimeLch(this, frCsProps);
  }

  public int getLaunchType() {
    return 1;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
    if (htTask != null)
      htTask.put("jrs.is_enabled", String.valueOf(isEnabled));
  }

  public void setScheduler(Scheduler scheduler) {
    this.scheduler = scheduler;
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  public void setMessage(String message) {
    // Null clears the message; any other text is appended with a newline, so setMessage("a") then
    // setMessage("b") leaves "a\nb\n".
    if (message == null) {
      this.message = "";
    }
    else {
      this.message += (message + "\n");
    }
  }
  
  public String getMessage() {
    return message;
  }



  public void setNext(TimeLaunchableObj tlObj) {
    this.next = tlObj;
  }

  public TimeLaunchableObj getNext() {
    return this.next;
  }

  public Properties toProperties(Properties props) {
    if (props == null) {
      props = new Properties();
    }
    props.put("jrs.launch_type", String.valueOf(1));
    if (calendar != null) {
      props.put("jrs.exe_year", String.valueOf(calendar.get(Calendar.YEAR)));
      // Calendar.MONTH is zero-based, so March (2) is stored as "3".
      props.put("jrs.exe_month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
      props.put("jrs.exe_day", String.valueOf(calendar.get(Calendar.DATE)));
      // HOUR_OF_DAY runs from 0 to 23, so 3 PM is stored as "15".
      props.put("jrs.exe_hour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
      props.put("jrs.exe_min", String.valueOf(calendar.get(Calendar.MINUTE)));
      props.put("jrs.exe_sec", String.valueOf(calendar.get(Calendar.SECOND)));
      // The execution time in epoch milliseconds.
      props.put("jrs.next_exe_time", String.valueOf(calendar.getTime().getTime()));
      props.put("jrs.timezone", calendar.getTimeZone().getID());
      props.put("jrs.exe_date", getExeDateObj().toString());
    }

    // Written even without a calendar, so every result carries the launch type and the enabled
    // state.
    props.put("jrs.is_enabled", String.valueOf(isEnabled));
    return props;
  }

  public String toString() {
    return super.toString() + ":exeTime=\"" + (calendar == null ? null : calendar.getTime()) + "\":isLaunchEvenIfExpired=" + launchEvenIfExpired;
  }

  public static String filterTimeLaunchableScriptItems(Hashtable props, boolean keepCommandLineOnly) {
    
    Vector lines = new Vector();
    // Each key is passed to CSUtil.appendScript in this order, and the collected lines are then
    // joined, each followed by CSUtil.LINE.
    CSUtil.appendScript(lines, props, "jrs.launch_type", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.is_enabled", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.timezone", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_year", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_month", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_day", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_hour", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_min", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.exe_sec", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.next_exe_time", true, keepCommandLineOnly);
    
    CSUtil.appendScript(lines, props, "jrs.exe_date", true, keepCommandLineOnly);
    
    CSUtil.appendScript(lines, props, "jrs.next_exe_time", true, keepCommandLineOnly);
    
    CSUtil.appendScript(lines, props, "jrs.last_exe_time", true, keepCommandLineOnly);
    CSUtil.appendScript(lines, props, "jrs.last_exe_stat", true, keepCommandLineOnly);
    
    StringBuffer timeLatencyScript = new StringBuffer();
    for (int idx=0; idx<lines.size(); idx++) {
      timeLatencyScript.append((String)lines.get(idx)).append(CSUtil.LINE);
    }
    return timeLatencyScript.toString();
  }
  
  public String getParamFile() {
    // Returns only the file-name part of jrs.param_file.
    return CSUtil.getFileNameOnly(htTask.getProperty("jrs.param_file"));
  }

}
