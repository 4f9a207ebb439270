/*
 * Describes a report view by its name, display name and description; the description is copied
 * into a new StringBuffer, and getDescription returns that buffer itself, so a caller can append
 * to it.
 */
package jet.rptservice.design;

public class ReportViewInfo {
	private String viewName;
	private StringBuffer description;
	private String displayName;
	
	public ReportViewInfo(String viewName, String description, String displayName) {
		super();
		this.viewName = viewName;
		this.description = new StringBuffer(description);
		this.displayName = displayName;
	}
	public String getViewName() {
		return viewName;
	}

	public StringBuffer getDescription() {
		return description;
	}
	public String getDisplayName() {
		return displayName;
	}
}
