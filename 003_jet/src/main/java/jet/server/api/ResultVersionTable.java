/*
 * Store of result-version records. They are searched by catalog and report, optionally with a
 * group and a user name, and fetched or removed one at a time by ID. A commit call takes no
 * arguments.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's ResultVersionTable, as its implementations (JRResultVersionTable2, JRResultVersionTable) hold it and its callers use it.
 */
public interface ResultVersionTable
{
	public Vector getResultVersionRecords(String catalog, String report) throws RptServerException;

	public Vector getResultVersionRecords(String catalog, String report, String group) throws RptServerException;

	/**
	 * This method needs its own name because an overload taking (user, catalog, report) would
	 * clash with (catalog, report, group): both are three Strings.
	 */
	public Vector getResultVersionRecordsByCatalogReport(String userName, String catalog, String report) throws RptServerException;

	public Vector getResultVersionRecords(String userName, String catalog, String report, String group) throws RptServerException;

	public ResultVersionRecord getVersion(String id) throws RptServerException;

	public void removeVersion(String id) throws RptServerException;

	public void commit() throws RptServerException;

}
