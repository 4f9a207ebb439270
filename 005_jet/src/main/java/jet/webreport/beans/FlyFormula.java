/*
 * Carries a formula's display name and expression text, both fixed at construction, plus a data
 * type and naming information that stay null until set later.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * A formula made on the fly in the DHTML page.
 */
public class FlyFormula implements Serializable {
	private String displayName;
	private String expression;
	private String dataType;
	private NameInfo nameInfo;

	public FlyFormula(String displayName, String expression) {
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
	 * Null until setDataType is called.
	 */
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public NameInfo getNameInfo() {
		return nameInfo;
	}

	public void setNameInfo(NameInfo nameInfo) {
		this.nameInfo = nameInfo;
	}
}
