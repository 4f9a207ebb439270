/*
 * Background thread that starts itself on construction and loops until stopRun. Each pass deletes
 * expired files under the temp directory, drops the on-demand reports whose IDs those deletions
 * return, removes expired DHTML files and engines, then sleeps. Construction also runs a first
 * deletion pass on the caller's thread.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.TempFileDeleteUtil;

/**
 * <p>删除过期临时文件线程</p>
 */

class DelTempFileThread extends Thread {
    /**
     * Default pause between passes: one hour, 1000 * 60 * 60 = 3,600,000 ms.
     */
    long delayMillis = 1000 * 60 * 60;
    /**
     * 停止线程的标记
     */
    private boolean stopped = false;
    String tempDir = null;
    OndemandReportManager ondemandReportManager = null;
    JRRptServer server;
    int count = 1;

    /**
     * Result life from the server settings, multiplied by 1000 to get milliseconds.
     */
    private long resultLife = 1000L * ServerEnv.getResultLife();

    public DelTempFileThread(JRRptServer server, OndemandReportManager ondemandReportManager) {
        this.tempDir = server.getResourceManager().getTempDir();
        this.server = server;
        this.ondemandReportManager = ondemandReportManager;
        TempFileDeleteUtil.delExpiredFiles(this.server);
        this.start();
    }

    public void run() {
        // The pause is cut to the result life only when that life is positive and below an hour.
        // For example, a life of 600 seconds gives 600,000 ms between passes, while zero keeps the
        // hour.
        if (resultLife < delayMillis && resultLife > 0) {
            delayMillis = resultLife;
        }
        delExpiredFiles();
    }

    public void delExpiredFiles() {
        while (!stopped) {
            Vector vc = SchdTools.deleteExpiredFiles(tempDir);
            Enumeration enumr = vc.elements();
            while (enumr.hasMoreElements()) {
                String md5ID = (String) enumr.nextElement();
                ondemandReportManager.removeOndemandReport(md5ID);
            }
            TempFileDeleteUtil.delExpiredDhtmlFiles(server);
            // If engine removal throws, the sleep is skipped for that pass, the error is logged,
            // and the loop goes on at once.
            try {
                JRTUtil.removeExpiredEngine();
                sleep(delayMillis);
            }
            catch(Exception e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void stopRun() {
        stopped = true;
        ondemandReportManager = null;
    }
}
