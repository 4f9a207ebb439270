package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

/**
 * 
 * Internal storage structure for IExpressionInfo
 */
public class IExpressionInfo {
	/**
	 * Pairs an expression with its name, display text, description and any exception recorded
	 * against it; every field may be null.
	 */
	private IExpression iExp;
	private String name;
	/**Display name of the expression*/
	private String displayName;
	/**Description of the expression*/
	private String description;
	/**Exception recorded for this expression, if any.*/
	private Throwable exception;

	/**
	 * All fields stay null until set.
	 */
	public IExpressionInfo() {
		// empty no args constructor
	}
	
	public IExpressionInfo(String name) {
		super();
		this.name = name;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * @return Returns the iExp.
	 */
	public IExpression getIExp() {
		return iExp;
	}
	/**
	 * @param exp The iExp to set.
	 */
	public void setIExp(IExpression exp) {
		iExp = exp;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the exception
	 */
	public Throwable getException() {
		return exception;
	}
	/**
	 * @param exception the exception to set
	 */
	public void setException(Throwable exception) {
		this.exception = exception;
	}
}
