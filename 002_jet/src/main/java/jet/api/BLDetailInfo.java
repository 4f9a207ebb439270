/*
 * Holds the names and texts of one detail. The unique name and business name are fixed at
 * construction; the display name, prompt and description start null and are set later.
 */
package jet.api;

/** a <code>BLDetailInfo</code> describes a detail of a category, dimension or measure.
  */
public class BLDetailInfo {
	private String displayName;
	private String prompt;
	private String name;
	private String description;
	private String refMappingName;

	/** Creates a <code>BLDetailInfo</code> with the specified UniqueName
	  * and business name.
	  */
	public BLDetailInfo(String uniqueName, String name) {
		this.name = name;
		// The unique name is kept as refMappingName and returned by getRefMappingName.
		this.refMappingName = uniqueName;
	}

	public void setDisplayName(String displayName) {
		// A null argument keeps the earlier value, so once set, these texts cannot be cleared back
		// to null.
		if (displayName != null)
			this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDescription(String description) {
		if (description != null)
			this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPrompt(String prompt) {
		if (prompt != null)
			this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getName() {
		return name;
	}

	public String getRefMappingName() {
		return refMappingName;
	}
}
