package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * Builds the GroupInfo for one table group and, through getViewLogic, for all groups nested
	 * under it. Exactly one of blName and dispName is filled and the other stays "". A display
	 * field with field type 37 and system field type 9 is taken out of its header or footer and
	 * becomes the group field info.
	 */
	private GroupInfo getValue(JetRptTableGroup group, TableInfo tableInfo) {
		int groupOrder = -1;
		// Groups of type 2 skip the order lookup, so their order stays -1.
		if (group.groupType.get() != 2)
			groupOrder = GroupConstant
					.getOrderForString(group.groupOrder.get());
		String dispName = "";
		String blName = "";
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(group)) {
			if (group.blColumnName.isChangeByOther()) {
				blName = group.blColumnName.getChangeByObjectName();
			} else {
				blName = group.blColumnName.get();
			}
		} else {
			if (group.groupBy.isChangeByOther()) {
				dispName = group.groupBy.getChangeByObjectName();
			} else {
				dispName = ((JetColumnName) group.groupBy).getDispName();
			}
		}
		GroupInfo groupinfo = new GroupInfo(blName, dispName, groupOrder,
				group.getSpecialFunction());
		groupinfo.setGroupType(group.groupType.get());
		getViewLogic(groupinfo, group, tableInfo);

		DisplayFieldInfo gfInfo = null;
		if (groupinfo.getHeaderInfos().size() > 0) {
			for (int i=0;i<groupinfo.getHeaderInfos().size();i++){
				HeaderInfo hinfo = (HeaderInfo)groupinfo.getHeaderInfos().get(i);
				Vector dis = hinfo.getDisplayInfos();
				for (int j = 0; dis != null && j < dis.size(); j++) {
					DisplayFieldInfo di = (DisplayFieldInfo) dis.get(j);
					// The break only leaves this header. Later headers are still scanned, so each
					// header loses its first match and the last matching header supplies gfInfo.
					if (di.getFieldType() == 37 && di.getSystemFieldType() == 9) {
						gfInfo = di;
						hinfo.removeDisplayInfo(di);
						break ;
					}
				}
			}
		}
		// Footers are searched only when no header held such a field.
		if(gfInfo == null){
			if (groupinfo.getFooterInfos().size() > 0) {
				for (int i=0;i<groupinfo.getFooterInfos().size();i++){
					FooterInfo hinfo = (FooterInfo)groupinfo.getFooterInfos().get(i);
					Vector dis = hinfo.getDisplayInfos();
					for (int j = 0; dis != null && j < dis.size(); j++) {
						DisplayFieldInfo di = (DisplayFieldInfo) dis.get(j);
						if (di.getFieldType() == 37 && di.getSystemFieldType() == 9) {
							gfInfo = di;
							hinfo.removeDisplayInfo(di);
							break ;
						}
					}
				}
			}
		}
		

		if (gfInfo != null) {
			// keep the group field name while its field info is replaced
			groupinfo.getGroupFieldInfo();
			String name = groupinfo.getGroupFieldName();
			groupinfo.setGroupFieldInfo(gfInfo);
			groupinfo.setGroupFieldName(name);
		}
		groupinfo.setInstName(group.getInstName());

		return groupinfo;

	}

	/**
	 * Children are handled in their stored order. Nested groups recurse through getValue, and
	 * detail children become children of groupinfo. Header, footer, filter and sort infos are
	 * replaced as a whole rather than merged. Type 2 groups get a spec option and no adv option;
	 * all other types get the reverse.
	 */
	@SuppressWarnings("unchecked")
	private void getViewLogic(GroupInfo groupinfo, JetRptTableGroup group,
			TableInfo tableInfo) {
		Vector vec = group.getChildren();
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector filterinfs = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {

				headerInfos.add(getTableCell((JetRptTableGroupHeader) obj));

			} else if (obj instanceof JetRptTableGroupFooter) {

				footerInfos.add(getTableColumnNum((JetRptTableGroupFooter) obj));

			} else if (obj instanceof JetRptTableGroup) {

				groupinfo.addChild(getValue((JetRptTableGroup) obj, tableInfo));

			} else if (obj instanceof JetRptTableDetail) {
				groupinfo.addChild(getTableFooter((JetRptTableDetail) obj));
			} else if (obj instanceof JetRptGroupFilter) {
				filterinfs.add(getUsedDataSet((JetRptGroupFilter) obj));
			}
		}
		groupinfo.setHeaderInfos(headerInfos);
		groupinfo.setFooterInfos(footerInfos);
		if (group.groupType.get() == 2) {
			groupinfo.setSpecOption(getTableRow(group, tableInfo));
			groupinfo.setAdvOption(null);
		} else {
			groupinfo.setAdvOption(getTableLogic(group));
			groupinfo.setSpecOption(null);
		}
		groupinfo.setGroupFilterInfos(filterinfs);
		groupinfo.setSortInfos(getTableHeader(group));
	}

	/**
	 * With isTableChange set, only header and footer heights are grown. No positions are laid out
	 * again.
	 */
	public void count(TableInfo tableInfo, boolean isTableChange) {
		if (isTableChange) {
			getWidth(tableInfo);
		} else {
			count(tableInfo);
		}
	}

	/**
	 * Detail entries are skipped. A header or footer height only ever grows, and only in vertical
	 * layout.
	 */
	private void getWidth(TableInfo obj) {

		Vector vec = new Vector();
		if (obj.getHeaderInfo() != null)
			vec.add(obj.getHeaderInfo());
		if (obj.getFooterInfo() != null)
			vec.add(obj.getFooterInfo());
		isChagneByFmtt(vec, obj.getChildren());
		vec.size();
		int size;

		size = vec.size();

		for (int i = 0; i < size; i++) {

			Object info = vec.get(i);

			if (info instanceof DetailInfo) {


			} else if (info instanceof HeaderInfo) {

				DisplayFieldInfo gfInfo = null;
				if (((HeaderInfo) info).getParent() instanceof GroupInfo) {
					gfInfo = ((GroupInfo) ((HeaderInfo) info).getParent())
							.getGroupFieldInfo();
				}
				int h = getX(obj, ((HeaderInfo) info).getDisplayInfos(), gfInfo);
				if (!obj.isHorizontal() && h > 0) {
					if (h > ((HeaderInfo) info).getHeight()) {
						((HeaderInfo) info).setHeight(h);
					}
				}
			} else if (info instanceof FooterInfo) {

				int h = getX(obj, ((FooterInfo) info).getDisplayInfos(), null);
				if (!obj.isHorizontal() && h > 0) {
					if (h > ((FooterInfo) info).getHeight()) {
						((FooterInfo) info).setHeight(h);
					}
				}
			}
		}

	}

	/**
	 * Returns the bottom edge of the fields, starting at the group field's height. Fields of type
	 * 10 or 45 with action status 1 are stacked under all the others in list order. Example:
	 * others reach 40 and the stacked heights are 15 and 20, so the Y values become 40 and 55 and
	 * the method returns 75.
	 */
	private int getX(TableInfo obj, Vector vec, DisplayFieldInfo gfInfo) {
		int h = 0;
		if (gfInfo != null) {
			h = gfInfo.getHeight();
		}

		Vector vecVerticalFieldInfos = new Vector(0);
		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (((dinfo.getFieldType() == 10) || (dinfo
					.getFieldType() == 45))
					&& dinfo.getActionStatus() == 1) {
				vecVerticalFieldInfos.add(dinfo);
			} else if (dinfo.getY() + dinfo.getHeight() > h) {
				h = dinfo.getY() + dinfo.getHeight();
			}

		}

		for (int j = 0; j < vecVerticalFieldInfos.size(); j++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vecVerticalFieldInfos
					.get(j);
			dinfo.setY(h);
			h += dinfo.getHeight();
		}

		return h;
	}

	/**
	 * The first pass must finish before the second, because header and footer layout uses the
	 * indent infos and field copy taken from the detail. If there are several details, the last
	 * one wins.
	 */
	public void count(TableInfo obj) {

		Vector vec = new Vector();
		if (obj.getHeaderInfo() != null)
			vec.add(obj.getHeaderInfo());
		if (obj.getFooterInfo() != null)
			vec.add(obj.getFooterInfo());
		isChagneByFmtt(vec, obj.getChildren());
		vec.size();
		Hashtable yIndex = new Hashtable();
		Vector dispinfo = new Vector();
		Vector indentInfos = new Vector(0); // 纵向使用到的缩进Field的信息
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			Object info = vec.get(i);
			if (info instanceof DetailInfo) {
				indentInfos = this.getXIndex(obj, (DetailInfo) info);
				dispinfo = this.hide((DetailInfo) info);
			}

		}

		for (int i = 0; i < size; i++) {

			Object info = vec.get(i);

			if (info instanceof DetailInfo) {


			} else if (info instanceof HeaderInfo) {

				if (obj.isAlignSummaryVertically()) {
					getYIndex(obj, (HeaderInfo) info, yIndex);
				} else {
					getY(obj, (HeaderInfo) info, yIndex, dispinfo, indentInfos);
				}

			} else if (info instanceof FooterInfo) {

				if (obj.isAlignSummaryVertically()) {
					gotoDetail(obj, (FooterInfo) info, yIndex);
				} else {
					groupType(obj, (FooterInfo) info, yIndex, dispinfo,
							indentInfos);
				}
			}
		}

		isChangeByOther(obj, obj.getChildren(), dispinfo.size(), 0, 0);
	}

	/**
	 * Axes are swapped here: horizontal tables advance x by the field height, vertical ones
	 * advance y by the field width. A field whose title attaches to a header or footer other than
	 * this detail gets its title inserted there at the field's own index. That title is either its
	 * existing one or a new type 9 label of the same size. The returned vector holds those titles.
	 */
	private Vector getXIndex(TableInfo obj, DetailInfo info) {

		Vector indentInfos = new Vector(0); // 纵向使用到的缩进Field的信息
		Vector vec = info.getDisplayInfos();
		intValue(vec);
		if (vec == null || vec.size() == 0)
			return indentInfos;

		int x = 0, y = 0;

		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);
			if (obj.isHorizontal()) {
				isIndentGroupName(dinfo, y, x, dinfo.getWidth(),
						dinfo.getHeight());
				x += dinfo.getHeight();
			} else {
				isIndentGroupName(dinfo, y, x, dinfo.getWidth(),
						dinfo.getHeight());
				y += dinfo.getWidth();
			}
			if (dinfo.getTitleAttachingPlace() == info
					|| dinfo.getTitleAttachingPlace() == null)
				continue;

			DisplayFieldInfo dfi = null;

			if (dinfo.getTitle() != null) {
				dfi = dinfo.getTitle();
			} else {
				dfi = new DisplayFieldInfo(null, null, dinfo.getDisplayName(), null, dinfo.getWidth(),
						dinfo.getHeight(), dinfo.getX(), dinfo.getY());
				dfi.setFieldType(9);
				dfi.setProperties(isAlignSummaryVertically(dinfo));
			}
			if (dinfo.getTitleAttachingPlace() instanceof HeaderInfo) {
				((HeaderInfo) dinfo.getTitleAttachingPlace()).addDisplayInfo(i, dfi);
			} else if (dinfo.getTitleAttachingPlace() instanceof FooterInfo) {
				((FooterInfo) dinfo.getTitleAttachingPlace()).addDisplayInfo(i, dfi);
			}
			indentInfos.add(dfi);
		}

		return indentInfos;

	}

	private void getY(TableInfo obj, HeaderInfo info, Hashtable index,
			Vector dispinfo, Vector indentInfos) {

		Vector vec = info.getDisplayInfos();
		if (vec == null || vec.size() == 0)
			return;
		insertColumn(vec);
		intValue(vec);
		if (obj.isHorizontal()) {
			hasMoreElements(obj, info, vec, indentInfos);

		} else {
			height(obj, info, vec, dispinfo, indentInfos);

		}
	}

	private void getYIndex(TableInfo obj, HeaderInfo info, Hashtable index) {
		groupBy(obj, info, index);
	}

	private void gotoDetail(TableInfo obj, FooterInfo info, Hashtable index) {
		groupBy(obj, info, index);
	}

	/**
	 * Each summary field gets a fresh type 9 title of its size at X 0 and the field is placed
	 * right beside it. Rows are stacked by height. Example: two summaries of width 50 and height
	 * 20 put titles at (0,0) and (0,20) and fields at (50,0) and (50,20). The vertical height
	 * becomes 40.
	 */
	private void groupBy(TableInfo obj, Object info, Hashtable index) {

		HeaderInfo hi = null;
		FooterInfo fi = null;

		Vector vec = new Vector(0);
		boolean isHead;

		if (info instanceof HeaderInfo) {
			hi = (HeaderInfo) info;
			vec = hi.getDisplayInfos();
			isHead = true;
		} else if (info instanceof FooterInfo) {
			fi = (FooterInfo) info;
			vec = fi.getDisplayInfos();
			isHead = false;
		} else
			return;

		Vector groupByFields = groupOrder(vec);
		int x = 0, y = 0;

		if (isHead) {
			vec = hi.getDisplayInfos();
		} else {
			vec = fi.getDisplayInfos();
		}

		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (groupByFields.contains(dinfo)) {
				int newX, newY;
				newX = 0;
				newY = y;
				int width = dinfo.getWidth();
				int height = dinfo.getHeight();
				DisplayFieldInfo dfi = new DisplayFieldInfo(null, null, dinfo.getDisplayName(),
						null, width, height, newX, newY);

				dfi.setFieldType(9);
				dfi.setProperties(isAlignSummaryVertically(dinfo));
				if (isHead)
					hi.addDisplayInfo(dfi);
				else
					fi.addDisplayInfo(dfi);
				dinfo.setTitle(dfi);
				x = newX + width;
				newX = x;
				newY = y;
				dinfo.setX(newX);
				dinfo.setY(newY);
				y += height;
				x = newX + width;

			}

		}

		if (obj.isHorizontal()) {
			// x ends at twice the last summary's width. The height is left unchanged when there
			// are no summary fields.
			if (x != 0)
				if (isHead)
					hi.setHeight(x);
				else
					fi.setHeight(x);
		} else {
			if (y != 0)
				if (isHead)
					hi.setHeight(y);
				else
					fi.setHeight(y);
		}

		if (isHead) {
			vec = hi.getDisplayInfos();
			intValue(vec);
		} else {
			vec = fi.getDisplayInfos();
			intValue(vec);
		}
	}

	/**
	 * Existing titles of summary fields are removed from the field's parent, so groupBy can attach
	 * new ones without duplicates.
	 */
	private Vector groupOrder(Vector vec) {
		Vector groupByVec = new Vector(0);
		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);
			if (dinfo.isSummary()) {

				if (dinfo.getTitle() != null) {
					Object parent = dinfo.getParent();
					if (parent instanceof HeaderInfo)
						((HeaderInfo) parent).removeDisplayInfo(dinfo
								.getTitle());
					else if (parent instanceof FooterInfo)
						((FooterInfo) parent).removeDisplayInfo(dinfo
								.getTitle());
					else if (parent instanceof DetailInfo)
						((DetailInfo) parent).removeDisplayInfo(dinfo.getTitle());
				}

				groupByVec.add(dinfo);
			}
		}
		return groupByVec;
	}

	private void groupType(TableInfo obj, FooterInfo info, Hashtable index,
			Vector dispinfo, Vector indentInfos) {
		Vector vec = info.getDisplayInfos();
		if (vec == null || vec.size() == 0)
			return;
		insertColumn(vec);
		intValue(vec);
		if (obj.isHorizontal()) {
			hasMoreElements(obj, info, vec, indentInfos);

		} else {
			height(obj, info, vec, dispinfo, indentInfos);
		}
	}

	/**
	 * Split fields each take a row of their own first. After that there is one row per layout key,
	 * with that key's title, if any, placed before its fields. Each row is shifted down by the
	 * height already used, and X restarts at 0 within the row.
	 */
	@SuppressWarnings("unchecked")
	private void hasMoreElements(TableInfo obj, Object info, Vector vec,
			Vector indentInfos) {

		HeaderInfo hi = null;
		FooterInfo fi = null;

		if (info instanceof HeaderInfo)
			hi = (HeaderInfo) info;
		else if (info instanceof FooterInfo)
			fi = (FooterInfo) info;
		else
			return;

		int x = 0, y = 0;

		Object[] objs = insertGridColumn(obj, vec);
		Hashtable layout = (Hashtable) objs[0];
		Hashtable layout1 = (Hashtable) objs[1];
		Vector splitFieldInfos = (Vector) objs[2];

		int height = 0;
		Vector vec_Y = new Vector(0);

		Enumeration e = layout.keys();
		while (splitFieldInfos.size() != 0 || e.hasMoreElements()) {
			DisplayFieldInfo dinfo;

			vec_Y.clear();
			if (splitFieldInfos.size() != 0) {
				vec_Y.add((DisplayFieldInfo)splitFieldInfos.get(0));
				splitFieldInfos.remove(0);
			}else{
				String key = (String) e.nextElement();
				Object o = layout1.get(key);
				if (o != null)
					vec_Y.add(o);
				vec_Y.addAll((Vector) layout.get(key));
			}

			y = height;
			for (int p = 0; p < vec_Y.size(); p++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(p);
				dinfo.setY(dinfo.getY() + y);
			}

			int[] yValue;

			if (fi != null) {
				yValue = indexOf(fi, vec_Y, false);
			} else if (hi != null) {
				yValue = indexOf(hi, vec_Y, false);
			} else
				return;

			x = 0;
			y = 0;
			for (int j = 0; j < vec_Y.size(); j++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(j);
				int width = dinfo.getWidth();
				dinfo.setX(x);

				x += width;
			}

			// With isHead false, yValue[1] is the tallest field in the row, so rows never overlap.
			height += yValue[1];
		}
	}

	/**
	 * Row order is: all titles and indent infos in one row, then one split field per row, then the
	 * special layout fields together, then one row per key. The grid is built again after
	 * insertRow so that dxx reflects its changes.
	 */
	@SuppressWarnings("unchecked")
	private void height(TableInfo obj, Object info, Vector vec,
			Vector dispinfo, Vector indentInfos) {

		HeaderInfo hi = null;
		FooterInfo fi = null;
		DisplayFieldInfo gfInfo = null;

		if (info instanceof HeaderInfo) {
			hi = (HeaderInfo) info;
			if (hi.getParent() instanceof GroupInfo)
				gfInfo = ((GroupInfo) hi.getParent()).getGroupFieldInfo();
		} else if (info instanceof FooterInfo) {
			fi = (FooterInfo) info;
			if (fi.getParent() instanceof GroupInfo)
				gfInfo = ((GroupInfo) fi.getParent()).getGroupFieldInfo();
		} else
			return;

		int y = 0;

		Object[] objs = insertGridColumn(obj, vec);
		Hashtable layout = (Hashtable) objs[0];
		Hashtable layout1 = (Hashtable) objs[1];
		Vector splitFieldInfos = (Vector) objs[2];

		Hashtable dx = insertRow(vec, layout, dispinfo);
		Object[] o = insertGridColumn(obj, vec);
		Hashtable dxx = (Hashtable) o[0];

		int height = 0;
		Enumeration e = dxx.keys();
		Vector vec_Y = new Vector(0);

		// 存放所有title的vector
		Vector vecTitle = new Vector(0);
		Vector doneSpecials = new Vector(0);

		// titles and indent infos are laid out first, special layout fields after the split fields
		for (int i = splitFieldInfos.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) splitFieldInfos.get(i);

			if (indentInfos.contains(dfi) || dfi.isTitle()) {
				vecTitle.add(0, dfi);
				splitFieldInfos.remove(dfi);

			}
			else if(dfi.isSpecialLayout()){
				doneSpecials.add(0,dfi);
				splitFieldInfos.remove(dfi);
			}

		}

		Vector doneTitles = new Vector(0);
		DisplayFieldInfo titleDinfo;
		while (doneSpecials.size() != 0 || vecTitle.size() != 0
				|| splitFieldInfos.size() != 0 || e.hasMoreElements()) {
			DisplayFieldInfo dinfo;
			titleDinfo = null;
			vec_Y.clear();

			if (vecTitle.size() != 0) {
				vec_Y.addAll(vecTitle);
				vecTitle.clear();
			} else if (splitFieldInfos.size() != 0) {
				vec_Y.add((DisplayFieldInfo)splitFieldInfos.get(0));
				splitFieldInfos.remove(0);
			}
			// 放入上次遗漏的specialLayout Field
			else if(doneSpecials.size() !=0 ){
				vec_Y.addAll(doneSpecials);
				doneSpecials.clear();
			}else {
				String key = (String) e.nextElement();
				Object o1 = layout1.get(key);
				if (o1 != null && !doneTitles.contains(o1)) {
					vec_Y.add(o1);
					doneTitles.add(o1);
				} else if (doneTitles.contains(o1)) {
					titleDinfo = (DisplayFieldInfo) o1;
				}

				vec_Y.addAll((Vector) dxx.get(key));
			}

			y = height;
			for (int p = 0; p < vec_Y.size(); p++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(p);
				dinfo.setY(dinfo.getY() + y);
			}

			int[] yValue;

			if (fi != null) {
				yValue = indexOf(fi, vec_Y, false);
			} else if (hi != null) {
				yValue = indexOf(hi, vec_Y, false);
			} else
				return;

			int newY = y + yValue[1];
			height = newY;
			int newX = 0;
			int tt_count = 0;
			if (titleDinfo != null) {
				newX = titleDinfo.getX() + titleDinfo.getWidth();
				tt_count = 1;
			}
			for (int j = 0; j < vec_Y.size(); j++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(j);
				// Fields in dx never move left of their current X.
				if (dx.containsKey(dinfo)) {
					if (newX < dinfo.getX()) {
						newX = dinfo.getX();
					}
				}
				int width = dinfo.getWidth();

				dinfo.setX(newX);
				newX += width;

				if (titleDinfo != null)
					dinfo.setRefClmIndex(tt_count++);
			}

		}
	}

	/**
	 * Returns a new vector with the same field objects, or an empty one for a null detail.
	 */
	private Vector hide(DetailInfo info) {
		Vector vec = new Vector(0);
		if (info == null)
			return vec;
		Vector temp = info.getDisplayInfos();

		for (int i = 0; i < temp.size(); i++)
			vec.add((DisplayFieldInfo) temp.get(i));

		return vec;

	}

	/**
	 * Only type 10 fields match. A blank field name matches by BL name, otherwise by sum-on field
	 * name. The first match's index is returned, and -1 if nothing matches.
	 */
	private int horizontal(Vector vec, DisplayFieldInfo info) {
		if (info.getFieldType() != 10)
			return -1;
		String cName = info.getFieldName();
		if (cName == null || cName.trim().length() == 0) {
			for (int i = 0; i < vec.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) vec.get(i);
				if (dfi.getBLName().equals(info.getBLName()))
					return vec.indexOf(dfi);
			}
		} else {
			for (int i = 0; i < vec.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) vec.get(i);
				if (dfi.getSumOnFieldName().equals(cName))
					return vec.indexOf(dfi);
			}
		}
		return -1;
	}

	/**
	 * With isHead set, heights are summed into y and x is the widest field. Otherwise widths are
	 * summed into x and y is the tallest field. A field whose title attaches to obj counts twice.
	 * Example: widths 30 and 40 with heights 10 and 25 give [70, 25].
	 */
	private int[] indexOf(Object obj, Vector vec, boolean isHead) {
		int x = 0, y = 0;

		int verticalHeightMax = 0;
		int verticalWidthMax = 0;
		int size = vec.size();

		for (int i = 0; i < size; i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (isHead) {

				verticalHeightMax = dinfo.getWidth() > verticalHeightMax ? dinfo
						.getWidth()
						: verticalHeightMax;
				y += dinfo.getHeight();
				if (dinfo.getTitleAttachingPlace() == obj)
					y += dinfo.getHeight();
			} else {
				x += dinfo.getWidth();
				verticalWidthMax = dinfo.getHeight() > verticalWidthMax ? dinfo
						.getHeight()
						: verticalWidthMax;
				if (dinfo.getTitleAttachingPlace() == obj)
					x += dinfo.getWidth();
			}

		}

		if (isHead) {
			x += verticalHeightMax;
		} else {
			y += verticalWidthMax;
		}

		int[] xy = new int[2];
		xy[0] = x;
		xy[1] = y;
		return xy;
	}
}
