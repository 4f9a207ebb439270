package jet.webreport.service;

import java.io.Serializable;
import java.util.List;

import jet.webreport.beans.Name;

/**
 * A component of a report that can be sorted, with the columns it can be sorted on (FieldName).
 */
public class SortableInfoImpl implements Serializable {
	private Name component;
	private List columnNames;

	public SortableInfoImpl(Name component) {
		this.component = component;
	}

	public String getName() {
		return component.getName();
	}

	public List getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List columnNames) {
		this.columnNames = columnNames;
	}
}
