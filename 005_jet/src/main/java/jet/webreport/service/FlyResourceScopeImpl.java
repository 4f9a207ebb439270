package jet.webreport.service;

import jet.rptservice.api.FlyResourceScope;

/**
 * The scope of a formula or measure made on the fly, as the design service takes it: the
 * report, the subreport keyword and the business view (no data source or query of its own).
 */
public class FlyResourceScopeImpl implements FlyResourceScope {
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

	public String getDataSourceName() {
		throw new UnsupportedOperationException();
	}

	public String getQueryName() {
		throw new UnsupportedOperationException();
	}

	public String getBLName() {
		return BLName;
	}

	public void setBLName(String name) {
		BLName = name;
	}
}
