/*
 * Carries the filter page's state across the round trip to the column value list. Before the list
 * opens, the condition being edited is saved together with the chosen row and display value. When
 * the user comes back, the page rebuilds the condition from these fields, and fromSelect tells it
 * that it is returning from the list.
 */
package jet.portlet.container;

import java.util.Collection;

/**
 * The state of the filter page of a report: the components that can be filtered and the value
 * picked in the column value list.
 */
public class FilterInfo {
	private Collection components;
	/**
	 * Identifies the condition row being edited, as the filter page passed it in.
	 */
	private String curRow;
	private boolean fromSelect;
	private String expressionFromSelect;
	private String dispValue;
	private String component;
	private String column;
	private String operator;
	private String value2;
	/**
	 * Together with rowCount, the part of the column value list that was requested: rowCount
	 * values from startRow on.
	 */
	private int startRow;
	private int rowCount;

	public Collection getComponents() {
		return components;
	}

	public void setComponents(Collection components) {
		this.components = components;
	}

	public String getCurRow() {
		return curRow;
	}

	public void setCurRow(String curRow) {
		this.curRow = curRow;
	}

	/**
	 * Whether the page comes back from the column value list.
	 */
	public boolean isFromSelect() {
		return fromSelect;
	}

	public void setFromSelect(boolean fromSelect) {
		this.fromSelect = fromSelect;
	}

	public String getExpressionFromSelect() {
		return expressionFromSelect;
	}

	public void setExpressionFromSelect(String expressionFromSelect) {
		this.expressionFromSelect = expressionFromSelect;
	}

	public String getDispValue() {
		return dispValue;
	}

	public void setDispValue(String dispValue) {
		this.dispValue = dispValue;
	}

	/**
	 * Remembers the condition being edited while its column values are listed.
	 */
	public void setEditedCondition(String component, String column, String operator, String value2,
			int startRow, int rowCount) {
		// All six fields are set in one call, so they always describe the same condition.
		this.component = component;
		this.column = column;
		this.operator = operator;
		this.value2 = value2;
		this.startRow = startRow;
		this.rowCount = rowCount;
	}

	public String getComponent() {
		return component;
	}

	public String getColumn() {
		return column;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue2() {
		return value2;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getRowCount() {
		return rowCount;
	}
}
