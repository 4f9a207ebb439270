/*
 * Makes a publish task always send its output to the version store.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;

/**
 * Publishes a report to a new version of its result: a publish task whose output always goes to
 * the version store, whatever other outputs its properties ask for.
 */
public class UpdateRptTask extends PublishRptTask {
	public void init(Properties props) throws Exception {
		// Set before super.init reads the properties; it changes the caller's object and overrides
		// any value already there.
		props.put("jrs.to_version", "true");
		super.init(props);
	}
}
