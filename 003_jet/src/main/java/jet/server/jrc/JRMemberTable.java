/*
 * Keeps the list of report servers in the cluster and posts a monitor event each time one starts,
 * shuts down or is found to have crashed. The members array is never changed in place: registering
 * or removing a member builds a new array and swaps it into the field while holding the object's
 * lock. refreshMemberTable checks the non-admin members against the active servers of the
 * JRClusterReceiver given at construction. It removes any member that is missing and notifies the
 * ClusterListener, so addClusterListener must be called before a member can go missing. Events are
 * Properties of string values posted to the server event queue under one topic.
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

/**
 * 将目前服务器上的成员记录保留下来
 * 
 */
public class JRMemberTable implements MemberTable {
	/**
	 * Topic under which postEventToQueue posts every membership event.
	 */
	public static final String CLUSTER_TOPIC = "ClusterService";
	/**
	 * Event codes passed as eventCode for a startup, an orderly shutdown and a crash event.
	 */
	public static final int START_SERVER = 0;
	public static final int SHUT_SERVER = 1;
	public static final int CRASH_SERVER = 2;
	/**
	 * Keys of the event Properties; every value stored under them is a string.
	 */
	public static final String SERVER_NAME = "serverName";
	public static final String SERVER_HOST = "serverHost";
	public static final String SERVER_PORT = "serverPort";
	public static final String SERVER_TYPE = "serverType";
	public static final String START_TIME = "startTime";
	public static final String CLOSE_TIME = "closeTime";
	public static final String CRASH_REASON = "crashReason";
	/**
	 * Server type codes written under SERVER_TYPE: admin if isAdmin, otherwise backup if
	 * isBackupAdmin, otherwise slave.
	 */
	public static int ADMIN_SERVER = 0;
	public static int BACKUP_SERVER = 1;
	public static int SLAVE_SERVER = 2;
	/**
	 * Starts empty and is replaced, not edited, on every add or remove, so an array already handed
	 * out keeps the members it had at that moment.
	 */
	private ReportMember [] members = new ReportMember[0];
	private JRClusterReceiver clusterReceiver = null;
	private boolean shutdownFlag = false;
	

	
	/**
	 * 关联集群反应接收器
	 **/
	public JRMemberTable( JRClusterReceiver clusterReceiver )
	{
		this.clusterReceiver = clusterReceiver;
	}

	/**
	 * 获取所有的成员
	 */
	public ReportMember[] getAllMembers()
	{
		// Drops crashed members first, then returns the current array itself rather than a copy,
		// so changes to its elements are seen by the table.
		refreshMemberTable();
		return members;
	}

	/**
	 * 获取管理服务器
	 * 
	 * @return 若是管理服务器：ReportMember，其他：null
	 **/
	public ReportMember getAdminMember()
	{
		synchronized(this){
			// Returns the first member flagged admin, or null if none is registered.
			int count = members.length;
			for( int k = 0; k < count; k++ )
			{
				if( members[k].isAdmin() )
				{
					return members[k];
				}
			}
			return null;
		}
	}

	/**
	 * 注册成员
	 * 
	 * @param reportMember
	 *            目标成员
	 */
	public void registerMember( ReportMember reportMember )
	{
		/**
		 * isAdmin 为真时，是管理服务器 isBackupAdmin 为真时，是备份管理服务器 其他是执行服务器
		 */
		addServerStartupEventToMonitor(reportMember.getServerName()==null?"":reportMember.getServerName(),
		reportMember.getHost()==null?"":reportMember.getHost(),
		reportMember.getPort()==null?"":reportMember.getPort(),
		reportMember.isAdmin()?ADMIN_SERVER:(reportMember.isBackupAdmin()?BACKUP_SERVER:SLAVE_SERVER),
		System.currentTimeMillis());

		// The startup event above is posted before this duplicate check, so registering a member
		// that is already present still posts an event; a null name, host or port is sent as an
		// empty string.
		synchronized(this){
			// Membership is decided by equals: if an equal member is already stored, it stays and
			// the new object is not added.
			if( indexOf( reportMember ) == -1 )
			{
				// Example: with two members, a three-slot array is built, the old two are copied
				// into slots 0 and 1 and the new member goes into slot 2.
				ReportMember [] newMember = new ReportMember[ members.length + 1 ];
				System.arraycopy( members, 0, newMember, 0, members.length );
				newMember[ members.length ] = reportMember;
				members = newMember;
			}
		}
		if(!reportMember.isAdmin()){
			System.out.println( JSvrResource.getMessage("SVR_78", reportMember));
		}
		ServiceLogger.logDebug(6650030, reportMember, 6);
	}

	/**
	 * 移除成员
	 * 
	 * @param reportMember
	 *            目标成员
	 */
	public void removeMember( ReportMember reportMember )
	{
		// The shutdown event is posted even when the member is not in the table; the printing,
		// mail and debug log below happen only if it was found.
		addServerShutdownEventToMonitor(reportMember.getHost()==null?"":reportMember.getHost(), reportMember.getPort()==null?"":reportMember.getPort(), System.currentTimeMillis());
		
		int toRemoveIdx;
		synchronized(this){
			toRemoveIdx = indexOf( reportMember );
			if( toRemoveIdx != -1 )
				removeMemberAt(toRemoveIdx);
		}
		if( toRemoveIdx != -1 )
		{
			if(!reportMember.isAdmin()){
				System.out.println(JSvrResource.getMessage("SVR_79",
					(Object)reportMember));
			}
			
			// 发送邮件
			if( ServerEnv.enableNotifyServerDown() ) {
				// When the removed member is the admin, it supplies the admin details itself.
				// Otherwise getAdminMember may return null, and that case or any mail failure is
				// caught and logged; the removal has already happened and stands.
				try{
					ReportMember admin = null;
					if(reportMember.isAdmin()) {
						admin = reportMember;
					}
					else {
						admin = getAdminMember();
					}
					String adminInfo = admin.getServerName() + "("+ admin.getHost() +":" + admin.getPort() +")";
					ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, JSvrResource.getMessage( "SVR_87", (Object)reportMember.getServerName() ), JSvrResource.getMessage( "SVR_88", new String[]{reportMember.getServerName(), adminInfo, "" + (new Date()) } ), null);
				} catch (Exception e) {
					ServiceLogger.logError(e, 5);
				}
			}	
			ServiceLogger.logDebug(6650031, reportMember, 6);
		}
	}
	
	/**
	 * The caller must pass an index inside the array, or the array size or arraycopy fails. The
	 * lock is reentrant, so calling this while already holding it is allowed.
	 */
	private void removeMemberAt(int idx) {
		synchronized(this){
			ReportMember [] removeMember = new ReportMember[ members.length - 1 ];
			System.arraycopy( members, 0, removeMember, 0, idx );
			// Example: for length 3 and idx 1, element 0 is copied first, then element 2 moves
			// into slot 1, giving a new array of length 2.
			System.arraycopy( members, idx + 1, removeMember, idx, removeMember.length - idx );
			members = removeMember;
		}
	}

	/**
	 * 修改同时报表数量
	 */
	public void modifyConcurrentReports( ReportMember reportMember )
	{
		synchronized(this){
			int count = members.length;
			for( int k = 0; k < count; k++ )
			{
				// Only the concurrent report count of the first equal member is copied, onto the
				// stored instance; nothing happens if no member is equal.
				if( members[k].equals( reportMember ))
				{
					members[k].setConcurrentReports( reportMember.getConcurrentReports());
					break;
				}
			}				
		}
	}

	/**
	 * 刷新成员服务器 不在集群接收器活动列表中的非管理服务器视为下线，将它从列表中移去，并发送下线通知
	 */
	public synchronized void refreshMemberTable()
	{
		int count = members.length;

		int i = 0;
		while(i < count) {
			// Admin members are never checked against the active servers and always stay in the
			// table.
			if(members[i].isAdmin()) {
				i++;
				continue;
			}
			boolean isCrashed = true;
			// A fresh enumeration is taken for each member, because an enumeration can be walked
			// only once.
			Enumeration e = clusterReceiver.getActiveServers();
			while(e.hasMoreElements()) {
				ReportMember m = (ReportMember)e.nextElement();
				if(members[i].equals(m))
				{
					isCrashed = false;
					break;
				}
			}
			if(isCrashed)
			{
				addServerCrashedEventToMonitor(members[i].getHost()==null?"":members[i].getHost(), 
				members[i].getPort()==null?"":members[i].getPort(), System.currentTimeMillis(),JSvrResource.getMessage("SVR_79",
					(Object)members[i]));
								
					System.out.println(JSvrResource.getMessage("SVR_79",
						(Object)members[i]));
				if( ServerEnv.enableNotifyServerDown() ) {
					try{
						ReportMember admin = getAdminMember();
						String adminInfo = admin.getServerName() + "("+ admin.getHost() +":" + admin.getPort() +")";
						ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, JSvrResource.getMessage( "SVR_87", (Object)members[i].getServerName() ), JSvrResource.getMessage( "SVR_88", new String[]{members[i].getServerName(), adminInfo, "" + (new Date()) } ), null);
					}catch(Exception e2) {
						ServiceLogger.logError(e2, 5);
					}
				}	
				ServiceLogger.logDebug(6650031, members[i], 6);
				// clusterListener must have been set by this point, since this call is not inside
				// a try.
				clusterListener.removeMember(members[i]);
				// Decrementing i cancels the i++ below, so the member shifted into this slot is
				// checked next. For [admin, B, C] with B missing, B is removed at i=1 and C, now
				// at index 1, is tested on the next pass.
				removeMemberAt(i--);
				count = members.length;
			}
			i++;
		}
	}

	/**
	 * 查找成员在目前群体中的位置
	 * 
	 * @param reportMember
	 *            目标成员
	 * @return 成员的索引，不存在时为 -1
	 */
	private int indexOf( ReportMember reportMember )
	{
		// Callers hold the lock; returns the first index whose element equals the argument, or -1
		// if none does.
		int idx = -1;
		int count = members.length;

		for( int k = 0; k < count; k++ )
		{
			if( members[k].equals( reportMember ))
			{
				idx = k;
				break;
			}
		}
		return idx;
	}
	/**
	 * Holds a single listener; a later addClusterListener call replaces the earlier one.
	 */
	private ClusterListener clusterListener = null;

	public void addClusterListener(ClusterListener l){
		clusterListener = l;
	}

	/**
	 * 打印成员列表
	 */
	public void printTable() {
		int count = members.length;
		for(int i=0; i < count; i++) {
			System.out.println("members["+i+"] = "+members[i]);
		}
	}

	public void postEventToQueue(int eventCode, Properties prop) {
		try {
			// A RemoteException from the queue is logged and swallowed, so registration and
			// removal go on even when the event is lost.
			ServerEnv.getEventQueue().postEvent(CLUSTER_TOPIC, eventCode, prop, 1);
		} catch(RemoteException re) {
			ServiceLogger.logError(re, 6);
		}
	}

	/**
	 * Times are milliseconds since the epoch and, like serverType, are stored as decimal strings.
	 */
	public void addServerStartupEventToMonitor(String serverName, String serverHost, String serverPort, int serverType, long startTime) {
		Properties data = new Properties();
		data.put(SERVER_NAME, serverName);
		data.put(SERVER_HOST, serverHost);
		data.put(SERVER_PORT, serverPort);
		data.put(SERVER_TYPE, String.valueOf(serverType));
		data.put(START_TIME, String.valueOf(startTime));
		postEventToQueue(START_SERVER, data);
	}

	public void addServerShutdownEventToMonitor(String serverHost, String serverPort, long shutTime) {
		Properties data = new Properties();
		data.put(SERVER_HOST, serverHost);
		data.put(SERVER_PORT, serverPort);
		data.put(CLOSE_TIME, String.valueOf(shutTime));
		postEventToQueue(SHUT_SERVER, data);
	}

	/**
	 * Carries the same fields as a shutdown event plus the crash reason text.
	 */
	public void addServerCrashedEventToMonitor(String serverHost, String serverPort, long shutTime, String crashReason) {
		Properties data = new Properties();
		data.put(SERVER_HOST, serverHost);
		data.put(SERVER_PORT, serverPort);
		data.put(CLOSE_TIME, String.valueOf(shutTime));
		data.put(CRASH_REASON, crashReason);
		postEventToQueue(CRASH_SERVER, data);
	}
}
