/*
 * Tracks whether one scheduled task is ready, using a set of named flags. There is one flag for
 * each trigger in the task's jrs.triggers property that the trigger manager knows, plus a time
 * flag named from the task id. The constructor builds the flags and restores each trigger flag
 * from its saved jrs.triggers.state$<name> value. setFlag and resetAllFlags change the flags and
 * write trigger states back into the Properties returned by the launchable. isReady combines the
 * flags under the jrs.triggers.logic mode, and a trigger-only task keeps its time flag set so only
 * its trigger flags decide.
 */
package jet.server.schedule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.trigger.ReferencableObj;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.util.StringUtil;

public class ScheduledTaskImpl implements ScheduledTask {
  
  public static final String TRIGGERS_ARRAY = "jrs.triggers";
  public static final String TRIGGERS_LOGIC = "jrs.triggers.logic";
  public static final String TRIGGERS_STATE = "jrs.triggers.state";
  private TimeLaunchableObj launchable = null;
  /**
   * Trigger flags and the time flag share this map, so every loop over it also covers the time
   * flag.
   */
  private HashMap flags = new HashMap();
  private String timeFlagName = null;

  public static final String OP_ONLY = "ONLY";
  public static final String OP_OR = "OR";
  public static final String OP_AND = "AND";
  public static final String OP_AND2 = "AND2";
  /**
   * Prefix of the time flag name; saveFlagStates uses it to skip the time flag, so that flag's
   * state is never persisted.
   */
  public static final String TIME_FLAG = "CRONAT_";
  
  public ScheduledTaskImpl(TimeLaunchableObj timeLaunchable) {
    this.launchable = timeLaunchable;
    
    // launchable must already be assigned here, because the name is built from its task id;
    // loadTriggerFlags then adds a flag under this name.
    this.timeFlagName = createTimeFlagName();
    loadTriggerFlags(getTaskDetail());
    
    if (timeLaunchable instanceof TriggerLaunchableObj) {
      // A trigger-only task has no time condition, so its time flag starts set and only the
      // trigger flags can hold it back.
      setFlag(getTimeFlagName(), null);
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see ScheduledTask#setFlag(java.lang.String, java.lang.Object)
   */
  final public void setFlag(String flagName, Object data) {
    Flag flag = (Flag) flags.get(flagName);
    // An unknown flag name is ignored, but trigger states are still saved below; data is stored as
    // TRGDATA_<name>, and null data leaves any earlier value in place.
    if (flag != null) {
      flag.set();
      if (data != null) {
        getTaskDetail().put("TRGDATA_" + flagName, data);
      }
    }
    saveFlagStates();
  }

  /**
   * {@inheritDoc}
   * 
   * @see ScheduledTask#resetAllFlags()
   */
  final public void resetAllFlags() {
    Flag flag;
    Properties detail = getTaskDetail();
    for (Iterator it = flags.values().iterator(); it.hasNext();) {
      flag = (Flag) it.next();
      flag.reset();
      detail.remove("TRGDATA_" + flag.name);
    }
    // Runs after the reset loop so a trigger-only task ends with its time flag set again; this
    // setFlag also saves, so the save below runs a second time.
    if (launchable instanceof TriggerLaunchableObj)
      setFlag(getTimeFlagName(), null);
    saveFlagStates();
  }

  /**
   * {@inheritDoc}
   * 
   * @see ScheduledTask#isReady()
   */
  final public boolean isReady() {
    Flag flag;
    String mode;
    boolean myself;
    Properties detail = getTaskDetail();
    mode = detail.getProperty(TRIGGERS_LOGIC);
    // A missing or blank mode becomes OR and is written back into the task detail, so later reads
    // see the default.
    if (mode == null || mode.trim().length() == 0) {
      mode = OP_OR;
      detail.setProperty(TRIGGERS_LOGIC, mode);
    }

    // Stays false for any mode other than the four handled below.
    boolean ready = false;

    //ONLY,OR,AND,AND2
    if (OP_ONLY.equals(mode)) {
      // ONLY uses the same any-flag-ready test as OR.
      for (Iterator iter = flags.values().iterator(); iter.hasNext();) {
        flag = (Flag) iter.next();
        if (flag.isReady()) {
          ready = true;
          break;
        }
      }
    }
    else if (OP_OR.equals(mode)) {
      for (Iterator iter = flags.values().iterator(); iter.hasNext();) {
        flag = (Flag) iter.next();
        if (flag.isReady()) {
          ready = true;
          break;
        }
      }
    }
    else if (OP_AND.equals(mode)) {
      // AND needs every flag, the time flag included. For example, with triggers t1 and t2, a set
      // time flag, t1 set and t2 unset, the result is false.
      ready = true;
      for (Iterator iter = flags.values().iterator(); iter.hasNext();) {
        flag = (Flag) iter.next();
        if (!flag.isReady()) {
          ready = false;
          break;
        }
      }
    }
    else if (OP_AND2.equals(mode)) {
      // The readiness test is the same as AND; AND2 differs only in the clearing step below, which
      // changes the flag but does not save.
      myself = true;
      for (Iterator iter = flags.values().iterator(); iter.hasNext();) {
        flag = (Flag) iter.next();
        if (!flag.isReady()) {
          myself = false;
          break;
        }
      }
      ready = myself;

      // In AND2 a set time flag that did not complete the set is cleared, so a past time firing is
      // not carried over, except for a trigger-only task. Trigger flags keep their state.
      if (!ready) {
        // The time flag is always put into the map by loadTriggerFlags, so myFlag is not null
        // here.
        Flag myFlag = (Flag) flags.get(getTimeFlagName());
        if (myFlag.isReady() && !(launchable instanceof TriggerLaunchableObj)) {
          myFlag.reset();
        }
      }
    }

    return ready;
  }
  /**
   * {@inheritDoc}
   * 
   * @see ScheduledTask#getAllFlagsName()
   */
  final public Set getAllFlagsName() {
    // Returns the HashMap's live key view rather than a copy, so it reflects later changes to the
    // flags.
    return flags.keySet();
  }

  final public String getTaskId() {
    return launchable.getTaskId();
  }

  final public void setEnabled(boolean enabled) {
    launchable.setEnabled(enabled);
  }

  final public boolean isEnabled() {
    return launchable.isEnabled();
  }

  final public Properties getTaskDetail() {
    // Goes through TimeLaunchableObj.getTask, which also refreshes jrs.schd_props in the returned
    // map on each call.
    return launchable.getTask();
  }

  public JetLch createJetLaunchable(Vector frCsProps) {
    return getTimeLaunchableObj().createJetLaunchable(frCsProps);
  }

  protected String getTimeFlagName() {
    return timeFlagName;
  }

  public TimeLaunchableObj getTimeLaunchableObj() {
    return launchable;
  }

  protected void finalize() throws Throwable {
    flags.clear();
    flags=null;
    launchable=null;
    super.finalize();
  }

  private void loadTriggerFlags(Properties taskDetail) {
    TriggerManager tm = TriggerManagerImpl.getInstance();
    int flagStat;
    String key;
    Trigger trigger;
    Flag flag;
    String triggers = taskDetail.getProperty(TRIGGERS_ARRAY);
    if (triggers != null && triggers.trim().length() > 0) {
      // Names are comma-separated; a name the trigger manager returns null for gets no flag, and
      // its saved state is not used.
      String[] triggersArray = StringUtil.split(triggers, ",");
      for (int i = 0; i < triggersArray.length; ++i) {
        String triggerName = triggersArray[i];
        // A missing saved state defaults to "0"; a value that is not an integer makes parseInt
        // throw NumberFormatException and aborts construction.
        flagStat = Integer.parseInt(taskDetail.getProperty(TRIGGERS_STATE + "$" + triggerName, "0"));
        key = null;
        trigger = tm.getTrigger(triggerName);
        if (trigger != null) {
          //the trigger exists: take a reference on it and restore the saved flag state
          flag = new Flag(triggerName);

          ((ReferencableObj) trigger).incRef();

          // Any non-zero saved value, not only 1, restores the flag as set.
          if (flagStat == 0) {
            flag.reset();
          }
          else {
            flag.set();
          }
          flags.put(triggerName, flag);
        }
      }
    }

    //always add time flag
    flag = new Flag(getTimeFlagName());
    flags.put(flag.name, flag);
  }

  private String createTimeFlagName() {
    StringBuffer buffer = new StringBuffer();
    // For example, a task id whose hashCode is 255 gives "CRONAT_ff"; a negative hash prints as
    // eight hex digits, so -1 gives "CRONAT_ffffffff".
    buffer.append(TIME_FLAG).append(Integer.toHexString(getTaskId().hashCode()));
    return buffer.toString();
  }

  private void saveFlagStates() {
    String key, val;
    Flag flag;
    Properties detail = getTaskDetail();
    for (Iterator iter = flags.values().iterator(); iter.hasNext();) {
      flag = (Flag) iter.next();
      key = flag.name;
      val = flag.isReady() ? "1" : "0";
      // A trigger whose name starts with CRONAT_ is skipped here as well.
      if (!key.startsWith(TIME_FLAG)) {
        detail.setProperty(TRIGGERS_STATE + "$" + key, val);
      }
    }
  }

  /**
   * A single named readiness bit that starts unset; set, reset and isReady are synchronized, so
   * writes from one thread are seen by reads in another.
   */
  private final class Flag {
    String name;
    boolean ready = false;

    public Flag(String name) {
      this.name = name;
    }

    public synchronized void set() {
      ready = true;
    }

    public synchronized void reset() {
      ready = false;
    }

    public synchronized boolean isReady() {
      return ready;
    }

    public String toString() {
      return name + ":" + (isReady() ? "1" : "0");
    }
  }
}
