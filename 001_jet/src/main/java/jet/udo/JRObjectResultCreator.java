/*
 * One factory method; it is given a template and a record and returns the result object made from
 * them.
 */
package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Makes the result of a user-defined object from its template and the current record.
 */
public interface JRObjectResultCreator {

	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record);
}
