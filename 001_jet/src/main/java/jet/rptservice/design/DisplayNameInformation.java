/*
 * Collects DisplayName entries in a Vector along with two flags, where the action limit starts
 * false and alphabetic order starts true. The getter hands out the live Vector, so a caller's
 * changes show up here.
 */
package jet.rptservice.design;

import java.util.Vector;

public class DisplayNameInformation {	
	private boolean actionLimitedByDisplayName = false;
	private boolean alphabeticOrder = true;
	private Vector displayNames = new Vector(); 
	
	public boolean isActionLimitedByDisplayName() {
		return actionLimitedByDisplayName;
	}
	
	protected void setActionLimitedByDisplayName(boolean actionLimitedByDisplayName) {
		this.actionLimitedByDisplayName = actionLimitedByDisplayName;
	}
	
	public boolean isAlphabeticOrder() {
		return alphabeticOrder;
	}
	
	protected void setAlphabeticOrder(boolean alphabeticOrder) {
		this.alphabeticOrder = alphabeticOrder;
	}
	
	public Vector getDisplayNames() {
		return displayNames;
	}
	
	/**
	 * Null entries are skipped, so the Vector holds only non-null DisplayName objects.
	 */
	protected void addDisplayName(DisplayName displayName) {
		if(displayName != null)
		displayNames.add(displayName);
	}
}
