/*
 * Keeps a sortable component's Name, the columns offered for sorting and the sort expressions in
 * force. The expression list starts empty, so addExpression works at once; setExpressions swaps in
 * another list.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.webreport.beans.Expression;
import jet.webreport.beans.Name;

/**
 * A component of a report that can be sorted, with the columns it can be sorted on (FieldName).
 */
public class SortableInfoImpl implements Serializable {
	private Name component;
	private List columnNames;
	private List expressions = new ArrayList();

	public SortableInfoImpl() {
	}

	public SortableInfoImpl(Name component) {
		this.component = component;
	}

	public Name getComponent() {
		return component;
	}

	public void setComponent(Name component) {
		this.component = component;
	}

	/**
	 * Needs the component to be set; the no-argument constructor leaves it null.
	 */
	public String getName() {
		return component.getName();
	}

	/**
	 * Null until setColumnNames is called.
	 */
	public List getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List columnNames) {
		this.columnNames = columnNames;
	}

	/** The sort expressions in force on the component, in the order they apply. */
	public List getExpressions() {
		return expressions;
	}

	public void setExpressions(List expressions) {
		this.expressions = expressions;
	}

	public void addExpression(Expression expression) {
		expressions.add(expression);
	}
}
