/*
 * Serializable bean describing one report parameter for the web services. The name is fixed at
 * construction; everything else starts at Java defaults (null, false, 0) and is filled through
 * setters. Cascading data is set in one call, setCascadingInfo, which also marks the parameter as
 * cascading.
 */
package jet.webreport.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A report parameter as the web services hand it out: its type, format, prompt, options, the
 * values it can take (FieldValue), its current real and shown values, and its place in a chain
 * of cascading parameters. The mask holds the flags 0x1 required, 0x2 selection only, 0x4
 * referred by others, 0x8 multiple values.
 */
public class Parameter implements Serializable {
	private String name;
	private String dataType;
	private String formatPattern;
	private String prompt;
	private boolean allowTypeIn;
	private boolean allSelected;
	private boolean allowAll;
	/**
	 * Flags combine by OR; e.g. 0x1 | 0x8 = 9 is a required parameter that takes multiple values.
	 */
	private int mask;
	/**
	 * A list of FieldValue entries, stored as passed in; null until set.
	 */
	private List availableValues;
	private String[] realValues;
	private String[] dispValues;
	private boolean cascading;
	private String chainID;
	private String previousLevel;
	private String nextLevel;
	private boolean first;

	public Parameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public void setAllowTypeIn(boolean allowTypeIn) {
		this.allowTypeIn = allowTypeIn;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List getAvailableValues() {
		return availableValues;
	}

	public void setAvailableValues(List availableValues) {
		this.availableValues = availableValues;
	}

	/**
	 * Returns the stored array itself, so changes to it change the parameter's current values.
	 */
	public String[] getRealValues() {
		return realValues;
	}

	public void setRealValues(String[] realValues) {
		this.realValues = realValues;
	}

	public String[] getDispValues() {
		return dispValues;
	}

	public void setDispValues(String[] dispValues) {
		this.dispValues = dispValues;
	}

	/**
	 * Makes the parameter a link of a cascading chain.
	 */
	public void setCascadingInfo(String chainID, String previousLevel, String nextLevel) {
		// Nothing resets this flag, so once set the parameter stays cascading.
		this.cascading = true;
		this.chainID = chainID;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
	}

	public boolean isCascading() {
		return cascading;
	}

	public String getChainID() {
		return chainID;
	}

	public String getPreviousLevel() {
		return previousLevel;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	/**
	 * Whether the parameter is the first of its chain.
	 */
	public boolean isFirst() {
		// False until setFirst(true) is called. setCascadingInfo does not set it, so the caller
		// must mark the first parameter of a chain separately.
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
