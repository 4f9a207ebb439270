/*
 * Builds an editing action that adds a field to one column of a section's column layout: the
 * constructor casts the report, column info and field, and build forwards them with the column
 * index to a single ColumnAction added through getAction().
 */
package jet.reportLogic.builder;

import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

public class AddFieldInColumnBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptSectionColumnInfo columnInfo;
	private int columnIndex;
	private JetRptField field;

	public AddFieldInColumnBuilder(Object report, Object columnInfo,
			int columnIndex, Object field) {
		this.report = (JetRptReport) report;
		this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
		this.columnIndex = columnIndex;
		this.field = (JetRptField) field;
	}

	public Action build() {
		ColumnAction action = new ColumnAction();
		action.prepareToAddField(report, columnInfo, columnIndex, field);

		getAction().addAtomicAction(action);
		return getAction();
	}
}
