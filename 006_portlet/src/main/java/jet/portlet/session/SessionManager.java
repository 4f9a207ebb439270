/*
 * Static helpers that record, per portlet, which report channel is current in the session, and
 * that close reports linked by parent and child channel ids. The current channel lives in one
 * SessionChannel under the key portletId + CHANNEL_ID, so add, get and close calls for a portlet
 * must pass the same portletId. Closing walks ReportPortlet.container up through parent ids and
 * down through child id lists, closing each channel through the DHTML service and removing it from
 * the container.
 */
package jet.portlet.session;

import java.util.List;

import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

import jet.portlet.ReportPortlet;
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ActiveReportContainer;
import jet.webreport.ActiveReportService;

public class SessionManager 
{	
	/**
	 * Milliseconds, to match currentTimeMillis in isExpired; 100000000 ms is roughly 27.8 hours.
	 */
	public static final long EXPIRED_TIME = 100000000L;//session过期时间
	public static final String CHANNEL_IDS = "jrd.channels";

	/**
	 * Suffix joined to a portlet id with no separator, so portlet id p1 gives the key
	 * p1jrd.channel.
	 */
	public static final String CHANNEL_ID = "jrd.channel";

	/**
	 * 判断session是否过期
	 * @param session
	 * @return
	 */
	public static boolean isExpired(PortletSession session)
	{
		if ((System.currentTimeMillis() - session.getLastAccessedTime()) > SessionManager.EXPIRED_TIME) 
		{
			return true;
		}
		else return false;
	}
	
	/**
	 * 关闭当前Channel下的所有的报表
	 * @param channel
	 * @return
	 */
	public static boolean closeReport(String channel)
	{
		// The channel must be in the container, since its report is dereferenced for the parent
		// and child ids; ancestors are closed first, then descendants, and the given channel last.
		ActiveReport report = ReportPortlet.container.get(channel);
		SessionManager.closeParentReport(report.getParentChannelId());//递归关闭父channel
		SessionManager.closeChildrenReport(report.getChildrenChannelIds());//递归关闭子channel
		ReportPortlet.getDHTMLService().closeReport(channel);//关闭当前channel
		return true;
	}
	
	/**
	 * 关闭父channel<br>
	 * 作用：衍生Channel作为父报表时，关闭Channel时，递归关闭父channel
	 * @param parentChannel
	 * @return
	 */
	public static boolean closeParentReport(String parentChannel)
	{
		if (parentChannel == null) return true;
		// The report is read before it is removed from the container because its parent id is
		// still needed for the recursive call.
		ActiveReport report = ReportPortlet.container.get(parentChannel);
		ReportPortlet.getDHTMLService().closeReport(parentChannel);
		ReportPortlet.container.remove(parentChannel);//将报表从container里移除
		SessionManager.closeParentReport(report.getParentChannelId());//递归关闭父channel
		return true;
	}
	
	/**
	 * 关闭子channel<br>
	 * 作用：衍生Channel的存在，关闭Channel时，需关闭包括孙子channel在内的所有子channel
	 * @param childrenChannels
	 * @return
	 */
	public static boolean closeChildrenReport(List childrenChannels)
	{
		if (childrenChannels == null) return true;
		ActiveReportService dhtmlReport = ReportPortlet.getDHTMLService();
		int count = childrenChannels.size();
		for (int i = 0; i < count; i++) 
		{
			String channelId = (String) childrenChannels.get(i);
			ActiveReport report = ReportPortlet.container.get(channelId);
			// Grandchild ids are taken before this child is closed and removed, then handled depth
			// first: children [A] where A has children [B] closes and removes A, then closes and
			// removes B.
			List temChannels = report.getChildrenChannelIds();//递归关闭子childrenChannel
			dhtmlReport.closeReport(channelId);//关闭子channel
			ReportPortlet.container.remove(channelId);//将子channel从container里移除
			SessionManager.closeChildrenReport(temChannels);
		}
		return true;
	}
	
	/**
	 * 获得当前报表
	 * @param session
	 * @param portletId
	 * @param container
	 * @return
	 */
	public static ActiveReport getCurrentReport(PortletSession session, String portletId, ActiveReportContainer container)
	{
		// Returns null when no channel has been stored for this portlet; otherwise the lookup goes
		// to the container passed in, not ReportPortlet.container.
		SessionChannel sChannel = (SessionChannel) session.getAttribute(portletId + SessionManager.CHANNEL_ID,PortletSession.APPLICATION_SCOPE);
		if (sChannel == null) return null;
		String channel = sChannel.getChannel();
		ActiveReport report = container.get(channel);
		return report;
	}
	
	/**
	 * 添加当前Channel
	 * @param channelId
	 * @param identifier
	 * @param session
	 * @param portletId
	 * @return
	 */
	public static boolean addCurrentChannel(String channelId, String identifier, PortletSession session, String portletId)
	{
		SessionChannel channel = (SessionChannel) session.getAttribute(portletId + SessionManager.CHANNEL_ID,PortletSession.APPLICATION_SCOPE);
		if (channel == null) 
		{
			channel = new SessionChannel(identifier, channelId);
			session.setAttribute(portletId + SessionManager.CHANNEL_ID, channel, PortletSession.APPLICATION_SCOPE);
		}
		else{
			// An existing record is changed in place and not set again, so this relies on
			// getAttribute returning the stored object itself.
			channel.setIdentifier(identifier);
			channel.setChannel(channelId);
		}
		return true;
	}
	
	/**
	 * 添加当前Channel
	 * @param channelId
	 * @param identifier
	 * @param session
	 * @param portletId
	 * @return
	 */
	public static boolean addCurrentChannel(String channelId, String identifier, HttpSession session, String portletId)
	{
		// Same key as the PortletSession overload, but with no scope argument.
		SessionChannel channel = (SessionChannel) session.getAttribute(portletId + SessionManager.CHANNEL_ID);
		if (channel == null) 
		{
			channel = new SessionChannel(identifier, channelId);
			session.setAttribute(portletId + SessionManager.CHANNEL_ID, channel);
		}
		else{
			channel.setIdentifier(identifier);
			channel.setChannel(channelId);
		}
		return true;
	}
	
	/**
	 * 关闭当前的session
	 * @param session
	 * @param portletId
	 * @return
	 */
	public static boolean closeCurrentSession(PortletSession session, String portletId)
	{
		SessionChannel channel = (SessionChannel) session.getAttribute(portletId + SessionManager.CHANNEL_ID,PortletSession.APPLICATION_SCOPE);
		// Removes only this portlet's channel record; the session itself and the reports in the
		// container stay as they are.
		if (channel != null) session.removeAttribute(portletId + SessionManager.CHANNEL_ID,PortletSession.APPLICATION_SCOPE);
		return true;
	}

}
