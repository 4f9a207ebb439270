package jet.api;

import java.util.Vector;

/** a <code>BLDimensionInfo</code> is taken as the root element to access
  * the leaf fields and the detail info of a dimension.
  */
public class BLDimensionInfo {
	private String prompt;
	private String displayName;
	private String name;
	private String description;
	private String refMappingName;
	
	Vector details = new Vector();
	
	/** Creates a <code>BLDimensionInfo</code> with the specified UniqueName 
	  * and name.
	  * 
	  * @param uniqueName the UniqueName of the dimension
	  * @param name the business name of the dimension
	  */
	public BLDimensionInfo(String uniqueName, String name) {
		// The unique name given to the constructor becomes the reference mapping name and is
		// stored without trimming.
		this.name = name;
		this.refMappingName = uniqueName;
		
	}
	
	/** Sets description of the dimension.
	 *  @param description the new description.
	 */
	public void setDescription(String description) {
		// Null arguments are ignored by all setters, so fields keep their earlier values.
		if (description != null)
			this.description = description;
	}
	
	/** Gets description of the dimension. 
	 *  
	 *  @return the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/** Sets prompt of the dimension.
	 *  @param prompt the new prompt.
	 */
	public void setPrompt(String prompt) {
		if (prompt != null)
			this.prompt = prompt;
	}
	
	/** Gets prompt of the dimension. 
	 *  
	 *  @return the prompt.
	 */
	public String getPrompt() {
		return prompt;
	}
	
	/** Sets name of the dimension.
	 *  @param name the new name.
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/** Gets name of the dimension. 
	 *  
	 *  @return the name.
	 */
	public String getName() {
		return name;
	}
	
	/** Sets reference the name mapping of the Dimension.
	  * @param uniqueName the new uniqueName.
	  */
	public void setRefMappingName(String uniqueName) {
		if (uniqueName != null) {
			// Only the setter trims, so a name set here can differ from one passed to the
			// constructor.
			this.refMappingName = uniqueName.trim();
		}
	}
	
	/** Gets reference the name mapping of the dimension.
	  *
	  * @return the reference name mapping of the dimension
	  */
	public String getRefMappingName() {
		return refMappingName;
	}
	
	/** Sets displayName of the dimension.
	 *  @param displayName the new displayName.
	 */
	public void setDisplayName(String displayName) {
		if (displayName != null)
			this.displayName = displayName;
	}
	
	/** Gets displayName of the dimension. 
	 *  
	 *  @return the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/** Returns the detail infomations.
	 *  @return the requested detail information.
	 */
	public BLDetailInfo[] getDetailInfos() {
		// Copies into a new array, so changing the array does not change the list of details.
		int count = details.size();
		BLDetailInfo[] detailInfos = new BLDetailInfo[count];
		
		for (int i = 0; i < count; ++i) {
			detailInfos[i] = (BLDetailInfo) details.get(i);
		}
		return detailInfos;
	}
	
	/** Appends the specified Detail info to this dimension's detail list.
	  * @param detail new detail to be appended
	  */
	public void addDetailInfo(BLDetailInfo detail) {
		details.add(detail);
	}
	
}
