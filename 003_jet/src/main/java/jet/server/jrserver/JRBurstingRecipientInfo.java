/*
 * Summarizes a bursting recipient schema as four flags for the delivery channels it uses: disk,
 * FTP, email and version system. The constructor reads the schema once and sets the flags, and the
 * getters only return them, so later changes to the schema are not reflected. Email also counts
 * when a user, group or role mapping is set with user mail enabled. Version also counts when such
 * a mapping uses a private folder.
 */
package jet.server.jrserver;

import java.io.Serializable;

import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.server.api.BurstingRecipientInfo;

public class JRBurstingRecipientInfo implements BurstingRecipientInfo, Serializable {
	
	/**
	 * Each flag defaults to false, is set to true only by the constructor and is never reset.
	 */
	private boolean hasDiskRecipient, hasEmailRecipient, hasVersionRecipient, hasFTPRecipient;
	
	public JRBurstingRecipientInfo(BurstingRecipientSchema recipientSchema) {
		if(recipientSchema.getRecipientMappingDisk()!=null)
			this.hasDiskRecipient = true;
		if(recipientSchema.getRecipientMappingFTP()!=null)	
			this.hasFTPRecipient = true;                                   
		if(recipientSchema.getRecipientMappingMail()!=null||hasUserMailRecipient(recipientSchema))
			this.hasEmailRecipient = true;
		// The private-folder scan runs only when there is no server version system mapping,
		// because || short-circuits.
		if(recipientSchema.getRecipientMappingServerVersionSystem()!=null||hasPrivateFolderRecipient(recipientSchema))
			this.hasVersionRecipient = true;
	}
	
	/**
	 * Checks user, then group, then role server information, and returns true at the first entry
	 * that has a non-null mapping with isUsePrivateFolder set; an entry with a null mapping is
	 * ignored even if its flag is on.
	 */
	private boolean hasPrivateFolderRecipient(BurstingRecipientSchema recipientSchema) {
		BurstingRecipientServerInformation userRecipientInfo = recipientSchema.getRecipientServerInformationUser();
		if(userRecipientInfo!=null&&userRecipientInfo.getRecipientMapping()!=null 
				 && userRecipientInfo.isUsePrivateFolder())
			return true;
		   
		BurstingRecipientServerInformation groupRecipientInfo = recipientSchema.getRecipientServerInformationGroup();
		if(groupRecipientInfo!=null &&groupRecipientInfo.getRecipientMapping()!=null 
			&& groupRecipientInfo.isUsePrivateFolder())
		   return true;
		
		BurstingRecipientServerInformation roleRecipientInfo = recipientSchema.getRecipientServerInformationRole();
		if(roleRecipientInfo!=null && roleRecipientInfo.getRecipientMapping()!=null
				&& roleRecipientInfo.isUsePrivateFolder())
			return true;
		return false;
	}
	private boolean hasUserMailRecipient(BurstingRecipientSchema recipientSchema) {
		BurstingRecipientServerInformation userRecipientInfo = recipientSchema.getRecipientServerInformationUser();
		if(userRecipientInfo!=null&&userRecipientInfo.getRecipientMapping()!=null 
				&& userRecipientInfo.isUserMail())
			return true;
		
		BurstingRecipientServerInformation groupRecipientInfo = recipientSchema.getRecipientServerInformationGroup();
		if(groupRecipientInfo!=null && groupRecipientInfo.getRecipientMapping()!=null
				&& groupRecipientInfo.isUserMail())
			return true;
		
		BurstingRecipientServerInformation roleRecipientInfo = recipientSchema.getRecipientServerInformationRole();
		if(roleRecipientInfo!=null && roleRecipientInfo.getRecipientMapping()!=null
				&& roleRecipientInfo.isUserMail())
			return true;
		return false;
	}

	public boolean hasDiskRecipient() {
		return this.hasDiskRecipient;
	}

	public boolean hasEmailRecipient() {
		return this.hasEmailRecipient;
	}

	public boolean hasFTPRecipient() {
		return this.hasFTPRecipient;
	}

	public boolean hasVersionRecipient() {
		return this.hasVersionRecipient;
	}

}
