/*
 * Handle that names one data set of one report set. Each getResultSet call asks the loader again
 * and passes on any VersionException.
 */
package jet.rptservice.pub;

import java.sql.ResultSet;

import jet.ie.RSDLoadControler;
import jet.ie.VersionException;

public class RSDResultSet {
	private RSDLoadControler loader = null;
	private int index = -1;
	private String dsName = null;
	
	public RSDResultSet(RSDLoadControler loader, int index, String dsName) {
		this.loader = loader;
		this.index = index;
		this.dsName = dsName;
	}
	
	public ResultSet getResultSet() throws VersionException {
		return loader.getResultSet(index, dsName);
	}
}
