/*
 * Declares where the recipients of a burst report come from: a data source and query, the
 * identifiers that join the query to the bursting key, the columns used for each delivery, and the
 * server users, groups and roles.
 */
package jet.reportLogic.objectInfo.bursting;

/**
 * Who receives the pieces of a burst report: the query that gives the recipients, the columns it
 * maps to each way of delivery, and the server users, groups and roles.
 */
public interface BurstingRecipientSchema {

	public String getDatasourceName();

	public String getQueryName();

	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers();

	public String getRecipientMappingMail();

	public String getRecipientMappingFTP();

	public String getRecipientMappingDisk();

	public String getRecipientMappingServerVersionSystem();

	/**
	 * Users, groups and roles each have their own BurstingRecipientServerInformation of the same
	 * shape.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationUser();

	public BurstingRecipientServerInformation getRecipientServerInformationGroup();

	public BurstingRecipientServerInformation getRecipientServerInformationRole();
}
