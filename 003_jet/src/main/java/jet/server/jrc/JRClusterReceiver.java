/*
 * RMI-exported registry of live cluster report members. Each receive records the current time for
 * the member; a member not heard from for 90 seconds counts as inactive and is pruned when the
 * active list is read. The first plain receive of an unknown member also registers it with the
 * member manager, while auto-refresh calls only update the time. It also keeps the predefined
 * member list, whose members before the first backup priority of -1 form the backup servers.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.ClusterReceiver;

/**
 * <p>Description: 用以定位服务器的RMI对象</p>
 */
public class JRClusterReceiver extends UnicastRemoteObject implements ClusterReceiver {
    /**
     * Maps each ReportMember to a Long holding the time in ms it was last received. receive,
     * isActiveMember and getActiveServers all lock on this table itself.
     */
    Hashtable memberTimes = null;
    ReportMember[] predefined = null;
    JRMemberManager memberManager = null;

    public JRClusterReceiver(ReportMember[] predefined) throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        memberTimes = new Hashtable();
        this.predefined = predefined;
    }

    public void setMemberManager(JRMemberManager man) {
        this.memberManager = man;
    }

    public void receive(ReportMember member) throws RemoteException {
        receive(member, false);
    }

    public void receive(ReportMember member, boolean autoRefresh) throws RemoteException {
        synchronized(memberTimes) {
            boolean isNew = true;
            Enumeration e = memberTimes.keys();
            while(e.hasMoreElements()) {
                ReportMember element = (ReportMember) e.nextElement();
                // Members are matched by equals. A match is removed here and put back below with
                // the new time, so the incoming object replaces the stored key.
                if (element.equals(member)) {
                    isNew = false;
                    memberTimes.remove(element);
                    break;
                }
            }

            long current = System.currentTimeMillis();
            // A new member from a plain receive is stored and registered only when a member
            // manager is set; without one it is not recorded. Known members, and every
            // auto-refresh call, just get the new time.
            if (!autoRefresh && isNew) {
                if (memberManager != null) {
                    memberTimes.put(member, new Long(current));
                    memberManager.registerMember(member, true);
                }
            }
            else {
                memberTimes.put(member, new Long(current));
            }
        }
    }

    public void receivePredefined(ReportMember[] predefined,
                                  ReportMember localMember) throws RemoteException {
        this.predefined = predefined;
        // Also marks localMember as received, which registers it with the manager if it is new.
        receive(localMember);
    }

    public void receivePredefined(ReportMember[] predefined) throws
            RemoteException {
        this.predefined = predefined;
    }

    public boolean isActiveMember(ReportMember member) {
        synchronized(memberTimes) {
            Enumeration e = memberTimes.keys();
            while(e.hasMoreElements()) {
                ReportMember element = (ReportMember) e.nextElement();
                if (element.equals(member)) {
                    long timestamp = ( (Long) memberTimes.get(element)).
                                     longValue();
                    long current = System.currentTimeMillis();
                    // For example, a member last seen 89,999 ms ago is active and one seen 90,000
                    // ms ago is not. A member that is not in the table is inactive.
                    if ( (current - timestamp) < 90000L) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            return false;
        }
    }

    public Enumeration getActiveServers() {
        Enumeration e;

        long current = System.currentTimeMillis();

        Hashtable ht = null;
        synchronized(memberTimes) {
            e = memberTimes.keys();
            while(e.hasMoreElements()) {
                ReportMember element = (ReportMember) e.nextElement();
                long timestamp = ( (Long) memberTimes.get(element)).longValue();
                // Entries older than 90,000 ms are pruned; an entry exactly 90,000 ms old is kept
                // by this check.
                if ( (current - timestamp) > 90000L) {
                    memberTimes.remove(element);
                }
            }
            // The clone lets callers walk the returned keys without holding the lock while receive
            // keeps changing the table.
            ht = (Hashtable)memberTimes.clone();
        }

        e = ht.keys();

        return e;
    }

    public ReportMember[] getPredefinedBackupServers() {
        if (predefined == null)
            return null;
        int i = 0;
        // Counts the leading members up to the first backup priority of -1. For example,
        // priorities 1, 2, -1, 3 give the first two members; with no -1 the whole array is copied.
        for (i = 0; i < predefined.length; i++) {
            int prior = predefined[i].getBackupPriority();
            if (prior == -1)
                break;
        }
        ReportMember[] result = new ReportMember[i];
        System.arraycopy(predefined, 0, result, 0, i);
        return result;
    }

    public ReportMember[] getPredefinedMembers() {
        return predefined;
    }

    public void clearMem() {
        memberTimes.clear();
        // clearMem must be the last call, because receive, isActiveMember and getActiveServers
        // need the table to be non-null.
        memberTimes = null;
        predefined = null;
        memberManager = null;
    }
}
