/*
 * Carries the key record for a master search in one of two forms: group-based, holding the groups,
 * the master panel and its query container, or cursor-based, holding the cursor to scan. The group
 * form becomes an MSchInfo by finding the enclosing group panel and the index of the group model
 * it created; the cursor form becomes a SearchInfoForDetail. Fields of the unused form stay null.
 */
package jet.rptservice.design.masterdetail;

import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

/**
 * Search information in group, used to search master record and detail query
 * datacontainer
 * 
 */
public class SearchInfo {

	private Group[] groups;

	private JetRptObject mastObject;

	private JetRptDataContainer mastQueryDC;

	private JDbBufferCursor cursor;

	private JRecord record;

	/**
	 * Constructor, for search in group
	 * 
	 * @param groups
	 * @param mastObject
	 * @param mastQueryDC
	 * @param record
	 *            search key record
	 */
	public SearchInfo(Group[] groups, JetRptObject mastObject,
		JetRptDataContainer mastQueryDC, JRecord record) {
		this.groups = groups;
		this.mastObject = mastObject;
		this.mastQueryDC = mastQueryDC;
		this.record = record;
	}

	/**
	 * Constructor, for search non group query
	 * 
	 * @param cursor
	 * @param record
	 *            search key record
	 */
	public SearchInfo(JDbBufferCursor cursor, JRecord record) {
		this.cursor = cursor;
		this.record = record;
	}

	/**
	 * Follows the group model chain from the first group through nextToMe, matching each model's
	 * creator by instance name against obj, and throws 220067 naming obj when none matches.
	 */
	private final static int findGroupIndex(GroupModel master, JetRptObject obj)
		throws JRScheduleException {
		String instName = obj.getInstName();
		GroupModel tg = master;
		while (tg != null) {
			Object gm = tg.getModelCreater();
			if (gm instanceof JetObject
				&& ((JetObject) gm).getInstName().equals(instName)) {
				return tg.getGroupIndex();
			}
			tg = tg.nextToMe();
		}

		throw new JRScheduleException(220067, 
			new String[] { instName }, null);
	}

	/**
	 * Climbs parents from the query panel and stops with null at the query container or at the
	 * top, so a panel outside any group yields null.
	 */
	private final static JetRptObject findGroupPanel(JetRptObject queryPanel, JetRptDataContainer queryDC) {
		if(queryPanel == null || queryPanel == queryDC) return null;
		if(queryPanel instanceof JetRptGroupPanel || queryPanel instanceof JetRptParallelGroupPanel) {
			return queryPanel;
		}
		return findGroupPanel((JetRptObject)queryPanel.getParent(), queryDC);
	}

	/**
	 * Returns null for the cursor form, an empty group array, or a master panel with no enclosing
	 * group panel; otherwise the search targets that panel's group index.
	 */
	public MSchInfo getHFSearchInfo(boolean forHeader)
		throws JRScheduleException {
		if (groups == null || groups.length == 0)
			return null;

		GroupModel master = groups[0].getGroupModel();
		JetRptObject grPanel = findGroupPanel(mastObject, mastQueryDC);
		if(grPanel == null) return null;
		int index = findGroupIndex(master, grPanel);
		// 0 searches the header, 1 the footer
		return new MSchInfo(groups, index, forHeader ? 0
			: 1, record);
	}

	public SearchInfoForDetail getDSearchInfo()
		throws JRScheduleException {
		// In the group form the cursor passed on here is null.
		return new SearchInfoForDetail(cursor, record);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("gts: " + Tools.toString(groups) + "\n");
		sb.append("mastObject: " + (mastObject == null ? "null" : mastObject.getInstName()) + "\n");
		sb.append("mastQueryDC: " + (mastQueryDC == null ? "null" : mastQueryDC.getInstName()) + "\n");
		sb.append("record: " + record);
		return sb.toString();
	}
}
