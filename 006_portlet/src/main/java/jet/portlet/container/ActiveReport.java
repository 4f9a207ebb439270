/*
 * A bean holding what the portlet keeps about one open report channel between requests: where the
 * channel sits in the tree of linked channels, the page and panel shown, the last exported body
 * and its encoding, and the data gathered for the filter, sort, drill and column value pages.
 * ReportToolkit fills most of it, and ActiveReportContainer indexes it by channel id.
 */
package jet.portlet.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A report open in a portlet: its channel on the report server, the channels opened from it
 * (links, drills) and the one it was opened from, the page shown, and the last export of it.
 */
public class ActiveReport {
	private String channelId;
	private String parentChannelId;
	/**
	 * Keeps children in the order they were first added; addChildChannelId skips an id already
	 * present.
	 */
	private List childrenChannelIds = new ArrayList();
	/**
	 * Starts at 1, the first page, the same value openReport sets.
	 */
	private int curPage = 1;
	private int toPanel = -1;
	private boolean hasParam;
	/**
	 * The bytes the last exportReport stored; null until the report is first exported.
	 */
	private byte[] reportBody;
	private String encoding;
	/**
	 * Created with the report and never replaced, since there is no setter; callers change it in
	 * place.
	 */
	private FilterInfo filterInfo = new FilterInfo();
	private Collection sortableComponents;
	private Collection drillableComponents;
	/**
	 * The dsid of the drill link, stored by collectDrillInfo so the drill page can read it.
	 */
	private String drillDsId;
	private Collection columnValues;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getParentChannelId() {
		return parentChannelId;
	}

	public void setParentChannelId(String parentChannelId) {
		this.parentChannelId = parentChannelId;
	}

	public List getChildrenChannelIds() {
		return childrenChannelIds;
	}

	public void addChildChannelId(String channelId) {
		// Keeps the list free of duplicates, so the same child id is recorded only once.
		if (!childrenChannelIds.contains(channelId))
			childrenChannelIds.add(channelId);
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * The panel (page of a split page) to show, -1 for the whole page.
	 */
	public int getToPanel() {
		return toPanel;
	}

	public void setToPanel(int toPanel) {
		this.toPanel = toPanel;
	}

	public boolean isHasParam() {
		return hasParam;
	}

	public void setHasParam(boolean hasParam) {
		this.hasParam = hasParam;
	}

	public byte[] getReportBody() {
		return reportBody;
	}

	public void setReportBody(byte[] reportBody) {
		this.reportBody = reportBody;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public FilterInfo getFilterInfo() {
		return filterInfo;
	}

	public Collection getSortableComponents() {
		return sortableComponents;
	}

	public void setSortableComponents(Collection sortableComponents) {
		this.sortableComponents = sortableComponents;
	}

	public Collection getDrillableComponents() {
		return drillableComponents;
	}

	public void setDrillableComponents(Collection drillableComponents) {
		this.drillableComponents = drillableComponents;
	}

	public String getDrillDsId() {
		return drillDsId;
	}

	public void setDrillDsId(String drillDsId) {
		this.drillDsId = drillDsId;
	}

	public Collection getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(Collection columnValues) {
		this.columnValues = columnValues;
	}
}
