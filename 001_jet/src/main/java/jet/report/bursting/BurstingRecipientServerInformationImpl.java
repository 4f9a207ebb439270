/*
 * Immutable value object carrying one recipient-mapping setup: the mapping string, a mail flag, a
 * use-private-folder flag and a folder. JetRptBurstingSchema builds a fresh one from its stored
 * properties each time group, role or user information is requested.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

public class BurstingRecipientServerInformationImpl implements BurstingRecipientServerInformation {
	private final String recipientMapping;
	private final boolean userMail;
	private final boolean usePrivateFolder;
	private final String privateFolder;
	
	/**
	 * Package-private, so only classes in this package create instances; values are stored as
	 * given, including null.
	 */
	BurstingRecipientServerInformationImpl(String recipientMapping, boolean userMail,  boolean usePrivateFolder, String privateFolder){
		this.recipientMapping = recipientMapping;
		this.userMail = userMail;
		this.usePrivateFolder = usePrivateFolder;
		this.privateFolder = privateFolder;
	}

	public String getPrivateFolder() {
		return privateFolder;
	}

	public String getRecipientMapping() {
		return recipientMapping;
	}

	public boolean isUserMail() {
		return userMail;
	}
	
	/**
	 * Prints the mapping, mail flag and private folder, for example "{recipient mapping:m,
	 * mail:true, private folder:f}"; the usePrivateFolder flag does not appear.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("{recipient mapping:");
		buffer.append(recipientMapping).append(", mail:").append(userMail);
		buffer.append(", private folder:").append(privateFolder).append("}");
		return buffer.toString();
	}

	public boolean isUsePrivateFolder() {
		return usePrivateFolder;
	}
}
