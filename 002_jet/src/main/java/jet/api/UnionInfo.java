package jet.api;

public class UnionInfo {

	String queryName;
	boolean unionStatus;

	/**
	 * Leaves queryName null, which makes equals throw if used on either side.
	 */
	public UnionInfo() {

	}
/**
 * UnionInfo 构造器
 *
 * @param String queryName
 * @param boolean unionStatus
 */
	public UnionInfo(String queryName,boolean unionStatus) {
		this.queryName = queryName;
		this.unionStatus = unionStatus;
	}

	public String getQueryName() {
		return queryName;
	}
	public boolean getUnionStatus() {
		return unionStatus ;
	}

	public void setQueryName(String queryName) {
		this.queryName= queryName;
	}
	public void setUnionStatus(boolean unionStatus) {
		this.unionStatus = unionStatus;
	}
	/**
	 * Matches query names ignoring case and requires the same unionStatus; hashCode is not
	 * overridden.
	 */
	public boolean equals(Object obj)
	{
		if(obj == this) {
			return true;
		} else if(obj instanceof UnionInfo ) {
			UnionInfo info = (UnionInfo )obj;
			return info.queryName.equalsIgnoreCase(queryName)
					   && info.unionStatus == unionStatus;
		} else {
			return false;
		}
	}

}
