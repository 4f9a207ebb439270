/*
 * Minimal raw data query that holds no settings: it always reports the default raw data option,
 * passes check unconditionally, and returns null from copy.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;

public class HDSRawDataQuery extends AQuery {

	public HDSRawDataQuery(QueryManager manager, int id) throws DSException {
		super("HDSRawDataQuery", manager, id);
	}

	/**
	 * Gives no copy; callers receive null.
	 */
	public JQuery copy(int newId) throws DSException {
		return null;
	}

	public AQueryOption getQueryOption() throws DSException {
		return RawDataQueryOption.defaultOption;
	}

	public void check() throws DSException, JRStopEngineException {
	}

}
