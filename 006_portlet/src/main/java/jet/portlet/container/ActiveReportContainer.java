/*
 * A shared index of open reports keyed by channel id. get and remove answer null for a null id
 * rather than passing it to the Hashtable, which would throw.
 */
package jet.portlet.container;

import java.util.Hashtable;

/**
 * The reports open in the portlets, by channel id.
 */
public class ActiveReportContainer {
	private Hashtable reports = new Hashtable();

	public void add(ActiveReport report) {
		// Putting a report whose channel id is null throws NullPointerException; adding the same
		// id again replaces the earlier report.
		reports.put(report.getChannelId(), report);
	}

	public ActiveReport get(String channelId) {
		return channelId == null ? null : (ActiveReport) reports.get(channelId);
	}

	public ActiveReport remove(String channelId) {
		return channelId == null ? null : (ActiveReport) reports.remove(channelId);
	}
}
