/*
 * A process-wide static table that every caller shares, and Hashtable's own locking makes each put
 * and get atomic. A second runner with the same id replaces the first. No remove method exists, so
 * runners stay registered for the life of the class.
 */
package jet.server.schedule.jrtasks;

import java.util.Hashtable;

import jet.datasource.JRExternalQueryRunner;

/**
 * Keeps the external query runners that web applications register, by id, so that report tasks
 * naming that id ("jrs.ext_qrybl_id") can hand their queries to it.
 */
public class ExternalQueriableManager {
	private static final Hashtable runners = new Hashtable();

	/** Registers the runner under its id; a runner without id is ignored. */
	public static void put(JRExternalQueryRunner runner) {
		if (runner != null && runner.getId() != null)
			runners.put(runner.getId(), runner);
	}

	/** The runner registered under that id, or null. */
	public static JRExternalQueryRunner get(String id) {
		return id == null ? null : (JRExternalQueryRunner) runners.get(id);
	}
}
