/*
 * Holds time launchable objects in two lists: repeatables for objects implementing Repeatable, and
 * timeLaunchables for the rest. It also registers these objects as callees of a timer. When an
 * object is added, expiry is handled first: an expired one-shot object is either launched at once
 * or dropped, and an expired repeatable has its time advanced. Objects that survive are timed if
 * enabled and stored in their list. Launching signals ScheduleController with the task id, while
 * removal takes an object out of the timer and its list, notifies listeners and saves the
 * schedules. After setEnabled(false) or shutdown, the calls guarded by canProceed return false.
 */
package jet.server.schedule;

import java.util.Vector;

import jet.JCliResource;
import jet.server.ServerEnv;
import jet.server.jrc.JRSchedulingService;

import timer.Timer;

/**
 * Keeps the time launchable objects of the scheduling service and registers them with the timer.
 */
public class Scheduler {

  private Vector repeatables = null;
  private Vector timeLaunchables = null;
  private Vector listeners = new Vector();
  private boolean enabled = true;

  private JRSchedulingService schedulingService = null;

   /**
    * This field is static, so each new Scheduler replaces the timer seen through Scheduler.timer
    * by all code.
    */
   public static Timer timer = null;

  public Scheduler(JRSchedulingService schedulingService) {
    super();
    this.schedulingService = schedulingService;

    timer = new Timer(false);
    timer.setThreadEnable(false);

    repeatables = new Vector();
    timeLaunchables = new Vector();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean instantLaunch(TimeLaunchableObj tlObj) {
    if (!canProceed(tlObj))
      return false;

    // A disabled object is not launched, even on an explicit request.
    if (!tlObj.isEnabled()) {
      return false;
    }

    // Only signals the controller; the object stays in the timer and in its list.
    ScheduleController.getInstance().fireTaskTimeReady(tlObj.getTaskId());

    return true;
  }

  public boolean cancel(TimeLaunchableObj tlObj) {
    if (!canProceed(tlObj))
      return false;
    // Takes the full remove path, which also deletes the controller's task and saves the
    // schedules.
    removeLaunchableObj(tlObj);
    return true;
  }

  public boolean continueLaunch(TimeLaunchableObj tlObj) {
    if (!canProceed(tlObj))
      return false;
    tlObj.setScheduler(this);
    // Unlike addLaunchableObj, this neither stores the object in a list nor checks isEnabled
    // before timing it.
    scheduleTimer(tlObj);
    return true;
  }

  private void scheduleTimer(TimeLaunchableObj tlObj) {
    if (tlObj == null) {
      return;
    }

    // The list is chosen by type, so an object maps to the same list here and in updateLaunchable.
    Vector lchables = tlObj instanceof Repeatable ? repeatables : timeLaunchables;

    if (tlObj.isExeTimeExpired()) {
      if (lchables != repeatables) {//not repeatable
        // An expired one-shot object is never timed; it is launched now only with
        // launch-even-if-expired, and instantLaunch still refuses it if it is disabled.
        if (tlObj.isLaunchEvenIfExpired()) {
          instantLaunch(tlObj);
        }
        return;
      }

      Repeatable rptbl = (Repeatable) tlObj;
      // Advances the repeatable's execution time; if the new time is still in the past, the object
      // is not timed.
      rptbl.updateExeTime();

      if (tlObj.isExeTimeExpired()) {
        return;
      }
    }

    timer.addCallee(tlObj);
  }

  public boolean stopLaunch(TimeLaunchableObj tlObj) {
    if (!canProceed(tlObj))
      return false;
    removeFromTimer(tlObj);
    return true;
  }

  private void removeFromTimer(TimeLaunchableObj tlObj) {
    if (tlObj == null) {
      return;
    }
    timer.removeCallee(tlObj);
  }

  public boolean addLaunchableObj(TimeLaunchableObj tlObj) {
    if (!canProceed(tlObj))
      return false;
    tlObj.setScheduler(this);
    return updateLaunchable(tlObj, true);
  }

  /**
   * Checks that the object is present and the scheduler is enabled; otherwise
   * an error message is set on the object.
   */
  private boolean canProceed(TimeLaunchableObj tlObj) {
    if (tlObj == null)
      return false;
    if (!this.enabled) {
      // setMessage appends this text to any earlier messages on the object rather than replacing
      // them.
      tlObj.setMessage(JCliResource.getMessage("CS_ERR_53"));
      return false;
    }
    return true;
  }

  /**
   * Remove a LaunchableObj from the Scheduler.
   * 
   * @param tlObj
   */
  public void removeLaunchableObj(TimeLaunchableObj tlObj) {
    // Ignored while the scheduler is disabled, so after shutdown nothing is removed or saved here.
    if (!this.enabled || tlObj == null)
      return;

    updateLaunchable(tlObj, false);
  }

  public void shutdown() {
    this.enabled = false;
    // enabled is cleared first, so the guarded calls refuse work once the timer is destroyed.
    timer.destroy();
  }

  /**
   * 
   * @param tlObj -
   *            the time launchable object.
   * @param addFlag -
   *            true for add or false for remove.
   * @return Done or not.
   */
  private boolean updateLaunchable(TimeLaunchableObj tlObj, boolean addFlag) {
    if (tlObj == null) {
      return false;
    }

    Vector lchables = tlObj instanceof Repeatable ? repeatables : timeLaunchables;

    if (addFlag) {
      if (tlObj.isExeTimeExpired()) {
        if (lchables != repeatables) {//not repeatable
          // The object is launched and reported as done, yet it is neither timed nor stored in a
          // list; without this option the add returns false.
          if (tlObj.isLaunchEvenIfExpired()) {
            instantLaunch(tlObj);
            return true;
          }
          return false;
        }

        Repeatable rptbl = (Repeatable) tlObj;
        rptbl.updateExeTime();

        if (tlObj.isExeTimeExpired()) {
          return false;
        }
      }

      // A disabled object is still listed but not timed, so it stays known without firing.
      if (tlObj.isEnabled())
        timer.addCallee(tlObj);

      // Adding the same object again neither duplicates the list entry nor notifies listeners
      // again.
      if (!lchables.contains(tlObj)) {
        lchables.addElement(tlObj);
        fireAdded(tlObj);
      }

    }
    else {
      timer.removeCallee(tlObj);
      lchables.removeElement(tlObj);
      // Listeners are notified even if the object was not in the list.
      fireRemoved(tlObj);

      ScheduleController sc = ScheduleController.getInstance();
      sc.delTask(sc.getTask(tlObj.getTaskId()));
      // With commit in thread, the save is handed to the commit runner; otherwise saveSchedules
      // runs directly on this thread.
      if (ServerEnv.isCommitInThread()) {
        schedulingService.getCommitRunner().notifyCommit();
      }
      else {
        schedulingService.saveSchedules();
      }
    }

    return true;
  }

  public Vector getRepeatables() {
    return repeatables;
  }

  public Vector getTimeLaunchables() {
    return timeLaunchables;
  }

  public TimeLaunchableObj getTimeLaunchable(String taskId) {
    TimeLaunchableObj tlObj = null;
    TimeLaunchableObj tlo = null;
    // Repeatables are searched first, and the first id match wins; null means neither list holds
    // the id.
    int size = repeatables.size();
    for (int i = 0; i < size; ++i) {
      tlo = (TimeLaunchableObj) repeatables.elementAt(i);
      if (tlo.getTaskId().equals(taskId)) {
        tlObj = tlo;
        break;
      }
    }
    if (tlObj == null) {
      size = timeLaunchables.size();
      for (int i = 0; i < size; ++i) {
        tlo = (TimeLaunchableObj) timeLaunchables.elementAt(i);
        if (tlo.getTaskId().equals(taskId)) {
          tlObj = tlo;
          break;
        }
      }
    }
    return tlObj;
  }

  public void addScheduleChangeListener(ScheduleChangeListener listener) {
    // Duplicates, as judged by equals, are ignored.
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public void removeScheduleChangeListener(ScheduleChangeListener listener) {
    listeners.removeElement(listener);
  }

  private void fireAdded(TimeLaunchable tl) {
    // Each listener receives added and then changed for the same object.
    int size = listeners.size();
    ScheduleChangeListener listener = null;
    for (int i = 0; i < size; ++i) {
      listener = (ScheduleChangeListener) listeners.elementAt(i);
      listener.added(this, tl);
      listener.changed(this);
    }
  }

  private void fireRemoved(TimeLaunchable tl) {
    int size = listeners.size();
    ScheduleChangeListener listener = null;
    for (int i = 0; i < size; ++i) {
      listener = (ScheduleChangeListener) listeners.elementAt(i);
      listener.removed(this, tl);
      listener.changed(this);
    }
  }

  public Vector getAllLaunchables() {
    // The result is a new vector, so changing it leaves the scheduler's lists untouched, though
    // the objects themselves are shared; repeatables come first.
    Vector lchables = new Vector();

    Vector temp = getRepeatables();
    int size = temp.size();
    for (int i = 0; i < size; ++i) {
      lchables.addElement(temp.elementAt(i));
    }
    temp = getTimeLaunchables();
    size = temp.size();
    for (int i = 0; i < size; ++i) {
      lchables.addElement(temp.elementAt(i));
    }

    return lchables;
  }

  /**
   * Touches only the one-shot list, with no enabled check and no deletion of the controller's
   * task, unlike the remove path in updateLaunchable; wakeUp calls this after launching.
   */
  public void removeTimeLaunchableObj(TimeLaunchableObj tlObj) {
    timer.removeCallee( tlObj);
    timeLaunchables.removeElement(tlObj);
    fireRemoved(tlObj);
    if (ServerEnv.isCommitInThread()) {
      schedulingService.getCommitRunner().notifyCommit();
    }
    else {
      schedulingService.saveSchedules();
    }
  }

}
