/*
 * Declares one join pair between the recipient query and the bursting data.
 */
package jet.reportLogic.objectInfo.bursting;

/**
 * Joins the recipient query to the bursting data: a recipient column and the bursting key column
 * it matches.
 */
public interface RecipientMappingIdentifier {

	public String getRecipientColumn();

	public String getBurstingKeyColumn();
}
