/*
 * Holds a display name and expression fixed at construction, plus a DisplayName that is null until
 * its setter is called.
 */
package jet.rptservice.design;

public class FlyFormulaInfo{
	private String displayName;
	private String expression;
	private DisplayName flyFmlNameInfomation;
	//display name , expression
	public FlyFormulaInfo(String displayName, String expression) {
		this.displayName = displayName;
		this.expression = expression;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getExpression() {		
		return expression;
	}
	
	/**
	 * @return the flyFmlNameInfomation
	 */
	public DisplayName getFlyFmlNameInfomation() {
		return flyFmlNameInfomation;
	}
	/**
	 * @param flyFmlNameInfomation the flyFmlNameInfomation to set
	 */
	public void setFlyFmlNameInfomation(DisplayName flyFmlNameInfomation) {
		this.flyFmlNameInfomation = flyFmlNameInfomation;
	}
}
