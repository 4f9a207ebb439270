/*
 * Wraps one ColumnAction that adds a column, described by columnInfo, at columnIndex, with the
 * given field, extra field and container. The constructor only casts and stores its arguments, so
 * an argument of the wrong type fails there with ClassCastException.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

/**
 * 插入一列的Action
 */

public class InsertColumnBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptSectionColumnInfo columnInfo;
	private int columnIndex;
	private JetRptField extraField;
	private JetRptField field;
	private JetContainable container;
	
	public InsertColumnBuilder(Object report, 
			                   Object columnInfo, 
			                   int columnIndex,
			                   Object field,
			                   Object extraField,
			                   Object container) {
		this.report = (JetRptReport)report;
		this.columnInfo = (JetRptSectionColumnInfo)columnInfo;
		this.columnIndex = columnIndex;
		this.extraField = (JetRptField)extraField;
		this.field = (JetRptField)field;
		this.container = (JetContainable)container;
		
	}

	/**
	 * All real work is delegated to ColumnAction.prepareToAddColumn. build only queues that action
	 * and returns the builder's action.
	 */
	@Override
	public Action build(){
		ColumnAction action = new ColumnAction();
		action.prepareToAddColumn(report, columnInfo, columnIndex, field, extraField, container);
		getAction().addAtomicAction(action);		
		return getAction();
	}

}
