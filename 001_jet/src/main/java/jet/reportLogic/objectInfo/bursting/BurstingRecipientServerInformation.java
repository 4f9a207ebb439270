/*
 * Declares how server users, groups or roles named by a column get their pieces of a burst report:
 * by their mail, or into a private folder.
 */
package jet.reportLogic.objectInfo.bursting;

/**
 * How the pieces of a burst report reach the server users (or groups, or roles) a column names:
 * by their mail, or into a private folder.
 */
public interface BurstingRecipientServerInformation {

	/**
	 * The column that names the users, groups or roles.
	 */
	public String getRecipientMapping();

	public boolean isUserMail();

	public boolean isUsePrivateFolder();

	public String getPrivateFolder();
}
