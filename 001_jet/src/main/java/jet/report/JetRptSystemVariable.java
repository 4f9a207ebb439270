/*
 * Holds a user name and a fetch date and a modified date, each read and replaced through a getter
 * and setter, all starting as null.
 */
package jet.report;

import java.util.Date;

public class JetRptSystemVariable {
	private String userName = null;

	private Date createdDate = null;

	private Date fetchDate = null;

	private Date modifiedDate = null;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

}
