/*
 * Scheduled task that, when run, asks the data service's VersionController to remove one version
 * by ID. ExpirationManager schedules it with the same jrs.version_id and jrs.task_class keys that
 * toProperties writes back out.
 */
package jet.server.db;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.intf.version.VersionController;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalStorableTask;

/**
 * Represents a task that deletes a version from JR
 */

public class DeleteVersionTask extends InternalStorableTask {
  int versionId;
  static int instanceCount = 0;

  /**
   * Only this constructor adds to the shared static instanceCount.
   */
  public DeleteVersionTask() {
    instanceCount++;
  }

  public DeleteVersionTask(int versionId) {
    this.versionId = versionId;
  }

  /**
   * Reads the version ID from jrs.version_id after the base class has processed the same
   * properties.
   */
  public void init(Properties task) throws Exception {
    super.init(task);
    versionId = CSUtil.parseInt(
      (String) task.get("jrs.version_id") );
  }

  public int getVersionId() {
    return versionId;
  }

  /**
   * Does nothing when no VersionController is available. Any Throwable is logged and is not
   * reported through hasError, which always returns false.
   */
  public void run() {
    try {
      VersionController verController = dataService.getVersionController();
      if(verController != null)
          verController.removeVersionByID(versionId, 3); // 3: a result version
    }
    catch(Throwable e){
        ServiceLogger.logError(e);
        JDebug.WARNING( e );
    }
  }

  public boolean hasError() {
    return false;
  }

  public String getErrorMsg() {
    return null;
  }

  public void stopExec() {
  }

  public void stopExec(boolean stopPrint){
  }

  public Properties toProperties(Properties props) {
    props = super.toProperties(props);
    if(props == null) {
      props = new Properties();
    }
    props.put( "jrs.task_class",  getClass().getName());
    props.put( "jrs.version_id", String.valueOf(versionId));
    return props;
  }

}
