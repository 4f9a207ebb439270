package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private void insertColumn(Vector columnVec) {
		DisplayFieldInfo temp = null;
		for (int i = 0; i < columnVec.size(); i++) {
			temp = (DisplayFieldInfo) columnVec.get(i);
			// Fields of type 9 are skipped because that is the type given to the generated title
			// fields below.
			if (temp.getFieldType() != 9
					&& temp.isSummary() && (temp.getTitle() == null)) {
				DisplayFieldInfo newTitleField = null;
				if ((temp.getDisplayName() != null)
						&& (temp.getDisplayName().trim().length() != 0)) {

					newTitleField = new DisplayFieldInfo(null, null, temp
							.getDisplayName(), null);

					newTitleField.setFieldType(9);
				}
				// If the parent is not a header, footer or detail, the title is still attached but
				// is not added to any row.
				if (newTitleField != null) {
					insertReplaceElement(temp.getParent(), newTitleField);
					temp.setTitle(newTitleField);
				}
			}
		}
	}

	private Object[] insertGridColumn(TableInfo dataContainer,
			Vector displayFieldVec) {
		if (displayFieldVec == null)
			return null;

		// Slot 0 maps each aggregate function to its fields, slot 1 maps it to one title, and slot
		// 2 holds the remaining fields that are neither a group title nor a grouped field.
		Object[] returnInfo = new Object[3];

		Hashtable commonRowInfo = new Hashtable(0);

		Hashtable cellTitleInfo = new Hashtable(0);

		Vector titleVec = new Vector(0);

		DisplayFieldInfo temp = null;

		for (int i = 0; i < displayFieldVec.size(); i++) {
			temp = (DisplayFieldInfo) displayFieldVec.get(i);
			if (temp.getFieldType() != 9
					&& temp.isSummary()) {
				if ((temp.getBLName() == null)
						|| (temp.getBLName().trim().length() == 0)) {
					insertGridRow(dataContainer.getDataSet(), temp);

					String group = temp.getAggFunc();

					// Hashtable rejects null keys, so getAggFunc must not return null here.
					Vector tempVec = (Vector) commonRowInfo.get(group);
					if (tempVec == null) {
						tempVec = new Vector(0);
						commonRowInfo.put(group, tempVec);
					}
					tempVec.add(temp);
					// The title is recorded only if it is also in the input list. A later field
					// with the same aggregate function overwrites the earlier title.
					if ((temp.getTitle() != null)
							&& displayFieldVec.contains(temp.getTitle()))
						cellTitleInfo.put(group, temp.getTitle());
				} else {
					temp.setSpecialLayout(true);
					if (temp.getTitle() != null)
						temp.getTitle().setSpecialLayout(true);
				}
			}
		}
		for (int i = 0; i < displayFieldVec.size(); i++) {
			temp = (DisplayFieldInfo) displayFieldVec.get(i);
			if (!cellTitleInfo.containsValue(temp)) {
				if (!invisible(commonRowInfo, temp))
					titleVec.add(temp);
			}
		}
		returnInfo[0] = commonRowInfo;

		returnInfo[1] = cellTitleInfo;

		returnInfo[2] = titleVec;

		return returnInfo;
	}

	private void insertGridRow(DataSet dataSet, DisplayFieldInfo temp) {
		String uniName = temp.getFieldName();
		if (uniName != null) {
			JetUResourceEntity resource = (JetUResourceEntity) dataSet
					.getCurrentUniverse().getResourceByName(uniName);

			if (resource instanceof JetUSummary) {
				String agg = ((JetUSummary) resource).getFunction();
				String sumName = ((JetUSummary) resource).getFieldName();
				temp.setSummaryInfo(true, agg, "");

				Object obj = dataSet.getResourceByName(sumName);

				// This follows summaries of summaries down to the field finally summed. It stops
				// at the first name that does not resolve to a summary, including null.
				while (obj instanceof JetUSummary) {
					sumName = ((JetUSummary) obj).getFieldName();
					obj = dataSet.getResourceByName(sumName);
				}
				temp.setSumOnFieldName(sumName);
			}
		} else {
			String blName = temp.getBLName();
			if (blName != null) {
				BLNode refBLNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(
						dataSet, blName);

				// The cast to MeasureInfo is made only for element type 5.
				if (refBLNode.getElementType() == 5) {
					String agg = ((MeasureInfo) refBLNode).getAggFunction();

					temp.setSummaryInfo(true, agg, null);
				}
			}
		}
	}

	private void insertReplaceElement(Object parent, DisplayFieldInfo temp) {
		if (parent instanceof HeaderInfo)
			((HeaderInfo) parent).addDisplayInfo(temp);
		else if (parent instanceof FooterInfo)
			((FooterInfo) parent).addDisplayInfo(temp);
		else if (parent instanceof DetailInfo)
			((DetailInfo) parent).addDisplayInfo(temp);
	}

	/**
	 * Lines up each aggregate-function group against the title columns and reorders commonVector
	 * to match. Returns field-to-title-column pairs.
	 */
	private Hashtable insertRow(Vector commonVector, Hashtable commonRowInfo,
			Vector commonTitleVec) {
		Hashtable wanted = new Hashtable();

		Enumeration e = commonRowInfo.keys();
		String group = null;
		while (e.hasMoreElements()) {
			group = (String) e.nextElement();
			Vector infoVec = (Vector) commonRowInfo.get(group);
			if (infoVec.size() <= 0)
				continue;

			// This is the position of the group's first field in commonVector, and it anchors
			// every move for the group.
			int initIndex = commonVector.indexOf(infoVec.get(0));
			int blankType = 0;
			int horientalIndex = -1;
			DisplayFieldInfo horientalField = null;
			DisplayFieldInfo assistField = null;
			// Column 0 of the title list is never used as a target. blankType counts every column
			// passed, matched or not, and sets the field's offset from the group's first field.
			for (int j = 1; j < commonTitleVec.size(); j++) {
				assistField = (DisplayFieldInfo) commonTitleVec.get(j);

				horientalIndex = horizontal(infoVec, assistField);

				if (horientalIndex < 0) {
					blankType++;
					continue;
				}
				horientalField = (DisplayFieldInfo) infoVec.get(horientalIndex);

				// Coordinates and column index are copied only when the group has no more fields
				// than the usable title columns, which exclude column 0.
				if (infoVec.size() <= commonTitleVec.size() - 1) {
					horientalField.setX(assistField.getX());
					horientalField.setY(assistField.getY());
					horientalField
							.setRefClmIndex(j);
				}
				int childBlankType = initIndex + blankType;
				int fieldIndex = commonVector.indexOf(horientalField);
				if (blankType > infoVec.size() - 1) {
					// These two branches insert after the field's current position, so its old
					// index is unchanged when it is removed.
					commonVector
							.add(initIndex + infoVec.size(), horientalField);
					commonVector.remove(fieldIndex);
				} else if (blankType > infoVec.indexOf(horientalField)) {
					commonVector.add(initIndex + blankType + 1, horientalField);
					commonVector.remove(fieldIndex);
				} else if (blankType < infoVec.indexOf(horientalField)) {
					commonVector.add(childBlankType, horientalField);
					// Inserting before the field shifts it one place right, so its old copy sits
					// at fieldIndex + 1. For example, [A, B, C] with C moved to 0 gives [C, A, B,
					// C], and index 3 is removed.
					commonVector.remove(fieldIndex + 1);
				}
				wanted.put(horientalField, assistField);
				blankType++;
			}
		}
		return wanted;
	}

	/**
	 * 将各字段的标题字段移到该字段之前
	 * 
	 * @param tru
	 *            字段列表
	 */
	private void intValue(Vector tru) {
		// div records titles already moved, so a title shared by several fields is placed only
		// once, before the first of them. For example, [F, T] with F's title T becomes [T, F].
		Vector div = new Vector(0);
		DisplayFieldInfo temp = null, titleField = null;
		for (int j = 0; j < tru.size(); j++) {
			temp = (DisplayFieldInfo) tru.get(j);
			titleField = temp.getTitle();
			if (titleField != null) {
				if (!div.contains(titleField)) {
					tru.remove(titleField);
					tru.add(tru.indexOf(temp), titleField);
					div.add(titleField);
				}
			}
		}
	}

	private boolean invisible(Hashtable commonRowInfo, Object element) {
		Object group = null;
		Enumeration e = commonRowInfo.keys();
		while (e.hasMoreElements()) {
			group = e.nextElement();
			Vector colVec = (Vector) commonRowInfo.get(group);
			if (colVec.contains(element)) {
				return true;
			}
		}
		return false;
	}

	private Hashtable isAlignSummaryVertically(DisplayFieldInfo childInfo) {
		Hashtable childHash = new Hashtable();
		if (childInfo.getProperty("FontFace") != null)
			childHash.put("FontFace", childInfo
					.getProperty("FontFace"));
		if (childInfo.getProperty("FontSize") != null)
			childHash.put("FontSize", childInfo
					.getProperty("FontSize"));
		if (childInfo.getProperty("HorizontalAlignment") != null)
			childHash.put("HorizontalAlignment", childInfo
					.getProperty("HorizontalAlignment"));
		if (childInfo.getProperty("VerticalAlignment") != null)
			childHash.put("VerticalAlignment", childInfo
					.getProperty("VerticalAlignment"));
		return childHash;
	}

	private void isChagneByFmtt(Vector allbodyElement, Vector fmtt) {
		for (int j = 0; j < fmtt.size(); j++) {
			Object temp = fmtt.get(j);
			if (temp instanceof DetailInfo)
				allbodyElement.add(temp);
			else {
				isChangeByBL(allbodyElement, ((GroupInfo) temp).getHeaderInfos());
				isChangeByBL(allbodyElement, ((GroupInfo) temp).getFooterInfos());
				isChagneByFmtt(allbodyElement, ((GroupInfo) temp).getChildren());
			}
		}

	}

	private void isChangeByBL(Vector bodyRow, Vector bladed) {
		if ((bladed == null) || (bladed.size() == 0))
			return;
		for (int j = 0; j < bladed.size(); j++) {
			bodyRow.add(bladed.get(j));
		}
	}

	private void isChangeByOther(TableInfo table, Vector fmtt, int blankIndex,
			int margin, int height) {
		int maxMargin = 0;
		int groupmargin = 0;
		Object temp = null;

		JetRptDataSet dataSet = table.getDataSet();

		for (int j = 0; j < fmtt.size(); j++) {
			temp = fmtt.get(j);
			if (!(temp instanceof GroupInfo))
				continue;
			DisplayFieldInfo groupField = ((GroupInfo) temp).getGroupFieldInfo();

			if (dataSet != null) {
				// When the group is bound through the business layer, its mapped name is used for
				// the lookup.
				String name = groupField.getFieldName() == null ? dataSet
						.getRefMappingName(groupField.getBLName()) : groupField
						.getFieldName();

				Object resource = dataSet.getCurrentUniverse()
						.getResourceByName(name);
				if (resource instanceof JetUResourceEntity) {

					Enumeration e = ((JetUResourceEntity) resource)
							.getProperties().keys();
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();

						groupField.setProperty(key,
								((JetUResourceEntity) resource)
										.nameToProperty(key).toUnitString());
					}
				}
			}
			groupmargin = groupField.getWidth();
			int groupheight = groupField.getHeight();
			// The group field is pulled back so it ends inside the table. For example, with table
			// width 10000, margin 8000 and group width 3000, the margin becomes 7000. The check
			// applies only when the table size is positive.
			if (table.isHorizontal()) {
				if ((table.getHeight() > 0)
						&& (height + groupheight > table.getHeight()))
					height = table.getHeight() - groupheight;
			} else {
				if ((table.getWidth() > 0)
						&& (margin + groupmargin > table.getWidth()))
					margin = table.getWidth() - groupmargin;
			}
			isIndentGroupName(groupField, margin, height, groupmargin,
					groupheight);
			groupField.setProperty("Bold", "true");
			groupField.setProperty("HorizontalAlignment",
					EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);

			if (table.isHorizontal())
				isDataMatch(table, (GroupInfo) temp, margin, height
						+ groupheight);
			else
				isDataMatch(table, (GroupInfo) temp, margin + groupmargin,
						height);
			if (table.isHorizontal())
				isChangeByOther(table, ((GroupInfo) temp).getChildren(),
						blankIndex, margin, height + groupheight);
			else {
				// Child groups are offset by the indent size when indenting is on, otherwise by
				// the group field's width.
				if (((GroupInfo) temp).isIndentGroupName())
					groupmargin = ((GroupInfo) temp).getIndentSize();
				isChangeByOther(table, ((GroupInfo) temp).getChildren(),
						blankIndex, margin + groupmargin, height);
			}
		}
	}

	private void isDataMatch(TableInfo table, GroupInfo group, int margin,
			int height) {
		Vector dataMatchVec = new Vector();
		isChangeByBL(dataMatchVec, group.getHeaderInfos());
		isChangeByBL(dataMatchVec, group.getFooterInfos());
		Object obj = null;

		for (int i = 0; i < dataMatchVec.size(); i++) {
			obj = dataMatchVec.get(i);
			if ((obj instanceof HeaderInfo)
					&& (group.doseCreateWithGroupName()))
				if (table.isHorizontal())
					isDynamicSummary(table, group, margin, height,
							((HeaderInfo) obj).getDisplayInfos());
				else
					isDynamicSummary(table, group, margin, height,
							((HeaderInfo) obj).getDisplayInfos());
			else if (obj instanceof FooterInfo)
				;
		}
	}

	private void isDynamicSummary(TableInfo instance, GroupInfo group,
			int initMargin, int intitHeight, Vector groupMargin) {
		if ((groupMargin == null) || (groupMargin.size() == 0))
			return;
		float scale = 1;
		if (instance.isHorizontal()) {
			int tempHei = isHorizontal(groupMargin, group.getGroupFieldInfo());

			// Header heights are scaled down to fit the space left. For example, with table height
			// 5000, start 3000 and total 4000, the scale is 0.5.
			if ((instance.getHeight() > 0)
					&& (intitHeight + tempHei > instance.getHeight())) {
				scale = (float) (instance.getHeight() - intitHeight) / tempHei;
			}
		} else {
			int tempWid = isFromBl(groupMargin, group.getGroupFieldInfo());
			if ((instance.getWidth() > 0)
					&& (initMargin + tempWid > instance.getWidth())) {
				scale = (float) (instance.getWidth() - initMargin) / tempWid;
			}
		}
		DisplayFieldInfo temp = null;
		if (instance.isHorizontal()) {
			int maxHeight = intitHeight;
			for (int i = 0; i < groupMargin.size(); i++) {
				temp = (DisplayFieldInfo) groupMargin.get(i);
				int width = temp.getWidth();
				int height = temp.getHeight();
				int x = temp.getX();
				int y = intitHeight + temp.getY();
				if (scale != 1)
					height = (int) (temp.getHeight() * scale);
				isIndentGroupName(temp, x, y, width, height);

			}
		} else {

			// In vertical layout each header field is only moved down by the group field's height.
			for (int i = 0; i < groupMargin.size(); i++) {
				temp = (DisplayFieldInfo) groupMargin.get(i);
				temp.setY(temp.getY() + group.getGroupFieldInfo().getHeight());
			}
		}
	}

	private int isFromBl(Vector groupMargin, DisplayFieldInfo groupField) {
		int num = 0;
		for (int i = 0; i < groupMargin.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) groupMargin.get(i);
			// When groupField is null every field is skipped and the total is 0. The group field
			// itself is never counted.
			if ((groupField == null) || (temp == groupField))
				continue;
			// 6000 is the width assumed for a field with no positive width.
			num += temp.getWidth() > 0 ? temp.getWidth()
					: 6000;
		}
		return num;
	}

	private int isHorizontal(Vector groupMargin, DisplayFieldInfo groupField) {
		int num = 0;
		for (int i = 0; i < groupMargin.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) groupMargin.get(i);
			if ((groupField == null) || (temp == groupField))
				continue;
			// 1037 is the height assumed for a field with no positive height.
			num += temp.getHeight() > 0 ? temp.getHeight()
					: 1037;
		}
		return num;
	}

	/**
	 * The arguments are applied in the order x, y, width, height.
	 */
	private void isIndentGroupName(DisplayFieldInfo child, int margin,
			int height, int width, int groupheight) {
		child.setX(margin);
		child.setY(height);
		child.setWidth(width);
		child.setHeight(groupheight);
	}

	/**
	 * 获取空列的序号
	 * 
	 * @param table
	 *            表对象
	 * @return 空列序号列表
	 */
	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector clmIndexList = new IntVector();

		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cellList = this.getIndexInChildren(table.getTableColumn(i));
			int j = 0;
			for (; j < cellList.size(); j++) {
				// A column counts as blank when none of its cells has children, and a column with
				// no cells also counts as blank.
				if (((JetRptTableCell) cellList.get(j)).getChildren().size() > 0)
					break;
			}
			if (j == cellList.size())
				clmIndexList.addElement(i);
		}
		return clmIndexList;
	}

	/**
	 * 获取空行的序号
	 * 
	 * @param table
	 *            表对象
	 * @return 空行序号列表
	 */
	@Override
	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector rowIndexList = new IntVector();

		for (int i = 0; i < table.getRowNum(); i++) {
			Vector cellList = this.booleanValue(this.getTableRow(table, i));
			int j = 0;
			for (; j < cellList.size(); j++) {
				if (((JetRptTableCell) cellList.get(j)).getChildren().size() > 0)
					break;
			}
			if (j == cellList.size())
				rowIndexList.addElement(i);
		}

		return rowIndexList;
	}

	/**
	 * 获取条件公式中可以使用的资源
	 * 
	 * @param fm
	 *            所设置条件公式的领域对象
	 * @param isBL
	 *            是否使用业务层
	 * @return 可供选择的资源列表
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetRptField fm,
			boolean isBL) {
		JetRptDataContainer dataContainer = this.getBindDataContainer(fm);
		// Returns null when the field is not inside a table.
		if (!(dataContainer instanceof JetRptNewTable))
			return null;

		java.util.List fmList = new Vector();
		DataSet dataSet = this.getUsedDataSet(dataContainer);
		JetRptTableRowObject rowObj = this.isInline(fm);
		String groupField = null;
		JetRptTableGroup group = this.isInstance(fm);
		if (group != null) {
			groupField = group.groupBy.get();
			// When there is no group-by field name, the group's business-layer column is mapped to
			// its resource name.
			if (groupField == null || groupField.trim().length() == 0)
				groupField = dataSet.getRefMappingName(group.blColumnName
						.get());
		}
		Vector refRsc = dataSet.getCurrentUniverse()
				.getAvailableResourceEntitys(dataSet.getDataSourceName(),
						dataSet.getQueryName());

		if (!isBL) {
			for (int i = 0; i < refRsc.size(); i++) {
				JetUResourceEntity uRsEntity = (JetUResourceEntity) refRsc
						.get(i);
				if (isInheritDataSet(dataSet, uRsEntity, rowObj, groupField))
					fmList.add(uRsEntity.getResourceNameInUpperCase());
			}
		} else {
			JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
					dataSet);
			Object node;
			TreeIterater itor = new TreeIterater(bl, false);
			while ((node = itor.next()) != null) {
				if (!(node instanceof BLNode))
					continue;
				// Only business-layer nodes of type 4 or 7 are offered, and only when their
				// resource is also available to the query.
				if (((BLNode) node).getElementType() != 4
						&& ((BLNode) node).getElementType() != 7)
					continue;
				String blName = ((DataElementInfo) node).getBLQualifyName();
				String refName = ((DataElementInfo) node).getRefMappingName();
				JetUResourceEntity uRsEntity = (JetUResourceEntity) dataSet
						.getResourceByName(refName);
				if(uRsEntity == null)
					continue;
				if (refRsc.contains(uRsEntity)
						&& isInheritDataSet(dataSet, uRsEntity, rowObj, groupField))
					fmList.add(blName);
			}
		}
		return fmList;
	}

	private boolean isInheritDataSet(DataSet dataSet,
			JetUResourceEntity uRsEntity, JetRptTableRowObject rowObj,
			String groupByField) {
		// Database fields and parameters are always allowed. Summaries are rejected inside a
		// detail row or when dynamic, and are otherwise allowed only if their group-by field
		// matches the enclosing group, ignoring case, or both are empty.
		if (uRsEntity instanceof JetUDBField)
			return true;
		if (uRsEntity instanceof JetUParameter)
			return true;
		if (uRsEntity instanceof JetUSummary) {
			if (rowObj instanceof JetRptTableDetail)
				return false;
			JetUSummary summary = (JetUSummary) uRsEntity;
			if (this.isDynamicSummary(summary))
				return false;
			String sumGrpByFld = summary.getGroupByFld();
			if (groupByField != null && sumGrpByFld != null
					&& sumGrpByFld.equalsIgnoreCase(groupByField)) {
				return true;
			} else if (groupByField == null
					&& (sumGrpByFld == null || sumGrpByFld.trim().length() == 0)) {
				return true;
			}
		} else if (uRsEntity instanceof JetUFormula) {
			if (this.isValid(dataSet, (JetUFormula) uRsEntity))
				return true;
		}
		return false;
	}

	/**
	 * Walks up the parent chain and returns null when no enclosing row is found.
	 */
	private JetRptTableRowObject isInline(JetRptObject obj) {
		if (obj == null)
			return null;

		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableRowObject)
			return (JetRptTableRowObject) parent;
		return isInline(parent);
	}

	/**
	 * Walks up the parent chain and returns null when no enclosing group is found.
	 */
	private JetRptTableGroup isInstance(JetRptObject object) {
		if (object == null)
			return null;

		JetRptObject parent = (JetRptObject) object.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return isInstance(parent);
	}

	/**
	 * 获取表格边框宽度
	 * 
	 * @param table
	 *            表格对象
	 * @param location
	 *            边框位置：0－上 ，1－下，2－左，3－右
	 * @return 表格边框宽度
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int location) {
		int borderOrder = 0;

		int borderWidth = 0;

		switch (location) {
		case 0: // Top
			borderOrder = table.top.intValue();

			borderWidth = table.topBorderWidth.getUnit();
			break;
		case 1: // Bottom
			borderOrder = table.bottom.intValue();

			borderWidth = table.bottomBorderWidth.getUnit();
			break;
		case 2: // Left
			borderOrder = table.left.intValue();

			borderWidth = table.leftBorderWidth.getUnit();
			break;
		case 3: // Right
			borderOrder = table.right.intValue();

			borderWidth = table.rightBorderWidth.getUnit();
			break;
		default:
		}

		// A side whose border value is 0 reports width 0 whatever width is stored. An unknown
		// location also returns 0.
		if (borderOrder == 0)
			return 0;

		return borderWidth;
	}

}
