/*
 * Grouping settings for a report. The group-by field and order come from the constructors, and the
 * longer one also fills in the top-N, others and sort settings; the others, spec, business view
 * and selection settings can be changed later through setters. Sort keys live in a Vector in the
 * order they are added.
 */
package jet.api;

import java.util.Vector;

/**
 * How a report groups its records: the group-by field and order, top-N, the others group, the
 * sort keys and the specified (named range) grouping.
 */
public class GroupInfo {
	private String groupBy;
	/** SortInfo.ASCENDING, DESCENDING or NOTSORTED */
	private int groupOrder;
	private SpecGroupInfo specGroupInfo;
	private boolean needTopN;
	private int topN;
	private boolean keepOthers;
	private String othersName;
	/**
	 * Starts empty, so a group made with the short constructor has no sort keys until addSortInfo
	 * is called.
	 */
	private Vector sortInfos = new Vector();
	private String blName;
	/** 0 all, 2 top N, 3 bottom N */
	private int selectType;
	private int selectN;

	public GroupInfo(String groupBy, int groupOrder) {
		this.groupBy = groupBy;
		this.groupOrder = groupOrder;
	}

	public GroupInfo(String groupBy, int groupOrder, boolean needTopN, int topN,
			boolean keepOthers, String othersName, SortInfo[] sortInfo) {
		this(groupBy, groupOrder);
		this.needTopN = needTopN;
		this.topN = topN;
		this.keepOthers = keepOthers;
		this.othersName = othersName;
		// A null array adds nothing; null elements inside a non-null array are added as they are.
		for (int i = 0; sortInfo != null && i < sortInfo.length; i++)
			sortInfos.add(sortInfo[i]);
	}

	public String getGroupBy() {
		return groupBy;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public SpecGroupInfo getSpecGroupInfo() {
		return specGroupInfo;
	}

	public void setSpecGroupInfo(SpecGroupInfo specGroupInfo) {
		this.specGroupInfo = specGroupInfo;
	}

	public boolean isNeedTopN() {
		return needTopN;
	}

	public int getTopN() {
		return topN;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public String getOthersName() {
		return othersName;
	}

	public void setOtherName(String othersName) {
		this.othersName = othersName;
	}

	public SortInfo[] getSortInfo() {
		// Copies the keys into a fresh array in the order they were added, so changing the array
		// does not change the list; the SortInfo objects themselves are shared.
		SortInfo[] infos = new SortInfo[sortInfos.size()];
		sortInfos.copyInto(infos);
		return infos;
	}

	public void addSortInfo(SortInfo sortInfo) {
		sortInfos.add(sortInfo);
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String blName) {
		this.blName = blName;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int selectN) {
		this.selectN = selectN;
	}

	/**
	 * Leaves out the sort keys, the spec grouping, the business view name and the selection
	 * settings.
	 */
	public String toString() {
		return "GroupInfo{" + groupBy + "," + groupOrder + "," + needTopN + "," + topN + ","
			+ keepOthers + "," + othersName + "}";
	}
}
