/*
 * Plain mutable record with a getter and setter per field; nothing is validated or derived, and
 * every field starts at 0, false or null until an exporter sets it. The drawn position (x, y) and
 * the current position (curX, curY) are separate fields, so moving a section changes only the pair
 * a caller sets.
 */
package jet.web.dhtml;

import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;

/**
 * What the exporters keep of a section of a subreport while writing a page: its place among
 * the sections, its group, its position (x, y where it was drawn; curX, curY where it is now,
 * after the sections above it were collapsed) and whether it is shown and expanded.
 */
public class SectionInfo {
	/**
	 * dsid, index, groupIndex and parentIndex are kept exactly as set; the int fields default to
	 * 0, so an unset index reads the same as an index set to 0.
	 */
	private String dsid;
	private int index;
	private int groupIndex;
	private int parentIndex;
	private int groupLevel;
	private int type;
	/**
	 * visible, expand, show and showParent all start false, so every flag of a new SectionInfo
	 * reads false until the caller sets it.
	 */
	private boolean visible;
	private boolean expand;
	private boolean expandWithHeader;
	private boolean tileDetailSection;
	/**
	 * curX and curY start at 0, not at x and y; a caller that places a section has to set both
	 * pairs, as no setter keeps them in step.
	 */
	private int curX;
	private int curY;
	private int x;
	private int y;
	/**
	 * group and subrpt are stored as the references given; nothing here checks that the group
	 * belongs to that subreport.
	 */
	private DSGroup group;
	private DSSubReport subrpt;
	private boolean horizontal;
	private boolean show;
	private boolean showParent;

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isExpandWithHeader() {
		return expandWithHeader;
	}

	public void setExpandWithHeader(boolean expandWithHeader) {
		this.expandWithHeader = expandWithHeader;
	}

	public boolean isTileDetailSection() {
		return tileDetailSection;
	}

	public void setTileDetailSection(boolean tileDetailSection) {
		this.tileDetailSection = tileDetailSection;
	}

	public int getCurX() {
		return curX;
	}

	public void setCurX(int curX) {
		this.curX = curX;
	}

	public int getCurY() {
		return curY;
	}

	public void setCurY(int curY) {
		this.curY = curY;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public DSGroup getGroup() {
		return group;
	}

	public void setGroup(DSGroup group) {
		this.group = group;
	}

	public DSSubReport getSubrpt() {
		return subrpt;
	}

	public void setSubrpt(DSSubReport subrpt) {
		this.subrpt = subrpt;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShowParent() {
		return showParent;
	}

	public void setShowParent(boolean showParent) {
		this.showParent = showParent;
	}
}
