/*
 * Schedules, cancels and reschedules the automatic removal of a version by registering a
 * time-triggered DeleteVersionTask with the scheduling service's scheduler. It finds scheduled
 * entries again by scanning the scheduler's time launchables for a matching jrs.version_id.
 * updateVersion combines a removal with a fresh add.
 */
package jet.server.db;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.intf.version.VersionController;
import jet.server.jrc.JRSchedulingService;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.TimeLaunchableObj;

/**
 * manage versions expiration: add, remove, update
 */
public class ExpirationManager {

  JRSchedulingService service;
  VersionController versionController;

  public ExpirationManager(VersionController versionController, JRSchedulingService service) {
    this.versionController = versionController;
    this.service = service;
  }

  /**
   * date must be non-null, since its millisecond time sets when the task fires. After the add,
   * persistence goes through the commit runner when one exists and otherwise through saveSchedules
   * directly.
   */
  public void addVersion(int versionId, Date date) {
    Properties prop = new Properties();
    prop.put( "jrs.version_id", String.valueOf(versionId) );
    prop.put( "jrs.task_class", DeleteVersionTask.class.getName() );
    ExeTimeInfo exeTime = new ExeTimeInfo( date.getTime(), null, 0L, true);
    TimeLaunchableObj launchable = new TimeLaunchableObj(prop, exeTime);

    service.getScheduler().addLaunchableObj(launchable);

    if (service.getCommitRunner() != null) service.getCommitRunner().notifyCommit();
    else service.saveSchedules();
  }



  /**
   * Removes only the first matching schedule, and does not itself notify the commit runner or save
   * schedules.
   */
  public void removeVersion(int versionId) {
    TimeLaunchableObj delTaskSchedule = getScheduleByVersionId( versionId );
    if(delTaskSchedule != null) {
      service.getScheduler().removeLaunchableObj(delTaskSchedule);
    }
  }

  public void updateVersion(int versionId, Date date) {
    removeVersion( versionId );
    addVersion( versionId, date );
  }

  /**
   * Linear scan that returns the first launchable whose task has a jrs.version_id equal to
   * versionId, matching on that key alone without checking the task class. Entries without the key
   * are skipped, and null is returned when none match.
   */
  protected TimeLaunchableObj getScheduleByVersionId(int versionId) {
    Vector timeLaunchables = service.getScheduler().getTimeLaunchables();
    int size = timeLaunchables.size();
    TimeLaunchableObj launchableObj = null;
    TimeLaunchableObj delTaskSchedule = null;
    for(int i = 0; i < size; i++) {
      launchableObj = (TimeLaunchableObj)timeLaunchables.elementAt(i);
      String verId = (String)launchableObj.getTask().get("jrs.version_id");
      if(verId != null && CSUtil.parseInt(verId) == versionId) {
        delTaskSchedule = launchableObj;
        break;
      }
    }
    return delTaskSchedule;
  }

}
