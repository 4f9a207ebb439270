/*
 * Thread that, when run, looks up the target member's BackupService over RMI and asks it to
 * rebuild remote services toward this member's host and port. Any failure is logged and the thread
 * ends.
 */
package jet.server.jrc;

import jet.cs.CSUtil;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * <p>Description: 启动向管理集群中其它成员注册自己的线程</p>
 */
class ConnectAdminServerThread extends Thread {
    private Member member = null;
    private Member target = null;

    public ConnectAdminServerThread(Member member, Member target) {
        this.member = member;
        this.target = target;
    }

    public void run() {
        try {
            BackupService bs = (BackupService) RemoteObjectFactory.getRemoteObject(target.getHost(),
                    CSUtil.parseInt(target.getPort()), "BackupService");
            bs.rebuildRemoteServices(member.getHost(), CSUtil.parseInt(member.getPort()));
        } catch (Exception e) {
            ServiceLogger.logError(e, 5);
        }
    }
}
