/*
 * RMI-exported backup service of a cluster member. It stores the active member list and the admin
 * server creation time pushed to it, and asks the cluster service whether the admin server crashed
 * or restarted. When either is true, it rebuilds clustered services toward a given host and port.
 * If built as promotable, it runs a PromoteThread that startUpgrading notifies. setRptServer must
 * be called first: until then the crash and restart checks return false and startUpgrading throws.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class JRBackupService extends UnicastRemoteObject implements BackupService {
    private JRRptServer rptServer = null;
    private Member[] activeMembers = null;
    private PromoteThread promoteThread = null;
    /**最初的AdminServer启动的时间戳*/
    private long createAdminServerTime = 0L;
    /**是否可转变为admin server*/
    private boolean promotable = false;

    public JRBackupService(boolean promotable) throws RemoteException {
        // Exports the object on the configured fixed RMI port, parsed with a fallback of 0; port 0
        // lets RMI pick any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.promotable = promotable;
    }

    public void setRptServer(JRRptServer rptServer) {
        this.rptServer = rptServer;
        // Only promotable services get the promote thread, which runs at maximum priority.
        if(promotable){
            promoteThread = new PromoteThread(this);
            promoteThread.setPriority(Thread.MAX_PRIORITY);
            promoteThread.start();
        }
    }

    /**
     * 将本机由单机模式转到管理集群模式
     */
    public synchronized void upgradeToAdminServer() {
        try {
            // If rebuilding throws, the console message, the mail and the event are all skipped
            // and only the error is logged.
            rptServer.rebuildAdminServer();
            System.out.println(JSvrResource.getMessage("SVR_83"));

            Member curador = rptServer.getClusterService().getLocalMember();
            // A mail failure is caught on its own, so the event below is still logged.
            if (ServerEnv.enableNotifyServerDown()) {
                try {
                    ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, JSvrResource.getMessage("SVR_89", (Object) curador.getServerName()),
                                              JSvrResource.getMessage("SVR_90", new String[] {curador.getServerName(), new Date() + ""}), null);
                } catch (Exception e) {
                    ServiceLogger.logError(e, 5);
                }
            }
            ServiceLogger.logEvent(6650025, 6);
        } catch (Exception e) {
            ServiceLogger.logError(e, 2);
        }
    }

    public boolean isAdminServerRestarted() {
        if (rptServer != null) {
            JRClusterService s = (JRClusterService) rptServer.getClusterService();
            return s.isAdminServerRestarted();
        }

        return false;
    }

    public synchronized void rebuildRemoteServices(String host, int port) throws
            RemoteException {
        try {
            // Rebuilds only when the admin server is seen as crashed or restarted and a report
            // server is set; otherwise the call does nothing.
            if ((isAdminServerCrashed() || isAdminServerRestarted()) && rptServer != null) {
                rptServer.rebuildClusteredServer(host, port);
                ServiceLogger.logEvent(6650026, new String[]{host, port + ""}, 6);
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 2);
            // The remote caller receives a ServerException with an empty message that wraps the
            // cause.
            throw new ServerException("", e);
        }
    }

    public void refreshActiveMembers(Member[] activeMembers, long createTime) throws RemoteException {
        this.activeMembers = activeMembers;
        this.createAdminServerTime = createTime;
        // Forwards createTime to the cluster service as well. Unlike the crash and restart checks,
        // this needs rptServer to be set.
        JRClusterService s = (JRClusterService) rptServer.getClusterService();
        s.setCreateAdminServerTime(createTime);
    }

    /**
     * 判断Admin Server是否已经崩溃（离线）
     * @return boolean
     */
    public boolean isAdminServerCrashed() {
        if (rptServer != null) {
            JRClusterService s = (JRClusterService) rptServer.getClusterService();
            return s.isAdminServerCrashed();
        }

        return false;
    }

    public synchronized void startUpgrading() throws RemoteException {
        // Without a report server or a promote thread, as in a service that is not promotable, the
        // call fails with a ServerException.
        if (rptServer != null && promoteThread != null) {
            promoteThread.notifyPromote();
        } else
            throw new ServerException("Can not promoted to admin server: invalid backup server!");
    }

    public Member[] getActiveMembers() {
        return activeMembers;
    }
}
