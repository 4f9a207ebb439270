/*
 * Represents a task that runs only when its triggers fire and has no execution time of its own. It
 * reports launch type 0 and an execution time of -1, and it never expires, so Scheduler always
 * skips its expiry handling. ScheduledTaskImpl checks for this type to keep its time flag set. Its
 * properties carry the last run time and result instead of calendar fields.
 */
package jet.server.schedule;

import java.util.Properties;

public class TriggerLaunchableObj extends TimeLaunchableObj {

  private boolean successful = true;
  private long lastExeTime = 0;

  public TriggerLaunchableObj(Properties task) {
    super(task, new ExeTimeInfo(System.currentTimeMillis(), (String)task.get("jrs.timezone"), 0L, true));
    
    super.getTask().setProperty("jrs.only_wait_trigger", "true");
  }

  public int getLaunchType() {
    return 0;
  }

  public long getExeTime() {
    return -1;
  }

  public boolean isExeTimeExpired() {
    return false;
  }

  public boolean isLaunchEvenIfExpired() {
    return true;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public void setSuccessful(boolean successful) {
    this.successful = successful;
  }

  public long getLastExeTime() {
    return lastExeTime;
  }

  public void setLastExeTime(long lastExeTime) {
    this.lastExeTime = lastExeTime;
  }

  public Properties toProperties(Properties props) {
    if (props == null) {
      props = new Properties();
    }
    props.put("jrs.launch_type", String.valueOf(getLaunchType()));
    props.put("jrs.last_exe_time", String.valueOf(getLastExeTime()));
    props.put("jrs.is_successful", String.valueOf(successful));
    props.put("jrs.is_enabled", String.valueOf(isEnabled));
    return props;
  }
}
