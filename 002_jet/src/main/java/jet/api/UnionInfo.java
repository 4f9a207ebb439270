/*
 * Pairs a query name with a union flag and compares instances by name, ignoring case, and by flag.
 */
package jet.api;

public class UnionInfo {

	String queryName;
	boolean unionStatus;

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
	 * Matches query names ignoring case and requires the same unionStatus; hashCode agrees
	 * with this.
	 */
	public boolean equals(Object obj)
	{
		if(obj == this) {
			return true;
		} else if(obj instanceof UnionInfo ) {
			UnionInfo info = (UnionInfo )obj;
			// The argument's queryName must be non-null, else this throws NullPointerException.
			return info.queryName.equalsIgnoreCase(queryName)
					   && info.unionStatus == unionStatus;
		} else {
			return false;
		}
	}

	public int hashCode()
	{
		int h = 0;
		if(queryName != null) {
			for(int i = 0; i < queryName.length(); i++) {
				// Each character is folded through upper then lower case, so names that differ
				// only in letter case hash alike. For example, "AB" and "ab" both give h = 31*97 +
				// 98 = 3105, and then 96256 with unionStatus true.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(queryName.charAt(i)));
			}
		}
		return 31 * h + (unionStatus ? 1 : 0);
	}

}
