/*
 * Pairs the real values of one selectable parameter value with the values shown for them; both
 * arrays stay null until set.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * One value a parameter can take: its real values and the values shown for them.
 */
public class FieldValue implements Serializable {
	private String[] multiRealValue;
	private String[] multiDispValue;

	/**
	 * Returns the stored array itself, so changes to it change this value.
	 */
	public String[] getMultiRealValue() {
		return multiRealValue;
	}

	public void setMultiRealValue(String[] multiRealValue) {
		this.multiRealValue = multiRealValue;
	}

	public String[] getMultiDispValue() {
		return multiDispValue;
	}

	public void setMultiDispValue(String[] multiDispValue) {
		this.multiDispValue = multiDispValue;
	}
}
