/*
 * Keeps the list of cluster members as an array that is replaced, never edited in place, under
 * this object's lock. Registering or removing a member posts a startup or shutdown event to the
 * server event queue under the ClusterService topic, prints a console message and may send a
 * server-down mail. getAllMembers first reconciles the table against the receiver's active servers
 * and treats each missing non-admin member as crashed. refreshMemberTable calls the listener set
 * through addClusterListener whenever it drops a member, so that listener needs to be set first.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.MemberTable;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class JRMemberTable implements MemberTable {

	public static final String CLUSTER_TOPIC = "ClusterService";
	/**
	 * Event IDs handed to postEventToQueue: startup, orderly shutdown and crash.
	 */
	public static final int START_SERVER = 0;
	public static final int SHUT_SERVER = 1;
	public static final int CRASH_SERVER = 2;
	/**
	 * Keys of the Properties payload carried by those events.
	 */
	public static final String SERVER_NAME = "serverName";

	public static final String SERVER_HOST = "serverHost";

	public static final String SERVER_PORT = "serverPort";

	public static final String SERVER_TYPE = "serverType";

	public static final String START_TIME = "startTime";

	public static final String CLOSE_TIME = "closeTime";

	public static final String CRASH_REASON = "crashReason";
	/**
	 * Server type codes, stored as a string under SERVER_TYPE.
	 */
	public static int ADMIN_SERVER = 0;
	public static int BACKUP_SERVER = 1;
	public static int SLAVE_SERVER = 2;

    /**
     * Starts empty rather than null, and every change assigns a new array, so a caller keeps a
     * stable snapshot of the old one; getAllMembers hands out this array itself, not a copy.
     */
    private ReportMember[]  members = new ReportMember[0];
    private JRClusterReceiver clusterReceiver = null;
    private boolean shutdownEventToMonitor = false;
    private ClusterListener clusterListener;


    public JRMemberTable(JRClusterReceiver clusterReceiver) {
        this.clusterReceiver = clusterReceiver;
    }

    /**
     * Because of the refresh, the result leaves out non-admin members the receiver no longer lists
     * as active.
     */
    public ReportMember[] getAllMembers() {
        refreshMemberTable();
        return members;
    }

    /**
     * Returns the first member whose isAdmin is true, or null when there is none or the table is
     * empty.
     */
    public ReportMember getAdminMember() {
        synchronized(this) {
            for (int i = 0, length = members.length; i < length; i++) {
                if (members[i].isAdmin())
                    return members[i];
            }
        }
        return null;
    }

    public void registerMember(ReportMember member) {
        // Posted even when the member is already registered; null name, host or port become empty
        // strings. A member that is both admin and backup admin is typed 0, because the admin test
        // comes first.
        addServerStartupEventToMonitor((member.getServerName() == null ? "" : member.getServerName()),
                                       (member.getHost() == null ? "" : member.getHost()),
                                       (member.getPort() == null ? "" : member.getPort()),
                                       (member.isAdmin() ? ADMIN_SERVER : (member.isBackupAdmin() ? BACKUP_SERVER : SLAVE_SERVER)),
                                       System.currentTimeMillis());
        synchronized(this) {
            // Equal members are not added twice; otherwise the array grows by one, e.g. length 2
            // becomes 3 with the new member at index 2.
            if (indexOfMember(member) == -1) {
                ReportMember[] tempMembers = new ReportMember[members.length + 1];
                System.arraycopy(members, 0, tempMembers, 0, members.length);
                tempMembers[members.length] = member;
                members = tempMembers;
            }
        }
        if(!member.isAdmin())
            System.out.println(JSvrResource.getMessage("SVR_78", member));
        ServiceLogger.logDebug(6650030,member,6);
    }

    public void removeMember(ReportMember member) {
        // The shutdown event is posted before the lookup, so it is also sent for a member that was
        // never registered.
        addServerShutdownEventToMonitor((member.getHost() == null ? "" : member.getHost()),
                                        (member.getPort() == null ? "" : member.getPort()),
                                        System.currentTimeMillis());
        int index;
        synchronized(this) {
            index = indexOfMember(member);
            if (index != -1)
                removeMemberAt(index);
        }
        // Console output, mail and the debug log happen only when a member was actually removed,
        // and outside the lock, so sending mail does not block other table calls.
        if (index != -1) {
            if(!member.isAdmin())
                System.out.println(JSvrResource.getMessage("SVR_79", member));

            if (ServerEnv.enableNotifyServerDown()) {
                try {
                    ReportMember adMember = null;
                    // An admin being removed is already gone from the table, so its own details
                    // fill the admin part of the mail.
                    if (member.isAdmin()) {
                        adMember = member;
                    } else {
                        adMember = getAdminMember();
                    }
                    // Formatted as name(host:port).
                    String adminInfo = adMember.getServerName() + "(" + adMember.getHost() + ":" + adMember.getPort() + ")";
                    ServerUtil.
                        sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, JSvrResource.getMessage("SVR_87", member.getServerName()),
                                       JSvrResource.getMessage("SVR_88", new String[] {member.getServerName(), adminInfo, new Date() + "" }), null);
                } catch (Exception ex) {
                    // A failure while building or sending the mail is only logged; the member has
                    // already been removed.
                    ServiceLogger.logError(ex, 5);
                }
            }
            ServiceLogger.logDebug(6650031, member, 6);
        }
    }

    /**
     * Requires 0 <= i < members.length. E.g. with length 4 and i = 1, index 0 is copied, then old
     * indexes 2..3 move to 1..2.
     */
    private void removeMemberAt(int i) {
        // The lock is reentrant, so callers that already hold it can call this.
        synchronized(this) {
            ReportMember[] tempMembers = new ReportMember[members.length - 1];
            System.arraycopy(members, 0, tempMembers, 0, i);
            System.arraycopy(members, i + 1, tempMembers, i, tempMembers.length - i);
            members = tempMembers;
        }
    }
    /**
     * Matches by equals and copies only the concurrent report count onto the stored instance; the
     * argument itself is not stored, and nothing happens when no member matches.
     */
    public void modifyConcurrentReports(ReportMember member)
    {
    	synchronized(this) {
    		for(int i=0;i<members.length;i++)
    		{
    			if(members[i].equals(member))
    			{
    				members[i].setConcurrentReports(member.getConcurrentReports());
    				return;
    			}
    		}
    	}
    }
    /**
     * Admin members are never checked; every other member must appear in the receiver's current
     * enumeration of active servers.
     */
    public synchronized void refreshMemberTable() {
        for (int i = 0; i < members.length; i++) {
            if (!members[i].isAdmin()) {
                boolean stillExist = false;
                // A fresh enumeration is fetched for every member tested.
                for (Enumeration enumer = clusterReceiver.getActiveServers(); enumer.hasMoreElements(); ) {
                    ReportMember member = (ReportMember) enumer.nextElement();
                    if (members[i].equals(member)) {
                        stillExist = true;
                        break;
                    }
                }
                if (!stillExist) {
                    // The crash reason is the same SVR_79 text that is printed to the console.
                    addServerCrashedEventToMonitor((members[i].getHost() == null ? "" : members[i].getHost()),
                                                   (members[i].getPort() == null ? "" : members[i].getPort()),
                                                   System.currentTimeMillis(),
                                                   JSvrResource.getMessage("SVR_79", members[i]));
                    System.out.println(JSvrResource.getMessage("SVR_79", members[i]));
                    if (ServerEnv.enableNotifyServerDown()) {
                        try {
                            ReportMember adMember = getAdminMember();
                            String adminInfo = adMember.getServerName() + "(" + adMember.getHost() + ":" + adMember.getPort() + ")";
                            ServerUtil.
                                sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null,
                                               JSvrResource.getMessage("SVR_87", members[i].getServerName()),
                                               JSvrResource.getMessage("SVR_88", new String[] { members[i].getServerName(), adminInfo, new Date() + "" }),
                                               null);
                        } catch (Exception ex) {
                            ServiceLogger.logError(ex, 5);
                        }
                    }
                    ServiceLogger.logDebug(6650031, members[i], 6);
                    // The listener hears about the member before it leaves the array.
                    clusterListener.removeMember(members[i]);
                    removeMemberAt(i);
                    // Removal shifts later members left, e.g. removing index 1 of 3 moves old
                    // index 2 to index 1, which must be tested next.
                    i--;
                }
            }
        }
    }

    /**
     * Compares with equals and returns -1 when there is no match; callers hold the lock.
     */
    private int indexOfMember(ReportMember member) {
        int index = -1;
        for (int i = 0, length = members.length; i < length; i++) {
            if (members[i].equals(member)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void addClusterListener(ClusterListener listener) {
         clusterListener = listener;
    }

    /**
     * Reads the array without taking the lock.
     */
    public void printTable() {
        for (int i = 0, length = members.length; i < length; i++) {
            System.out.println("members[" + i + "] = " + members[i]);
        }
    }

    /**
     * A RemoteException is logged and swallowed, so a failure to post never reaches the register,
     * remove or refresh callers.
     */
    public void postEventToQueue(int eventID, Properties propertie) {
        try {
            ServerEnv.getEventQueue().postEvent(CLUSTER_TOPIC, eventID, propertie, 1);
        } catch (RemoteException ex) {
            ServiceLogger.logError(ex, 6);
        }
    }

    /**
     * Properties is a Hashtable and rejects null values, which is why callers pass empty strings
     * instead of nulls.
     */
    public void addServerStartupEventToMonitor(String serverName, String host, String port, int serverType, long startTime) {
        Properties propertie = new Properties();
        propertie.put(SERVER_NAME, serverName);
        propertie.put(SERVER_HOST, host);
        propertie.put(SERVER_PORT, port);
        propertie.put(SERVER_TYPE, String.valueOf(serverType));
        propertie.put(START_TIME, String.valueOf(startTime));
        postEventToQueue(START_SERVER, propertie);
    }

    /**
     * Shutdown events identify the server by host and port only, with no name or type.
     */
    public void addServerShutdownEventToMonitor(String host, String port, long closeTime) {
        Properties propertie = new Properties();
        propertie.put(SERVER_HOST, host);
        propertie.put(SERVER_PORT, port);
        propertie.put(CLOSE_TIME, String.valueOf(closeTime));
        postEventToQueue(SHUT_SERVER, propertie);
    }

    /**
     * A crash event is the shutdown payload plus the crash reason.
     */
    public void addServerCrashedEventToMonitor(String host, String port, long closeTime, String crashReason) {
        Properties propertie = new Properties();
        propertie.put(SERVER_HOST, host);
        propertie.put(SERVER_PORT, port);
        propertie.put(CLOSE_TIME, String.valueOf(closeTime));
        propertie.put(CRASH_REASON, crashReason);
        postEventToQueue(CRASH_SERVER, propertie);
    }

}
