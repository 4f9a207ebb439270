package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	private void bottomBorderWidth(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo) {
		if (table.horizontal.get()) {
			changeInlinePanelStatus(table, rowObject, displayInfo);
		} else {
			clear(table, rowObject, displayInfo);
		}
	}

	private void changeInlinePanelStatus(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo) {
		int nLen = displayInfo.size();
		Vector cells = booleanValue(rowObject);

		// index after the last cell that already holds controls
		int curColCnt = 0;
		for (int n = 0; n < cells.size(); n++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(n);
			if (cell.getChildren() != null && cell.getChildren().size() > 0)
				curColCnt = n + 1;
		}

		// Cells are added only for detail rows or when getColumNum() is 0. Example: 3 cells, last
		// used at 0, 4 fields gives 2 free and 2 calls. Other rows keep their cells, and the extra
		// fields pile into the last cell.
		int nFreeCnt = cells.size() - curColCnt;
		if (nFreeCnt < nLen
				&& (rowObject instanceof JetRptTableDetail || getTable(rowObject)
						.getColumNum() == 0)) {
			for (int i = 0; i < nLen - nFreeCnt; i++)
				getChangeByObject(table, -1, true, table.getDefaultColumnWidth(),
						true);
		}
		// Cells are read again so any added above are included in nTcIndex.
		cells = booleanValue(rowObject);
		boolean bStart = false;
		// Group header and footer rows are merged to one cell, and all their fields go into cell
		// 0. bStart stays false for them.
		if ((rowObject instanceof JetRptTableGroupHeader)
				|| (rowObject instanceof JetRptTableGroupFooter)) {
			if (cells.size() > 1) {
				merge(cells);
			}
		} else
			bStart = true;
		int nTcIndex = cells.size() - 1;

		for (int i = 0; i < nLen; i++) {
			JetRptField field = columnName((DisplayFieldInfo) displayInfo
					.elementAt(i));
			if (!(rowObject instanceof JetRptTableHeader)
					&& !(rowObject instanceof JetRptTableDetail))
				FLOW_POSITION((JetRptTableCell) cells.elementAt(0), field);
			else {
				// Header and detail fields are reset to x 0, y 0 so each sits at the top left of
				// its own cell. Fields past the last cell share it.
				if (bStart) {
					setProperty(field.x, String.valueOf(0), false);
					setProperty(field.y, String.valueOf(0), false);
				}
				int cellIndex = i + curColCnt;
				if (cellIndex > nTcIndex)
					FLOW_POSITION((JetRptTableCell) cells.elementAt(nTcIndex),
							field);
				else
					FLOW_POSITION((JetRptTableCell) cells.elementAt(cellIndex),
							field);
			}
		}
	}

	/**
	 * Properties the field lacks, and column or reference properties, are skipped. A value marked
	 * true is passed as an object; otherwise it must be a String. A null props makes this a no-op.
	 */
	@Override
	public void setFieldProps(JetRptField field, java.util.Hashtable props,
			java.util.Hashtable mark, boolean bValue) {
		if (props == null) {
			return;
		}
		java.util.Hashtable fieldProps = field.getProperties();
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			JetProperty curProp = (JetProperty) fieldProps.get(name);
			if (curProp == null)
				continue;
			else if (curProp instanceof JetColumnable)
				continue;
			else if (curProp instanceof JetReference)
				continue;
			if (mark != null) {
				Boolean b = (Boolean) mark.get(name);
				if (b != null && b.booleanValue()) {
					curProp.setChangeByObject(props.get(name));
				} else {
					curProp.setUnitValue((String) props.get(name));
				}
			} else {
				curProp.setUnitValue((String) props.get(name));
			}
			// With bValue the change is also pushed through the view logic. Fields created here
			// pass false.
			if (bValue) {
				 ObjectLogicFactory.getViewLogic().setProperty(field, curProp);
			}
		}
	}

	private void clear(JetRptNewTable table, JetRptTableRowObject rowObject,
			Vector displayInfo) {
		IntKeyHashtable colWidths = colWidth(displayInfo);
		// Columns needed are the field count of the first Y group that keys() returns, less the
		// free trailing cells. Example: 4 fields, 3 cells with only cell 0 used, gives 4 - 2 = 2
		// new columns.
		int nNewColCnt = colWidths.keys() == null ? 0
				: ((Vector) colWidths.get(colWidths.keys().elementAt(0)))
				.size();

		int curColCnt = 0;
		Vector cells = booleanValue(rowObject);
		for (int n = 0; n < cells.size(); n++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(n);
			if (cell.getChildren() != null && cell.getChildren().size() > 0)
				curColCnt = n + 1;
		}

		nNewColCnt = nNewColCnt - (cells.size() - curColCnt);

		if (nNewColCnt > 0) {
			if (rowObject instanceof JetRptTableDetail
					|| getTable(rowObject).getColumNum() == 0)
				for (int i = 0; i < nNewColCnt; i++)
					getChangeByObject(table, -1, true, table.getDefaultColumnWidth(),
							true);
		}
		cells = booleanValue(rowObject);
		boolean bStart = false;
		// for group
		boolean bGroup = false;
		if ((rowObject instanceof JetRptTableGroupHeader)
				|| (rowObject instanceof JetRptTableGroupFooter)) {
			bGroup = true;
			if (cells.size() > 1) {
				merge(cells);
			}
		} else
			bStart = true;
		int nTcIndex = cells.size() - 1;

		IntVector grps = colWidths.keys();
		for (int n = 0; grps != null && n < grps.size(); n++) {
			Vector fields = (Vector) colWidths.get(grps.elementAt(n));
			int fldSize = fields.size();
			int fldX = 0;
			Vector newCreatedFld = new Vector(0);
			for (int i = 0; i < fldSize; i++) {
				DisplayFieldInfo disFldInfo = (DisplayFieldInfo) fields
						.elementAt(i);
				JetRptField field = columnName(disFldInfo);
				if (bGroup)
					FLOW_POSITION((JetRptTableCell) cells.elementAt(0),
							field);
				else {
					int cellIndex = i + fldX;
					if (cellIndex > nTcIndex) {
						JetRptTableCell cell = (JetRptTableCell) cells
								.elementAt(nTcIndex);
						// Overflow fields share the last cell and are laid left to right: x
						// becomes the largest right edge (x + width) of fields already placed in
						// this Y row. Example: earlier field at x 0, width 100, then an overflow
						// of width 60 gives x 100, and the next overflow gets x 160.
						int max = 0;
						for (int k = 0; k < newCreatedFld.size(); k++) {
							Object obj = newCreatedFld.get(k);
							if (obj instanceof JRObjectTemplate) {
								int width = ((JRObjectTemplate) obj).x.getUnit()
										+ ((JRObjectTemplate) obj).width.getUnit();
								if (max < width)
									max = width;
							}
						}
						setProperty(field.x, String.valueOf(max), false);
						FLOW_POSITION(cell, field);
					} else {
						if (bStart) {
							// For a summary field, when this Y row has no more fields than the
							// last cell index, the field goes to its reference column if that
							// index is 0..nTcIndex. Example: 5 cells (nTcIndex 4), 2 fields,
							// summary with ref 3 lands in cell 3. Otherwise it keeps position i.
							cellIndex = fldSize > nTcIndex
									? cellIndex
									: disFldInfo.isSummary()
											&& disFldInfo.getRefClmIndex() != -1
											&& disFldInfo.getRefClmIndex() <= nTcIndex
													? disFldInfo.getRefClmIndex()
													: cellIndex;
							setProperty(field.x, String.valueOf(0), false);
						}
						Object obj = cells.elementAt(cellIndex);
						FLOW_POSITION((JetRptTableCell) obj, field);
					}
					newCreatedFld.add(field);
				}
			}
		}
	}

	/**
	 * Groups display infos by their Y value, keeping input order within each group. Each group is
	 * laid out as one row of fields.
	 */
	private IntKeyHashtable colWidth(Vector displayInfo) {
		IntKeyHashtable tbl = new IntKeyHashtable();
		int nSize = displayInfo.size();
		for (int i = 0; i < nSize; i++) {
			DisplayFieldInfo disInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			int nY = disInfo.getY();
			Vector group = (Vector) tbl.get(nY);
			if (group == null) {
				group = new Vector(0);
				tbl.put(nY, group);
			}
			group.add(disInfo);
		}
		return tbl;
	}

	private JetRptField columnName(DisplayFieldInfo displayInfo) {
		String sDisplayName = displayInfo.getDisplayName();
		String sTmp = displayInfo.getFieldName();
		String sFieldName;
		// For type 9 the display name is used as the field name and is not set again below.
		if (displayInfo.getFieldType() == 9) {
			sFieldName = sDisplayName;
		} else {
			sFieldName = sTmp;
		}

		JetRptField field = simpleComponentLogic.createSimpleField(
				sFieldName, displayInfo.getBLName(), displayInfo
						.getFieldType(), displayInfo.getRenderType());

		if (displayInfo.getFieldType() != 9) {
			field.setDisplayName(displayInfo.getDisplayName());
		}

		setProperty(field.width, String.valueOf(displayInfo.getWidth()),
				false);
		setProperty(field.height, String.valueOf(displayInfo.getHeight()),
				false);
		setProperty(field.x, String.valueOf(displayInfo.getX()), false);
		setProperty(field.y, String.valueOf(displayInfo.getY()), false);
		setFieldProps(field, displayInfo.getProperties(), displayInfo
				.getMarks(), false);

		// A summary with a non-blank break field gets gotoDetail set.
		if (displayInfo.isSummary()) {
			if (displayInfo.getBreakFieldName() != null
					&& displayInfo.getBreakFieldName().trim().length() != 0) {
				field.gotoDetail.set(true);
			}
		}
		return field;
	}

	private void containRow(JetRptNewTable table, JetRptTableRowObject newTableRowObj,
			Vector displayInfo, TableActionResult rs, int index) {
		int nLen = displayInfo.size();
		DataSet dataSet = ReportTools.getDataSet(newTableRowObj);
		Hashtable instNameMapObj = count(newTableRowObj);
		Vector listTextField = createParagraphObject(displayInfo);
		for (int i = 0; i < nLen; i++) {
			DisplayFieldInfo disFldInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			String sFieldInstName = disFldInfo.getInstName();
			if (disFldInfo.getActionStatus() == 1) {
				rs.addAddedClmIndex(index);
				JetRptField field = columnName(disFldInfo);
				ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(
						dataSet, disFldInfo.getFieldName(), null, field);
				rs.putField(index, field);
				// A title is only built when the field's title place is not the info itself. It is
				// only recorded when that place is a HeaderInfo.
				if (disFldInfo.getTitleAttachingPlace() != disFldInfo) {
					DisplayFieldInfo title = new DisplayFieldInfo(null,
							null, disFldInfo.getDisplayName(), null, disFldInfo
									.getWidth(), disFldInfo.getHeight(),
							disFldInfo.getX(), disFldInfo.getY());
					title.setFieldType(9);
					title.setProperties(isAlignSummaryVertically(disFldInfo));
					if ((disFldInfo.getTitleAttachingPlace() instanceof HeaderInfo)) {
						rs.putTitle(index, columnName(title));
					}
				}
				index++;
			} else if (disFldInfo.getActionStatus() == 2) {
				JetRptField field = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				DisplayFieldInfo titleFieldInfo = getTitle(dataSet, field);
				if (field instanceof JetRptDBField
						|| field instanceof JetRptParameterField) {

					// A different SQL type means the old field is replaced rather than edited. The
					// new info first gets the data set's default format and alignments.
					if (disFldInfo.getSqlType() != getTitleAttachingPlace(
							dataSet, field)) {
						contains(disFldInfo, dataSet);
						rs.putReplacingObjectsMap(field, disFldInfo);
					} else {
						if (field instanceof JetRptDBField) {
							((JetRptDBField) field).columnName.set(disFldInfo
									.getFieldName());
							((JetRptDBField) field).displayName.set(disFldInfo
									.getDisplayName());
							((JetRptDBField) field).blColumnName
									.set(disFldInfo.getBLName());
						} else {
							((JetRptParameterField) field).param
									.set(disFldInfo.getFieldName());
							((JetRptParameterField) field).displayName
									.set(disFldInfo.getDisplayName());
						}
						setFieldProps(field, disFldInfo.getProperties(),
								disFldInfo.getMarks(), true);
						rs.putReplacedObjectsMap(field, titleFieldInfo);
					}
					// The matching title is the first text field in the header-row cell at the
					// same column index as the field's cell.
					JetContainable parent = field.getParent();
					if (parent instanceof JetRptTableCell) {
						int y = getHeaderInfos(table).indexOf(
								table.getTableHeader());
						int x = ((JetRptTableCell) parent).getXIndex();
						JetRptTableCell cell = getTableCell(table, y, x);
						Vector cellCntls = null;
						if (cell != null)
							cellCntls = cell.getChildren();
						for (int k = 0; cellCntls != null && k < cellCntls.size(); k++) {
							Object fld = cellCntls.get(k);
							if (fld instanceof JetRptTextField) {
								titleFieldInfo = getTitle(dataSet,
										(JetRptTextField) fld);
								((JetRptTextField) fld).displayName
										.set(disFldInfo.getDisplayName());
								((JetRptTextField) fld).text.set(disFldInfo
										.getDisplayName());
								rs.putReplacedObjectsMap(
										(JetRptTextField) fld,
										titleFieldInfo);
								break;
							}
						}
					}
				}
				// index advances only when the field is the first DB or parameter field in its
				// cell, so each column is counted once.
				if (containsKey((JetRptTableCell) field.getParent(), field))
					index++;
			} else {
				JetRptField fld = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				if (fld == null)
					continue;
				// Removal is recorded only without a data match and an old field name. Properties
				// and display name are still updated.
				if ((!disFldInfo.isDataMatch() && disFldInfo
						.getOldFieldName() == null)) {
					rs.addDeletedObjects(fld);
				}
				setFieldProps(fld, disFldInfo.getProperties(), disFldInfo
						.getMarks(), true);
				fld.setDisplayName(disFldInfo.getDisplayName());
				if (containsKey((JetRptTableCell) fld.getParent(), fld))
					index++;
			}
		}
		// DB and parameter fields in cells whose instance name no longer appears in displayInfo
		// have their column index marked deleted.
		Enumeration e = instNameMapObj.keys();
		int n = 0;
		while (e.hasMoreElements()) {
			String instName = (String) e.nextElement();
			Object obj = instNameMapObj.get(instName);
			if (obj instanceof JetRptDBField
					|| obj instanceof JetRptParameterField) {
				if (!listTextField.contains(instName)
						&& (((JetRptField) obj).getParent() instanceof JetRptTableCell))
					rs.addDeletedClmIndex(((JetRptTableCell) ((JetRptField) obj)
							.getParent()).getXIndex());
			}
			n++;
		}
	}

	private void contains(DisplayFieldInfo title, DataSet ds) {
		String name = title.getFieldName();
		String aggFunction = null;
		// The BL node is only looked up when the field name is blank. If no node is found, no
		// defaults are set. The aggregate function is passed only for a measure.
		if (name == null || name.trim().length() == 0) {
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(
					ds, title.getBLName());
			if (node == null)
				return;
			if (node instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) node).getAggFunction();
			}

		}

		title.setProperty(PropertyNameConstant.getNameByID(800),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(ds, name,
						aggFunction));
		title.setProperty(PropertyNameConstant.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(ds, name,
						aggFunction));
		title.setProperty(PropertyNameConstant.getNameByID(1760),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(ds, name,
						aggFunction));
	}

	/**
	 * Only the first DB or parameter child of the container is compared; the loop stops there. A
	 * field that sits after another such field in the same cell gives false, and so does a
	 * container with no children.
	 */
	private boolean containsKey(JetContainable container, JetRptField key) {
		Vector fields = container.getChildren();
		JetRptField field = null;
		for (int i = 0; fields != null && i < fields.size(); i++) {
			Object obj = fields.get(i);
			if (!(obj instanceof JetRptParameterField)
					&& !(obj instanceof JetRptDBField))
				continue;
			if (obj.equals(key)) {
				field = key;
			}
			break;
		}

		if (field != null)
			return true;
		return false;
	}

	private void containsValue(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo,
			TableActionResult rs) {
		int nLen = displayInfo.size();
		DataSet dataSet = ReportTools.getDataSet(rowObject);
		Hashtable instNameMapObj = count(rowObject);
		// New fields are stacked under the lowest existing field of cell 0. Example: bottom edge
		// 40, two new fields of height 20 get y 40 and y 60.
		int expectedTop = copyProperties(rowObject);
		Vector listTextField = createParagraphObject(displayInfo);
		for (int i = 0; i < nLen; i++) {
			DisplayFieldInfo disFldInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			// Type 9 and 37 entries are kept as they are, and their names protect the matching
			// objects from the deletion pass below.
			if (disFldInfo.getFieldType() == 9
					|| disFldInfo.getFieldType() == 37) {
				if (disFldInfo.getInstName() != null)
					listTextField.add(disFldInfo.getInstName());
				continue;
			}
			String sFieldInstName = disFldInfo.getInstName();
			if (disFldInfo.getActionStatus() == 1) {
				JetRptField field = columnName(disFldInfo);
				ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(
						ReportTools.getDataSet(table), disFldInfo
								.getFieldName(), null, field);
				setProperty(field.y, String.valueOf(expectedTop), false);
				expectedTop += field.height.getUnit();
				rs.putAddingFldsMap(rowObject, field);
			} else if (disFldInfo.getActionStatus() == 2) {
				JetRptField field = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				DisplayFieldInfo titleFieldInfo = getTitle(dataSet, field);
				if (field instanceof JetRptDBField
						|| field instanceof JetRptParameterField) {
					if (field instanceof JetRptDBField) {
						((JetRptDBField) field).columnName.set(disFldInfo
								.getFieldName());
						((JetRptDBField) field).displayName.set(disFldInfo
								.getDisplayName());
						((JetRptDBField) field).blColumnName.set(disFldInfo
								.getBLName());
					} else {
						((JetRptParameterField) field).param.set(disFldInfo
								.getFieldName());
						((JetRptParameterField) field).displayName
								.set(disFldInfo.getDisplayName());
					}
					setFieldProps(field, disFldInfo.getProperties(),
							disFldInfo.getMarks(), true);
					rs.putReplacedObjectsMap(field, titleFieldInfo);
				}
			} else {
				JetRptField fld = (JetRptField) instNameMapObj
						.get(sFieldInstName);

				if (fld != null) {
					// A field is deleted only when it has no data match, no old field name, is not
					// a summary, and is not type 9 or 37. Otherwise it is resized and its
					// properties are reapplied.
					if (!disFldInfo.isDataMatch()
							&& disFldInfo.getOldFieldName() == null
							&& !disFldInfo.isSummary()
							&& (disFldInfo.getFieldType() != 9)
							&& (disFldInfo.getFieldType() != 37))
						rs.addDeletedObjects(fld);
					else {
						setProperty(fld.width, String.valueOf(disFldInfo
								.getWidth()), true);
						setProperty(fld.height, String.valueOf(disFldInfo
								.getHeight()), true);
						setFieldProps(fld, disFldInfo.getProperties(),
								disFldInfo.getMarks(), true);
					}
				}
			}
		}
		// Any DB or parameter field in a cell that displayInfo no longer names is deleted.
		Enumeration e = instNameMapObj.keys();
		int n = 0;
		while (e.hasMoreElements()) {
			String instName = (String) e.nextElement();
			Object obj = instNameMapObj.get(instName);
			if (obj instanceof JetRptDBField
					|| obj instanceof JetRptParameterField) {
				if (listTextField.contains(instName))
					continue;
				if (((JetRptField) obj).getParent() instanceof JetRptTableCell)
					rs.addDeletedObjects((JetRptField) obj);
			}
			n++;
		}
	}

	/**
	 * Only the first cell is checked. It returns 0 when the row has no cells or no fields there.
	 */
	private int copyProperties(JetRptTableRowObject rowObject) {
		int nTop = 0;
		// lowest bottom edge of the fields in the row
		Vector cells = booleanValue(rowObject);
		// only check the first cell
		if (cells.size() > 0) {
			Vector cntls = ((JetRptTableCell) cells.elementAt(0))
					.getChildren();
			for (int i = 0; i < cntls.size(); i++) {
				Object obj = cntls.elementAt(i);
				if (obj instanceof JetRptTextField
						|| obj instanceof JetRptDBField
						|| obj instanceof JetRptParameterField
						|| obj instanceof JetRptSystemField) {

					int y = ((JetRptField) obj).y.getUnit()
							+ ((JetRptField) obj).height.getUnit();
					if (y > nTop)
						nTop = y;
				}
			}
		}
		return nTop;

	}

	/**
	 * Maps instance name to field over all cells. On a duplicate name the later field wins.
	 */
	private Hashtable count(JetRptTableRowObject rowObject) {
		Hashtable instNames = new Hashtable();
		Vector cells = booleanValue(rowObject);
		for (int i = 0; i < cells.size(); i++) {
			Vector cntls = ((JetRptTableCell) cells.elementAt(i))
					.getChildren();
			for (int j = 0; j < cntls.size(); j++) {
				Object obj = cntls.elementAt(j);
				if (obj instanceof JetRptTextField
						|| obj instanceof JetRptDBField
						|| obj instanceof JetRptParameterField
						|| obj instanceof JetRptSystemField) {
					instNames.put(((JetRptObject) obj).getInstName(), obj);
				}
			}
		}

		return instNames;

	}

	/**
	 * Instance names of the display infos, with nulls left out.
	 */
	private Vector createParagraphObject(Vector displayInfo) {
		Vector data = new Vector();
		for (int i = 0; i < displayInfo.size(); i++) {
			DisplayFieldInfo disInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			if (disInfo.getInstName() != null)
				data.add(disInfo.getInstName());
		}
		return data;
	}

	private JetRptTableGroup createSimpleField() {
		JetRptTableGroup fieldGroup = new JetRptTableGroup();
		fieldGroup.setEditable();
		return fieldGroup;
	}

	private JetRptTableGroup createSystemField(
			JetRptTableGroup simpleFieldObj, GroupInfo groupInfo) {
		simpleFieldObj.groupBy.set(groupInfo.getGroupFieldName());
		simpleFieldObj.blColumnName.set(groupInfo.getBLName());
		// For group type 1 the sort lists are always cleared. groupType is set to 1 only when sort
		// infos exist.
		if (groupInfo.getGroupType() == 1) {
			Vector sortInfos = groupInfo.getSortInfos();
			simpleFieldObj.sortBy.clear();
			simpleFieldObj.sortOrder.clear();
			if (sortInfos.size() > 0) {
				for (int i = 0; i < sortInfos.size(); i++) {
					SortInfo sortInfo = (SortInfo) sortInfos.get(i);
					simpleFieldObj.sortBy.add(sortInfo
							.getFieldName());
					String order = GroupConstant.getStringForOrder(sortInfo
							.getSortType());
					simpleFieldObj.sortOrder.add(order);
				}
				simpleFieldObj.groupType
						.set(1);
			}
			deepDupWithName(simpleFieldObj);
			dataInherit(simpleFieldObj, groupInfo.getAdvOption());
		} else if (groupInfo.getGroupType() == 2) {
			dataSet(simpleFieldObj);
			dbField(simpleFieldObj, groupInfo.getSpecOption());
		} else {
			String order = GroupConstant.getStringForOrder(groupInfo
					.getSortType());
			simpleFieldObj.groupOrder.set(order);
			simpleFieldObj.groupType
					.set(0);
			deepDupWithName(simpleFieldObj);
			dataInherit(simpleFieldObj, groupInfo.getAdvOption());
		}
		simpleFieldObj.setSpecialFunction(groupInfo.getSpecialFunction());

		Vector filters = groupInfo.getGroupFilterInfos();
		int nLen = filters.size();
		for (int i = 0; i < nLen; i++) {
			JetRptGroupFilter filterObj = deleteGridColumn((FilterInfo) filters
					.get(i));
			basicComponentLogic.add(simpleFieldObj, filterObj);
		}
		createTable(simpleFieldObj, groupInfo);

		// groupType is set again here from groupInfo, so its final value is always groupInfo's
		// type. The 1 or 0 set above holds only for the calls in between.
		simpleFieldObj.groupType.set(groupInfo.getGroupType());
		// These property objects are passed to createTextField in this order.
		Vector vProps = new Vector();
		vProps.add(simpleFieldObj.othersName);
		vProps.add(simpleFieldObj.keepOthers);
		vProps.add(simpleFieldObj.selectType);
		vProps.add(simpleFieldObj.selectN);
		vProps.add(simpleFieldObj.selectStartPosition);
		vProps.add(simpleFieldObj.specFunc);

		vProps.add(simpleFieldObj.specNames);
		vProps.add(simpleFieldObj.specOperators);
		vProps.add(simpleFieldObj.specOpNum);
		vProps.add(simpleFieldObj.specOprands);

		vProps.add(simpleFieldObj.groupType);
		vProps.add(simpleFieldObj.groupOrder);
		vProps.add(simpleFieldObj.sortBy);
		vProps.add(simpleFieldObj.sortOrder);

		createTextField(vProps);
		return simpleFieldObj;
	}
}
