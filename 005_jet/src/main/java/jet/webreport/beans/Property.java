/*
 * Serializable bean for one row of the properties dialog. Only the name is given at construction.
 * The value, choice lists, formula lists, default and flags start as null, 0 or false, and each is
 * set separately with no checks between them.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * A property of a report component as the web properties dialog shows it: its type, value, the
 * values it can take (and how they are shown), the formulas that can set it, and whether another
 * object sets it.
 */
public class Property implements Serializable {
	private String name;
	private int type;
	private String value;
	private String[] values;
	/**
	 * Starts at 0 until setValueIndex is called; nothing checks it against the length of values.
	 */
	private int valueIndex;
	private String[] valuesForDisplay;
	private String[] formulas;
	private String[] formulaDisplays;
	/**
	 * Stored apart from value, so setting one does not change the other.
	 */
	private String defaultValue;
	private boolean canChangedByOthers;
	private boolean changedByOthers;
	private boolean disabled;
	private int stringType;

	public Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the stored array itself, not a copy, as do the other array getters.
	 */
	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public void setValueIndex(int valueIndex) {
		this.valueIndex = valueIndex;
	}

	public String[] getValuesForDisplay() {
		return valuesForDisplay;
	}

	public void setValuesForDisplay(String[] valuesForDisplay) {
		this.valuesForDisplay = valuesForDisplay;
	}

	public String[] getFormulas() {
		return formulas;
	}

	public void setFormulas(String[] formulas) {
		this.formulas = formulas;
	}

	public String[] getFormulaDisplays() {
		return formulaDisplays;
	}

	public void setFormulaDisplays(String[] formulaDisplays) {
		this.formulaDisplays = formulaDisplays;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Reports only whether another object may set the property; whether one actually did is read
	 * by isChangedByOthers.
	 */
	public boolean canChangedByOthers() {
		return canChangedByOthers;
	}

	public void setCanChangedByOthers(boolean canChangedByOthers) {
		this.canChangedByOthers = canChangedByOthers;
	}

	public boolean isChangedByOthers() {
		return changedByOthers;
	}

	public void setIsChangedByOthers(boolean changedByOthers) {
		this.changedByOthers = changedByOthers;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public int getStringType() {
		return stringType;
	}

	public void setStringType(int stringType) {
		this.stringType = stringType;
	}
}
