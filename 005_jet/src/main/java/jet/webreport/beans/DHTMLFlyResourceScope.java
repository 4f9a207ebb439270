/*
 * Serializable bean carrying the report name, subreport keyword and business view name that place
 * an on-the-fly resource. Every field stays null until its setter runs, and nothing here checks
 * the values.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * Where a formula or measure made on the fly (in the DHTML page) belongs: the report, the
 * subreport keyword and the business view.
 */
public class DHTMLFlyResourceScope implements Serializable {
	private String reportName;
	private String keyword;
	private String BLName;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getBLName() {
		return BLName;
	}

	public void setBLName(String name) {
		BLName = name;
	}
}
