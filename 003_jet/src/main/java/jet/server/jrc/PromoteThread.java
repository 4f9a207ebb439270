/*
 * Waits on promoteLock until notifyPromote wakes it, then asks the backup service to make this
 * server the admin server and logs any exception. A notifyPromote call made before run reaches
 * wait is not remembered.
 */
package jet.server.jrc;

import jet.server.log.ServiceLogger;

/**
 * thread for Promote
 */
class PromoteThread extends Thread {
  JRBackupService backupService = null;
  
  /**
   * monitor the promotion waits on
   */
  Object promoteLock = new Object();

  /**
   * @param jrbs
   */
  public PromoteThread(JRBackupService jrbs) {
    backupService = jrbs;
  }

  @Override
  public void run() {
    try {
      synchronized (promoteLock) {
        promoteLock.wait();
      }
      backupService.upgradeToAdminServer();
    } catch (Exception ex) {
      ServiceLogger.logError(ex, 3);
    }
  }

  public void notifyPromote() {
    synchronized (promoteLock) {
      promoteLock.notifyAll();
    }
  }
}
