/*
 * Immutable pair made of a bursting key column and the recipient column it maps to.
 * JetRptBurstingSchema creates one only when both names are non-empty.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class RecipientMappingIdentifierImpl implements RecipientMappingIdentifier {
	private final String burstingKeyColumn;
	private final String recipientColumn;
	
	RecipientMappingIdentifierImpl(String burstingKeyColumn, String recipientColumn){
		this.burstingKeyColumn =burstingKeyColumn;
		this.recipientColumn = recipientColumn;
	}

	public String getBurstingKeyColumn() {
		return burstingKeyColumn;
	}

	public String getRecipientColumn() {
		return recipientColumn;
	}
	
	/**
	 * Formats the pair as "{key,recipient}", for example "{region,email}".
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("{").append(burstingKeyColumn).append(",").append(recipientColumn).append("}");
		return buffer.toString();
	}

}
