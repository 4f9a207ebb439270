/*
 * A plain bean holding one sort condition as three strings. Nothing is checked, so any of them may
 * be null.
 */
package jet.portlet.container;

/**
 * One sort condition of the sort page: the field, its value and the order.
 */
public class SortExpression {
	private String sortFieldName;
	private String sortFieldValue;
	private String sortOpt;

	public String getSortFieldName() {
		return sortFieldName;
	}

	public void setSortFieldName(String sortFieldName) {
		this.sortFieldName = sortFieldName;
	}

	public String getSortFieldValue() {
		return sortFieldValue;
	}

	public void setSortFieldValue(String sortFieldValue) {
		this.sortFieldValue = sortFieldValue;
	}

	public String getSortOpt() {
		return sortOpt;
	}

	public void setSortOpt(String sortOpt) {
		this.sortOpt = sortOpt;
	}
}
