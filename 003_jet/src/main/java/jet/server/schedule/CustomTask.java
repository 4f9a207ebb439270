/*
 * Maps a task to and from a Properties table through "jrs.task_id", and on saving also records the
 * concrete class name under "jrs.task_class". serverInfo starts as null and is left to whoever
 * runs the task.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.cs.CustomTaskIntf;

/**
 * Base of the tasks the server makes from saved task properties: it takes the task id from them
 * and writes it back, and holds the information of the server the task runs for.
 */
public abstract class CustomTask extends Task implements CustomTaskIntf {
	/** the server and request the task runs for */
	protected JRServerInfo serverInfo = null;

	/**
	 * Only the id is read here; a missing "jrs.task_id" passes null to setId.
	 */
	public void init(Properties props) throws Exception {
		setId((String) props.get("jrs.task_id"));
	}

	/**
	 * A null props gets a new table; otherwise the given table is filled and returned.
	 */
	public Properties toProperties(Properties props) {
		if (props == null)
			props = new Properties();
		// Properties rejects null values, so getId must not return null when this is called.
		props.put("jrs.task_id", getId());
		props.put("jrs.task_class", getClass().getName());
		return props;
	}
}
