/*
 * Declares one bursting schema: the data sets it bursts by, the data sets every piece shares, and
 * the recipient schema.
 */
package jet.reportLogic.objectInfo.bursting;

/**
 * A bursting schema of a report: the data sets the report is burst by, the data sets shared by
 * every piece, and who receives the pieces.
 */
public interface BurstingSchema {

	public String getName();

	/**
	 * Only the name and the default selection can be set through this interface; the data set
	 * names and recipients are read-only here.
	 */
	public void setName(String name);

	public String[] getBurstingDataSetNames();

	public String[] getSharedDataSetNames();

	/**
	 * Whether the schema is selected when the report is published.
	 */
	public boolean isSelectedDefaultly();

	public void setSelectedDefaultly(boolean selectedDefaultly);

	public BurstingRecipientSchema getBurstingRecipientSchema();
}
