/*
 * The record callbacks come in order: prepareFetchRecords, then fetchNewRecord once for each
 * record of the group, then finishFetchRecords. setTemplate supplies the object's template.
 */
package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/**
 * Takes the records of a group as the engine fetches them, to build one result from them.
 */
public interface JRGroupListener {

	public void setTemplate(JRObjectTemplate template);

	/**
	 * Called before the first record of the group.
	 */
	public void prepareFetchRecords();

	public void fetchNewRecord(Record record);

	/**
	 * Called after the last record of the group.
	 */
	public void finishFetchRecords();
}
