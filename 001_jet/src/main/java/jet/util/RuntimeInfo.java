package jet.util;

/**
 * Per-run settings. Implementations must override equals and hashCode together, so that equal
 * settings hash alike.
 */
public interface RuntimeInfo {
	
	public void setHighPrecision(boolean isSet);
	public boolean isHighPrecision();
	
	/**
	* Set export style group
	*
	* @param group Export Style Group
	*/
	public void setExportStyleGroup(String group);
	
	/**
	* Get export style group
	*
	* @return Export Style Group
	*/
	public String getExportStyleGroup();
	
	public boolean equals(Object obj);
	
	public int hashCode();
}
