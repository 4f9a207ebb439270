/*
 * Queues insertion of up to three lists of fields, each into its own section, in the order unit,
 * height, insert. Each field gets one OtherObjectAction that appends it after the section's
 * existing children. The constructor replaces null lists with empty ones, so build can always
 * iterate. After a non-empty list is queued, and only when unitSection is set, that list's section
 * is grown by how far the fields reach past its current width and height.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

/**
 * 把字段插入到section中的builder
 */
public class InsertFieldsInDetailBuilder extends InsertingActionBuilder {

	//报表对象
	private JetRptReport report;

	//被插入的section对象
	private JetRptSection unitSection;

	//被插入的section对象
	private JetRptSection heightSection;

	//被插入的section对象
	private JetRptSection insertSection;

	//AtomicAction类对象childAction
	private AtomicAction childAction;

	//要插入的字段
	private Vector unitFields;

	private Vector heightFields;

	private Vector insertFields;

	public InsertFieldsInDetailBuilder(Object report, Object unitSection,
			Object heightSection, Object insertSection, Vector unitFields,
			Vector heightFields, Vector insertFields) {

		this.report = (JetRptReport) report;
		this.unitSection = (JetRptSection) unitSection;
		this.heightSection = (JetRptSection) heightSection;
		this.insertSection = (JetRptSection) insertSection;

		// A null list becomes empty, so the matching addFieldActions call returns at once. A null
		// section paired with an empty list is therefore never touched.
		this.unitFields = unitFields == null ? new Vector() : unitFields;
		this.heightFields = heightFields == null ? new Vector() : heightFields;
		this.insertFields = insertFields == null ? new Vector() : insertFields;
	}

	/**
	 * 返回一个队列对象
	 * 
	 * @return 生成的Action
	 */
	@Override
	public Action build() {
		addFieldActions(unitFields, unitSection);
		addFieldActions(heightFields, heightSection);
		addFieldActions(insertFields, insertSection);
		return getAction();
	}

	private void addFieldActions(Vector fields, JetRptSection parent) {
		//parent的宽度、高度变化量
		int widthChange = 0, heightChange = 0;
		int parentWidthLabel = 0, parentHeighthLabel = 0;
		int fieldWidthLabel = 0, fieldHeightLabel = 0;
		int insertIndex;

		int fieldsSize = fields.size();
		// An empty list adds no actions and skips the resize.
		if (fieldsSize == 0) {
			return;
		}
		// New fields are appended after the current children, and index + i keeps them in list
		// order. For 3 children and 2 fields the indexes are 3 and 4.
		int index = parent.getChildren().size();
		for (int i = 0; i < fieldsSize; i++) {
			int type;
			JetRptField field = (JetRptField) fields.get(i);

			// The type code tells OtherObjectAction which kind of field it inserts. Any other
			// field type throws, even after earlier fields of the same list have been queued.
			if (field instanceof JetRptTextField) {
				type = 37;
			} else if (field instanceof JetRptDBField) {
				type = 26;
			} else if (field instanceof JetRptSystemField) {
				type = 30;
			} else if (field instanceof JetRptParameterField) {
				type = 31;
			} else {
				throw new ActionBuilderException(new java.lang.ClassCastException());
			}

			// parentWidthLabel and parentHeighthLabel keep the largest right and bottom edges over
			// all fields in the list.
			fieldWidthLabel = (field.width.getUnit() + field.x.getUnit());
			fieldHeightLabel = (field.height.getUnit() + field.y.getUnit());
			parentWidthLabel = (parentWidthLabel > fieldWidthLabel ? parentWidthLabel
					: fieldWidthLabel);
			parentHeighthLabel = (parentHeighthLabel > fieldHeightLabel ? parentHeighthLabel
					: fieldHeightLabel);

			childAction = new OtherObjectAction();
			insertIndex = index + i;
			((OtherObjectAction) childAction).prepareToInsert(type, report,
					parent, field, insertIndex);
			getAction().addAtomicAction(childAction);
		}
		// For each of the three sections, resizing depends on unitSection being non-null, not on
		// the section passed as parent.
		if (null != unitSection && fieldsSize > 0) {
			int rightLabel = parent.width.getUnit();
			int downLabel = parent.height.getUnit();
			// The section only grows, never shrinks. With a section 200 wide and 30 high and
			// fields reaching 250 and 25, widthChange is 50 and heightChange is 0.
			widthChange = (parentWidthLabel > rightLabel ? (parentWidthLabel - rightLabel)
					: widthChange);
			heightChange = (parentHeighthLabel > downLabel ? (parentHeighthLabel - downLabel)
					: heightChange);
			// 设置section的width、height
			resetContainerSize(report, parent, widthChange, heightChange);
		}

	}

}
