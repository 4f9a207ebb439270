/*
 * Holds a based resource, a display name and a function fixed at construction, plus a DisplayName
 * that stays null until setFlyMeasureNameInfomation is called.
 */
package jet.rptservice.design;

public class FlyMeasureInfo{ 
	private String basedResource;
	private String displayName;
	private String function;
	private DisplayName flyMeasureNameInfomation;
	
	public FlyMeasureInfo(String basedResource, String displayName, String function) {
		this.basedResource = basedResource;
		this.displayName = displayName;
		this.function = function;
	}
	
	public String getBasedResource() {
		return basedResource;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getFunction() {
		return function;
	}
	/**
	 * @return the flyMeasureNameInfomation
	 */
	public DisplayName getFlyMeasureNameInfomation() {
		return flyMeasureNameInfomation;
	}
	/**
	 * @param flyMeasureNameInfomation the flyMeasureNameInfomation to set
	 */
	public void setFlyMeasureNameInfomation(DisplayName flyMeasureNameInfomation) {
		this.flyMeasureNameInfomation = flyMeasureNameInfomation;
	}
}
