package jet.api;

import java.util.Vector;

/** a <code>BLMeasureInfo</code> is taken as the root element to access
  * the leaf fields and the detail info of a measure.
  */
public class BLMeasureInfo {
	private String displayName;
	private String prompt;
	private String name;
	private String description;
	private String refMappingName;
	
	Vector details = new Vector();
	
	/** Creates a <code>BLMeasureInfo</code> with the specified UniqueName 
	  * and business name.
	  * 
	  * @param uniqueName the UniqueName of the measure
	  * @param name the business name of the measure
	  */
	public BLMeasureInfo(String uniqueName, String name) {
		// The unique name becomes the reference mapping name and is not trimmed here, unlike in
		// setRefMappingName.
		this.name = name;
		this.refMappingName = uniqueName;
		
	}
	
	/** Sets display name of the measure.
	 *  @param displayName the new display name 
	 */
	public void setDisplayName(String displayName) {
		if (displayName != null)
			this.displayName = displayName;
	}
	
	/** Gets display name of the measure. 
	 *  
	 *  @return the display name
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/** Sets description of the measure.
	 @param description the new description 
	 */
	public void setDescription(String description) {
		if (description != null)
			this.description = description;
	}
	
	/** Gets description of the Measure. 
	 *  
	 *  @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/** Sets prompt of the Measure.
	 *  @param prompt the new prompt.
	 */
	public void setPrompt(String prompt) {
		if (prompt != null)
			this.prompt = prompt;
	}
	
	/** Gets prompt of the Measure. 
	 *  
	 *  @return the prompt.
	 */
	public String getPrompt() {
		return prompt;
	}
	
	/** Sets the name of the Measure.
	  * @param name the new name
	  */
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/** Gets the name of the Measure.
	  *
	  * @return the name of the Measure
	  */
	public String getName() {
		return name;
	}
	
	/** Sets Referenced name of the Measure.
	  * @param uniqueName the reference name
	  */
	public void setRefMappingName(String uniqueName) {
		if (uniqueName != null) {
			// Surrounding whitespace is removed before storing.
			this.refMappingName = uniqueName.trim();
		}
	}
	
	/** Gets the reference name
	  *
	  * @return the reference name
	  */
	public String getRefMappingName() {
		return refMappingName;
	}
	
	/** Returns the detail infomations.
	 *  @return the requested detail information.
	 */
	public BLDetailInfo[] getDetailInfos() {
		// Returns a new array in order of addition; the list itself is not exposed.
		int count = details.size();
		BLDetailInfo[] detailInfos = new BLDetailInfo[count];
		
		for (int i = 0; i < count; ++i) {
			detailInfos[i] = (BLDetailInfo) details.get(i);
		}
		return detailInfos;
	}
	
	/** Appends the specified Detail info to this measure's detail list.
	  * @param detail new detail to be appended
	  */
	public void addDetailInfo(BLDetailInfo detail) {
		details.add(detail);
	}
}
